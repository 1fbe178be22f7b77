/*
 * Loads the current week's check-in ranking into the list that the base fragment shares with its
 * adapter. refreshData sends a request only when the list is empty or isNeedClear is set. The
 * request carries the date range as a JSON object, plus the troop id and the team code. The
 * response handler empties the list, refills it from the parsed items after a role filter, and
 * tells the adapter to redraw. Every handler callback resets isNeedClear, so the next refresh does
 * nothing until the list is empty again or the flag is set.
 */
package com.obverix.xuanyuan.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.rest.entity.CheckRankItemEntity;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class VisitManageDateRankFragment extends VisitManageListFragment {

	String tag = "VisitManageDateRankFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshData() {
		// When the list is filled and no clear has been asked for, no request is sent; for
		// example, a second call after a successful load returns at once.
		if (null == data || data.size() == 0 || isNeedClear) {
			RequestParams params = new RequestParams();
			Map<String, Long> map = new HashMap<String, Long>();
			// dateRange[0] is sent as "start" and dateRange[1] as "end", both inside the one
			// "dateRange" parameter.
			long[] dateRange = DateUtil.dayOfWeekTimeRange(DateUtil
					.getTodayOfWeek());
			LogUtil.d(tag, "----START:"+DateUtil.timestampToDate(dateRange[0]));
			LogUtil.d(tag, "----END:"+DateUtil.timestampToDate(dateRange[1]));
			map.put("start", dateRange[0]);
			map.put("end", dateRange[1]);
			params.put("dateRange", Util.toJson(map));
			params.put("troopId", TroopHelper.getInstance(app).getTroopId());
			// Sends "-1" if setTeamCode was never called and no value was restored.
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
							// The list is emptied before it is filled so that old rows never mix
							// with new ones; an empty result leaves it empty and shows a toast.
							data.clear();
							if (null == rankItems || rankItems.length == 0) {
								MTToast.toast(VisitManageDateRankFragment.this.getActivity(), "没有签到记录");
							} else {
								Member curMember = TroopHelper.getInstance(app)
										.findMemberInTroop(app.getCurrentUserId());
								for (CheckRankItemEntity entity : rankItems) {
									// If the current member has teamid 0 or a role other than 2,
									// every item is kept. Otherwise only items whose own member
									// has role 2 are kept. For example, items whose users have
									// roles 2, 3 and 2 give two rows.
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
							// The adapter holds this same list, so it only needs to be told to
							// redraw.
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onEmpty(String content) {
							isNeedClear = false;
							super.onEmpty(content);
							// An empty response also clears earlier results, so stale rows do not
							// stay on screen.
							data.clear();
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// On failure the list keeps its previous contents.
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
