/*
 * Stand-in for com.qiniu.io.PutExtra of Qiniu's Android SDK 6.x (not served): the extras of an upload.
 */
package com.qiniu.io;

import java.util.HashMap;
import java.util.Map;

public class PutExtra {
	/** 1 asks for a CRC check of the file; the upload server replaced here checks none. */
	public int checkCrc;
	/** Custom variables ("x:name"), sent along with the file. */
	public Map<String, String> params = new HashMap<String, String>();
}
