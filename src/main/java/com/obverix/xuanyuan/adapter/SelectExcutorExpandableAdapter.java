/*
 * Backs an expandable list whose group count comes from groupData and whose child counts come from
 * the matching inner list in data. The view, item and id methods return null, 0 or false, so this
 * adapter builds no rows. initPinYin walks every ContactInfo in every inner list of data. For each
 * entry with no sort key, it turns the nick name into pinyin and keeps only its upper-case
 * letters.
 */
package com.obverix.xuanyuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.util.PingYinHelpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectExcutorExpandableAdapter extends BaseExpandableListAdapter
{
	
	/**
	 * Outer list indexed by group position; getChildrenCount casts each element to a List of
	 * children, and an element may be null.
	 */
	private ArrayList data;
	private ArrayList groupData;
	/**
	 * Row holder for a contact: catalog letter, avatar, nick name, phone number, check box, two
	 * icons and the row index.
	 */
	static class ViewHolder
	{
		TextView tvCatalog;// 目录
		SmartImageView ivAvatar;
		TextView tvNick;
		TextView tvPhoneNum;
		CheckBox check=null;
		ImageView ivStatus=null;
		int index=0;
		ImageView ivMemberType=null;
	}

	@Override
	public Object getChild(int arg0, int arg1)
	{
		return null;
	}

	@Override
	public long getChildId(int arg0, int arg1)
	{
		return 0;
	}

	@Override
	public View getChildView(int arg0, int arg1, boolean arg2, View arg3,
			ViewGroup arg4)
	{
		return null;
	}

	@Override
	public int getChildrenCount(int arg0)
	{
		// A null data list or a null inner list gives 0 children; a group index at or past data's
		// size throws from ArrayList.get.
		if (data != null)
		{
			List listData = (List) data.get(arg0);
			if (listData != null)
				return listData.size();
		}
		return 0;
	}

	@Override
	public ContactInfo getGroup(int arg0)
	{
		return null;
	}

	@Override
	public int getGroupCount()
	{
		return (groupData != null) ? groupData.size() : 0;
	}

	@Override
	public long getGroupId(int arg0)
	{
		return 0;
	}

	@Override
	public View getGroupView(int arg0, boolean arg1, View arg2, ViewGroup arg3)
	{
		return null;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1)
	{
		return false;
	}
	private void  initPinYin(){
	    String str="";
	    // Starts as "#" and changes only when an entry has no sort key.
	    String letter="#";
	    if(groupData!=null){
	          for (Iterator iterator = data.iterator(); iterator.hasNext();) {
	            List list = (List)iterator.next();
	            if(list!=null){
	             for(Iterator groupIterator=list.iterator();groupIterator.hasNext();){
	                ContactInfo bean  = (ContactInfo)groupIterator.next();
	                // Only entries with a null sort key get a letter string: pinyin "zhang san1"
	                // becomes "ZHANG SAN1" upper-cased, then "ZHANGSAN" once every non A–Z
	                // character is removed.
	                if(bean.getSort_key()==null)
	                {
	                 str=PingYinHelpUtil.getPingYin(bean.getNickName());
	                 letter=str.toUpperCase().replaceAll("[^A-Z]", "");
	                }
	             }
	            }
	         }   
	   }
	}

}
