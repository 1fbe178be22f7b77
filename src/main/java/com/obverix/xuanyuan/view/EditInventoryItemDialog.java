/*
 * Uses the goods-inventory layout with the unit row hidden. showDlg stores the item, fills the
 * name label and count, starts the picker at the item's date and caps it at now. Picker changes
 * update the date label. On OK, onClick checks the count and writes count and date into that
 * stored item before calling the listener. showDlg (or showModifyDlg, the same path) has to run
 * before OK is pressed, since onClick writes into the item it stored.
 */
package com.obverix.xuanyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.rest.entity.InventoryItemEntity;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.Calendar;

/**
 * Edits the count and production date of an inventory line already entered (the goods and unit
 * stay). OK writes a positive count and the picked date into the item itself and hands it to the
 * listener; the date picker does not go past today.
 */
public class EditInventoryItemDialog extends Dialog implements View.OnClickListener {

	private EditInventoryItemListener listener;
	private InventoryItemEntity item;
	private final TextView goodsName;
	private final EditText countInput;
	private final DatePicker picker;
	private final TextView curDateTxt;

	public EditInventoryItemDialog(Context context) {
		super(context, R.style.dialog_title);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_goods_inventory);
		goodsName = (TextView) findViewById(R.id.goods_name);
		countInput = (EditText) findViewById(R.id.goods_count);
		picker = (DatePicker) findViewById(R.id.picker);
		curDateTxt = (TextView) findViewById(R.id.tx_cur);
		// The unit is not editable here, so its row is hidden.
		findViewById(R.id.units).setVisibility(View.GONE);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void setEditListener(EditInventoryItemListener listener) {
		this.listener = listener;
	}

	public void showDlg(InventoryItemEntity item) {
		this.item = item;
		goodsName.setText(item.getName() + item.getSpec() + '/' + item.getConversion() + " " + item.getUnit());
		countInput.setText(String.valueOf(item.getCount()));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(item.getDate());
		// The cap is set again on every show, so it stays at the current time.
		picker.setMaxDate(System.currentTimeMillis());
		picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The callback ignores its arguments and reads the picker again through
						// pickedDate.
						curDateTxt.setText(DateUtil.timestampToYMDay(pickedDate()));
					}
				});
		picker.setVisibility(View.VISIBLE);
		curDateTxt.setText(DateUtil.timestampToYMDay(item.getDate()));
		show();
	}

	/**
	 * The same dialog for a line already stored on the server.
	 */
	public void showModifyDlg(InventoryItemEntity item) {
		showDlg(item);
	}

	private long pickedDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.getInstance keeps the current time of day, so the saved timestamp is the picked
		// day at the moment OK is pressed.
		calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return calendar.getTimeInMillis();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			int count = 0;
			try {
				// Empty or non-numeric text throws here and leaves count at 0, which the positive
				// check then rejects.
				count = Integer.parseInt(countInput.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning before dismiss keeps the dialog open so the count can be corrected.
			if (count <= 0) {
				MTToast.toast(getContext(), "请输入正确的数量");
				return;
			}
			// The caller's object is changed in place, and the listener gets that same instance.
			item.setCount(count);
			item.setDate(pickedDate());
			if (listener != null) {
				listener.onEditConfirm(item);
			}
		}
		// Cancel and a valid OK both close the dialog; Cancel leaves the item unchanged.
		dismiss();
	}

	public static interface EditInventoryItemListener {
		void onEditConfirm(InventoryItemEntity item);
	}
}
