/*
 * Stands in for the Easemob IM SDK's com.easemob.EMError (the SDK and its server can't be had).
 */
package com.easemob;

public class EMError {
	public static final int USER_REMOVED = 1;
}
