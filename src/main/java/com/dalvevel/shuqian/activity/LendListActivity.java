/*
 * Shows the yearly lending leaderboard, with the signed-in user's own totals and rank above the
 * shared rank list. initData sends the investRankRequestHandlerImpl request for the user id in
 * UseId and the year in year, and shows the progress dialog. processData parses the response JSON
 * and, on SUCCESS, fills the heading, the cutoff date, the personal figures and a fresh
 * LendListAdapter. The year picker and a return from LoginActivity (request code 22) both change
 * state and send the same request again. onFailures and onNet only dismiss the dialog and show a
 * toast.
 */
package com.dalvevel.shuqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.Picker.NumberPicker;
import com.dalvevel.shuqian.Picker.OnItemPickListener;
import com.dalvevel.shuqian.Picker.OnSingleWheelListener;
import com.dalvevel.shuqian.Picker.SinglePicker;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewActivity;
import com.dalvevel.shuqian.adapter.LendListAdapter;
import com.dalvevel.shuqian.bean.LendListBean;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NumberFormatUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.view.SListView;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *  出借风云榜（年度总排名）
 */
public class LendListActivity extends BaseActivity implements View.OnClickListener {



    @ViewInject(R.id.imgbtn_left)
    public ThumbnailView buttonLeft;
    @ViewInject(R.id.txt_title)
    public TextView txt_title;
    /**
     * Sent as userId; initView and onActivityResult set it to the current user's id, and initView
     * clears it to an empty string when nobody is signed in.
     */
    private String UseId = "";
    /**
     * Year sent with each request and used in the heading and cutoff text; the year picker
     * replaces it with the picked number as a string.
     */
    private String year = "2017";
    @ViewInject(R.id.txt_interest)
    private TextView txt_interest;
    @ViewInject(R.id.txt_loanAmount)
    private TextView txt_loanAmount;
    @ViewInject(R.id.txt_loanCount)
    private TextView txt_loanCount;
    @ViewInject(R.id.txt_loanRank)
    private TextView txt_loanRank;
    @ViewInject(R.id.txt_loanRank1)
    private TextView txt_loanRank1;
    @ViewInject(R.id.txt_username)
    private TextView txt_username;
    @ViewInject(R.id.lin_islogin)
    private LinearLayout lin_islogin;
    @ViewInject(R.id.lin_nologin)
    private LinearLayout lin_nologin;
    @ViewInject(R.id.btn_tolist)
    private Button btn_tolist;
    @ViewInject(R.id.btn_tologin)
    private Button btn_tologin;
    @ViewInject(R.id.lis_rankList)
    private SListView lis_rankList;
    private LendListAdapter adapter;
    @ViewInject(R.id.txt_time)
    private TextView txt_time;
    @ViewInject(R.id.img_choosetime)
    private ThumbnailView img_choosetime;
    @ViewInject(R.id.txt_loanRank0)
    private TextView txt_loanRank0;
    @ViewInject(R.id.shangbang1)
    private LinearLayout shangbang1;
    private LendListBean mLendListBean;
    private SinglePicker<String> picker1;
    @ViewInject(R.id.Deadlineday)
    private TextView Deadlineday;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lend_list);
        ViewUtils.inject(this);
        initView();
        initData();
    }

    @Override
    public void initData() {
        String method = "investRankRequestHandlerImpl";
        // Single-quoted JSON built by concatenation, e.g. signed out with the default year gives
        // {'userId':'','year':'2017'}.
        String jsonValue = "{'userId':'" + UseId + "',"+"'year':'"+year+"'}";
        getData(method, jsonValue);
        // The dialog shown here is dismissed by processData, onFailures or onNet.
        progressdialog.show();
    }

    @Override
    public void initView() {

        txt_title.setText("鼠贷出借风云榜");
        // Sign-in state picks which panel shows; shangbang1 is visible only for a signed-in user.
        if (App.getInstance().getCurUser()!=null){
            lin_islogin.setVisibility(View.VISIBLE);
            lin_nologin.setVisibility(View.GONE);
            shangbang1.setVisibility(View.VISIBLE);
            UseId = App.getInstance().getCurUser().getId();
            txt_username.setText(App.getInstance().getCurUser().getUsername());
        }else{
            UseId = "";
            shangbang1.setVisibility(View.GONE);
            lin_islogin.setVisibility(View.GONE);
            lin_nologin.setVisibility(View.VISIBLE);
        }
        // For example "2017年总排名"; processData sets it again because the picker can change year.
        txt_time.setText(year+"年总排名");
        setListener();
    }

    @Override
    public void setListener() {
        buttonLeft.setOnClickListener(this);
        btn_tologin.setOnClickListener(this);
        btn_tolist.setOnClickListener(this);
        img_choosetime.setOnClickListener(this);
    }

    @Override
    public void processData(String jsonResult) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        // A session conflict goes to App.Landing and stops, so none of the views below are
        // touched.
        ResponseProto result = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        if (result.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
            App.getInstance().Landing(result.getResultMsg(), context);
            return;
        }
        // Any result code other than SUCCESS, or a SUCCESS with a null result, leaves the screen
        // as it was.
        if ("SUCCESS".equals(result.getResultCode())) {
            if (result.getResult()!=null){
                txt_time.setText(year+"年总排名");
                // Only 2018 gets today's date as the cutoff, formatted like "截止至2018年05月03日"; any
                // other year gets "截止至" plus that year and "12月31日", e.g. "截止至2016年12月31日".
                if (year.equals("2018")){
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate);
                    Deadlineday.setText("截止至"+str);
                }else{
                    Deadlineday.setText("截止至"+year+"年12月31日");
                }
                mLendListBean= GsonUtils.json2Bean(result.getResult(),LendListBean.class);
              // Personal figures are filled only for a signed-in user; the rank list below is
              // filled either way.
              if (App.getInstance().getCurUser()!=null){
                  // A zero value shows "暂无"; otherwise the isNumber1 check picks
                  // MyUtils.roundDouble or MyUtils.formatMoney, and "元" is appended.
                  if (mLendListBean.getInterest()==0.0){
                      txt_interest.setText("暂无");
                  }else{
                      if(NumberFormatUtil.isNumber1(mLendListBean.getInterest())){
                          txt_interest.setText(MyUtils.roundDouble(mLendListBean.getInterest())+"元");
                      }else{
                          txt_interest.setText(MyUtils.formatMoney(mLendListBean.getInterest())+"元");
                      }

                  }

                  if (mLendListBean.getLoanAmount()==0.0){
                      txt_loanAmount.setText("暂无");
                  }else{
                      if(NumberFormatUtil.isNumber1(mLendListBean.getLoanAmount())){
                          txt_loanAmount.setText(MyUtils.roundDouble(mLendListBean.getLoanAmount())+"元");
                      }else{
                          txt_loanAmount.setText(MyUtils.formatMoney(mLendListBean.getLoanAmount())+"元");
                      }
                  }

                  // The loan count follows the same zero check and formatting choice, with the
                  // unit "笔" instead of "元".
                  if (mLendListBean.getLoanCount()==0.0){
                      txt_loanCount.setText("暂无");
                  }else{
                      if(NumberFormatUtil.isNumber1(mLendListBean.getLoanCount())){
                          txt_loanCount.setText(MyUtils.roundDouble(mLendListBean.getLoanCount())+"笔");
                      }else{
                          txt_loanCount.setText(MyUtils.formatMoney(mLendListBean.getLoanCount())+"笔");
                      }
                  }

                  // A missing rank hides txt_loanRank1 and shows "暂无排名" in both rank labels.
                  if (mLendListBean.getLoanRank()==null){
                      txt_loanRank1.setVisibility(View.GONE);
                      txt_loanRank.setText("暂无排名");
                      txt_loanRank0.setText("暂无排名");

                  }else{
                      // The rank arrives as a string: "120" shows "99+", "0" is treated like a
                      // missing rank, and "5" shows "第5名"; txt_loanRank1 is visible only in the
                      // "99+" and numbered cases.
                      int LoanRank =Integer.parseInt(mLendListBean.getLoanRank());
                      if(LoanRank>99){
                          txt_loanRank.setText("99+");
                          txt_loanRank1.setVisibility(View.VISIBLE);
                          txt_loanRank0.setText("99+");

                      }else if(LoanRank==0){
                          txt_loanRank1.setVisibility(View.GONE);
                          txt_loanRank.setText("暂无排名");
                          txt_loanRank0.setText("暂无排名");

                      }else{
                          txt_loanRank1.setVisibility(View.VISIBLE);
                          txt_loanRank0.setText("第"+mLendListBean.getLoanRank()+"名");
                          txt_loanRank.setText("第"+mLendListBean.getLoanRank()+"名");
                      }


                  }
              }

                // Keeps the list from taking focus inside the ScrollView, so filling it does not
                // move the page; fullScroll then puts the view back at the top.
                lis_rankList.setFocusable(false);

                 // A new adapter is built on every successful response, so the previous year's
                 // list is replaced, not merged.
                 adapter = new LendListAdapter(mLendListBean.getRankList(),context);
                lis_rankList.setAdapter(adapter);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }

    }

    @Override
    public void onFailures(String msg) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        PromptManager.showToastCentre(context, msg);
    }

    @Override
    public void onNet() {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        PromptManager.showToast(context, R.string.No_Net);
    }

    /**
     * Opens a year wheel from 2015 to 2018 in steps of 1, preselected on 2018; picking a year
     * stores it in year and sends the same request again.
     */
    public void onAnimationStyle() {
        final NumberPicker picker = new NumberPicker(this);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setCanLoop(false);
        picker.setTitleText("请选择时间");
        picker.setOffset(2);
        picker.setRange(2015, 2018, 1);
        picker.setSelectedItem(2018);
        picker.setLabel("年");
        picker.setLineVisible(true);
        picker.setShadowVisible(true);
        picker.setWheelModeEnable(true);
        picker.setLabel("年");
        picker.setWeightEnable(true);
        picker.setWeightWidth(0.2f);
        picker.setSelectedTextColor(0xFF279BAA);
        picker.setUnSelectedTextColor(0xFF999999);
        picker.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
            @Override
            public void onNumberPicked(int index, Number item) {
               // The picked Number becomes the year string, e.g. 2016 becomes "2016"; the heading
               // and cutoff update only when that year's response arrives.
               year = item+"";
                String method = "investRankRequestHandlerImpl";
                String jsonValue = "{'userId':'" + UseId + "',"+"'year':'"+year+"'}";
                getData(method, jsonValue);
                progressdialog.show();
            }
        });
        picker.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            // Opens LoginActivity with request code 22 only when no user is signed in;
            // onActivityResult matches that code.
            case R.id.btn_tologin:
                //登录
                if (App.getInstance().getCurUser()==null){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 22);
                }

                break;
            case R.id.btn_tolist:

                // Returns WebViewActivity.BANNER_SETRESULT to the calling screen before closing.
                setResult(WebViewActivity.BANNER_SETRESULT);
                finish();
                break;
            case R.id.img_choosetime:
                // The picker opens only when MyUtils.isFastClick does not report a rapid repeat
                // tap.
                if (!MyUtils.isFastClick()) {
                    onAnimationStyle();
                }
                break;
            default:
                break;

        }
    }


    /**
     * Builds the strings "2015" to "2018" as options for a SinglePicker whose wheel and pick
     * listeners only write the value to the log.
     */
    public void onOptionPicker() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 2015; i <=2018; i++) {
            list.add("" + i);
        }
        picker1 = new SinglePicker<>(this, list);
        picker1.setCanLoop(false);//禁用循环
        picker1.setLineVisible(true);
        picker1.setShadowVisible(true);
        picker1.setSelectedIndex(2018);

        picker1.setWheelModeEnable(true);
        picker1.setLabel("年");

        picker1.setWeightEnable(true);
        picker1.setWeightWidth(0.2f);
        picker1.setSelectedTextColor(0xFF279BAA);//前景色
        picker1.setUnSelectedTextColor(0xFF999999);//前景色
        picker1.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {
                Log.i("onItemPicked", "onItemPicked1: " + item);
            }

        });

        picker1.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                Log.i("onItemPicked", "onItemPicked: " + item);
            }
        });
        picker1.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; whether a user is now signed in decides the outcome, and a
        // cancelled login leaves the signed-out panel showing.
        if (requestCode == 22) {
            if (App.getInstance().getCurUser()!=null){
                lin_islogin.setVisibility(View.VISIBLE);
                lin_nologin.setVisibility(View.GONE);
                shangbang1.setVisibility(View.VISIBLE);
                UseId = App.getInstance().getCurUser().getId();
                txt_username.setText(App.getInstance().getCurUser().getUsername());
                // Reloads with the new user id and whatever year is currently selected.
                initData();

            }

        }
    }


}
