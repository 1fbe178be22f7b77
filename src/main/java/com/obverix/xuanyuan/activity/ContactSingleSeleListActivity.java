/*
 * Lets the user pick one contact and hands it back to the calling screen through setResult.
 * onCreate reads the intent extras, then updateView starts a loader that fills mArray from one of
 * three sources chosen by dataFrom: the phone's contacts provider through MyAsyncQueryHandler (0),
 * all troop members (1), or the current user's team (2). Each source ends by messaging handler,
 * which on what 0 builds the adapter and calls initView to show the list, the side index bar and a
 * floating letter overlay added to the WindowManager; on what 1 it shows a toast and finishes.
 * Exit paths call releaseWindowDialogTxt so the overlay window is removed before the activity goes
 * away.
 */
package com.obverix.xuanyuan.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.util.PingYinHelpUtil;
import com.obverix.xuanyuan.view.MainContactAdapter;
import com.obverix.xuanyuan.view.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选本地通讯录页面
 */
public class ContactSingleSeleListActivity extends RootActivity implements OnClickListener {

	/**
	 * Created in onCreate before updateView, because the dataFrom 0 loader calls startQuery on it.
	 */
	AsyncQueryHandler asyncQuery;
	ListView contactListView;
	private TextView tv_title;
	private SideBar indexBar;
	/**
	 * Raw list filled by onQueryComplete with one ContentValues (name, phone, sort_key) per phone
	 * row.
	 */
	List list;
	MainContactAdapter adapter;
	/**
	 * Keeps updateView from starting a second load while one is running; handleMessage sets it
	 * back to false.
	 */
	boolean isLoading = false;
	/**
	 * Written by the loader before it messages handler and read by handler and initView; each path
	 * that sends what 0 assigns it first, so initView's length check sees a non-null array.
	 */
	ContactInfo[] mArray = null;
	/**
	 * 0 reads phone contacts, 1 all troop members, 2 the current user's team; it also decides
	 * which extra the chosen item is returned under.
	 */
	int dataFrom = 0;

	private Button title_left_btn;
	private Button title_ok_btn;
	private EditText searchContactText;

	private String title = null;

