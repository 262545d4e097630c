/*
 * Builds and shows a date-only picker dialog seeded from initDateTime, and writes the chosen day
 * into the given EditText when confirmed. The constructor only stores its arguments. Each
 * dateTimePicKDialog call parses initDateTime again, so the starting day stays the one given at
 * construction, and an earlier pick never moves it.
 */
package com.example.administrator.whhuimin.others;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框，选中的日期按 yyyy-MM-dd 写入输入框
 */
public class DateTimePickDialogUtil {

    private Activity activity;
    private String initDateTime;

    /**
     * @param initDateTime 初始时间，格式 "yyyy年MM月dd日 HH:mm"，解析不了时用今天
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(final EditText inputDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            // The hour and minute must be present for the pattern to match, but only year, month
            // and day reach the picker.
            calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(initDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final DatePicker datePicker = new DatePicker(activity);
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged;
        // with a null listener the picker's value is read only when the positive button is
        // pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);

        // show() is chained into the build, so the returned dialog is already on screen.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("选择日期")
                .setView(datePicker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Calendar chosen = Calendar.getInstance();
                        // set keeps the current time of day, but the output pattern prints only
                        // the date, so picker month 0 and day 5 are written as 01 and 05.
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        inputDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(chosen.getTime()));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
        return dialog;
    }
}
