/*
 * Shows each GoodsEx from allGoods as a row where the user picks a unit level, edits the count and
 * price, and sees the checked mark. Rows are recycled through ViewHolder. Listeners are attached
 * once per inflated row and look up their goods through holder.index, which getView resets on
 * every bind, so a recycled row writes to the goods it now shows. Count changes reach the
 * OnCountChange listener as zero or valid. The conversion string decides the unit buttons: "1*1*1"
 * shows one unit, other strings containing "1*1*" show two, and the rest show three.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.GoodsEx;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;

public class SelectGoodsAdapter extends BaseAdapter
{

	@Override
	public int getCount() {
		// With no list set, the list shows zero rows, so getView is never asked for one.
		return allGoods != null ? allGoods.size() : 0;
	}

	@Override
	public GoodsEx getItem(int arg0) {
		
		// A null list gives null; a position outside the list throws from ArrayList.get.
		return allGoods != null ? (GoodsEx) allGoods.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the position itself, so it moves with the goods whenever the list changes.
		return allGoods != null ? arg0 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		final GoodsEx good = (GoodsEx) getItem(position);

		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the list's layout params
			// without adding it to the list.
			convertView = mInflator.inflate(R.layout.goods_listitem,arg2, false);
			holder = new ViewHolder(this);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goodsSpec = (TextView) convertView.findViewById(R.id.goods_spec);
			holder.checked = (Button) convertView.findViewById(R.id.good_checked);
			convertView.setTag(holder);
			holder.checked.setTag(holder);

			holder.onlySmallRadio = (Button) convertView.findViewById(R.id.good_unit_only_small_radio);
			holder.smallRadio = (Button) convertView.findViewById(R.id.good_unit_small_radio);
			holder.middleRadio = (Button) convertView.findViewById(R.id.good_unit_middle_radio);
			holder.largeRadio = (Button) convertView.findViewById(R.id.good_unit_large_radio);

			holder.countInput = (EditText) convertView.findViewById(R.id.good_count);
			holder.priceInput = (EditText) convertView.findViewById(R.id.good_price);
			holder.decreaseBtn = (Button) convertView.findViewById(R.id.good_decrease_btn);
			holder.addBtn = (Button) convertView.findViewById(R.id.good_add_btn);

			holder.decreaseBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Counts at or below 0 are clamped to 0. For example, 1 goes to 0, reports
					// onCountZero and clears the text; 3 goes to 2 and reports onCountValid. The
					// setText below also runs the count TextWatcher, which parses the new text and
					// calls the listener again for the same goods.
					GoodsEx good = getItem(holder.index);
					if (good.getCount() <= 0) {
						good.setCount(0);
					} else {
						good.setCount(good.getCount() - 1);
					}

					if (good.getCount() == 0) {
						if (mItemListener != null) {
							mItemListener.onCountZero(good);
						}
					} else {
						if (mItemListener != null) {
							mItemListener.onCountValid(good);
						}
					}

					if (good.getCount() == 0) {
						holder.countInput.setText("");
					} else {
						holder.countInput.setText(String.valueOf(good.getCount()));
					}
				}
			});

			holder.addBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodsEx good = getItem(holder.index);
					// There is no upper limit, and this click never calls the listener itself;
					// setText runs the count TextWatcher, which parses the new count and reports
					// onCountValid.
					good.setCount(good.getCount() + 1);
					holder.countInput.setText(String.valueOf(good.getCount()));
				}
			});

			// One listener serves all four unit buttons. It first clears the small, middle and
			// large selection, then picks a level from the clicked id and the conversion string. A
			// click on onlySmallRadio matches no branch, so it only clears the other three.
			OnClickListener radioBtnListener = new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					int id = v.getId();
					GoodsEx good = getItem(holder.index);

					holder.smallRadio.setSelected(false);
					holder.middleRadio.setSelected(false);
					holder.largeRadio.setSelected(false);

					if (R.id.good_unit_small_radio == id)
					{
						// Level 0 selects the small unit with the base barcode.
						good.setUnitLevel(0);
						good.setSeleUnit(holder.smallRadio.getText().toString());	
						good.setSelectBarcode(good.getBarcode());
						holder.smallRadio.setSelected(true);

					} else if (R.id.good_unit_middle_radio == id)
					{
						// A conversion containing "1*1*" has no middle level, so the goods fall
						// back to level 0 and the base barcode. The unit name is still taken from
						// the middle button's text below.
						if(good.getConversion().indexOf("1*1*") > -1)
						{
							good.setUnitLevel(0);
							good.setSelectBarcode(good.getBarcode());
							holder.smallRadio.setSelected(true);
							
						}else
						{
							good.setUnitLevel(1);
							good.setSelectBarcode(good.getBarcode_middle());
							holder.middleRadio.setSelected(true);
						}
						good.setSeleUnit(holder.middleRadio.getText().toString());
					} else if (R.id.good_unit_large_radio == id)
					{
						String conversion = good.getConversion();
						// Only the exact "1*1*1" falls back to level 0; every other conversion,
						// with or without "1*1*", takes level 2 and the big barcode.
						if(conversion.equals("1*1*1"))
						{
							good.setUnitLevel(0);
							good.setSelectBarcode(good.getBarcode());
							holder.smallRadio.setSelected(true);
						}else if(conversion.indexOf("1*1*") > -1)
						{
							good.setUnitLevel(2);
							good.setSelectBarcode(good.getBarcode_big());
							holder.largeRadio.setSelected(true);
						}else 
						{
							good.setUnitLevel(2);
							good.setSelectBarcode(good.getBarcode_big());
							holder.largeRadio.setSelected(true);
						}
						good.setSeleUnit(holder.largeRadio.getText().toString());
					}
				}

			};

			holder.smallRadio.setOnClickListener(radioBtnListener);
			holder.middleRadio.setOnClickListener(radioBtnListener);
			holder.largeRadio.setOnClickListener(radioBtnListener);
			holder.onlySmallRadio.setOnClickListener(radioBtnListener);

			// Selecting all the text on focus lets typing replace the old value instead of
			// appending to it.
			holder.countInput.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						((EditText)v).selectAll();
					}
				}
			});
			
			holder.priceInput.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						((EditText)v).selectAll();
					}
				}
			});
			
			holder.countInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					GoodsEx good = getItem(holder.index);
					
					// Empty text counts as 0 and reports onCountZero. Text that is not an int,
					// e.g. "1.5" or "2147483648", is ignored and the count is kept.
					if(StringUtil.isEmptyString(s.toString())){
						good.setCount(0);
					
						if(mItemListener != null){
							mItemListener.onCountZero(good);
						}
					}else{
						try {
							// parseInt also accepts signs, so "-3" stores -3, and that value
							// reaches neither listener branch below.
							good.setCount(Integer.parseInt(s.toString()));
						} catch (NumberFormatException e) {
							return;
						}
						// A parsed 0 reports onCountZero, like empty text.
						if(good.getCount() == 0){
							if(mItemListener != null){
								mItemListener.onCountZero(good);
							}
						}else if(good.getCount() > 0 && mItemListener != null){
							mItemListener.onCountValid(good);
						}
					}
				}
			});
			
			holder.priceInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Empty text sets 0.0; otherwise parseDouble, so "12.5" stores 12.5.
					GoodsEx good = getItem(holder.index);
					
					if(StringUtil.isEmptyString(s.toString())){
						good.setPrice(0.0);
					}else{
						try {
							good.setPrice(Double.parseDouble(s.toString()));
						} catch (NumberFormatException e) {
							// Partial text such as "." keeps the previous price.
						}
					}
				}
			});

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// This must be set before the setText calls below, because those calls run the
		// TextWatchers, which read holder.index to find the goods to update.
		holder.index = position;
		
		
		initUnitRButton(good, holder);
		// Setting the text here runs the count watcher, which parses the shown value back into the
		// same goods and calls the listener for it, once per bind.
		if(good.getCount() == 0){
			holder.countInput.setText("");
		}else{
			holder.countInput.setText(String.valueOf(good.getCount()));
		}
		
		// A price of 12 shows as "12.0", and the watcher parses it back to the same value.
		holder.priceInput.setText(String.valueOf(good.getPrice()));
		
		holder.goodsName.setText(good.getName());
		// Spec "A" with conversion "1*6*24" shows as "规格：A/1*6*24".
		holder.goodsSpec.setText("规格：" + good.getSpec() + "/"
				+ good.getConversion());

		
        // The checked flag only chooses the background drawable; this adapter attaches no click
        // listener to the button.
        if(good.isChecked()){
        	holder.checked.setBackgroundResource(R.drawable.checkbox_checked);
        }else{
        	holder.checked.setBackgroundResource(R.drawable.checkbox_uncheck);
        }

		return convertView;
	}

	public void setAllGoods(ArrayList allGoods) {
		this.allGoods = allGoods;
	}
	
	/**
	 * Null until setCountChange is called; every call site checks for null first.
	 */
	OnCountChange mItemListener = null;
	
	public void setCountChange(OnCountChange itemListener){
		this.mItemListener = itemListener;
	}

	static class ViewHolder {
		final SelectGoodsAdapter adapter;

		ViewHolder(SelectGoodsAdapter adapter) {
			this.adapter = adapter;
		}

		TextView goodsName;
		TextView goodsSpec;
		Button checked;
		// 单位选择 ：斤 支一只袋
		Button onlySmallRadio = null; // 只有一级单位
		Button smallRadio = null;
		Button middleRadio = null;
		Button largeRadio = null;
		EditText countInput;
		EditText priceInput;
		Button decreaseBtn;
		Button addBtn;
		/**
		 * Position currently bound to this row, reset by each getView call.
		 */
		int index;
	}

	/**
	 * onCountZero fires when the count becomes 0 through the minus button, empty text or a typed
	 * "0". onCountValid fires for a positive count from the minus button or the text watcher.
	 */
	public interface OnCountChange {
		public void onCountZero(GoodsEx good);

		public void onCountValid(GoodsEx good);
	}

	private ArrayList allGoods = null;
	private LayoutInflater mInflator = null;

	public SelectGoodsAdapter(Context c) {
		mInflator = LayoutInflater.from(c);
	}

	private void initUnitRButton(GoodsEx good, ViewHolder holader) {
		// The equals check must come first, because "1*1*1" also contains "1*1*". The single
		// button shows the large unit name and is always selected.
		if (good.getConversion().equals("1*1*1")) // 说明只有一级单位
		{
			holader.smallRadio.setVisibility(View.GONE);
			holader.middleRadio.setVisibility(View.GONE);
			holader.largeRadio.setVisibility(View.GONE);

			holader.onlySmallRadio.setVisibility(View.VISIBLE);
			holader.onlySmallRadio.setText(good.getLargeUnit());

			holader.onlySmallRadio.setSelected(true);
		} else if (good.getConversion().indexOf("1*1*") > -1) // 说明不存在中级单位
		{
			holader.smallRadio.setVisibility(View.VISIBLE);
			holader.smallRadio.setText(good.getSmallUnit());
			holader.middleRadio.setVisibility(View.GONE);
			holader.onlySmallRadio.setVisibility(View.GONE);
			holader.largeRadio.setVisibility(View.VISIBLE);
			holader.largeRadio.setText(good.getLargeUnit());
			if (good.getUnitLevel() == 2) {
				holader.smallRadio.setSelected(false);
				holader.largeRadio.setSelected(true);
			} else {
				holader.smallRadio.setSelected(true);
				holader.largeRadio.setSelected(false);
			}
		} else {
			holader.onlySmallRadio.setVisibility(View.GONE);
			holader.largeRadio.setVisibility(View.VISIBLE);
			holader.smallRadio.setVisibility(View.VISIBLE);
			holader.middleRadio.setVisibility(View.VISIBLE);

			holader.smallRadio.setText(good.getSmallUnit());

			holader.middleRadio.setText(good.getSecondaryUnit());
			holader.largeRadio.setText(good.getLargeUnit());

			holader.smallRadio.setSelected(false);
			holader.middleRadio.setSelected(false);
			holader.largeRadio.setSelected(false);
			switch (good.getUnitLevel()) {
			case 0:
				holader.smallRadio.setSelected(true);
				break;
			case 1:
				holader.middleRadio.setSelected(true);
				break;
			case 2:
				holader.largeRadio.setSelected(true);
				break;
			default:
				break;
			}

		}
	}

}
