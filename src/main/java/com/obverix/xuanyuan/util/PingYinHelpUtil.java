package com.obverix.xuanyuan.util;

import net.sourceforge.a.a.a_2;
import net.sourceforge.a.a.b_2;
import net.sourceforge.a.a.c_2;
import net.sourceforge.a.a.d_2;
import net.sourceforge.fenroro.e_2;

public class PingYinHelpUtil {

	/**
	 * 取汉字拼音，无法转换的汉字以#代替
	 * 
	 * @param inputString
	 * @return
	 */
	public static String getPingYin(String inputString) {
		
		b_2 normalize = new b_2();
        normalize.a(a_2.b);
        normalize.a(c_2.b);
        normalize.a(d_2.b);
        
		char[] input = inputString.trim().toCharArray();
		String output = "";

		try {
			for (int i = 0; i < input.length; i++) {
				if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
					String[] temp = e_2.a(input[i], normalize);
					if(temp == null){
						output +="#";
					}else{
						output += temp[0];
					}
				} else
					output += Character.toString(input[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
}
