/*
 * Turns an order-count HTTP response into the badge on the host order fragment. Quotes are
 * stripped and the rest is parsed as an int, and the badge shows only for a count above zero.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.app.Activity;
import android.view.View;

import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;

class OrderCountResponseHandler extends MTAsyncHttpResponseHandler {
	final ManagerOrderFragment fragment;

	OrderCountResponseHandler(ManagerOrderFragment fragment, Activity activity) {
		super(activity);
		this.fragment = fragment;
	}

	@Override
	public void onData(String response) {
		response = response.replace("\"", "");
		int count = 0;
		try {
			// A non-number leaves count at 0 and hides the badge. The badge shows the stripped
			// text, not the parsed number, so "05" displays as 05.
			count = Integer.parseInt(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (count > 0) {
			fragment.countText.setVisibility(View.VISIBLE);
			fragment.countText.setText(response);
		} else {
			fragment.countText.setVisibility(View.GONE);
		}
	}
}