	/**
	 * Overlay view attached to the WindowManager in initView; null means it is not attached.
	 */
	private TextView mDialogText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactsinglesele);
		contactListView = (ListView) findViewById(R.id.contactSeleListView);
		// initData must run before updateView, since the dataFrom it reads picks the data source.
		initData();
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		initTitle();
		updateView();
	}

	/**
	 * Runs on the loader thread and keeps only members whose user and username are present. If
	 * there is no troop, mArray ends up empty and what 0 is still sent, so the screen shows an
	 * empty list with the index bar hidden.
	 */
	final void getMemberFromTroop() {
		Troop troop = TroopHelper.getInstance(app).getTroop();
		ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
		if (troop != null) {
			for (Member row : (ArrayList<Member>) TroopHelper.getInstance(app).getAllMembers()) {
				if (row.getUser() != null && row.getUser().getUsername() != null) {
					ContactInfo item = new ContactInfo();

					if (row.getUser().getAvatar() == null) {
						// Without an avatar the icon falls back to the user id plus ".jpg", e.g.
						// id 42 gives "42.jpg".
						item.setIconUrl(row.getUser().getId() + ".jpg");
					} else {
						item.setIconUrl(row.getUser().getAvatar());
					}
					item.setType(0);
					item.setPhoneNum(row.getUser().getMobile());
					item.setNickName(row.getUser().getUsername());
					item.setClientId(row.getUser().getClientid());
					item.setStatus(row.getUser().isActivated());
					item.setItemId(row.getUser().getId());
					item.setRole(row.getRole());
					list.add(item);
				}
			}
		}
		mArray = new ContactInfo[list.size()];
		for (int i = 0; i < list.size(); i++) {
			mArray[i] = list.get(i);
		}
		handler.sendEmptyMessage(0);
	}

	private void initData() {
		Intent intent = getIntent();
		title = null;
		if (intent != null) {
			title = intent.getStringExtra("TITLE");
			dataFrom = intent.getIntExtra("CONTACTSINGLE_DATAFROM", 0);
		}

		// The title extra is optional; a missing one falls back to this default.
		if (title == null) {
			title = "设置队长";
		}
	}

	private void initTitle() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);

		title_ok_btn = (Button) findViewById(R.id.title_ok_btn);
		title_ok_btn.setVisibility(View.GONE);
		title_ok_btn.setOnClickListener(this);

		searchContactText = (EditText) findViewById(R.id.et_contactclue_search);
		searchContactText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Converts the typed text to pinyin, takes its first letter in upper case and asks the
			// adapter where that letter's section starts. From there it scans forward and selects
			// the first nickname containing the typed text. With no section (null or -1) or no
			// match, the selection stays where it was.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (adapter != null && !TextUtils.isEmpty(s)) {
					Character c = PingYinHelpUtil.getPingYin(s.toString()).toUpperCase().charAt(0);
					Integer pos = adapter.getPositionForSection(c);
					if (pos != null && pos != -1) {
						for (int i = pos; i < adapter.getCount(); i++) {
							if (adapter.getItem(i).getNickName().contains(s.toString())) {
								contactListView.setSelection(i);
								break;
							}
						}
					}
				}
			}
		});

		// For dataFrom 0 the result carries a "leader" ContentValues; for 1 and 2 the whole
		// ContactInfo; any other value still returns RESULT_OK with an empty intent.
		contactListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				Intent intent = new Intent();
				ContactInfo info = adapter.getItem(position);
				switch (dataFrom) {
				case 0:
					ContentValues value = new ContentValues();
					value.put("name", info.getNickName());
					value.put("phone", info.getPhoneNum());
					value.put("sort_key", info.getSort_key());
					intent.putExtra("leader", value);
					break;
				case 1:
				case 2:
					intent.putExtra("CONTACTSINGLE_USERINFO", info);
					break;

				default:
					break;
				}

				setResult(RESULT_OK, intent);
				// The overlay is removed before finish so it does not stay on screen after this
				// activity.
				releaseWindowDialogTxt();
				finish(); // 结束此Activity
			}
		});
	}

	final void initView() {

		// The letter overlay is its own translucent window that takes no touches or focus and
		// starts invisible; the SideBar shows it while the user drags the index.
		this.mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		WindowManager mWindowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		this.mDialogText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
		        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
		        WindowManager.LayoutParams.TYPE_APPLICATION,
		        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
		        PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, mLayoutParams);

		contactListView = (ListView) findViewById(R.id.contactSeleListView);
		// Clears the progress bar that updateView set as the empty view and hides it, since
		// loading is done.
		contactListView.setEmptyView(null);
		contactListView.setVisibility(View.VISIBLE);

		ProgressBar pb = (ProgressBar) findViewById(R.id.loadingContactsProgress);
		pb.setVisibility(View.GONE);
		indexBar = (SideBar) findViewById(R.id.sidrbar);
		// The index bar is shown only when there is at least one contact.
		if (this.mArray.length > 0) {
			indexBar.setVisibility(View.VISIBLE);
		} else {
			indexBar.setVisibility(View.GONE);
		}

		contactListView.setAdapter(adapter);
		indexBar.setListView(contactListView, adapter);
		indexBar.setTextView(this.mDialogText);
	}

	final void releaseWindowDialogTxt() {
		// The null check and the reset let several exit paths call this without removing the view
		// twice.
		if (this.mDialogText != null) {
			WindowManager mWindowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
			mWindowManager.removeView(this.mDialogText);
			mDialogText = null;
		}
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread and may
	 * touch views there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isLoading = false;
			switch (msg.what) {
			case 0:
				adapter = new MainContactAdapter(ContactSingleSeleListActivity.this, mArray, app);
				adapter.setShowStatus(2);

				initView();
				break;
			case 1:
				// Only onQueryComplete sends what 1, when the contacts query gives no rows.
				MTToast.toast(ContactSingleSeleListActivity.this, "您本地没有可用的联系人");
				releaseWindowDialogTxt();
				finish();
				break;
			default:
				break;
			}
		}

	};

	private void updateView() {
		if (!this.isLoading) {
			this.isLoading = true;
			ProgressBar pb = (ProgressBar) findViewById(R.id.loadingContactsProgress);
			contactListView = (ListView) findViewById(R.id.contactSeleListView);
			// While loading, the list is empty, so the progress bar is shown as its empty view.
			contactListView.setEmptyView(pb);
			findViewById(R.id.sidrbar).setVisibility(View.INVISIBLE);
			// Loading runs off the main thread. For dataFrom 0 the thread only starts the query,
			// and the result arrives in onQueryComplete.
			new Thread() {
				public void run() {
					super.run();
					switch (dataFrom) {
					case 0:
						Uri uri = Uri.parse("content://com.android.contacts/data/phones");
						String[] projection = new String[] { "_id", "display_name", "data1", "sort_key" };
						String sortOrder = "sort_key COLLATE LOCALIZED asc";
						asyncQuery.startQuery(0, null, uri, projection, null, null, sortOrder);
						break;
					case 1:
						getMemberFromTroop();
						break;
					case 2:
						
						// Looks up the current user in the troop. A team id of 0 falls back to
						// listing the whole troop.
						Member member = TroopHelper.getInstance(app).findMemberInTroop(app.getCurrentUserId());
						if (null != member) {
							if (0 == member.getTeamid()) {
								getMemberFromTroop();
							} else {
								List<Member> members = TroopHelper.getInstance(app).findMembersByTeamId(
								        member.getTeamid());
								ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
								if(members != null){
									for (Member row : members) {
										if (row.getUser() != null && row.getUser().getUsername() != null) {
											ContactInfo item = new ContactInfo();
											
											if (row.getUser().getAvatar() == null) {
												item.setIconUrl(row.getUser().getId() + ".jpg");
											} else {
												item.setIconUrl(row.getUser().getAvatar());
											}
											item.setType(0);
											item.setPhoneNum(row.getUser().getMobile());
											item.setNickName(row.getUser().getUsername());
											item.setClientId(row.getUser().getClientid());
											item.setStatus(row.getUser().isActivated());
											item.setItemId(row.getUser().getId());
											item.setRole(row.getRole());
											// 当前用户不是队长时，不列出队长
											if(member.getRole() == 1){
												list.add(item);
											}
											else if(row.getRole() != 1){
												list.add(item);
											}
										}
									}
								}
								
								mArray = new ContactInfo[list.size()];
								for (int i = 0; i < list.size(); i++) {
									mArray[i] = list.get(i);
								}
								handler.sendEmptyMessage(0);
							}
						} else {
							// If the current user is not in the troop, an empty array still goes
							// through what 0 so the loading state ends.
							mArray = new ContactInfo[0];
							handler.sendEmptyMessage(0);
						}
						break;

					default:
						break;
					}
				}
			}.start();
		}
	}

	class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor c) {
			// A null or empty cursor sends what 1, which shows the toast and closes the screen.
			if (c != null && c.getCount() > 0) {
				list = new ArrayList();
				c.moveToFirst();
				List list = new ArrayList();
				for (int i = 0; i < c.getCount(); i++) {
					ContentValues cvs = new ContentValues();
					c.moveToPosition(i);
					// Spaces are removed from display names before they are stored.
					String name = c.getString(1).replace(" ", "");
					String number = c.getString(2);
					String sortkey = c.getString(3);
					ContactInfo item = new ContactInfo();
					// A "+86" prefix is cut off, so "+8612345" is stored as "12345" in both the
					// ContactInfo and the ContentValues.
					if (number.startsWith("+86")) {
						item.setPhoneNum(number.substring(3));
						item.setNickName(name);
						cvs.put("name", name);
						cvs.put("phone", number.substring(3));
						cvs.put("sort_key", sortkey);
					} else {
						item.setPhoneNum(number);
						item.setNickName(name);
						cvs.put("name", name);
						cvs.put("phone", number);
						cvs.put("sort_key", sortkey);
					}

					// The outer field is named in full because the local list declared above hides
					// it.
					ContactSingleSeleListActivity.this.list.add(cvs);
					list.add(item);
				}
				mArray = new ContactInfo[list.size()];
				for (int i = 0; i < list.size(); i++) {
					mArray[i] = (ContactInfo) list.get(i);
				}
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
			// The cursor is closed on both branches once its rows have been copied.
			if (c != null) {
				c.close();
			}
		}
	}

	public void onClick(View view) {

		int id = view.getId();
		switch (id) {
		// Both title buttons close the screen without calling setResult.
		case R.id.title_left_btn:
			releaseWindowDialogTxt();
			finish();
			break;

		case R.id.title_ok_btn:
			releaseWindowDialogTxt();
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the overlay if it is still attached, so it does not outlive the activity.
		releaseWindowDialogTxt();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back removes the overlay first; the default key handling still runs after it.
			this.releaseWindowDialogTxt();
		}
		return super.onKeyDown(keyCode, event);
	}
}
