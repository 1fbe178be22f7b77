/*
 * Carries one order line and can render it as receipt text. getPrintString builds count-with-unit,
 * price and amount strings and asks appendSpaceString to right-align each under a header label
 * measured with an Android Paint. When any value is too wide it falls back to fixed spaces plus
 * StoreCarOrderActivity.getFillLineText. OrderItemEx, OrderItemInfo and OrderItemWithGoodsInfo
 * start from an existing line through the copy constructor.
 */
package com.obverix.xuanyuan.rest.entity;

import android.content.Context;
import android.graphics.Paint;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.StoreCarOrderActivity;
import com.obverix.xuanyuan.constants.Constants;
import com.obverix.xuanyuan.util.StringUtil;

import java.io.Serializable;

public class OrderItem implements Serializable {

	/**
	 * Header row with the four column labels: item, quantity, unit price, amount.
	 */
	public static final String COMMON_ITEM_STR = "品种        数量        单价        金额";
	
	private static final long serialVersionUID = 1L;
	protected String id;
	protected String order_id;
	protected String goods_id;
	protected String spec;
	protected String name;
	protected String conversion;
	
	protected int unit_level;
	protected String barcode;
	
	protected String small_barcode;
	protected String middle_barcode;
	protected String large_barcode;
	
	protected String unit;
	
	protected double price;
	protected int count;
	
	public OrderItem() {
		super();
	}

	/**
	 * Copies ten fields but not order_id or the small, middle and large barcodes, which stay null
	 * in the copy.
	 */
	public OrderItem(OrderItem item) {
		this.id = item.getId();
		this.goods_id = item.getGoodsId();
		this.spec = item.getSpec();
		this.barcode = item.getBarcode();
		this.name = item.getName();
		this.unit = item.getUnit();
		this.price = item.getPrice();
		this.count = item.getCount();
		this.unit_level = item.getUnit_level();
		this.conversion = item.getConversion();

	}

	/*
	 * 将str_2右对齐到str_1的宽度；放不下时返回null
	 */
	private String appendSpaceString(String str_1, String str_2, Context context) {
	    // Widths are estimated, not measured per glyph: a CJK character gets the padding dimension
	    // divided by the sample string's 16 characters, and any other character gets the measured
	    // width of "1" at text size 14 times display density.
	    float space_width = context.getResources().getDimensionPixelSize(R.dimen.car_order_field_padding);
	    String str_tem = "蓝牙是一种低成本大容量的短距离无";
	    
	    StringBuffer sb = new StringBuffer(""); 
	    
	    Paint paint = new Paint();
	    
	    float scale = context.getResources().getDisplayMetrics().density;
	    paint.setTextSize(14 * scale);
	    
	    float num_char_width = paint.measureText("1");
	    float cn_width = space_width/str_tem.length();
	    
	    float str_1_width = 0;
	    float str_2_width = 0;
	    
	    for(int i=0; i<str_1.length(); i++) {
	        if (Constants.isChinese(str_1.charAt(i))) {
	        	str_1_width += cn_width;
                }
	        else {
	        	str_1_width += num_char_width;
                }
            }

	    for(int i=0; i<str_2.length(); i++) {
	        if (Constants.isChinese(str_2.charAt(i))) {
	        	str_2_width += cn_width;
                }
	        else {
	        	str_2_width += num_char_width;
                }
            }
	   	
	    // Requires room for at least two digit widths of padding; otherwise the text built so far
	    // is dropped and null tells the caller to fall back.
	    if (str_2_width + num_char_width*2 > str_1_width) {
		sb.append("    ");
		sb.append(str_2);
		
		return null;
            } else {	    
	    // Pads in digit-width spaces, truncated: header 120 px, value 30 px and digit 10 px pass
	    // 30 + 20 ≤ 120 and add (120 − 30) / 10 = 9 spaces.
	    for (int i=0; i<(int)((str_1_width - str_2_width)/num_char_width);i++) {
		sb.append(" ");
            } 	    
	    sb.append(str_2);
	    
	    return sb.toString();
            }
            }
	
