/*
 * Shows a single phone-number field, prefilled from the "name" extra and labelled from the "title"
 * and "hint" extras. The done button in the action bar validates the entry as a landline or a
 * mobile number. A valid entry goes back to the caller under "name" with RESULT_OK; an invalid one
 * stays on screen with a toast.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.util.RegexUtil;
import com.obverix.xuanyuan.util.StringUtil;

public class TroopVarifyTelInputActivity extends CommonBaseActivity {

    private EditText telText;

    /**
     * Done button: the activity closes only when check passes, otherwise the user stays here to
     * correct the entry.
     */
    @Override
    protected void handleRight() {
        // to find out if is a tel or mobile
        String tel = telText.getText().toString();
        
        if (check(tel)) {
            Intent intent=new Intent();
            intent.putExtra("name", tel);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    private boolean check(String tel) {
        // Either format is accepted: the entry fails only when it matches neither the landline
        // pattern nor the mobile pattern.
        if (!RegexUtil.checkPhone(tel) && !RegexUtil.checkMobile(tel)) {
            MTToast.toast(TroopVarifyTelInputActivity.this, "请输入有效的固定电话!");
            return false;
        }
        return true;
    }

    private void init() {

        setRightInfo(R.drawable.actionbar_done);

        telText = (EditText)findViewById(R.id.troop_varify_tel);

        Intent intent = getIntent();
        String tel = intent.getStringExtra("name");
        // The caller passes "0" when no number is set; it is shown as an empty field and not as
        // the digit.
        if ("0".equals(tel)) 
            tel = "";

        if (!StringUtil.isEmptyString(tel))
            telText.setText(tel);
        else
            telText.setText("");

        TextView hintText = (TextView) findViewById(R.id.troop_varify_tip);

        String hint = intent.getStringExtra("hint");
        if (!StringUtil.isEmptyString(hint)) {
            hintText.setText(hint);
        }

        String title = intent.getStringExtra("title");
        if (StringUtil.isEmptyString(title))
            setTitle("请输入");
        else 
            setTitle(title);

        // The input hint is built from the raw title extra, so it follows whatever the caller
        // passed.
        telText.setHint("请输入" + title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.troop_varify_mobile_input);
        init();
    }

}
