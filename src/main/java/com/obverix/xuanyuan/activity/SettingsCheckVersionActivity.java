/*
 * About screen that shows the current version name, a button to check for or install updates, and
 * a service phone row that calls the number shown. When UpdateManager already knows of a newer
 * version, the button starts the update; otherwise checkUpdate is given vHandler. vHandler shows a
 * toast for message 10 and starts the update for message 11. onResume relabels the button once a
 * new version is known.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.UpdateManager;
import com.obverix.xuanyuan.base.CommonBaseActivity;

public class SettingsCheckVersionActivity extends CommonBaseActivity implements
        View.OnClickListener {
    private Button checkBtn;
    private TextView versionNameView;
    private LinearLayout seviceTelLayout;
    private TextView seviceTelView;
    /**
     * Created in onCreate after init() and used only in the button's click handler, which runs
     * after onCreate finishes.
     */
    private Handler vHandler;

    private void init() {
        checkBtn = (Button) findViewById(R.id.check_btn);
        checkBtn.setOnClickListener(this);
        seviceTelLayout = (LinearLayout) findViewById(R.id.sevice_tel_ll);
        seviceTelLayout.setOnClickListener(this);

        seviceTelView = (TextView) findViewById(R.id.sevice_tel_tv);
        versionNameView = (TextView) findViewById(R.id.about_version_name_tv);
        versionNameView.setText(UpdateManager.getInstance(app)
                .getCurrVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_btn:
                if (UpdateManager.getInstance(app).isNewVersion()) {
                    UpdateManager.getInstance(app).update(this);
                } else {
                    UpdateManager.getInstance(app).checkUpdate(vHandler);
                }
                break;
            case R.id.sevice_tel_ll:
                // The number comes from the text view, so changing that label changes the number
                // dialled. ACTION_CALL dials without a confirmation step and needs the CALL_PHONE
                // permission.
                String tel = seviceTelView.getText().toString();
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + tel));
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_about_xuanyuan);
        this.setTitle("关于快消总管");
        init();
        vHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message codes from checkUpdate: 10 means no newer version, 11 means one is
                    // available and the update starts at once.
                    case 10: // already the latest version
                        MTToast.toast(SettingsCheckVersionActivity.this, "已经是最新版本！");
                        break;
                    case 11: // a new version is available
                        UpdateManager.getInstance(app).update(
                                SettingsCheckVersionActivity.this);
                        break;
                }
            }
        };
    }

    @Override
    protected void handleRight() {
    };

    @Override
    protected void onResume() {
        // checkBtn is assigned in init() during onCreate, which always runs before onResume, so it
        // is not null here.
        if (UpdateManager.getInstance(app).isNewVersion()) {
            checkBtn.setText("下载新版本");
        }
        super.onResume();
    }

}
