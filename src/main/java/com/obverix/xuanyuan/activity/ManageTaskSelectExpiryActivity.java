/*
 * Lets the user pick a task's first and last day with two date pickers, then returns both as
 * timestamps. Both pickers start from the "start" and "end" extras when both are non-zero. On
 * confirm, the start is taken at 00:00:00 and the end at 23:59:59 of the chosen days, then checked
 * against today's start and against each other. Each is returned twice: as a DateUtil.getTimestamp
 * value and as a getDayTime value for display.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.Date;

/**
 * 有效期Activity
 * 
 */
public class ManageTaskSelectExpiryActivity extends CommonBaseActivity {

    private DatePicker startTimePicker;// 开始时间
    private DatePicker endTimePicker;// 结束时间

    private long getNowDayStartTimestamp() {
        return DateUtil.todayStart();
    }

    /**
     * 获取时间戳
     * 
     * @param datePicker
     * @param addTime
     * @return
     */
    private long getTimestamp(DatePicker datePicker, String addTime) {
        // The string is built as year-month-day plus the time suffix; DatePicker months run from
        // 0, so a picker month of 0 is written as 1.
        StringBuffer mons = new StringBuffer();
        // 月份是从0 开始的
        return DateUtil.getTimestamp(mons.append(datePicker.getYear()).append("-").append(datePicker.getMonth() + 1).append("-")
                .append(datePicker.getDayOfMonth()).append(addTime).toString());
    }

    /**
     * 获取显示用的时间
     * 
     * @param datePicker
     * @param addTime
     * @return
     */

    private long geteShowTimestamp(DatePicker datePicker, String addTime) {
        // Builds the same string as getTimestamp but hands it to DateUtil.getDayTime, whose value
        // is returned as the display timestamp.
        StringBuffer mons = new StringBuffer();
        // 月份是从0 开始的
        return DateUtil.getDayTime(mons.append(datePicker.getYear()).append("-").append(datePicker.getMonth() + 1).append("-")
                .append(datePicker.getDayOfMonth()).append(addTime).toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xy_task_layout_create_time);
        setTitle("有效期");
        setRightInfo(R.drawable.content_new);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        startTimePicker = (DatePicker) findViewById(R.id.timePickerRoot_startTime);
        endTimePicker = (DatePicker) findViewById(R.id.timePickerRoot_endTime);

        setInitDate();
    }

    private void setInitDate() {
        // A missing extra reads as 0, and then both pickers keep their default date.
        long startTime = getIntent().getLongExtra("start", 0);
        long endTime = getIntent().getLongExtra("end", 0);
        if (startTime == 0 || endTime == 0) {
            return;
        }

        Date start = new Date(startTime);
        Date end = new Date(endTime);

        // Date.getYear counts from 1900 and getMonth is zero-based, which matches DatePicker's
        // zero-based month, so only the year needs adjusting. The change listeners do nothing.
        startTimePicker.init(start.getYear() + 1900, start.getMonth(), start.getDate(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });

        endTimePicker.init(end.getYear() + 1900, end.getMonth(), end.getDate(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });
    }

    /** 点击右部操作 */
    @Override
    protected void handleRight() {
        long start = getTimestamp(startTimePicker, " 00:00:00");
        long end = getTimestamp(endTimePicker, " 23:59:59");

        long startshow = geteShowTimestamp(startTimePicker, " 00:00:00");
        long endshow = geteShowTimestamp(endTimePicker, " 23:59:59");

        // Only a start before today's midnight is rejected, so starting today is allowed; a start
        // and end on the same day also pass, since the end is taken at 23:59:59.
        if (start < this.getNowDayStartTimestamp()) {
            MTToast.toast(this, "开始时间不能小于当前时间");
        } else if (start > end) {
            MTToast.toast(this, "开始时间不能大于结束时间");
        } else {
            Intent data = new Intent();
            data.putExtra("showStart", startshow);
            data.putExtra("showEnd", endshow);
            data.putExtra("start", start);// 返回开始时间时间戳或结束时间时间戳
            data.putExtra("end", end);
            this.setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
