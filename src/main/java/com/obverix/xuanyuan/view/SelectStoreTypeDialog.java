/*
 * Shows a dialog of seven store-type toggles, lets the user switch them on and off, and on confirm
 * saves the choice and reports it as one string. The map of selected button ids is the shared
 * state: initView fills it from SharedPreferences, the click listener toggles it, and updateView
 * repaints every button from it. The stored value is either the marker string that confirm writes
 * when every type is chosen, or the chosen labels joined by spaces. showDlg must set the content
 * view before initView and updateView run, because both look up views in that layout.
 */
package com.obverix.xuanyuan.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.HashMap;

public class SelectStoreTypeDialog extends ProgressDialog{
	
	private static final String LOG_TAG = "BindPhoneDialog";
	private static final String SELECT_STORETYPE_CFG = "SELECT_STORETYPE_CFG";
	/**
	 * Parallel to RES_STR: index i pairs a button id with its label, and these ids are the keys of
	 * map.
	 */
	static final int[] RES_ID = {
		R.id.button_market,
		R.id.button_supplymarket,
		R.id.button_shop,
		R.id.button_chain,
		R.id.button_farmer,
		R.id.button_winery,
		R.id.button_other,
		};
	
	/**
	 * The first seven entries line up by index with RES_BUTTON_ID, so tapping a row or its button
	 * selects the same type; the eighth is the confirm button, so it gets the same listener.
	 */
	private static final int[] RES_LAYOUT_ID = {
		R.id.layout_market,
		R.id.layout_supplymarket,
		R.id.layout_shop,
		R.id.layout_chain,
		R.id.layout_farmer,
		R.id.layout_winery,
		R.id.layout_other,
		R.id.confirm
		};
	private static final int[] RES_BUTTON_ID = {
		R.id.button_market,
		R.id.button_supplymarket,
		R.id.button_shop,
		R.id.button_chain,
		R.id.button_farmer,
		R.id.button_winery,
		R.id.button_other,
		};
	
	static final String[] RES_STR = {
		"大卖场",
		"大中型超市",
		"便民商店/小型超市",
		"连锁便利店",
		"农副产品",
		"烟酒行",
		"其他",
		};
	
	private static final String[] STORE_TYPE ={
		"商超渠道",
		"餐饮渠道",
		"细分渠道"
	};
	
	private static final String[] MARKET_TYPE ={
		"大卖场",
		"大中型超市",
		"便民商店/小型超市",
		"连锁便利店"
	};
	
	private static final String[] RESTAURANT_TYPE = {
		"普通饭店",
		"中高档酒楼",
		"小吃/面食",
		"川湘菜/火锅",
		"快餐/自助",
		"烧烤/排档",
		"料理/西餐"
	};
	private static final String[] OTHER_TYPE = {
		"咖啡厅",
		"酒吧",
		"食堂",
		"农副产品",
		"烟酒行"
	};
	
	
	Context mContext = null;
	/**
	 * Holds the current selection, keyed by a RES_ID value with its RES_STR label as the value; an
	 * absent key means that type is not selected.
	 */
	HashMap map = new HashMap();
	
