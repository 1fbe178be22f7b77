/*
 * Lets the user change one order line's unit, price and count, then hands the edited line back to
 * the caller. onCreate reads the item and an order type from the launching Intent. It shows unit
 * radio buttons that match the item's conversion string and preselects the stored unit level. Each
 * checked-unit change records the level and unit text, then refreshes the stock and price labels
 * through updateModifyOrderItemDialog. doConfirm validates the input, writes it into the same item
 * object and returns it with RESULT_OK. For order types 1 and 3 the price cannot be edited.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.BaseActivity;
import com.obverix.xuanyuan.rest.entity.OrderItemWithGoodsInfo;
import com.obverix.xuanyuan.util.GoodsUtil;
import com.obverix.xuanyuan.util.RegexUtil;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EditOrderItemActivity extends BaseActivity {

	/**
	 * Intent extra keys: ORDER_ITEM carries the serialized item both into this screen and back out
	 * in the result, and ORDER_TYPE is an int read with default 0.
	 */
	public static final String ORDER_ITEM = "ORDER_ITEM";
	public static final String ORDER_TYPE = "ORDER_TYPE";

	/**
	 * Assigned once in onCreate from the Intent and then mutated in place by doConfirm, so every
	 * later method expects it to be set.
	 */
	OrderItemWithGoodsInfo goodsInfo = null;
	int orderType;

	private TextView goodsName, goodsSpec, totalCount, protectPrice;
	RadioButton smallUnit, middleUnit, largeUnit;

	private RadioGroup radioGroup;
	EditText priceInput, countInput;

	/**
	 * Current unit text and level, kept in step by the radio listener and read by doConfirm; the
	 * listener uses 0 for small, 1 for middle and 2 for large.
	 */
	String itemUnit;
	int curSelectedUnit;

	/**
	 * 
	 * 设置商品单位
	 * 
	 * @param gfi
	 */
	private void initUnitRButton(OrderItemWithGoodsInfo gfi) {
		// This equality test must come before the "1*1*" test below, because "1*1*1" also contains
		// "1*1*". For example, "1*1*1" leaves only the large button, "1*1*12" hides just the
		// middle one, and "1*6*24" shows all three.
		if (gfi.getConversion().equals("1*1*1")) {
			// 大 中 小 1:1:1
			smallUnit.setVisibility(View.GONE);
			middleUnit.setVisibility(View.GONE);
			largeUnit.setText(gfi.getLargeUnit());
		} else if (gfi.getConversion().indexOf("1*1*") > -1) {
			// 大 小 1:N:1
			smallUnit.setVisibility(View.VISIBLE);
			smallUnit.setText(gfi.getSmallUnit());
			middleUnit.setVisibility(View.GONE);
			largeUnit.setText(gfi.getLargeUnit());
		} else {
			// 大 中 小
			smallUnit.setVisibility(View.VISIBLE);
			middleUnit.setVisibility(View.VISIBLE);
			smallUnit.setText(gfi.getSmallUnit());
			middleUnit.setText(gfi.getMiddleUnit());
			largeUnit.setText(gfi.getLargeUnit());
		}
	}

	/**
	 * 更新对话框上的内容
	 * 
	 * @param unit_level
	 * @param unit
	 */
	final void updateModifyOrderItemDialog(int unit_level, String unit) {
		// An empty unit falls back to the item's stored unit. Stock text depends on unit, level
		// and conversion, while the price text depends only on the level.
		if (StringUtil.isEmptyString(unit)) {
			unit = goodsInfo.getUnit();
		}
		String totalStr = GoodsUtil.getStockString(goodsInfo.getGoodsInfo(),
				unit, unit_level, goodsInfo.getConversion());
		totalCount.setText(totalStr);
		String priceStr = GoodsUtil.getNormalPriceString(
				goodsInfo.getGoodsInfo(), unit_level);
		protectPrice.setText(priceStr);
	}

	public void dismiss(View view) {
		finish();
	}

	public void doConfirm(View view) {

		String priceStr = priceInput.getText().toString();
		String countStr = countInput.getText().toString();

		// The count must be non-blank and pass checkDigit. A blank price becomes "0.0"; any other
		// price must pass checkDecimals and be non-negative. The first failure shows a toast and
		// returns with goodsInfo untouched, so count "5" with a blank price yields price 0.0 and
		// count 5.
		if (countStr.trim().equals("") || !RegexUtil.checkDigit(countStr)) {
			MTToast.toast(this, "请填写正确的数量");
			return;
		}

		if (!priceStr.trim().equals("")) {
			if (!RegexUtil.checkDecimals(priceStr)
					|| Double.parseDouble(priceStr) < 0) {
				MTToast.toast(this, "请填写正确的价格");
				return;
			}
		} else {
			priceStr = "0.0";
		}
		Intent data = new Intent();
		// Writes into the same object that came in through the Intent, then sends it back under
		// ORDER_ITEM.
		goodsInfo.setUnit(itemUnit);
		goodsInfo.setUnit_level(curSelectedUnit);
		goodsInfo.setPrice(Float.parseFloat(priceStr));
		goodsInfo.setCount(Integer.parseInt(countStr));

		data.putExtra(ORDER_ITEM, goodsInfo);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_add_order_view);

		goodsName = (TextView) findViewById(R.id.name);
		goodsSpec = (TextView) findViewById(R.id.spec);
		radioGroup = (RadioGroup) findViewById(R.id.orderUnit);

		smallUnit = (RadioButton) findViewById(R.id.smallUnit);
		middleUnit = (RadioButton) findViewById(R.id.middleUnit);
		largeUnit = (RadioButton) findViewById(R.id.largeUnit);

		protectPrice = (TextView) findViewById(R.id.protect_price);
		totalCount = (TextView) findViewById(R.id.totalCount);
		priceInput = (EditText) findViewById(R.id.priceInput);

		countInput = (EditText) findViewById(R.id.countInput);

		Intent intent = getIntent();

		goodsInfo = (OrderItemWithGoodsInfo) intent
				.getSerializableExtra(ORDER_ITEM);
		orderType = intent.getIntExtra(ORDER_TYPE, 0);

		goodsName.setText(goodsInfo.getName());
		goodsSpec.setText("规格：" + goodsInfo.getSpec() + "/"
				+ goodsInfo.getConversion());

		// The listener is registered before the preselection further down, so radioGroup.check
		// there goes through this mapping and fills curSelectedUnit and itemUnit.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {

						if (checkedId == R.id.smallUnit) {
							curSelectedUnit = 0;
							itemUnit = smallUnit.getText().toString();

						} else if (checkedId == R.id.middleUnit) {

							// A middle button under a "1*1*" conversion maps to level 0; any other
							// conversion gives level 1.
							if (goodsInfo.getConversion().indexOf("1*1*") > -1) {
								curSelectedUnit = 0;

							} else {
								curSelectedUnit = 1;
							}
							itemUnit = middleUnit.getText().toString();

						} else if (checkedId == R.id.largeUnit) {

							// With "1*1*1" the large button is the only visible level, so it maps
							// to 0; both other branches give 2.
							String value = goodsInfo.getConversion();
							if (value.equals("1*1*1")) {
								curSelectedUnit = 0;
							} else if (value.indexOf("1*1*") > -1) {
								curSelectedUnit = 2;
							} else {
								curSelectedUnit = 2;
							}
							itemUnit = largeUnit.getText().toString();
						}
						updateModifyOrderItemDialog(curSelectedUnit, itemUnit);
					}
				});

		initUnitRButton(goodsInfo);

		// Order types 1 and 3 get a fixed gray, non-editable price of "0.0000", which doConfirm
		// parses as 0. The watcher is added after that setText, so the value stays, and any later
		// change to the text clears the field.
		if (1 == orderType || 3 == orderType) {
			// 价格不可编辑，对用户隐藏
			priceInput.setText("0.0000");
			priceInput.setEnabled(false);
			priceInput.setFocusable(false);
			priceInput.setInputType(InputType.TYPE_NULL);
			priceInput.setTextColor(Color.GRAY);

			priceInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// 隐藏价格
					if (1 == orderType || 3 == orderType) {
						priceInput.setText("");
					}

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// 如果是试用用户 则数量无法输入
			if (app.isTryUser()) {
				// Trial users cannot type a count; the same rule is applied again below for every
				// order type.
				countInput.setEnabled(false);
			} else {
				countInput.setFocusableInTouchMode(true);
				countInput.requestFocus();
			}
		} else {
			priceInput.setText(String.format("%.4f", goodsInfo.getPrice()));
			priceInput.setFocusableInTouchMode(true);
			priceInput.requestFocus();
		}
		if (app.isTryUser()) {
			countInput.setEnabled(false);
		}
		// 设置商品数量
		countInput.setText("" + goodsInfo.getCount());

		// 选中上一次选项
		curSelectedUnit = goodsInfo.getUnit_level();
		// Restores the last saved choice. Level 0 under "1*1*1" checks the large button because
		// small is hidden in that layout, and levels outside 0 to 2 check nothing.
		itemUnit = goodsInfo.getUnit();
		switch (curSelectedUnit) {
		case 0:
			if (goodsInfo.getConversion().equals("1*1*1")) {
				radioGroup.check(R.id.largeUnit);
			} else {
				radioGroup.check(R.id.smallUnit);
			}
			break;
		case 1:
			radioGroup.check(R.id.middleUnit);
			break;
		case 2:
			radioGroup.check(R.id.largeUnit);
			break;
		}

		// Called directly so the stock and price labels are filled even when no checked-change
		// event fires.
		updateModifyOrderItemDialog(curSelectedUnit, itemUnit);

		// 获得焦点时全选价格
		priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					priceInput.selectAll();
			}

		});
		priceInput.setSelectAllOnFocus(true);

		// 获得焦点时全选数量
		countInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					countInput.selectAll();

			}
		});

		// The Done key, or a hardware Enter key-down, submits through doConfirm. Returning true
		// consumes the event.
		countInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

		countInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doConfirm(null);
					handled = true;
				} else if (event != null
						&& ((actionId == EditorInfo.IME_ACTION_DONE && event
								.getAction() == KeyEvent.ACTION_DOWN) || ((event
								.getAction() == KeyEvent.ACTION_DOWN) && KeyEvent.KEYCODE_ENTER == event
								.getKeyCode()))) {
					doConfirm(null);
					handled = true;
				}
				return handled;
			}
		});
		countInput.setSelectAllOnFocus(true);

		// Focus goes to the count for order types 1 and 3 when the user is not on trial, and to
		// the price otherwise. Trial users on types 1 or 3 get no focus.
		EditText editText = null;
		if (1 == orderType || 3 == orderType) {
			// 非试用用户 则默认焦点为数量
			if (!app.isTryUser()) {
				editText = countInput;
			}
		} else {
			editText = priceInput;
		}
		if (editText != null) {
			editText.requestFocus();
		}
		// After 300 ms, on a Timer, the same focus choice is repeated and the soft keyboard is
		// toggled.
		new Timer().schedule(new TimerTask() {
			public void run() {
				EditText edit = null;
				if (1 == orderType || 3 == orderType) {
					// 非试用用户 则默认焦点为数量
					if (!app.isTryUser()) {
						edit = countInput;
						edit.requestFocus();
					}
				} else {
					edit = priceInput;
				}
				if (edit != null) {
					edit.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) edit
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}, 300);

		// Runs after the preselection, so it overrides it. For an item with no large unit, every
		// button is made unclickable and only large stays, showing the item's unit. Checking large
		// fires the listener, which sets itemUnit to that unit and sets the level to 0 for
		// "1*1*1", otherwise 2.
		if (goodsInfo.getLargeUnit() == null) {
			smallUnit.setClickable(false);
			middleUnit.setClickable(false);
			largeUnit.setClickable(false);
			largeUnit.setText(goodsInfo.getUnit());
			smallUnit.setVisibility(View.GONE);
			middleUnit.setVisibility(View.GONE);
			radioGroup.check(R.id.largeUnit);
		}
	}
}
