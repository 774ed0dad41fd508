/*
 * Shows a bottom popup with a single wheel for choosing one BankBean, and reports the choice or a
 * cancel to an OnCityItemClickListener. A Builder gathers colours, title, default name, wheel
 * settings and the bank list. The private constructor copies these settings, inflates the layout,
 * styles the title bar and buttons, and snapshots the list into an array. Each show() rebuilds the
 * wheel adapter from that array and preselects a matching default bank before displaying. OK and
 * Cancel both notify the listener and then dismiss the popup.
 */
package com.dalvevel.shuqian.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.Wheeladpter;
import com.dalvevel.shuqian.bean.BankBean;
import com.lljjcoder.citypickerview.widget.CanShow;
import com.lljjcoder.citypickerview.widget.wheel.OnWheelChangedListener;
import com.lljjcoder.citypickerview.widget.wheel.WheelView;

import java.util.ArrayList;

public class BankPickerView implements CanShow, OnWheelChangedListener {

    private static final int DEF_VISIBLE_ITEMS = 5;

    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isProvinceCyclic = true;
    private int padding = 5;

    private String cancelTextColorStr = "#000000";
    private String confirmTextColorStr = "#0000FF";
    private String titleBackgroundColorStr = "#E9E9E9";
    private String titleTextColorStr = "#E9E9E9";
    private String defaultProvinceName = "招商银行";
    private String mTitle = "选择银行";
    /**
     * Popup background colour, passed to ColorDrawable as an ARGB int.
     */
    private int backgroundPop = 0xA0000000;


    private Context context;
    private View popview;
    private PopupWindow popwindow;
    private TextView mTvTitle;
    private TextView mTvOK;
    private TextView mTvCancel;
    /**
     * The bank under the wheel's current item, refreshed by onChanged. The OK button reads the
     * wheel directly rather than this field.
     */
    BankBean mBankBean;
    private WheelView mViewProvince;
    private RelativeLayout mRelativeTitleBg;
    /**
     * An array copy of the list taken at construction, so later additions to the list do not reach
     * the wheel.
     */
    private BankBean[] mProvinceBeenArray;
    ArrayList<BankBean> mProvinceBeanArrayList;

    private OnCityItemClickListener listener;

    /**
     * Must be set before the user taps OK or Cancel, because both handlers call the listener
     * without a null check.
     */
    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Required by CanShow; the type argument is ignored.
     */
    @Override
    public void setType(int type) {

    }

