/*
 * Handles chat text that contains bracketed emoticon codes. It measures weighted length, inserts
 * line breaks once a line's weight passes 25, and turns known codes into inline images. Codes are
 * matched against the parallel IFace.mFaceImageStr and IFace.mFaceImage tables.
 */
package com.obverix.xuanyuan.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.message.IFace;

public class ReplaceAllFace {
	/**
	 * Holds the instance that getInstance creates on its first call and returns on every call
	 * after that.
	 */
	private static ReplaceAllFace mReplaceAllFace;

	/**
	 * 获取内容长度
	 * @param contString
	 * @return
	 */
	public static int GetStringLength(String contString){
		 char[] cs=contString.toCharArray();
	        int count=0;
	        for(int i=0;i<cs.length;i++){
	            // Chinese characters weigh 2 and all others 1, so "你好ab" weighs 6.
	            if(cs[i]>=0x4e00&&cs[i]<=0x9fa5){
	                 count+=2;
	            }else{
	                 count++;
	            }
	      }
	      return count;
	}
	/**
	 * 格式化内容,超过长度时加入换行
	 * @param content
	 * @return
	 */
	public static String getContentWrap(String content) {
		int start = 0, end = 0, pos = 0, word = 0;
		int num=25;
		String result = "";
		int getWordLet=GetStringLength(content);
		// Content with a weight of 25 or less is returned unchanged.
		if(getWordLet>num){
			while (pos < content.length()) {
				String mContent = content.substring(start, end + 1);
				// At a "[", the text up to the next "]" is taken as one unit. A known emoticon
				// code weighs 2; any other bracketed text keeps its normal weight.
				if (mContent.equals("[") && content.indexOf("[", start) != -1
						&& content.indexOf("]", end) != -1) {
					int qd = content.indexOf("[", start);
					int zd = content.indexOf("]", end);

					String ff = content.substring(qd, zd + 1);
					// 表情串计为2,其他按实际长度计入
					int faceLen = GetStringLength(ff);
					for (int j = 0; j < IFace.mFaceImage.length; j++) {
						if (ff.equals(IFace.mFaceImageStr[j].toString())) {
							faceLen = 2;
						}
					}
					word += faceLen;
					end = zd + 1;
					result += ff;
					// A "\r\n" break is added after the unit that pushes the weight past 25, and
					// counting restarts at 0.
					if (word > num) {
						result += "\r\n";
						start = end;
						pos = end;
						word = 0;
						continue;
					}
					pos = end;
					start = end;
					continue;
				}
				start++;
				end++;
				// Otherwise text is taken one character at a time; for example, 13 Chinese
				// characters reach weight 26, so the break follows the 13th.
				word += GetStringLength(mContent);
				result += mContent;
				if (word > num) {
					result += "\r\n";
					pos = end;
					word = 0;
					continue;
				}
				pos = end;
			}
			return result;
		}
		
		return content;
	}


	public static ReplaceAllFace getInstance() {
		if (mReplaceAllFace != null) {
			return mReplaceAllFace;
		} else {
			mReplaceAllFace = new ReplaceAllFace();
			return mReplaceAllFace;			
		}
	}

	/*
	 * 获取内容中的表情图片
	 */
	public static SpannableString getreplaceface(Context context,
			String content) {

		SpannableString spannableString = new SpannableString(content);
		int start = 0, end = 0;
		// Each pass handles the next bracketed token after start. There are as many passes as
		// characters, which covers every token because each pass uses up at least one token.
		for (int i = 0; i < content.length(); i++) {
			if (content.indexOf("[", start) != -1
					&& content.indexOf("]", content.indexOf("[", start)) != -1) {
				int qd = content.indexOf("[", start);
				int zd = content.indexOf("]", qd);
				String ff = content.substring(qd, zd + 1);
				int id = 0;
				for (int j = 0; j < IFace.mFaceImage.length; j++) {
					if (ff.equals(IFace.mFaceImageStr[j].toString())) {
						id = IFace.mFaceImage[j];						
						LogUtil.i("TAG", String.valueOf(id));
					} else if (ff.equals("[time1]")) {
						id = R.drawable.clockstatus;

					} else if (ff.equals("[time2]")) {
						id = R.drawable.checkstatus;
					}
				}
				start = zd + 1;
				end = zd + 1;
				Drawable dw = null;
				if (id != 0) {
					dw = context.getResources().getDrawable(id);
				}
				if (dw != null) {
					// The image is drawn at half its intrinsic size, and its span covers the whole
					// bracketed code; unknown codes stay as text.
					dw.setBounds(0, 0, dw.getIntrinsicWidth() / 2,
							dw.getIntrinsicHeight() / 2);
					spannableString.setSpan(new ImageSpan(dw, ImageSpan.ALIGN_BOTTOM), qd, zd + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableString;
	}

}
