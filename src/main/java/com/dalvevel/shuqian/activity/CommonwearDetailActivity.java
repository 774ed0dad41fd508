/*
 * Shows the detail screen for one donation project: three tabs in a ViewPager with an underline
 * that slides across thirds of the screen width, and a header of amounts, progress and a donate
 * button. initView registers a refresh receiver, builds the pager and then calls initData.
 * initData fills the header from intent data and requests the full project with getData.
 * processData parses that response, refills the header through initProject and passes the same
 * bean to all three tab fragments. While donating has not yet opened, a background thread posts a
 * Handler message every second to run a countdown; the static maps threadIds and items let a newer
 * countdown stop older loops.
 */
package com.dalvevel.shuqian.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.Comment_Wear;
import com.dalvevel.shuqian.bean.CommonWearBean;
import com.dalvevel.shuqian.bean.ProjectDetailBean;
import com.dalvevel.shuqian.fragment.Gy_Donation_ExplainFragment;
import com.dalvevel.shuqian.fragment.Gy_Donation_RecordFragment;
import com.dalvevel.shuqian.fragment.Gy_HomeDetailFragment;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.view.CircleProgress;
import com.dalvevel.shuqian.view.MyTextView;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 捐助详情
 *
 */
public class CommonwearDetailActivity extends BaseActivity implements View.OnClickListener {

@ViewInject(R.id.imgbtn_left)
private ThumbnailView buttonLeft;

@ViewInject(R.id.txt_title)
private TextView title;

@ViewInject(R.id.tv_detail_message)
private MyTextView tv_detail_message;

@ViewInject(R.id.gy_tv_detail_name)
private TextView detailName;

@ViewInject(R.id.gy_button_invest)
private Button button_invest;

@ViewInject(R.id.gy_home_detail)
private TextView project_detail;

@ViewInject(R.id.gy_Donation_Explain)
private TextView project_repays;

@ViewInject(R.id.gy_Donation_record)
private TextView project_invests;

@ViewInject(R.id.project_rate)
private TextView project_rate;

@ViewInject(R.id.lastStrTime)
private TextView lastStrTime;

@ViewInject(R.id.gy_tv_progress)
private TextView progress_text;

@ViewInject(R.id.project_progress)
private CircleProgress detailjd;

@ViewInject(R.id.progress_state)
private TextView progress_state;

@ViewInject(R.id.viewpager)
private ViewPager viewpager;

@ViewInject(R.id.splitImage)
private ImageView splitImage;

/**
 * Order matches the page order: index i here is page i in changeTitleStatus, and the same ids are
 * mapped to pages 0 to 2 in onClick.
 */
private int[] titles = { R.id.gy_home_detail, R.id.gy_Donation_Explain,
        R.id.gy_Donation_record};

private Gy_HomeDetailFragment projectDetailFragment;

private Gy_Donation_ExplainFragment donationexplainFragment;

private Gy_Donation_RecordFragment donationrecordFragment;

/**
 * Fragments in page order; the adapter returns these same instances, so the initData calls in
 * processData reach the fragments the pager shows.
 */
private List<Fragment> fragments;

private String type = null;

/**
 * Width of one tab and of the underline, e.g. a 1080 px wide screen gives 360.
 */
private int mScreen1_3;// 屏幕的1/3

/**
 * Set in onPageSelected and read by changesplitImage to tell which way the user is swiping.
 */
private int mCurrentPageIndex;// 记录当前页

/**
 * Stays null until a successful response is parsed; until then the donate button does nothing when
 * clicked.
 */
private CommonWearBean Bean;
/**
 * Taken from the CommentWear extra when present, otherwise from separate string extras; loanId
 * goes into every request, including refreshes.
 */
private String loanId, description, realName;
private MyRefreshReceiver receiver;
/**
 * setContentView must come before ViewUtils.inject so the annotated views resolve, and initView
 * needs those views.
 */
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gy_project_detail);
    ViewUtils.inject(this);
    initView();
}

@Override
protected void onResume() {
    super.onResume();
}

@Override
protected void onDestroy() {
    super.onDestroy();
    try {
        unregisterReceiver(receiver);
    } catch (Exception e) {
    }
}

