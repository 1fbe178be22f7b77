/*
 * A ProgressDialog that shows a list of users to pick from, then cancels itself and hands the
 * chosen User to an OnSelectMemberListener. The caller either supplies the list or it comes from
 * TroopHelper: all users or, when that is null, the users of the team the current user manages.
 * showDlg must be called to display it, because it sets the layout and wires up the list after
 * show().
 */
package com.obverix.xuanyuan.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.SelectMemberAdapter;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.User;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberProgreeDialog extends ProgressDialog {

	private static final String LOG_TAG = "SelectMemberProgreeDialog";
	private SelectMemberAdapter mAdapter = null;
	/**
	 * Holds the same list given to the adapter, so a clicked position maps to the User shown in
	 * that row.
	 */
	List mArray = null;
	private XuanyuanApplication app = null;

	private OnItemClickListener mListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (isShowing()) {
				cancel();
			}
			User u = (User) mArray.get(position);

			if (mConfirmListener != null) {
				mConfirmListener.onSelectMember(u);
			}
		}
	};

	OnSelectMemberListener mConfirmListener = null;

	public SelectMemberProgreeDialog(Activity context, OnSelectMemberListener listener) {
		super(context);
		app = ((XuanyuanApplication) context.getApplication());
		mAdapter = new SelectMemberAdapter(context);
		mArray = getTroopCreaterUsers();
		if (mArray == null) {
			// Falls back only when getAllUserList returns null; an empty list is kept as is.
			mArray = getTeamMamangerUsers();
		}
		mAdapter.setData(mArray);
		mConfirmListener = listener;
	}

	public SelectMemberProgreeDialog(Activity context, List src, OnSelectMemberListener listener) {
		super(context);
		app = ((XuanyuanApplication) context.getApplication());
		mAdapter = new SelectMemberAdapter(context);
		mArray = src;
		mAdapter.setData(mArray);
		mConfirmListener = listener;
	}

	/**
	 * Scans all members for the first record with role 1 that belongs to the current user and
	 * returns every user of that team, or null when no such record exists.
	 */
	private List getTeamMamangerUsers() {
		List filterd = null;
		ArrayList<Member> members = (ArrayList<Member>) TroopHelper.getInstance(app).getAllMembers();
		for (Member tm : members) {
			if (tm.getRole() == 1 && app.getCurrentUserId().equals(tm.getUser().getId())) {
				List userList = TroopHelper.getInstance(app).getAllUserAtTeam(tm.getTeamid());
				if (filterd == null) {
					filterd = userList;
				} else {
					filterd.addAll(TroopHelper.getInstance(app).getAllUserAtTeam(tm.getTeamid()));
				}
				break;
			}
		}

		return filterd;
	}

	private List getTroopCreaterUsers() {

		return TroopHelper.getInstance(app).getAllUserList();
	}

	private void initView() {
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(mListener);
	}

	private void initView(String icon, String title) {
		initView();
		TextView tit = (TextView) findViewById(R.id.tit);
		tit.setText(icon);
		TextView tit1 = (TextView) findViewById(R.id.title);
		tit1.setText(title);
		tit1.setVisibility(View.VISIBLE);
		View btn = findViewById(R.id.btn_confirm);
		// The confirm button ends the dialog without a choice and reports null to the listener.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing()) {
					cancel();
				}

				if (mConfirmListener != null) {
					mConfirmListener.onSelectMember(null);
				}
			}
		});
		btn.setVisibility(View.VISIBLE);
	}

	public void showDlg() {
		if (isShowing()) {
			cancel();
		}

		show();
		// The layout is set after show() and before initView, because the findViewById lookups
		// there need these views.
		setContentView(R.layout.dialog_select_member);
		initView();
	}

	public void showDlg(String icon, String title) {
		if (isShowing()) {
			cancel();
		}

		show();
		setContentView(R.layout.dialog_select_member);
		initView(icon, title);
	}

}
