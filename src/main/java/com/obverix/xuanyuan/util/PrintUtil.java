/*
 * Builds fixed-width text for printing: centring a title, wrapping and centring a longer name, and
 * mapping order types to labels. Widths come from an Android Paint at the given text size. Any
 * non-Chinese character counts as the width of the digit "1". lineWidth must be in the same pixel
 * units as Paint.measureText.
 */
package com.obverix.xuanyuan.util;

import android.graphics.Paint;

import com.obverix.xuanyuan.constants.Constants;

import java.util.ArrayList;
import java.util.List;

public class PrintUtil {
	
	/**
	 * 分隔线
	 */
	public static final String DIVIDER_LINE = "--------------------------------";
	
	/**
	 * 双分隔线
	 */
	public static final String DOUBLE_DIVIDER_LINE = "================================";
	
	/**
	 * 缩进
	 */
	public static final String ITEM_SPACE = "    ";


	public static String getCenterLineText(String printText, float textSize, float lineWidth) {
		
		String newText = "";
		Paint paint = new Paint();

		paint.setTextSize(textSize);
		
		float engCharWidth = paint.measureText("1");
		
		float baseStr = paint.measureText("12345678912345678912345678912345");
		
		// The Chinese width is a 32-digit string measured and divided by a 16-character length, so
		// it is about two digit widths.
		float chnCharWidth = baseStr / "蓝牙是一种低成本大容量的短距离无".length();
		
		float printTextWidth = 0;
		
		int length = printText.length();
		
		for(int i = 0; i < length; i++) {
			char c = printText.charAt(i);
			if(Constants.isChinese(c)) {
				printTextWidth += chnCharWidth;
			} else {
				printTextWidth += engCharWidth;
			}
		}
		
		// Free space is counted in Latin character widths and split evenly. A lineWidth of 32
		// digit widths with text "AB" leaves 30, so 15 spaces go on each side. If the text is
		// wider than the line, the count is negative and no spaces are added.
		int engCharMaxCount = (int) ((lineWidth - printTextWidth) / engCharWidth);
		
		int halfCount = engCharMaxCount / 2;
		
		for(int i = 0; i < halfCount; i++) {
			newText += " ";
		}
		
		newText += printText;
		
		for(int i = 0; i < halfCount; i++) {
			newText += " ";
		}
		
		return newText;
		
	}
	
	/**
	 * 订单类型打印字符
	 * 
	 * @param orderType
	 * @param textSize
	 * @param lineWidth
	 * @return
	 */
	public static String getOrderTypePrintText(int orderType, float textSize,
			float lineWidth) {
		String newText = "";
		// Types 0 to 3 are wrapped and centred through getCompanyNamePrintText; any other type
		// gives an empty string.
		switch (orderType) {
		case 0:
			newText = PrintUtil.getCompanyNamePrintText("常规单", textSize, lineWidth);
			break;
		case 1:
			newText = PrintUtil.getCompanyNamePrintText("赠品单", textSize, lineWidth);
			break;
		case 2:
			newText = PrintUtil.getCompanyNamePrintText("退货单", textSize, lineWidth);
			break;
		case 3:
			newText = PrintUtil.getCompanyNamePrintText("换货单", textSize, lineWidth);
			break;
		}
		return newText;
	}
	
	/**
	 * 订单类型名称
	 * @param orderType
	 * @return
	 */
	public static String getOrderNameByOrderType(int orderType){
		String newText = "";
		// Same labels as getOrderTypePrintText; unknown types give an empty string.
		switch (orderType) {
		case 0:
			newText =  "常规单";
			break;
		case 1:
			newText =  "赠品单";
			break;
		case 2:
			newText =  "退货单";
			break;
		case 3:
			newText =  "换货单";
			break;
		}
		return newText;
	}
	
	/**
	 * 经销商打印文字
	 * @param printText
	 * @param textSize
	 * @param lineWidth
	 * @return
	 */
	public static String getCompanyNamePrintText(String printText, float textSize, float lineWidth) {
		
		Paint paint = new Paint();

		paint.setTextSize(textSize);
		
		float engCharWidth = paint.measureText("1");
		
		float baseStr = paint.measureText("12345678912345678912345678912345");
		
		float chnCharWidth = baseStr / "蓝牙是一种低成本大容量的短距离无".length();

		List<String> newPrintText = new ArrayList<String>();
		
		int length = printText.length();
		
		// Each line reserves one ITEM_SPACE indent on each side. curWidth starts with one indent
		// and the test adds the other, so the text itself gets lineWidth minus eight digit widths.
		float curWidth = engCharWidth * ITEM_SPACE.length();
		
		String curLineStr = "";
		
		for(int i = 0; i < length; i++) {
			char c = printText.charAt(i);
			float addWidth;
			if(Constants.isChinese(c)) {
				addWidth = chnCharWidth;
			} else {
				addWidth = engCharWidth;
			}
			// On overflow the current line is closed and a new one starts with the current
			// character, so no character is lost.
			if(curWidth + engCharWidth * ITEM_SPACE.length() + addWidth > lineWidth) {
				newPrintText.add(curLineStr);
				curLineStr = String.valueOf(c);
				curWidth = addWidth + engCharWidth * ITEM_SPACE.length();
			} else {
				curLineStr += c;
				curWidth += addWidth;
			}
		}
		
		if(!StringUtil.isEmptyString(curLineStr)) {
			newPrintText.add(curLineStr);
		}
		
		// An empty printText leaves the list empty, and this get throws IndexOutOfBoundsException.
		String lastLineStr = newPrintText.get(newPrintText.size() - 1);
		
		int lastLineLength = lastLineStr.length();
		
		float lastLineStrWidth = 0;
		
		for(int i = 0; i < lastLineLength; i++) {
			char c = lastLineStr.charAt(i);
			if(Constants.isChinese(c)) {
				lastLineStrWidth += chnCharWidth;
			} else {
				lastLineStrWidth += engCharWidth;
			}
		}
		
		// Centres the last line. For example, a lineWidth of 32 digit widths and four Chinese
		// characters (8 widths) leave 32 − 8 − 8 = 16, so 8 spaces follow each indent and the line
		// fills exactly 32.
		float remained = lineWidth - (ITEM_SPACE.length() * 2 * engCharWidth + lastLineStrWidth);
		
		int forEachRemained = (int) (remained / (engCharWidth * 2));
		
		String addedStartItemStr = ITEM_SPACE;
		
		for(int i = 0; i < forEachRemained; i++) {
			addedStartItemStr += " ";
		}
		
		String replaceStr = addedStartItemStr + lastLineStr + addedStartItemStr;
		
		newPrintText.remove(newPrintText.size() - 1);
		
		newPrintText.add(replaceStr);
		
		
		String finalStr;
		
		String headItemStr = "";
		
		// Earlier lines keep only their indents and are joined without line breaks; one newline
		// ends the whole block.
		for(int i = 0; i < newPrintText.size() - 1; i++) {
			headItemStr += ITEM_SPACE + newPrintText.get(i) + ITEM_SPACE;
		}
		headItemStr += replaceStr;
		
		finalStr = headItemStr + "\n";
		
		
		return finalStr;
		
	}
}
