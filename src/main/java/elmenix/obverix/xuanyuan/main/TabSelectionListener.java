/*
 * Callback that receives the index of a newly selected tab.
 */
package elmenix.obverix.xuanyuan.main;

public interface TabSelectionListener {
	public void onTabSelected(int tabIndex);
}
