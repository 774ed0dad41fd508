/*
 * Lets the user pick either a year-month or a single year and returns the choice to the caller.
 * Two pickers share one container, and the text of the switch label records which mode is showing.
 * The confirm button reads the visible picker's selection, puts it in a result Intent whose keys
 * and code depend on the mode, and finishes. The year and month strings written by the wheel
 * listeners are not what gets returned; the result always comes from the pickers' getters.
 */
package com.dalvevel.shuqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.Picker.DatePicker;
import com.dalvevel.shuqian.Picker.OnItemPickListener;
import com.dalvevel.shuqian.Picker.OnSingleWheelListener;
import com.dalvevel.shuqian.Picker.SinglePicker;
import com.dalvevel.shuqian.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 时间选择器
 *
 */
public class DataPickerActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.wheelview_container)
    private ViewGroup viewGroup;
    @ViewInject(R.id.picker_sure)
    private RelativeLayout picker_sure;
    @ViewInject(R.id.picker_switch)
    private RelativeLayout picker_switch;
    @ViewInject(R.id.txt_date)
    private TextView txt_date;
    @ViewInject(R.id.picker_switch_text)
    private TextView picker_switch_text;

    /**
     * Year-month picker; it is recreated each time the user switches back to month mode.
     */
    private DatePicker picker;
    /**
     * Year-only picker over the fixed list built in onOptionPicker; it is created once and
     * attached only after the first switch.
     */
    private SinglePicker<String> yearPicker;
    /**
     * Written by the wheel listeners as the user scrolls; onClick builds its result from the
     * pickers, not from these.
     */
    String wheeledYear = null;
    String wheeledMonth = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_picker);
        ViewUtils.inject(this);
        initView();
        initData();
        // onYearMonthPicker must run before addView because it creates picker; month mode is
        // therefore what shows first.
        onYearMonthPicker(viewGroup);
        viewGroup.addView(picker.getContentView());
        onOptionPicker(viewGroup);

    }

    @Override
    public void initData() {
        picker_switch_text.setText("按月选择");
    }

    @Override
    public void initView() {
        setListener();
    }

    @Override
    public void setListener() {
        buttonLeft.setOnClickListener(this);
        picker_sure.setOnClickListener(this);
        picker_switch.setOnClickListener(this);
    }

    public void onYearMonthPicker(ViewGroup view) {
        // The range and initial selection are fixed in code.
        picker = new DatePicker(this, 1);
        picker.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        picker.setWidth((int) (0.60 * picker.getScreenWidthPixels()));
        picker.setRangeStart(2015, 1, 1);
        picker.setRangeEnd(2018, 12, 30);
        picker.setSelectedItem(2017, 9);
        picker.setLineColor(getResources().getColor(R.color.text_color));
        picker.setWeightEnable(true);
        picker.setWheelModeEnable(true);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                Log.i("onDatePicked", "onDatePicked: " + year + "-" + month);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                Log.i("onDatePicked", "onDatePicked: " + year);
                wheeledYear = year;
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                Log.i("onDatePicked", "onDatePicked: " + month);
                wheeledMonth = month;

            }

            @Override
            public void onDayWheeled(int index, String day) {
                Log.i("onDatePicked", "onDatePicked: " + day);
            }
        });
    }
    public void onOptionPicker(ViewGroup view) {
        ArrayList<String> list = new ArrayList<>();

        // The inclusive bounds give four year labels, one per year.
        for (int i = 2015; i <= 2018; i++) {
            list.add(i+"");
        }

        yearPicker = new SinglePicker<>(this, list);
        yearPicker.setCanLoop(false);//禁用循环
        yearPicker.setLineVisible(true);//显示上下两条线
        yearPicker.setShadowVisible(true);//显示阴影
        yearPicker.setSelectedIndex(list.indexOf("2018"));
        yearPicker.setWheelModeEnable(true);
        yearPicker.setLabel("年");
        yearPicker.setWeightEnable(true);
        yearPicker.setWeightWidth(0.2f);
        yearPicker.setSelectedTextColor(0xFF279BAA);
        yearPicker.setUnSelectedTextColor(0xFF999999);//灰色
        // Scrolling updates wheeledYear; the confirm button reads getSelectedItem instead.
        yearPicker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {
                wheeledYear = item;
            }
        });
        yearPicker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                Log.i("onItemPicked", "onItemPicked: " + item);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picker_switch:
                // Label text is the mode flag. Switching to year mode detaches the month picker if
                // shown and attaches the year picker. Switching back rebuilds the month picker, so
                // its selection resets to the initial value set in onYearMonthPicker.
                if (picker_switch_text.getText().toString().equals("按月选择")) {
                    picker_switch_text.setText("按年选择");
                    if (picker.getContentView().isShown()) {
                        viewGroup.removeView(picker.getContentView());
                    }
                    viewGroup.addView(yearPicker.getContentView());
                } else {
                    picker_switch_text.setText("按月选择");
                    onYearMonthPicker(viewGroup);
                    if (yearPicker.getContentView().isShown()) {
                        viewGroup.removeView(yearPicker.getContentView());
                    }
                    viewGroup.addView(picker.getContentView());
                }
                break;
            case R.id.picker_sure:
                // In month mode the result code and "type" both match the value written below, and
                // year and month go under "year" and "mouth". Year mode uses a different code and
                // puts the year under "mouth", so callers must read "mouth" in both modes.
                if (picker_switch_text.getText().toString().equals("按月选择")) {
                    txt_date.setText(picker.getSelectedYear() + "-" + picker.getSelectedMonth());
                    Intent i = new Intent();
                    i.putExtra("type", "20181");
                    i.putExtra("year", picker.getSelectedYear());
                    i.putExtra("mouth", picker.getSelectedMonth());
                    setResult(20181, i);
                } else {
                    txt_date.setText(yearPicker.getSelectedItem() + "");
                    Intent i = new Intent();
                    i.putExtra("type", "2018");
                    i.putExtra("mouth", yearPicker.getSelectedItem());
                    setResult(2018, i);
                }
                // Finishes right after setResult. The back button finishes without setting a
                // result, so the caller gets RESULT_CANCELED.
                finish();
                break;
            case R.id.imgbtn_left:
                finish();
                break;
        }
    }



}