	private int getIndex(int id){
		for(int i=0;i<RES_ID.length;i++){
			if(id == RES_ID[i]){
				return i; 
			}
		}
		return -1;
	}
	/**
	 * Any label that is not found falls back to index 0, so an unknown stored token selects the
	 * first type.
	 */
	private int getIndexByStr(String str){
		for(int i=0;i<RES_STR.length;i++){
			if(str.equals(RES_STR[i])){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * The id is checked against the row ids first and then the button ids. An unmatched id falls
	 * back to index 0.
	 */
	final int getLayoutIndex(int id) {
		int index = -1;
		for (int i = 0; i < RES_LAYOUT_ID.length; ++i) {
			if (id == RES_LAYOUT_ID[i]) {
				index = i;
				break;
			}
		}
		if (-1 == index) {
			for (int i = 0; i < RES_BUTTON_ID.length; ++i) {
				if (id == RES_BUTTON_ID[i]) {
					index = i;
					break;
				}
			}
		}
		if (-1 == index) {
			index = 0;
		}
		return index;
	}
	private void initView(){
		String config = loadConfigFromSP(mContext);
		for (int i = 0; i < RES_LAYOUT_ID.length; ++i) {
			View v = findViewById(RES_LAYOUT_ID[i]);
			v.setOnClickListener(mListener);
		}
		for (int i = 0; i < RES_BUTTON_ID.length; ++i) {
			View v = findViewById(RES_BUTTON_ID[i]);
			v.setOnClickListener(mListener);
		}
		map.clear();
		if(config.contains("全部")){
			loadDefaultCfg();
		}else{
			// For example, "大卖场 其他 " splits into two tokens, because split drops the trailing
			// empty string, and that selects indices 0 and 6.
			String[] value = config.split(" ");
			if(value != null && value.length > 0){
				for(int i = 0;i < value.length;i++){
					int index = getIndexByStr(value[i]);
					map.put(RES_ID[index], RES_STR[index]);
				}
			}else{
				loadDefaultCfg();
			}
		}
	}
	
	/**
	 * Static, so callers can read the saved choice without a dialog. When nothing has been saved
	 * it returns the all marker, so every type starts selected.
	 */
	public static String loadConfigFromSP(Context c){
		SharedPreferences sp = c.getSharedPreferences(SELECT_STORETYPE_CFG,Context.MODE_PRIVATE);
		String config = sp.getString(SELECT_STORETYPE_CFG, "全部");
		return config;
	}
	
	private void loadDefaultCfg(){
		for(int i=0;i<RES_ID.length;i++){
			map.put(RES_ID[i], RES_STR[i]);
		}
	}
	
	/**
	 * Clears the file first, so this single key is the only entry left. commit writes
	 * synchronously.
	 */
	final void saveConfigToSP(String config) {
		SharedPreferences sp = mContext.getSharedPreferences(SELECT_STORETYPE_CFG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.putString(SELECT_STORETYPE_CFG, config);
		editor.commit();
	}
	
	/**
	 * Green background for each selected type, the base background for the rest.
	 */
	final void updateView(){
		for(int i=0;i<RES_STR.length;i++){
			View mView = findViewById(RES_ID[i]);
			if(map.containsKey(RES_ID[i])){
				mView.setBackgroundResource(R.drawable.circle_green);
			}else{
				mView.setBackgroundResource(R.drawable.button_base);
			}
		}
	}
	
	
	public SelectStoreTypeDialog(Context context,OnStoreTypeListener lis) {
		super(context);
		mContext = context;
		mConfirmListener = lis;
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			LogUtil.d(LOG_TAG,"click confirm"); 
			if(v.getId() == R.id.confirm){
				if(map.size() == 0){
					Toast.makeText(mContext, "您没有选择任何类别", Toast.LENGTH_LONG).show();
					return;
				} else {
					if (isShowing()) {
						cancel();
					}
					String value = "";
					// When all seven types are selected, the all marker is saved instead of a
					// list. Otherwise the labels are joined in RES_STR order, each followed by a
					// space; for example, indices 1 and 3 give "大中型超市 连锁便利店 ".
					if(map.size() == RES_STR.length){
						value = "全部"; 
					}else{
						for(int i=0;i<RES_STR.length;i++){
							if(map.containsKey(RES_ID[i])){
								value+=(String)map.get(RES_ID[i])+" ";
							}
						}
					}
					// The choice is saved only when a listener exists, so without one the confirm
					// just closes the dialog.
					if(mConfirmListener != null){
						saveConfigToSP(value);
						mConfirmListener.onStoreTypeClick(value);
					}
				}
					
			}else{
				// toggle the selection of the clicked store type
				int index = getLayoutIndex(v.getId());
			if(map.containsKey(RES_ID[index])){
				map.remove(RES_ID[index]);
			}else{
				map.put(RES_ID[index], RES_STR[index]);
			}
			updateView();
			}
			
		}
	};
	
	/**
	 * Receives the selection string on confirm; it is set by the constructor.
	 */
	OnStoreTypeListener mConfirmListener = null; 

	/**
	 * The layout is set after show(), and initView then rebuilds map from storage, so any
	 * unconfirmed toggles from an earlier showing are lost.
	 */
	public void showDlg() {
		if (isShowing()) {
			cancel();
		}

		show();
		setContentView(R.layout.dlg_store_type);
		initView();
		updateView();
	}
	
	

}
