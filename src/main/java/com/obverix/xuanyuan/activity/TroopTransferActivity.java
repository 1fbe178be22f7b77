/*
 * Hands the current team over to another user. A mobile number typed into the search box is
 * checked with RegexUtil.checkMobile and sent to /user/mobile/find. The returned user is kept in
 * the user field and shown by name. Tapping the confirm row runs tansfer, which needs that found
 * user and posts the change to /troop/creator/change. On success it clears the local team through
 * TroopHelper and returns RESULT_OK. Searching and transferring share the user field, so a search
 * must succeed before a transfer can be sent.
 */
package com.obverix.xuanyuan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.RegexUtil;

public class TroopTransferActivity extends CommonBaseActivity implements View.OnClickListener {

    private RelativeLayout troopTransferLayout;
    /**
     * Stays null until a search response arrives; each later search replaces it, and tansfer reads
     * it.
     */
    User user;
    TextView nameView;
    EditText searchText;
    /**
     * Set in onCreate before init, because the search and transfer callbacks reach RestClient and
     * TroopHelper through it.
     */
    XuanyuanApplication app;


    private void init() {

        troopTransferLayout = (RelativeLayout)findViewById(R.id.troop_info_transfer_confirm);
        troopTransferLayout.setOnClickListener(this);
        nameView = (TextView)findViewById(R.id.troop_newopposite_name);
        searchText = (EditText)findViewById(R.id.troop_input_telephone);

        // Handles both the soft keyboard's search action and a hardware Enter or Search key, using
        // the same validation as the search button.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // After a valid search this branch falls through to the final return false, while
                // the key-event branch below returns true.
                if ( actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String number = searchText.getText().toString();
                    // An empty, blank or non-mobile entry shows a toast and sends no request.
                    if (number == null || number.trim().equals("") || !RegexUtil.checkMobile(number)) {
                        MTToast.toast(TroopTransferActivity.this, "请输入正确格式的手机号!");
                        return false;
                    }

                    search(number);

                    InputMethodManager  imm   =   (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                } else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {

                    String number = searchText.getText().toString();
                    if (number == null || number.trim().equals("") || !RegexUtil.checkMobile(number)) {
                        MTToast.toast(TroopTransferActivity.this, "请输入正确格式的手机号!");
                        return false;
                    }

                    search(number);

                    InputMethodManager  imm   =   (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.troop_search_button).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                String number = searchText.getText().toString();
                if (number == null || number.trim().equals("") || !RegexUtil.checkMobile(number)) {
                    MTToast.toast(TroopTransferActivity.this, "请输入正确格式的手机号!");
                    return;
                }

                search(number);

                InputMethodManager  imm   =   (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
    }

    /**
     * Sends a GET with the number as "mobile"; the response JSON is parsed into a User and its
     * username is shown, so the confirm step acts on whoever the last search found.
     */
    final void search(String number) {
        // request server to search
        RequestParams params = new RequestParams();
        params.put("mobile", number);
        RestClient.getInstance(app).get(app.getApplicationContext(), "/user/mobile/find", params, new MTAsyncHttpResponseHandler(this){

            @Override
            public void onData(String jsonData) {
                user = Util.genEntity(jsonData, User.class);
                nameView.setText(user.getUsername());
            }

        });
    }

    private void tansfer() {

        // Refuses to transfer before any search has returned a user.
        if (user == null) {
            MTToast.toast(this, "没有接受人!");
            return;
        }

        // Rejects a found user whose id matches the team's current creator, so the team can't be
        // handed to its own creator.
        if (user.getId().equals(TroopHelper.getInstance(app).getTroopCreator().getId())) {
            MTToast.toast(this, "不能移交给自己!");
            return;
        }

        // request server to transfer
        RequestParams params = new RequestParams();
        params.put("troopId", app.getTroopHelper().getTroop().getId());
        params.put("oldCreatorId", TroopHelper.getInstance(app).getTroopCreator().getId());
        // The new creator is sent as the whole found User serialized to JSON, beside the team id
        // and the old creator id.
        params.put("newCreator", Util.toJson(user));
        RestClient.getInstance(app).post(app.getApplicationContext(), "/troop/creator/change", params, new MTAsyncHttpResponseHandler(this){

            @Override
            public void onData(String jsonData) {
                MTToast.toast(TroopTransferActivity.this, "战队移交成功!你已退出该战队，如需再次加入请联系移交人邀请你");
                // Local team data is cleared because the old creator leaves the team after a
                // transfer; the caller gets RESULT_OK so it can refresh.
                TroopHelper.getInstance(app).clearTroop();
                setResult(RESULT_OK);
                finish();
            }

        });
    }

    @Override
    protected void handleRight() {
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.troop_info_transfer_confirm:
                tansfer();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.troop_info_transfer);
        setTitle("移交战队");
        app = (XuanyuanApplication)getApplication();
        init();
    }

}