    @Override
    public void show() {
        if (!isShow()) {
            // The adapter and default selection are rebuilt on every show, so a matching default
            // bank is reselected each time the popup opens.
            setUpData();
            popwindow.showAtLocation(popview, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void hide() {
        if (isShow()) {
            popwindow.dismiss();
        }
    }

    @Override
    public boolean isShow() {
        return popwindow.isShowing();
    }


    public static class Builder {
        private static final int DEF_VISIBLE_ITEMS = 5;
        private int visibleItems = DEF_VISIBLE_ITEMS;
        private boolean isProvinceCyclic = true;
        private int padding = 5;
        private Context mContext;

        private String cancelTextColorStr = "#000000";
        private String confirmTextColorStr = "#0000FF";
        private String titleBackgroundColorStr = "#E9E9E9";
        private String titleTextColorStr = "#E9E9E9";
        private String defaultProvinceName = "招商银行";
        private String mTitle = "选择地区";
        private int backgroundPop = 0xA0000000;
        /**
         * This field is static, so a list passed to any Builder is shared by all Builders and is
         * what every later build() sees until replaced. It must be non-null when build runs, since
         * the constructor reads its size.
         */
        private static ArrayList<BankBean> mProvinceBeanArrayList = null;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Assigns the static field through this, replacing the list for all Builder instances.
         */
        public Builder mProvinceBeanArrayList(ArrayList<BankBean> mProvinceBeanArrayList) {
            this.mProvinceBeanArrayList = mProvinceBeanArrayList;
            return this;
        }

        public Builder backgroundPop(int backgroundPop) {
            this.backgroundPop = backgroundPop;
            return this;
        }

        public Builder titleBackgroundColor(String titleBackgroundColor) {
            this.titleBackgroundColorStr = titleBackgroundColor;
            return this;
        }

        public Builder titleTextColor(String titleTextColor) {
            this.titleTextColorStr = titleTextColor;
            return this;
        }

        public Builder title(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder province(String provinceName) {
            this.defaultProvinceName = provinceName;
            return this;
        }


        public Builder confirTextColor(String confirmTextColor) {
            this.confirmTextColorStr = confirmTextColor;
            return this;
        }

        public Builder cancelTextColor(String cancelTextColor) {
            this.cancelTextColorStr = cancelTextColor;
            return this;
        }

        /**
         * 设置滚轮显示的item个数
         *
         * @param visibleItems
         * @return
         */
        public Builder visibleItemsCount(int visibleItems) {
            this.visibleItems = visibleItems;
            return this;
        }

        /**
         * 设置省级滚轮是否循环滚动
         *
         * @param province_Cyclic
         * @return
         */
        public Builder provinceCyclic(boolean province_Cyclic) {
            this.isProvinceCyclic = province_Cyclic;
            return this;
        }

        /**
         * 设置滚轮的内边距
         *
         * @param padding
         * @return
         */
        public Builder itemPadding(int padding) {
            this.padding = padding;
            return this;
        }


        public BankPickerView build() {
            return new BankPickerView(this);
        }
    }

    /**
     * 私有构造方法
     *
     * @param builder
     */
    private BankPickerView(Builder builder) {

        // Builder values replace the field defaults above. The title shown is therefore the
        // Builder's default, not the outer class's, unless title() is called.
        this.visibleItems = builder.visibleItems;
        this.isProvinceCyclic = builder.isProvinceCyclic;
        this.context = builder.mContext;
        this.padding = builder.padding;
        this.mTitle = builder.mTitle;
        this.titleBackgroundColorStr = builder.titleBackgroundColorStr;
        this.confirmTextColorStr = builder.confirmTextColorStr;
        this.cancelTextColorStr = builder.cancelTextColorStr;
        this.defaultProvinceName = builder.defaultProvinceName;
        this.mProvinceBeanArrayList = Builder.mProvinceBeanArrayList;
        this.backgroundPop = builder.backgroundPop;
        this.titleTextColorStr = builder.titleTextColorStr;

        popview = LayoutInflater.from(context).inflate(R.layout.pop_bank_lists, null);
        mViewProvince = (WheelView) popview.findViewById(R.id.id_province);
        mRelativeTitleBg = (RelativeLayout) popview.findViewById(R.id.rl_title);
        mTvOK = (TextView) popview.findViewById(R.id.tv_confirm);
        mTvTitle = (TextView) popview.findViewById(R.id.tv_title);
        mTvCancel = (TextView) popview.findViewById(R.id.tv_cancel);
        // The popup is MATCH_PARENT in both directions, so the tinted background covers the whole
        // window around the inflated layout.
        popwindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // pop 背景灰色
        popwindow.setBackgroundDrawable(new ColorDrawable(backgroundPop));
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setTouchable(true); //设置PopupWindow可触摸
        popwindow.setOutsideTouchable(false); //设置非PopupWindow区域不可触摸
        // With focusable set and a background drawable present, Back dismisses the popup without
        // calling the listener's onCancel.
        popwindow.setFocusable(true);


        // 判断界面传递的参数
        // title 背景 颜色
        if (!TextUtils.isEmpty(titleBackgroundColorStr)) {
            // Color.parseColor throws IllegalArgumentException on a malformed string, so each
            // colour option must be a valid colour such as #RRGGBB. An empty string skips that
            // styling.
            mRelativeTitleBg.setBackgroundColor(Color.parseColor(titleBackgroundColorStr));
        }

        //title
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        // title color
        if (!TextUtils.isEmpty(titleTextColorStr)) {
            mTvTitle.setTextColor(Color.parseColor(titleTextColorStr));
        }

        // 确认text color
        if (!TextUtils.isEmpty(confirmTextColorStr)) {
            mTvOK.setTextColor(Color.parseColor(confirmTextColorStr));
        }
        //取消text color
        if (!TextUtils.isEmpty(cancelTextColorStr)) {
            mTvCancel.setTextColor(Color.parseColor(cancelTextColorStr));
        }


        mProvinceBeenArray = new BankBean[mProvinceBeanArrayList.size()];
        for (int p = 0; p < mProvinceBeanArrayList.size(); p++) {
            mBankBean = mProvinceBeanArrayList.get(p);
            mProvinceBeenArray[p] = mBankBean;
            Log.i("mProvinceBeenArray", "" + mProvinceBeenArray[p].getName());

        }


        // Keeps mBankBean in step with the wheel while the user scrolls.
        mViewProvince.addChangingListener(this);


        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
                hide();
            }
        });
        mTvOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen bean is read from the wheel's current index at tap time, so it
                // reflects the last scroll.
                listener.onSelected(mProvinceBeenArray[mViewProvince.getCurrentItem()]);
                hide();
            }
        });

    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Uses the wheel's current item rather than the oldValue and newValue arguments.
        int pCurrent = mViewProvince.getCurrentItem();
        mBankBean = mProvinceBeenArray[pCurrent];
    }


    /**
     * 设置资源数据
     */
    private void setUpData() {
        // -1 means no name matched, which leaves the wheel's current item as it is.
        int provinceDefault = -1;
        Wheeladpter mProvinceAdapter;


        if (!TextUtils.isEmpty(defaultProvinceName)) {


            if (mProvinceBeenArray.length > 0) {
                Log.i("mProvinceBeenArray", "" + mProvinceBeenArray.toString());
                for (int i1 = 0; i1 < mProvinceBeenArray.length; i1++) {
                    Log.i("mProvinceBeenArray", mProvinceBeenArray[i1] + ":" + defaultProvinceName);
                    // The first bank whose name contains the default wins. With three names where
                    // only the last contains it, provinceDefault becomes 2. getName must not
                    // return null here.
                    if (mProvinceBeenArray[i1].getName().contains(defaultProvinceName)) {
                        provinceDefault = i1;
                        break;
                    }
                }
            }


        }
        // The adapter is recreated from the array on each show, so the visible-count, cyclic and
        // padding settings below are reapplied to the new adapter.
        mProvinceAdapter = new Wheeladpter<>(context, mProvinceBeenArray);

        mViewProvince.setViewAdapter(mProvinceAdapter);

        // 选中默认银行
        if (-1 != provinceDefault)
            mViewProvince.setCurrentItem(provinceDefault);

        // 设置可见条目数量
        mViewProvince.setVisibleItems(visibleItems);
        mViewProvince.setCyclic(isProvinceCyclic);
        mProvinceAdapter.setPadding(padding);

    }

    /**
     * Callback for the picker's two outcomes: a chosen bank, or cancel.
     */
    public interface OnCityItemClickListener {
        void onSelected(BankBean bankBean);

        void onCancel();
    }
}
