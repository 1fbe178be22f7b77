/*
 * Holds thirty face-image drawable ids and, at the same positions, their bracketed text tokens, so
 * index i in one array pairs with index i in the other.
 */
package com.obverix.xuanyuan.message;

import com.obverix.xuanyuan.R;

public class IFace {
	/**
	 * 默认的所有表情图片
	 */
	public static int[] mFaceImage = { R.drawable.facebutton00,
			R.drawable.facebutton01, R.drawable.facebutton02,
			R.drawable.facebutton03, R.drawable.facebutton04,
			R.drawable.facebutton05, R.drawable.facebutton06,
			R.drawable.facebutton07, R.drawable.facebutton08,
			R.drawable.facebutton09, 
			R.drawable.facebutton10,
			R.drawable.facebutton11, R.drawable.facebutton12,
			R.drawable.facebutton13, R.drawable.facebutton14,
			R.drawable.facebutton15, R.drawable.facebutton16,
			R.drawable.facebutton17, R.drawable.facebutton18,
			R.drawable.facebutton19,
			R.drawable.facebutton20,
			R.drawable.facebutton21, R.drawable.facebutton22,
			R.drawable.facebutton23, R.drawable.facebutton24,
			R.drawable.facebutton25, R.drawable.facebutton26,
			R.drawable.facebutton27, R.drawable.facebutton28,
			R.drawable.facebutton29, };
	
	/**
	 * Must match mFaceImage in length and order, so a new face needs an entry in both arrays at
	 * the same index. Both arrays are public and not final, so any code can replace them.
	 */
	public static String[] mFaceImageStr = { "[facebutton00]",
		"[facebutton01]", "[facebutton02]",
		"[facebutton03]", "[facebutton04]",
		"[facebutton05]", "[facebutton06]",
		"[facebutton07]", "[facebutton08]",
		"[facebutton09]", 
		"[facebutton10]",
		"[facebutton11]", "[facebutton12]",
		"[facebutton13]", "[facebutton14]",
		"[facebutton15]", "[facebutton16]",
		"[facebutton17]", "[facebutton18]",
		"[facebutton19]",
		"[facebutton20]",
		"[facebutton21]", "[facebutton22]",
		"[facebutton23]", "[facebutton24]",
		"[facebutton25]", "[facebutton26]",
		"[facebutton27]", "[facebutton28]",
		"[facebutton29]", };
}