	public String getBarcode() {
		return barcode;
	}

	public String getConversion() {
		return conversion;
	}

	public int getCount() {
		return count;
	}

	public String getGoodsId() {
		return goods_id;
	}

	public String getId() {
		return id;
	}
	
	public String getLarge_barcode() {
		return large_barcode;
	}
	
	public String getMiddle_barcode() {
		return middle_barcode;
	}
	
	public String getName() {
		return name;
	}
	public String getOrder_id() {
		return order_id;
	}
	
	public double getPrice() {
		return price;
	}
	
	public String getPrintString(Context context, boolean has_barcode) {
		String item_str = null;
		
		// For example, count 3 and unit "box" give "3box"; price 12.5 formats as "12.50" and the
		// amount 12.5 × 3 as "37.50".
		String unit_str = String.valueOf(count) + unit;
		String price_str = "      单价";
		String price_value_str = String.format("%.2f", price);
		
		String price_amount_str = "      金额";
		String price_amount_value_str = String.format("%.2f", price*count);
		
		String item_num_str = "品种    数量";
		
		String return_str_1 = appendSpaceString(item_num_str, unit_str, context);
		String return_str_2 = appendSpaceString(price_str, price_value_str, context);
		String return_str_3 = appendSpaceString(price_amount_str, price_amount_value_str, context);

		// Success path: the three aligned columns follow on one line below the name, spec and
		// conversion line.
		if (return_str_1 != null && return_str_2 != null && return_str_3 != null) {
			item_str = name + spec + "/" + conversion + "\n" + return_str_1 + return_str_2 + return_str_3 + "\n";
		} else {
			// 对不齐时用固定空格连接各值，再整行填充
			String value_str = unit_str;
			// Each value uses its aligned form if that one fit, else four fixed spaces before the
			// raw value; the count text is always used raw here.
			if (return_str_2 == null) {
				value_str = value_str + "    " + price_value_str;
			} else {
				value_str = value_str + return_str_2;
			}
			
			if (return_str_3 == null) {
				value_str = value_str + "    " + price_amount_value_str;
			} else {
				value_str = value_str + return_str_3;
			}
			
			// An empty left text is passed, so the joined values make up the whole value line
			// under the name line.
			String line_str = StoreCarOrderActivity.getFillLineText("", value_str, context);
			
			item_str = name + spec + "/" + conversion + "\n" + line_str + "\n";
		}
	    
	    // The barcode line is prepended only when asked for and StringUtil.isEmptyString reports
	    // the barcode as non-empty.
	    if (has_barcode == true && StringUtil.isEmptyString(barcode) == false) {
		return barcode + "\n" + item_str;
	    }
	    
	    return item_str;
	}
	
	public String getSmall_barcode() {
		return small_barcode;
	}
	
	public String getSpec() {
		return spec;
	}
	
	public String getUnit() {
		return unit;
	}

	public int getUnit_level() {
		return unit_level;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setConversion(String conversion) {
		this.conversion = conversion;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public void setGoodsId(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setLarge_barcode(String large_barcode) {
		this.large_barcode = large_barcode;
	}
	
	public void setMiddle_barcode(String middle_barcode) {
		this.middle_barcode = middle_barcode;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	
	public void setSmall_barcode(String small_barcode) {
		this.small_barcode = small_barcode;
	}
	
	/**
	 * Sets spec despite the name; it pairs with the FieldNames.SPECIF key "specif".
	 */
	public void setSpecif(String spec) {
		this.spec = spec;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUnit_level(int unit_level) {
		this.unit_level = unit_level;
	}

	/**
	 * Wire keys for the order-line fields; INT is the key for count.
	 */
	public static class FieldNames {
		public static String ID = "id";
		public static String GOODS_ID = "goods_id";
		public static String NAME = "name";
		public static String SPECIF = "specif";
		public static String BARCODE = "barcode";
		public static String UNIT = "unit";
		public static String PRICE = "price";
		public static String INT = "count";
	}
}
