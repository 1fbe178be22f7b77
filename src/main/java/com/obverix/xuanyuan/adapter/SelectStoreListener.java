/*
 * Callback that reports a clicked group by its position.
 */
package com.obverix.xuanyuan.adapter;

public interface SelectStoreListener {

	public void onGroupClicked(int position);
}
