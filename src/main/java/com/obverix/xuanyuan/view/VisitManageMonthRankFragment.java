/*
 * Loads the current month's check-in ranking into the list shared with the base fragment's
 * adapter. It follows the weekly fragment's flow: it sends a request only when the list is empty
 * or isNeedClear is set, rebuilds the list from the parsed items after the same role filter, and
 * then notifies the adapter. It differs only in how the date range is found.
 */
package com.obverix.xuanyuan.view;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.CheckRankItemEntity;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class VisitManageMonthRankFragment extends VisitManageListFragment {

	String tag = "VisitManageMonthRankFragment";

	@SuppressWarnings("unchecked")
	@Override
	public void refreshData() {
		// When the list is filled and no clear has been asked for, no request is sent.
		if (null == data || data.size() == 0 || isNeedClear) {
			RequestParams params = new RequestParams();
			Map<String, Long> map = new HashMap<String, Long>();
			Calendar now = Calendar.getInstance();
			// The month is read in GMT+8, so near a month boundary the result can differ from the
			// device's local month.
			now.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			// Calendar.MONTH is zero-based, so in March the value 2 is passed.
			long[] dateRange = DateUtil
					.dayOfMonthTimeRange(now.get(Calendar.MONTH));
			LogUtil.d(tag, "----START:"+DateUtil.timestampToDate(dateRange[0]));
			LogUtil.d(tag, "----END:"+DateUtil.timestampToDate(dateRange[1]));
			map.put("start", dateRange[0]);
			map.put("end", dateRange[1]);
			params.put("dateRange", Util.toJson(map));
			params.put("troopId", TroopHelper.getInstance(app).getTroopId());
			// Sends "-1" when no team code was set or restored.
			params.put("teamCode", String.valueOf(teamCode));
			RestClient.getInstance(app).get(app.getApplicationContext(),
					"/checkin/ranking/find", params,
					new MTAsyncHttpResponseHandler(getActivity()) {
						@Override
						public void onData(String content) {
							isNeedClear = false;
							CheckRankItemEntity[] rankItems = Util
									.genEntity(content,
											CheckRankItemEntity[].class);
							// The list is cleared before refilling, so a repeated load does not
							// duplicate rows.
							data.clear();
							if (null == rankItems || rankItems.length == 0) {
								MTToast.toast(VisitManageMonthRankFragment.this.getActivity(), "没有签到记录");
							} else {
								Member curMember = TroopHelper.getInstance(app)
										.findMemberInTroop(app.getCurrentUserId());
								for (CheckRankItemEntity entity : rankItems) {
									// If the current member has teamid 0 or a role other than 2,
									// every item is kept; otherwise only items whose member has
									// role 2 are kept.
									if (curMember.getTeamid() == 0
											|| 2 != curMember.getRole()) {
										entity.setUser(TroopHelper
												.getInstance(app)
												.findUserInTroop(
														entity.getUser_id()));
										data.add(entity);
									} else {
										Member member = TroopHelper.getInstance(
												app).findMemberInTroop(
												entity.getUser_id());
										if (member.getRole() == 2) {
											entity.setUser(TroopHelper
													.getInstance(app)
													.findUserInTroop(
															entity.getUser_id()));
											data.add(entity);
										}
									}

								}
							}
							// The adapter shares this list, so notifying it is enough to redraw
							// the rows.
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onEmpty(String content) {
							isNeedClear = false;
							super.onEmpty(content);
							// An empty response clears the earlier rows.
							data.clear();
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// On failure the list keeps its previous contents and the flag is
							// reset.
							super.onFailure(error, content);
							isNeedClear = false;
						}

						@Override
						public void onFinish() {
							super.onFinish();
							isNeedClear = false;
						}
					});
		}
	}
}
