/*
 * Hooks that the fragment base classes call when a fragment is shown or hidden.
 */
package com.obverix.xuanyuan.base;

public interface BaseFragmentInterface {
	public void onBaseResume();
	public void onBasePause();

}
