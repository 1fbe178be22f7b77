/*
 * Loads this week's check-in ranking for the current troop and team into the list inherited from
 * VisitManageListFragment. refreshData builds a start/end range from DateUtil and sends it, with
 * troop and team, to the ranking endpoint; the handler rebuilds data, attaches each user and
 * refreshes the adapter. Every callback resets isNeedClear.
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

import java.util.HashMap;
import java.util.Map;

public class VisitManageWeekRankFragment extends VisitManageListFragment {
	String tag = VisitManageWeekRankFragment.class.getSimpleName();

	// 本周排行榜
	@Override
	public void refreshData() {
		// The cached list is reused unless it is empty or isNeedClear was set.
		if (data != null && data.size() != 0 && !isNeedClear) {
			return;
		}
		RequestParams params = new RequestParams();
		Map<String, Long> map = new HashMap<String, Long>();
		long[] ls = DateUtil.dayOfWeekCurTimeRange();
		LogUtil.d(tag, "----START:" + DateUtil.timestampToDate(ls[0]));
		LogUtil.d(tag, "----END:" + DateUtil.timestampToDate(ls[1]));
		map.put("start", ls[0]);
		map.put("end", ls[1]);
		// dateRange is sent as JSON with keys start and end, taken from ls[0] and ls[1].
		params.put("dateRange", Util.toJson(map));
		params.put("troopId", TroopHelper.getInstance(app).getTroopId());
		params.put("teamCode", String.valueOf(teamCode));

		RestClient.getInstance(app).get(app.getApplicationContext(), "/checkin/ranking/find", params,
				new MTAsyncHttpResponseHandler(getActivity()) {

					@Override
					public void onData(String response) {
						isNeedClear = false;
						CheckRankItemEntity[] entitys = Util.genEntity(response, CheckRankItemEntity[].class);
						// Old rows are cleared first, so an empty result also empties the list.
						data.clear();
						if (entitys != null && entitys.length != 0) {
							Member member = TroopHelper.getInstance(app).findMemberInTroop(app.getCurrentUserId());
							
							for (CheckRankItemEntity entity : entitys) {
								// If the current member has teamid 0 or a role other than 2, every
								// entry is kept; otherwise only entries whose user also has role
								// 2, e.g. a role-2 member in team 5 sees only role-2 rows.
								if (member.getTeamid() == 0 || 2 != member.getRole()) {
									entity.setUser(TroopHelper.getInstance(app).findUserInTroop(entity.getUser_id()));
									data.add(entity);
								} else if (2 == TroopHelper.getInstance(app).findMemberInTroop(entity.getUser_id()).getRole()) {
									entity.setUser(TroopHelper.getInstance(app).findUserInTroop(entity.getUser_id()));
									data.add(entity);
								}
							}
						}else{
							MTToast.toast(getActivity(), "没有签到记录");
						}
						adapter.notifyDataSetChanged();
					}
					
					@Override
					public void onEmpty(String response) {
						isNeedClear = false;
						super.onEmpty(response);
						data.clear();
						adapter.notifyDataSetChanged();
					}
					
					@Override
					public void onFailure(Throwable e, String response) {
						super.onFailure(e, response);
						// Data stays as it was, so a later refresh with rows present returns
						// early.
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
