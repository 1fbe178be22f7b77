/*
 * A dialog that collects a count, a unit level and a production date for one GoodsEx, and passes
 * them to a registered listener as an InventoryItemEntity. showDlg stores the goods and resets the
 * state. updateView then sets up the unit radio buttons from the goods' conversion string. The
 * picker is reset to today, and updateDateView keeps the date from going past now. Changes to the
 * radio group update curSelectedUnit and itemUnit, which the OK handler copies into the entity
 * before it notifies the listener and dismisses. The radio listener and the OK handler both read
 * selectGoods, so they depend on showDlg having run first.
 */
package com.obverix.xuanyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.rest.entity.GoodsEx;
import com.obverix.xuanyuan.rest.entity.InventoryItemEntity;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.Calendar;

public class GoodsInventoryDialog extends Dialog implements View.OnClickListener {

	private AddGoodsListener listener;
	/**
	 * The goods being edited, set only in showDlg.
	 */
	GoodsEx selectGoods = null;
	RadioButton smallUnit;
	RadioButton middleUnit;
	RadioButton largeUnit;
	EditText countInput;
	private TextView goodsName;
	private DatePicker picker;
	private TextView curDateTxt;
	private ImageView arrowImageView;
	/**
	 * Whether the date picker is expanded; the date row toggles it and showDlg resets it.
	 */
	private boolean isDown = false;

	private RadioGroup radioGroup;
	/**
	 * Unit level: 0 small, 1 middle, 2 large. It becomes the entity's unit level and picks which
	 * barcode is sent.
	 */
	int curSelectedUnit;
	/**
	 * Label of the checked unit, written into the entity as its unit.
	 */
	String itemUnit;