@Override
public void initView() {
    // 注册刷新广播
    try {
        // Listens for "action.refresh"; any failure to register is swallowed so the screen still
        // builds.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action.refresh");
        receiver = new MyRefreshReceiver();
        context.registerReceiver(receiver, mFilter);
    } catch (Exception e) {
    }
    buttonLeft.setVisibility(View.VISIBLE);
    title.setText("捐助详情");

    WindowManager wm = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) splitImage
            .getLayoutParams();

    // Integer division, e.g. 1080 / 3 = 360 px; the underline is set to exactly one tab width.
    mScreen1_3 = dm.widthPixels / 3;
    lp.width = mScreen1_3;
    splitImage.setLayoutParams(lp);

    fragments = new ArrayList<Fragment>();

    projectDetailFragment = new Gy_HomeDetailFragment();
    donationexplainFragment = new Gy_Donation_ExplainFragment();
    donationrecordFragment = new Gy_Donation_RecordFragment();


    fragments.add(projectDetailFragment);
    fragments.add(donationexplainFragment);
    fragments.add(donationrecordFragment);

    // A limit equal to the page count keeps all three pages retained instead of destroying the
    // ones off screen.
    viewpager.setOffscreenPageLimit(fragments.size());
    viewpager.setAdapter(new FragmentPagerAdapter(
            getSupportFragmentManager()) {

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    });
    // Highlights the first tab before any data arrives, matching the pager's starting page.
    changeTitleStatus(0);
    initData();
    setListener();

}

@Override
public void initData() {
    // There are two launch paths: a CommentWear list item, which can fill the header at once, or
    // loose extras, which only fill name and description until the response arrives.
    item = (Comment_Wear.CommentWear) getIntent().getSerializableExtra("CommentWear");
    if (item != null) {
        loanId = item.id;
        description = item.description;
        realName = item.realName;

        // Fills the header right away from the list item; the server response later overwrites it
        // through initProject.
        initProject0(item);
    } else {
        loanId = getIntent().getStringExtra("loanId");
        description = getIntent().getStringExtra("description");
        realName = getIntent().getStringExtra("realName");
        detailName.setText(realName);
        tv_detail_message.setText(Html.fromHtml(description));
    }
    String method = "publicLoanIdFindRequestHandler";
    // objName asks for publicLoan, donations, loanInfoPics and guaranteeInfoPics; processData
    // reads publicLoan and donations from the parsed CommonWearBean.
    String jsonValue = "{'loanId':'" + loanId + "','objName':'" +
            "publicLoan,donations,loanInfoPics,guaranteeInfoPics" + "'}";
    getData(method, jsonValue);
    // Shown after the request is sent; processData dismisses it whatever the result code.
    progressdialog.show();
}

@Override
public void setListener() {
    buttonLeft.setOnClickListener(this);
    project_detail.setOnClickListener(this);
    project_repays.setOnClickListener(this);
    project_invests.setOnClickListener(this);
    button_invest.setOnClickListener(this);

    viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            changeTitleStatus(position);
            // 更新当前页
            mCurrentPageIndex = position;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The fractional offset moves the underline continuously while the finger drags, not
            // only when a page settles.
            changesplitImage(splitImage, position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    });
}

