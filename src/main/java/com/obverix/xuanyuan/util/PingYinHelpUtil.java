/*
 * Turns text into pinyin by replacing each Chinese character with its first pinyin reading and
 * keeping every other character as it is.
 */
package com.obverix.xuanyuan.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PingYinHelpUtil {

	/**
	 * 取汉字拼音，无法转换的汉字以#代替
	 * 
	 * @param inputString
	 * @return
	 */
	public static String getPingYin(String inputString) {
		
		// Output is lowercase and has no tone marks, and ü is written as v.
		HanyuPinyinOutputFormat normalize = new HanyuPinyinOutputFormat();
        normalize.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        normalize.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        normalize.setVCharType(HanyuPinyinVCharType.WITH_V);
        
		char[] input = inputString.trim().toCharArray();
		String output = "";

		try {
			for (int i = 0; i < input.length; i++) {
				// Only characters from U+4E00 to U+9FA5 are converted, using the first reading
				// when there are several; for example "张a" becomes "zhanga". A null reading
				// becomes "#".
				if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], normalize);
					if(temp == null){
						output +="#";
					}else{
						output += temp[0];
					}
				} else
					output += Character.toString(input[i]);
			}
		} catch (Exception e) {
			// On a conversion error, the pinyin built so far is returned, so the result may be cut
			// short.
			e.printStackTrace();
		}
		return output;
	}
}
