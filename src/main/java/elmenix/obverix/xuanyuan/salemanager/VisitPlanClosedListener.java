/*
 * When the sliding menu closes, reapplies the visit-plan fragment's page-based defaults through
 * setMyDefaultMode; VisitPlanFragment registers this listener on each resume.
 */
package elmenix.obverix.xuanyuan.salemanager;

class VisitPlanClosedListener implements com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener {
	final VisitPlanFragment fragment;

	VisitPlanClosedListener(VisitPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClosed() {
		fragment.setMyDefaultMode();
	}
}
