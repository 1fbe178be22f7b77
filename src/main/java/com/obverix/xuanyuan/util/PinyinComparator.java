/*
 * Orders contacts so that type 1 entries come first and the rest sort by an uppercase pinyin key
 * of the nickname. The key is computed lazily and stored on each ContactInfo through setSort_key,
 * so comparing changes the objects, and later comparisons reuse the cached key.
 */
package com.obverix.xuanyuan.util;

import com.obverix.xuanyuan.rest.entity.ContactInfo;

import java.util.Comparator;

/*
 * 
 * 自定义中文排序,重写了Comparator的Compare方法
 */
public class PinyinComparator implements Comparator<ContactInfo> {
	
	private static final String TAG = "PinyinComparator";
	@Override
	public int compare(ContactInfo info1, ContactInfo info2) {
		
		int result = 0;
		LogUtil.d(TAG, "info1.type = " + info1.getType()+" ,info2.type = " + info2.getType());
		LogUtil.d(TAG, "info1.nickName = " + info1.getNickName()+" ,info2.nickName = " + info2.getNickName());
		// Identical references return 0 before the type checks; two type-1 entries compare equal
		// and both get the same fixed key.
		if(info1 == info2){
			result = 0;
			return result;
		}else if(info1.getType() == 1 && info2.getType() == 1){
			info1.setSort_key("队");
			info2.setSort_key("队");
			result = 0;
		}else if(info2.getType() == 1 ){
			info2.setSort_key("队");
			result =  1;
		}else if(info1.getType() == 1){
			info1.setSort_key("队");
			result = -1;
		}else{
			String sort_key1;
			if(info1.getSort_key() == null){
				// After uppercasing, the key keeps only A to Z: the nickname "李Lei" gives "LILEI",
				// and digits, spaces and punctuation drop out.
				sort_key1 = PingYinHelpUtil.getPingYin(info1.getNickName()).toUpperCase().replaceAll("[^A-Z]", "");
				info1.setSort_key(sort_key1);
			}else{
				// A key that is already set, including one set elsewhere, is used as it is.
				sort_key1 = info1.getSort_key();
			}
			
			String sort_key2;
			if(info2.getSort_key() == null){
				sort_key2 = PingYinHelpUtil.getPingYin(info2.getNickName()).toUpperCase().replaceAll("[^A-Z]", "");
				info2.setSort_key(sort_key2);
			}else{
				sort_key2 = info2.getSort_key();
			}
			
			result = sort_key1.compareTo(sort_key2);
		}
		return result;
	}

}
