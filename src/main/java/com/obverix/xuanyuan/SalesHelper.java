/*
 * Keeps the management tab's notice state in one shared instance. Task notices are read from
 * TaskidHistoryDao on every call, keyed by the current user id and TroopHelper's troop id, while
 * the order flag and the approval count live only in memory, starting as false and 0.
 */
package com.obverix.xuanyuan;

import com.obverix.xuanyuan.dao.TaskidHistoryDao;
import com.obverix.xuanyuan.helper.TroopHelper;

import java.util.List;

/**
 * 管理页的提醒状态：有更新的任务 id(本地 taskid 表，按当前用户和战队，近三天)、新订单提醒、待审批数。
 */
public class SalesHelper {

	/**
	 * Created by the first getInstance; later calls only swap the application.
	 */
	private static SalesHelper instance = null;
	private XuanyuanApplication app;
	private boolean hasOrderNotice = false;
	private int approvalCount = 0;

	private SalesHelper(XuanyuanApplication app) {
		this.app = app;
	}

	public static SalesHelper getInstance(XuanyuanApplication app) {
		if (instance == null) {
			instance = new SalesHelper(app);
		}
		// as TroopHelper: the application given last is the one used (else a stale one resets TroopHelper's)
		if (app != null) {
			instance.app = app;
		}
		return instance;
	}

	private String troopId() {
		return TroopHelper.getInstance(app).getTroopId();
	}

	/**
	 * The DAO's list is cast unchecked to a list of task ids.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getTaskidSet() {
		return new TaskidHistoryDao(app).getAllTaskids(app.getCurrentUserId(), troopId());
	}

	/**
	 * Deletes only the record matching this user, this troop and the given task id.
	 */
	public void removeTaskidSet(String taskId) {
		new TaskidHistoryDao(app).deleteTaskIdHistory(app.getCurrentUserId(), troopId(), taskId);
	}

	public boolean isHasTaskNotice() {
		// Counts the records each time; true as soon as there is at least one.
		return new TaskidHistoryDao(app).getTaskIdCount(app.getCurrentUserId(), troopId()) > 0;
	}

	public boolean isHasOrderNotice() {
		return hasOrderNotice;
	}

	public void setHasOrderNotice(boolean hasOrderNotice) {
		this.hasOrderNotice = hasOrderNotice;
	}

	public int getApprovalCount() {
		return approvalCount;
	}

	public void setApprovalCount(int approvalCount) {
		this.approvalCount = approvalCount;
	}
}
