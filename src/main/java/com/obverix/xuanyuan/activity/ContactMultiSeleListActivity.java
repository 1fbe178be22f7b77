/*
 * Shows a checkable contact list and hands the checked entries back to the calling screen.
 * onCreate wires the title bar, search box and item clicks, reads the remarks extra, then calls
 * updateView. updateView fills mArray either by parsing a JSON member array passed as
 * "SELECTED_MEMBER" or by querying the phone's contacts through MyAsyncQueryHandler. Both paths
 * post message 0 to handler, which builds MainContactAdapter and calls initView, while an empty
 * query posts 1, which toasts and finishes. On confirm, checked items go back as ContentValues in
 * contact mode or as JSON in member mode, passing first through a remarks screen when
 * ORDER_SELECTUSER is true.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.util.DialogUtil;
import com.obverix.xuanyuan.util.PingYinHelpUtil;
import com.obverix.xuanyuan.view.MainContactAdapter;
import com.obverix.xuanyuan.view.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选联系人页面
 */
public class ContactMultiSeleListActivity extends RootActivity implements
        OnClickListener {
    /**
     * Phone-book mode: item clicks are limited by the troop quota, and the result is a list of
     * ContentValues.
     */
    private final static int MODE_CONTACT = 0;
    /**
     * Member mode, chosen when a "SELECTED_MEMBER" JSON array is passed in: there is no quota
     * check, and the result is the checked items as JSON.
     */
    private final static int MODE_SELECTEXCUTOR = 1;
    /**
     * Request code for the remarks input screen, matched in onActivityResult.
     */
    private static final int REMARKS_REQ_CODE = 1000;
    MainContactAdapter adapter;
    ListView contactListView;
    /**
     * Filled in onQueryComplete with one ContentValues per cursor row, in the same order as
     * mArray.
     */
    List list;

    /**
     * Created in onCreate on the main thread, so onQueryComplete also runs there even though
     * startQuery is called from a worker thread.
     */
    AsyncQueryHandler asyncQuery;
    /**
     * Set by updateView and cleared only in handleMessage, so a second updateView call made before
     * the data arrives returns at once.
     */
    boolean isLoading = false;
    private SideBar indexBar;
    private int curSelected = 0;
    /**
     * Data source for the adapter, filled by either load path and read by handler case 0 and
     * initView, which needs it to be non-null.
     */
    ContactInfo[] mArray = null;
    /**
     * Floating letter view that is added to the WindowManager in initView; it is set back to null
     * after removal so that later releaseDialogTxt calls do nothing.
     */
    private TextView mDialogText = null;
    private Button title_ok_btn;
    private Button title_left_btn;
    private TextView tv_title;
    private EditText searchContactText;
    // 是否需要输入审批说明. true:跳转到审批说明页面, false:直接发送出去.
    boolean isShouldInput = false;
    int mode = MODE_CONTACT;
    private String remarks = null;

    /**
     * Reads the JSON that saveSelectedMembers stored under the current user's id. It returns null
     * when nothing is stored, when the stored value is empty, or when parsing throws.
     */
    final ContactInfo[] getHistorySelectedMembers() {
        String contact = app.getValueFromSharedPreferences(app.getCurrentUserId());
        ContactInfo[] iDs = null;
        if ((null != contact) && !"".equals(contact)) {
            try {
                iDs = Util.genEntity(contact, ContactInfo[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iDs;
    }

    /**
     * Keeps any remarks passed in, so the remarks screen can be filled in with them later.
     */
    private void initData() {
        Intent i = getIntent();
        if (null != i) {
            // 拿到传递来的备注信息
            remarks = i.getStringExtra("REMARKS");
        }
    }

    /**
     * Must run after contactListView has been found in onCreate, because it attaches the item
     * click listener to that view.
     */
    private void initTitle() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("添加成员");
        title_left_btn = (Button) findViewById(R.id.title_left_btn);
        title_left_btn.setVisibility(View.VISIBLE);
        title_left_btn.setOnClickListener(this);

        title_ok_btn = (Button) findViewById(R.id.title_ok_btn);
        title_ok_btn.setVisibility(View.VISIBLE);
        title_ok_btn.setOnClickListener(this);
        // 搜索框
        searchContactText = (EditText) findViewById(R.id.searchContactTxt);
        searchContactText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Takes the first letter of the text's PingYinHelpUtil conversion, in upper case,
                // as a section key. It then scans forward from where that section starts for the
                // first nickname containing the raw typed text. For example, if the key is 'Z' and
                // section Z starts at 40, rows 40 onward are checked, and the first match is
                // scrolled to.
                if (!TextUtils.isEmpty(s)) {
                    Character firstChar = PingYinHelpUtil.getPingYin(s.toString())
                            .toUpperCase().charAt(0);
                    if (adapter != null) {
                        Integer positionForSection = adapter
                                .getPositionForSection(firstChar);
                        // A null or -1 position means the adapter has no such section, so the list
                        // does not move.
                        if (positionForSection != null
                                && positionForSection != -1) {
                            for (int pos = positionForSection; pos < adapter
                                    .getCount(); pos++) {
                                if (adapter.getItem(pos).getNickName()
                                        .contains(s.toString())) {
                                    contactListView.setSelection(pos);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // list
        contactListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Counts existing troop members, items already checked and this one against the
                // quota. With a quota of 50 and 45 members, 4 checked gives 4+1+45=50, which is
                // allowed, but 5 checked gives 51, which shows the out-of-member dialog.
                if (mode == MODE_CONTACT) {
                    int oemCount = TroopHelper.getInstance(app).getAllMembers()
                            .size();
                    if ((adapter.getCheckedItem().size() + 1 + oemCount) > TroopHelper
                            .getInstance(app).getTroop().getQuota()) {
                        DialogUtil.showOutOfMember(ContactMultiSeleListActivity.this);
                    } else {
                        adapter.setItemChecked(view);
                    }
                } else {
                    adapter.setItemChecked(view);
                }
            }
        });

        // isShouldInput is read here, before onCreate calls updateView, because the history
        // pre-check in both load paths depends on it.
        Intent intent = getIntent();
        String title = null;
        if (null != intent) {
            title = intent.getStringExtra("SELECTED_TITLE");
            isShouldInput = intent.getBooleanExtra("ORDER_SELECTUSER", false);
        }

        if (title != null) {
            tv_title.setText(title);

        }
    }

    /**
     * Called only from handler case 0, after the adapter is built. It adds the letter view as an
     * invisible, non-touchable, non-focusable overlay that SideBar shows while the index is used.
     * It then swaps the progress bar for the list.
     */
    final void initView() {
        mDialogText = (TextView) LayoutInflater.from(this).inflate(
                R.layout.contact_list_position, null);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mDialogText.setVisibility(View.INVISIBLE);

        LayoutParams mLayoutParams = new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(mDialogText, mLayoutParams);
        contactListView = (ListView) findViewById(R.id.contactListView);
        // Removes the progress bar that updateView set as the empty view, so an empty adapter no
        // longer shows a spinner.
        contactListView.setEmptyView(null);
        contactListView.setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.contactListPrgBar);
        progressBar.setVisibility(View.GONE);
        indexBar = (SideBar) findViewById(R.id.sideBar);
        // 如果联系人列表为空，则不显示索引
        if (mArray.length > 0) {
            indexBar.setVisibility(View.VISIBLE);
        } else {
            indexBar.setVisibility(View.GONE);
        }
        contactListView.setAdapter(adapter);
        indexBar.setListView(contactListView, adapter);
        indexBar.setTextView(mDialogText);
    }

    /**
     * Called on every exit path (back key, title buttons, result handling, the empty-contacts case
     * and onDestroy). The null check makes the second and later calls harmless.
     */
    final void releaseDialogTxt() {
        if (mDialogText != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mDialogText);
            mDialogText = null;
        }
    }

    /**
     * Stores the checked items as JSON under the current user's id, so that
     * getHistorySelectedMembers can pre-check them next time. A null list is stored as an empty
     * string, which that reader treats as nothing saved.
     */
    private void saveSelectedMembers() {
        // 保存到本地
        ArrayList<ContactInfo> list = adapter.getCheckedItem();
        String jStr;
        if (null == list) {
            jStr = "";
        } else {
            jStr = Util.toJson(list);
        }
        app.saveValueToSharedPreferences(app.getCurrentUserId(), jStr);
    }

    /**
     * Shows the progress bar as the list's empty view and hides the side bar until data arrives.
     * The actual display happens later in handler case 0.
     */
    private void updateView() {
        if (isLoading) {
            return;
        } else {
            isLoading = true;
        }
        ProgressBar contactListPrgBar = (ProgressBar) findViewById(R.id.contactListPrgBar);
        contactListView = (ListView) findViewById(R.id.contactListView);
        contactListView.setEmptyView(contactListPrgBar);
        findViewById(R.id.sideBar).setVisibility(View.INVISIBLE);
        Intent i = getIntent();
        if (null != i) {
            // 如果传递过来了执行人，则直接显示执行人
            String jsonStr = i.getStringExtra("SELECTED_MEMBER");
            if ((null != jsonStr) && !"".equals(jsonStr)) {
                // Member mode parses the passed array on the main thread. The message is still
                // queued, so the adapter is built on a later pass through handleMessage.
                mode = MODE_SELECTEXCUTOR;
                final Message msg = Message.obtain();
                msg.what = 0;
                mArray = Util.genEntity(jsonStr, ContactInfo[].class);
                // History pre-check: each saved entry is compared by getItemId with every member,
                // and matching members start out checked.
                if (isShouldInput) {
                    ContactInfo[] selectedContacts = getHistorySelectedMembers();
                    if (null != selectedContacts) {
                        for (ContactInfo contactInfo : selectedContacts) {
                            for (ContactInfo memberInfo : mArray) {
                                if (memberInfo.getItemId().equals(
                                        contactInfo.getItemId())) {
                                    memberInfo.setChecked(true);
                                }
                            }
                        }
                    }
                }
                // 更新ui
                handler.sendMessage(msg);
            } else {
                // 显示联系人列表
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // 获取系统电话本联系人列表
                        mode = MODE_CONTACT;
                        Uri uri = Uri
                                .parse("content://com.android.contacts/data/phones");
                        String[] projection = { "_id", "display_name",
                                "data1", "sort_key" };
                        // Token 0 with no cookie. Sorting by sort_key with localized collation
                        // keeps rows of the same index letter together, which the adapter's
                        // sections and the search scan rely on. Column order here fixes the
                        // indexes 1 to 3 that onQueryComplete reads.
                        asyncQuery.startQuery(0, null, uri, projection, null,
                                null, "sort_key COLLATE LOCALIZED asc");
                    }
                }.start();
            }
        } else {
            // 显示联系人列表
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // 获取系统电话本联系人列表
                    Uri uri = Uri
                            .parse("content://com.android.contacts/data/phones");
                    String[] projection = { "_id", "display_name", "data1",
                            "sort_key" };
                    asyncQuery.startQuery(0, null, uri, projection, null, null,
                            "sort_key COLLATE LOCALIZED asc");
                }
            }.start();
        }
    }

    /**
     * Runs only when the remarks screen returns OK with data. It builds the same result as the
     * direct path in onClick, adds "remarks", and saves the selection. This is the only place the
     * selection is saved, matching the only case (isShouldInput) in which it is read back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode
                && REMARKS_REQ_CODE == requestCode) {
            // 拿到审批说明
            if (null != data) {
                remarks = data.getStringExtra("remarks");
                Intent intent = new Intent();
                intent.putExtra("remarks", remarks);
                ArrayList<ContentValues> contacts = new ArrayList<ContentValues>();
                ArrayList<ContactInfo> list = adapter.getCheckedItem();
                // The result type depends on mode, so the caller must read "contacts" as a
                // ContentValues list in contact mode and as a JSON string in member mode.
                if (mode == MODE_CONTACT) {
                    for (int i = 0; i < list.size(); i++) {
                        ContactInfo item = list.get(i);
                        ContentValues cvalue = new ContentValues();
                        cvalue.put(ContactsContract.Intents.Insert.NAME,
                                item.getNickName());
                        cvalue.put(ContactsContract.Intents.Insert.PHONE,
                                item.getPhoneNum());
                        cvalue.put(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                                item.getSort_key());
                        contacts.add(cvalue);
                    }
                    intent.putParcelableArrayListExtra("contacts", contacts);
                } else {
                    intent.putExtra("contacts", Util.toJson(list));
                }
                // 保存选择的用户
                saveSelectedMembers();
                setResult(RESULT_OK, intent);
                releaseDialogTxt();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The left button leaves without setting a result. The OK button either opens the remarks
        // screen or returns the selection at once.
        switch (v.getId()) {
        case R.id.title_left_btn:
            // 直接finish
            releaseDialogTxt();
            finish();
            break;
        case R.id.title_ok_btn:
            if (isShouldInput) {
                // 如果是审批入口进来的, 需要输入审批备注
                Intent intent = new Intent(ContactMultiSeleListActivity.this,
                        CommonRemarkInputActivity.class);
                intent.putExtra("TITLE", "审批说明");
                // Fills the remarks screen with earlier remarks, from the launching intent or a
                // previous round.
                if (null != remarks) {
                    intent.putExtra("remarks", remarks);
                }
                startActivityForResult(intent, REMARKS_REQ_CODE);
            } else {
                // The direct path returns the selection without saving it to preferences.
                Intent intent = new Intent();
                ArrayList<ContentValues> contacts = new ArrayList<ContentValues>();
                ArrayList<ContactInfo> list = adapter.getCheckedItem();
                if (mode == MODE_CONTACT) {
                    for (int i = 0; i < list.size(); i++) {
                        ContactInfo item = list.get(i);
                        ContentValues cvalue = new ContentValues();
                        cvalue.put(ContactsContract.Intents.Insert.NAME,
                                item.getNickName());
                        cvalue.put(ContactsContract.Intents.Insert.PHONE,
                                item.getPhoneNum());
                        cvalue.put(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                                item.getSort_key());
                        contacts.add(cvalue);
                    }
                    intent.putParcelableArrayListExtra("contacts", contacts);
                } else {
                    intent.putExtra("contacts", Util.toJson(list));
                }
                setResult(RESULT_OK, intent);
                releaseDialogTxt();
                finish();
            }
            break;
        default:
            break;
        }
    }

    /**
     * The order matters: contactListView must exist before initTitle attaches its listener, and
     * asyncQuery must exist before updateView can start a query.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_contact_list_activity);
        contactListView = (ListView) findViewById(R.id.contactListView);
        asyncQuery = new MyAsyncQueryHandler(getContentResolver());
        initTitle();
        initData();
        updateView();
    }

    /**
     * Turns the phone-number query rows into ContactInfo entries for mArray and ContentValues for
     * list, then signals handler.
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null or empty cursor sends message 1, which tells the user there are no local
            // contacts and closes the screen.
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<ContentValues>();
                cursor.moveToFirst(); // 游标移动到第一项
                ArrayList<ContactInfo> tmp = new ArrayList<ContactInfo>();

                for (int i = 0; i < cursor.getCount(); i++) {
                    ContentValues cv = new ContentValues();
                    cursor.moveToPosition(i);
                    // Spaces are removed from display names, so the nickname search matches the
                    // name without spaces.
                    String name = cursor.getString(1).replace(" ", "");
                    String number = cursor.getString(2);
                    String sort_key = cursor.getString(3);

                    ContactInfo info = new ContactInfo();
                    // A leading "+86" is stripped from both the ContactInfo and the ContentValues,
                    // so "+8612345" is stored as "12345"; other numbers are kept as they are.
                    if (number.startsWith("+86")) {
                        info.setPhoneNum(number.substring(3));
                        info.setNickName(name);

                        cv.put(ContactsContract.Intents.Insert.NAME, name);
                        cv.put(ContactsContract.Intents.Insert.PHONE,
                                number.substring(3));
                        cv.put(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                                sort_key);
                    } else {
                        info.setPhoneNum(number);
                        info.setNickName(name);

                        cv.put(ContactsContract.Intents.Insert.NAME, name);
                        cv.put(ContactsContract.Intents.Insert.PHONE, number);
                        cv.put(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                                sort_key);
                    }

                    list.add(cv);
                    tmp.add(info);
                }
                // Copies the collected entries into the array that the adapter is built from.
                mArray = new ContactInfo[tmp.size()];
                for (int i = 0; i < tmp.size(); i++) {
                    mArray[i] = tmp.get(i);
                }

                if (isShouldInput) {
                    ContactInfo[] selectedContacts = getHistorySelectedMembers();
                    if (null != selectedContacts) {
                        for (ContactInfo contactInfo : selectedContacts) {
                            for (ContactInfo memberInfo : mArray) {
                                if (memberInfo.getItemId().equals(
                                        contactInfo.getItemId())) {
                                    memberInfo.setChecked(true);
                                }
                            }
                        }
                    }
                }
                // Hands the data to handleMessage on the main thread, where the adapter and views
                // are built.
                handler.sendEmptyMessage(0);
            } else {
                // 没有联系人
                handler.sendEmptyMessage(1);
            }
            // The cursor is closed in both branches, after all rows have been read.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Clears isLoading before acting on the message, so updateView can run again after either
     * outcome.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLoading = false;
            switch (msg.what) {
            case 0:
                // A new adapter is built on each load from the current mArray, with any
                // pre-checked flags already set.
                adapter = new MainContactAdapter(
                        ContactMultiSeleListActivity.this, mArray, app);
                adapter.setShowStatus(3);
                initView();
                break;
            case 1:
                // 没有联系人
                MTToast.toast(ContactMultiSeleListActivity.this, "您本地没有可用的联系人");
                // Removes the overlay before finishing; on this path initView never ran, so
                // mDialogText is still null and nothing is removed.
                releaseDialogTxt();
                finish();
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the overlay if the activity is destroyed without going through a button or the
        // back key.
        releaseDialogTxt();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Removes the overlay before the default back handling closes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            releaseDialogTxt();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