	public GoodsInventoryDialog(Context context) {
		super(context, R.style.dialog_title);
		initViews();

		// Each time the dialog appears, this asks the input method to show the keyboard for the
		// count field.
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager m = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(countInput, 1);
			}
		});
	}

	private void initViews() {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_goods_inventory);
		goodsName = (TextView) findViewById(R.id.goods_name);
		smallUnit = (RadioButton) findViewById(R.id.small_unit);
		middleUnit = (RadioButton) findViewById(R.id.midlle_unit);
		largeUnit = (RadioButton) findViewById(R.id.large_unit);
		radioGroup = (RadioGroup) findViewById(R.id.units);
		countInput = (EditText) findViewById(R.id.goods_count);
		countInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Selecting the whole text lets the first keystroke replace the old count.
					countInput.selectAll();
				}
			}
		});
		picker = (DatePicker) findViewById(R.id.picker);
		curDateTxt = (TextView) findViewById(R.id.tx_cur);
		arrowImageView = (ImageView) findViewById(R.id.btn_arrow);
		findViewById(R.id.ly_datepicker).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.small_unit) {
					curSelectedUnit = 0;
					itemUnit = smallUnit.getText().toString();
				} else if (checkedId == R.id.midlle_unit) {
					// A conversion containing "1*1*", such as "1*1*24", has no separate middle
					// unit, so it counts as level 0.
					if (selectGoods.getConversion().indexOf("1*1*") > -1) {
						curSelectedUnit = 0;
					} else {
						curSelectedUnit = 1;
					}
					itemUnit = middleUnit.getText().toString();
				} else if (checkedId == R.id.large_unit) {
					String convStr = selectGoods.getConversion();
					// With "1*1*1" every unit is the same, so the only visible button, large, maps
					// to level 0.
					if (convStr.equals("1*1*1")) {
						curSelectedUnit = 0;
					} else if (convStr.indexOf("1*1*") > -1) {
						curSelectedUnit = 2;
					} else {
						curSelectedUnit = 2;
					}
					itemUnit = largeUnit.getText().toString();
				}
			}
		});

		// This fixed start date is replaced with today in showDlg before the dialog is shown.
		picker.init(2014, 2, 3, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				updateDateView();
			}
		});
	}

	final void updateDateView() {

		Calendar calendar = Calendar.getInstance();
		// Calendar keeps the current time of day, so picking today stays at or before now and is
		// not clamped.
		calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		long startTime = calendar.getTimeInMillis();

		long nowTime = System.currentTimeMillis();

		// production date may not lie in the future
		if (startTime > nowTime) {
			startTime = nowTime;
			calendar.setTimeInMillis(startTime);
			picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			MTToast.toast(getContext(), "生产日期不能大于当前日期");
		}
		// Shows the date after clamping.
		curDateTxt.setText(DateUtil.timestampToYMDay(startTime));
	}

	private void updateView() {
		countInput.setText("");
		goodsName.setText(selectGoods.getName() + selectGoods.getSpec() + '/' + selectGoods.getConversion() );
		// Example: "1*1*1" shows only large, "1*1*12" shows small and large, and "6*4*1" shows all
		// three.
		if (selectGoods.getConversion().equals("1*1*1")) {
			smallUnit.setVisibility(View.GONE);
			middleUnit.setVisibility(View.GONE);
			largeUnit.setText(selectGoods.getLargeUnit());
		} else if (selectGoods.getConversion().indexOf("1*1*") > -1) {
			smallUnit.setVisibility(View.VISIBLE);
			smallUnit.setText(selectGoods.getSmallUnit());
			middleUnit.setVisibility(View.GONE);
			largeUnit.setText(selectGoods.getLargeUnit());
		} else {
			smallUnit.setVisibility(View.VISIBLE);
			middleUnit.setVisibility(View.VISIBLE);
			smallUnit.setText(selectGoods.getSmallUnit());
			middleUnit.setText(selectGoods.getSecondaryUnit());
			largeUnit.setText(selectGoods.getLargeUnit());
		}
		// Clearing and then checking fires the radio listener, which recomputes curSelectedUnit
		// and itemUnit for the new goods. For "1*1*1" the large button yields level 0, not 2.
		radioGroup.clearCheck();
		curSelectedUnit = 2;
		switch (curSelectedUnit) {
		case 0:
			if (selectGoods.getConversion().equals("1*1*1")) {
				radioGroup.check(R.id.large_unit);
			} else {
				radioGroup.check(R.id.small_unit);
			}
			break;
		case 1:
			radioGroup.check(R.id.midlle_unit);
			break;
		case 2:
			radioGroup.check(R.id.large_unit);
			break;
		}
		// The date picker always starts collapsed, matching isDown being reset in showDlg.
		picker.setVisibility(View.GONE);
		arrowImageView.setBackgroundResource(R.drawable.arrow_down);
		arrowImageView.setRotation(0f);
	}

	public AddGoodsListener getListener() {
		return listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_datepicker:
			isDown = !isDown;
			if (isDown) {
				picker.setVisibility(View.VISIBLE);
				arrowImageView.setBackgroundResource(R.drawable.arrow_down);
				// The arrow is turned 180 degrees to show the expanded state and is turned back
				// when the picker collapses.
				arrowImageView.setRotation(180f);
			} else {
				picker.setVisibility(View.GONE);
				arrowImageView.setBackgroundResource(R.drawable.arrow_down);
				arrowImageView.setRotation(0f);
			}
			break;
		case R.id.btn_ok:
			// Empty or non-numeric text leaves 0, which is rejected below along with negative
			// values such as "-3".
			int inputCount = 0;
			try {
				inputCount = Integer.parseInt(countInput.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (inputCount <= 0) {
				MTToast.toast(getContext(), "请输入正确的数量");
			} else {
				if (listener != null) {
					Calendar calendar = Calendar.getInstance();
					// This reads the picker date, which updateDateView has already kept at or
					// before today.
					calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
					InventoryItemEntity entity = new InventoryItemEntity();
					entity.setGoods_id(selectGoods.getId());
					entity.setSpec(selectGoods.getSpec());
					entity.setSmall_barcode(selectGoods.getBarcode());
					entity.setMiddle_barcode(selectGoods.getBarcode_middle());
					entity.setLarge_barcode(selectGoods.getBarcode_big());
					entity.setName(selectGoods.getName());
					entity.setUnit(this.itemUnit);
					// This parses the same text that was checked above, so it succeeds here.
					entity.setCount(Integer.parseInt(countInput.getText().toString()));
					entity.setUnit_level(curSelectedUnit);
					entity.setConversion(selectGoods.getConversion());
					entity.setSmallUnit(selectGoods.getSmallUnit());
					entity.setMiddleUnit(selectGoods.getSecondaryUnit());
					entity.setLargeUnit(selectGoods.getLargeUnit());
					entity.setDate(calendar.getTimeInMillis());
					// The barcode follows the unit level. Level 0 from the "1*1*" cases therefore
					// sends the small barcode.
					switch (curSelectedUnit) {
					case 0:
						entity.setBarcode(selectGoods.getBarcode());
						break;
					case 1:
						entity.setBarcode(selectGoods.getBarcode_middle());
						break;
					case 2:
						entity.setBarcode(selectGoods.getBarcode_big());
						break;
					}
					listener.onAddInventory(entity);
				}
				// The dialog closes after any valid count, whether or not a listener is set.
				dismiss();
			}
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}

	public void setListener(AddGoodsListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the finished entry when OK is pressed with a positive count.
	 */
	public static interface AddGoodsListener {
		void onAddInventory(InventoryItemEntity entity);
	}

	public void showDlg(GoodsEx selectGoods) {
		// The goods and the defaults must be set before updateView, because the radio listener it
		// triggers reads selectGoods.
		this.selectGoods = selectGoods;
		curSelectedUnit = 2;
		isDown = false;
		itemUnit = selectGoods.getLargeUnit();
		updateView();
		Calendar calendar = Calendar.getInstance();
		// Starts each entry at today's date and refreshes the date text.
		picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		updateDateView();
		show();
		// let the dialog take focus so the soft keyboard can appear
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// Together with the cleared flags, this asks for the keyboard to be visible once the
		// window is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

}