@Override
public void onClick(View v) {
    switch (v.getId()) {
        case R.id.imgbtn_left:
            finish();
            break;
        case R.id.gy_home_detail:
            viewpager.setCurrentItem(0);
            break;
        case R.id.gy_Donation_Explain:
            viewpager.setCurrentItem(1);
            break;
        case R.id.gy_Donation_record:
            viewpager.setCurrentItem(2);
            break;
        case R.id.gy_button_invest:
            // Without a loaded bean the click is ignored; with one, a logged-in user goes to
            // ContributionActivity and anyone else to LoginActivity.
            if (Bean != null) {
                if (App.getInstance().getCurUser() != null) {
                    Intent intent = new Intent(CommonwearDetailActivity.this,
                            ContributionActivity.class);
                    // Hands over the server-side project plus the id, name and description taken
                    // in initData.
                    intent.putExtra("ProjectDetailBean", Bean.publicLoan);
                    intent.putExtra("Loanid", loanId);
                    intent.putExtra("realName", realName);
                    intent.putExtra("description", description);

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CommonwearDetailActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
            }
            break;
        default:
            break;
    }
}

@Override
public void processData(String result) {

    if (progressdialog != null && progressdialog.isShowing()) {
        progressdialog.dismiss();
    }
    ResponseProto jsonBean = GsonUtils.json2Bean(result,
            ResponseProto.class);
    // SINGLE_LOGIN_ERROR hands the message to App.Landing and skips all further handling.
    if (jsonBean.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
        App.getInstance().Landing(jsonBean.getResultMsg(), context);
    } else if (jsonBean.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
        App.getInstance().Landing(jsonBean.getResultMsg(), context);
    } else {
        if ("SUCCESS".equals(jsonBean.getResultCode())) {
            // Only the project lookup result is used; SUCCESS responses for other methods are
            // dropped.
            if ("publicLoanIdFindRequestHandler".equals(jsonBean.getMethod())) {
                String resultJson = jsonBean.getResult();
                Log.i("gongyi", resultJson);
                if (resultJson != null) {
                    Bean = GsonUtils.json2Bean(resultJson, CommonWearBean.class);
                    // initProject runs first, so if it or the donations log throws, the three
                    // fragments are not given the data; the exception is only printed.
                    try {
                        initProject(Bean.publicLoan);
                        Log.i("woied", Bean.donations.size() + "");
                        projectDetailFragment.initData(Bean);
                        donationexplainFragment.initData(Bean);
                        donationrecordFragment.initData(Bean);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if ("ILLEGAL_SIGN".equals(jsonBean.getResultCode())) {
            // ILLEGAL_SIGN sets the message on App's Tdialog and shows it only if it is not
            // already showing.
            App.getInstance().TiShi(jsonBean.getResultMsg(), context);
            if (App.getInstance().Tdialog.isShowing()) {
                return;
            } else {
                App.getInstance().Tdialog.show();
            }
        }
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
    }
}


/**
 * Maps a project id to the countdown runnable registered last for it; a running loop exits once
 * the entry no longer points to itself.
 */
private static Map<String, Runnable> threadIds = new HashMap<String, Runnable>();

/**
 * Key "id" holds the project whose countdown started last, so loops for any other project stop on
 * their next tick.
 */
private static Map<String, String> items = new HashMap<String, String>();


private void initProject0(final Comment_Wear.CommentWear detailBean) {
    detailName.setText(detailBean.realName);
    tv_detail_message.setText(Html.fromHtml(detailBean.description));
    // 显示筹款目标减去剩余金额
    double raised = item.loanMoney - item.sybj;
    project_rate.setText("" + MyUtils.formatMoney(raised));
    lastStrTime.setText(MyUtils.formatMoney(detailBean.loanMoney));
    // jd is a percentage scaled onto 10000 steps: jd 37.5 gives progress 3750 and the label
    // "37.5%".
    detailjd.setMaxstepnumber(10000);
    detailjd.setProgress((int) (detailBean.jd * 100));
    progress_text.setText(detailBean.jd + "%");

    // Counts as full only when jd is exactly 100 and nothing remains.
    if (detailBean.jd == 100 && detailBean.sybj == 0) {
        progress_state.setText("已捐满");
    } else {
        progress_state.setText("捐助进度");
    }

    // A positive investBeginTimeDiff means donating has not opened yet: the button is grey and
    // disabled and shows the remaining time.
    if (detailBean.investBeginTimeDiff > 0) {
        button_invest.setEnabled(false);
        button_invest.setText("距离捐款"
                + " " + detailBean.getInvestBeginTimeDiffString());
        button_invest.setBackgroundColor(Color.GRAY);

        // Created on the UI thread, so handleMessage can touch the button; each message takes one
        // off investBeginTimeDiff and re-enables the button once it is no longer positive.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) { // 每秒更新捐款倒计时
                switch (msg.what) {
                    case 1:
                        detailBean.investBeginTimeDiff = detailBean.investBeginTimeDiff - 1;
                        if (detailBean.investBeginTimeDiff > 0) {
                            button_invest.setText("距离捐款 " + detailBean
                                    .getInvestBeginTimeDiffString());
                        } else {
                            button_invest.setEnabled(true);
                            button_invest.setText("去捐款");
                            button_invest.setBackgroundColor(getResources().getColor(R.color.title_color2));
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Ticks once a second. When the diff reaches 0 the loop still sends one more
                // message, because it stops only on a negative diff, so the handler takes it to -1
                // and sets the enabled state again. Exceptions are swallowed and the loop goes on.
                while (true) {
                    try {
                        Thread.sleep(1000);
                        if (CommonwearDetailActivity.threadIds.get(detailBean.id) != this || !items
                                .get("id").equals(detailBean.id) || detailBean.investBeginTimeDiff < 0) {
                            break;
                        }
                        Message message = new Message();
                        message.what = 1; //标志消息的标志
                        handler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }
            }
        };
        // Registering replaces any earlier runnable for this id, which ends the older loop;
        // starting the countdown again from initProject therefore stops the one begun here.
        threadIds.put(detailBean.id, runnable);
        items.put("id", detailBean.id);
        new Thread(runnable).start();
    } else {
        Log.i("gongyi", detailBean.status + "");
        // Only a positive remainder together with status "筹款中" enables donating. Every other case
        // is grey and disabled, labelled "等待复核" only for zero remaining with that status, and "完成"
        // otherwise.
        if (detailBean.sybj > 0 && detailBean.status.equals("筹款中")) {
            button_invest.setText("去捐款");
            button_invest.setEnabled(true);
            button_invest.setBackgroundColor(getResources().getColor(R.color.title_color2));
        } else {
            if (detailBean.sybj == 0 && detailBean.status.equals("等待复核")) {
                button_invest.setText("等待复核");
            } else if (detailBean.sybj == 0 && detailBean.status.equals("完成")) {
                button_invest.setText("完成");
            } else {
                button_invest.setText("完成");
            }
            button_invest.setEnabled(false);
            button_invest.setBackgroundColor(Color.GRAY);

        }
    }
}

/**
 * Same header and button logic as initProject0 but fed by the server's ProjectDetailBean; the
 * difference is the full-state test.
 */
@SuppressLint("SimpleDateFormat")
private void initProject(ProjectDetailBean detailBean) {
    double raised = detailBean.loanMoney - detailBean.sybj;
    project_rate.setText("" + MyUtils.formatMoney(raised));
    lastStrTime.setText(MyUtils.formatMoney(detailBean.loanMoney));
    detailjd.setMaxstepnumber(10000);
    detailjd.setProgress((int) (detailBean.jd * 100));
    progress_text.setText(detailBean.jd + "%");

    double maxDonation = 0;
    // A positive maxInvestMoney below sybj replaces it in the full test: with maxInvestMoney 500
    // and sybj 0 the state is "已捐满" at jd 100, and with 0 it falls back to sybj.
    if (detailBean.maxInvestMoney > 0 && detailBean.maxInvestMoney < detailBean.sybj) {
        maxDonation = detailBean.maxInvestMoney;
    } else {
        maxDonation = detailBean.sybj;
    }
    if (detailBean.jd == 100 && maxDonation == 0) {
        progress_state.setText("已捐满");
    } else {
        progress_state.setText("捐助进度");
    }

    // Repeats the countdown on this object; re-registering the id in threadIds stops any loop
    // started by initProject0 for the same project.
    if (detailBean.investBeginTimeDiff > 0) {
        button_invest.setEnabled(false);
        button_invest.setText("距离捐款"
                + " " + detailBean.getInvestBeginTimeDiffString());
        button_invest.setBackgroundColor(Color.GRAY);

        final Handler handler = new Handler() {
            public void handleMessage(Message msg) { // 每秒更新捐款倒计时
                switch (msg.what) {
                    case 1:
                        detailBean.investBeginTimeDiff = detailBean.investBeginTimeDiff - 1;
                        if (detailBean.investBeginTimeDiff > 0) {
                            button_invest.setText("距离捐款 " + detailBean
                                    .getInvestBeginTimeDiffString());
                        } else {
                            button_invest.setEnabled(true);
                            button_invest.setText("去捐款");
                            button_invest.setBackgroundColor(getResources().getColor(R.color.title_color2));
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                        if (CommonwearDetailActivity.threadIds.get(detailBean.id) != this || !items
                                .get("id").equals(detailBean.id) || detailBean.investBeginTimeDiff < 0) {
                            break;
                        }
                        Message message = new Message();
                        message.what = 1; //标志消息的标志
                        handler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }
            }
        };
        threadIds.put(detailBean.id, runnable);
        items.put("id", detailBean.id);
        new Thread(runnable).start();
    } else {
        if (detailBean.sybj > 0 && detailBean.status.equals("筹款中")) {
            button_invest.setText("去捐款");
            button_invest.setEnabled(true);
            button_invest.setBackgroundColor(getResources().getColor(R.color.title_color2));
        } else {
            if (detailBean.sybj == 0 && detailBean.status.equals("等待复核")) {
                button_invest.setText("等待复核");
            } else if (detailBean.sybj == 0 && detailBean.status.equals("完成")) {
                button_invest.setText("完成");
            } else {
                button_invest.setText("完成");
            }
            button_invest.setEnabled(false);
            button_invest.setBackgroundColor(Color.GRAY);
        }
    }
}


/**
 * 设置头标题的颜色
 *
 */
public void changeTitleStatus(int position) {
    // Colours the tab at position blue and all others light black, looking each one up by id on
    // every call.
    for (int i = 0; i < titles.length; i++) {
        TextView textView = (TextView) findViewById(titles[i]);
        if (i == position) {
            textView.setTextColor(getResources().getColor(R.color.blues));
        } else
            textView.setTextColor(getResources().getColor(
                    R.color.textblack_light));
    }

}

/**
 * 设置底部item
 *
 * @param splitImage 底部条目
 * @param position   当前位置
 * @param offset     偏移量 0-1
 */
public void changesplitImage(ImageView splitImage, int position,
                             float offset) {
    LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) splitImage
            .getLayoutParams();
    // While dragging forward, the margin is current page × width + offset × width, e.g. page 0,
    // offset 0.5, width 360 gives 180. When position is one below the current page the swipe is
    // backward and offset - 1 is used: page 1, position 0, offset 0.25 gives 360 - 270 = 90. Any
    // other pairing leaves the margin as it was.
    if (mCurrentPageIndex == 0 && position == 0) // 0 ->1
    {
        lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_3 + offset
                * mScreen1_3);

    } else if (mCurrentPageIndex == 1 && position == 0) // 1 -> 0
    {
        lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_3 + (offset - 1)
                * mScreen1_3);
    } else if (mCurrentPageIndex == 1 && position == 1) // 1 -> 2
    {
        lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_3 + offset
                * mScreen1_3);
    } else if (mCurrentPageIndex == 2 && position == 1) // 2 -> 1
    {
        lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_3 + (offset - 1)
                * mScreen1_3);
    }
    splitImage.setLayoutParams(lp);

}

/**
 * Clears the time of day on both dates, then divides the millisecond gap by one day, so 23:00 one
 * day to 01:00 the next gives 1. The result is negative when endDate comes first.
 */
public static int getGapCount(Date startDate, Date endDate) {
    Calendar fromCalendar = Calendar.getInstance();
    fromCalendar.setTime(startDate);
    fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
    fromCalendar.set(Calendar.MINUTE, 0);
    fromCalendar.set(Calendar.SECOND, 0);
    fromCalendar.set(Calendar.MILLISECOND, 0);
    Calendar toCalendar = Calendar.getInstance();
    toCalendar.setTime(endDate);
    toCalendar.set(Calendar.HOUR_OF_DAY, 0);
    toCalendar.set(Calendar.MINUTE, 0);
    toCalendar.set(Calendar.SECOND, 0);
    toCalendar.set(Calendar.MILLISECOND, 0);
    return (int) ((toCalendar.getTime().getTime() - fromCalendar
            .getTime().getTime()) / (1000 * 60 * 60 * 24));
}

/**
 * Asks again for the same loanId, but only while a user is logged in; no progress dialog is shown,
 * and processData refreshes the header and tabs as for the first load.
 */
public class MyRefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (App.getInstance().getCurUser() != null) {
                String method = "publicLoanIdFindRequestHandler";
                String jsonValue = "{'loanId':'" + loanId + "','objName':'" +
                        "publicLoan,donations,loanInfoPics,guaranteeInfoPics" +
                        "'}";
                Log.i("woied", jsonValue + "");
                getData(method, jsonValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/**
 * Set in initData and read by initProject0 for the raised amount; it stays null when the screen is
 * opened with separate extras.
 */
private Comment_Wear.CommentWear item;
}
