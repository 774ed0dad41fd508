/*
 * Shows the signed-in user's account-centre screen: a masked phone number, three money amounts
 * with a show/hide toggle, a donation badge, a notification badge, and rows that open other
 * screens, several of them only after identity verification. GetData finds the user in App or
 * rebuilds it from saved JSON, replays the cached centerHandler reply through processData, then
 * requests a fresh one. Each reply is passed to processData, which branches on the reply's method
 * name and updates the shared field center, App state and the IS_approve, Nums_IsShow and
 * CENTER_CACHE preferences. initView registers two broadcast receivers that trigger reloads, and
 * onDestroy unregisters them. onHiddenChanged reruns the whole load each time the fragment becomes
 * visible.
 */
package com.dalvevel.shuqian.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.CreateGesturePasswordActivity;
import com.dalvevel.shuqian.MainActivity;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewActivity;
import com.dalvevel.shuqian.activity.BorrowingActivity;
import com.dalvevel.shuqian.activity.InvestRecordActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.activity.MyMoneyListActivity;
import com.dalvevel.shuqian.activity.MySettingActivity;
import com.dalvevel.shuqian.activity.NotificationActivity;
import com.dalvevel.shuqian.activity.RealVerifyActivity;
import com.dalvevel.shuqian.activity.RechargeActivity;
import com.dalvevel.shuqian.activity.RedPacketActivity;
import com.dalvevel.shuqian.activity.TradeRecordActivity;
import com.dalvevel.shuqian.activity.WithdrawalsActivity;
import com.dalvevel.shuqian.activity.WithdrawalsYeepayActivity;
import com.dalvevel.shuqian.bean.CenterBean;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.custom.VersonDialog;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.utils.SharedPreferencesUtils;
import com.dalvevel.shuqian.utils.XYApi;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fragment behind the account-centre tab; its click handling, network replies and broadcast
 * receivers all share the center and curUser fields.
 */
@SuppressLint("NewApi")
public class CenterFragment extends BaseFragment {
    private boolean IS_yan = false;
    private Double yeepayBalance;
    private boolean isShown;
    private RelativeLayout popuplayout;
    private WebView webview;
    /**
     * Kept in a field because the password dialog's button listeners are built before the dialog
     * exists and must dismiss it later.
     */
    private AlertDialog alertDialog;
    private String attestation;
    private ProgressBar progressBar;
    private ImageView share_close;

    @ViewInject(R.id.rl_recharge)
    private LinearLayout rl_recharge;
    @ViewInject(R.id.rl_center_mymoney)
    private LinearLayout rl_center_mymoney;
    @ViewInject(R.id.my_content_view)
    private LinearLayout my_content_view;
    @ViewInject(R.id.fake_status_bar)
    private View mStatusBar;

    /**
     * Eye icon that toggles the three amounts between real values and asterisks.
     */
    @ViewInject(R.id.show)
    private ThumbnailView show;

    /**
     * Visible only while the Notify_IsRead preference is false.
     */
    @ViewInject(R.id.badge_notify)
    private View badge_notify;

    /**
     * Its text also serves as the show/hide state that the show click handler tests.
     */
    @ViewInject(R.id.totalmoney)
    private TextView totalmoney;

    @ViewInject(R.id.center_setting)
    private ThumbnailView center_setting;

    @ViewInject(R.id.tv_center_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_center_incomeNum)
    private TextView incomeNum;
    @ViewInject(R.id.tv_center_balanceNum)
    private TextView balanceNum;
    @ViewInject(R.id.ScrollViews)
    private PullToRefreshScrollView scrollView;

    @ViewInject(R.id.rl_center_security)
    private LinearLayout security;

    @ViewInject(R.id.rl_center_investRecord)
    private RelativeLayout investRecord;

    @ViewInject(R.id.loveclass)
    private ThumbnailView loveclass;

    @ViewInject(R.id.rl_borrowing)
    private RelativeLayout borrowing;

    @ViewInject(R.id.rl_record)
    private RelativeLayout record;

    @ViewInject(R.id.rl_notification)
    private RelativeLayout notification;

    @ViewInject(R.id.rl_red_packet)
    private RelativeLayout red_packet;

    @ViewInject(R.id.rl_certification)
    private RelativeLayout realname;

    @ViewInject(R.id.rl_share_button)
    private RelativeLayout share_button;

    private User curUser;

    /**
     * The show handler compares totalmoney's text with this exact string, so it must never match a
     * formatted amount; the two smaller amounts use the four-star form.
     */
    private String hideString = "******";
    private String hideString4 = "****";
    /**
     * Last parsed centerHandler result, set by a live reply or by the cached replay; null before
     * then, and the withdrawal and money-list rows do nothing while it is null.
     */
    private CenterBean center;

    /**
     * Loads the current user and the centre data, or opens the login screen when no user can be
     * found; it runs from initData and each time the fragment is shown again.
     */
    public void GetData() {
        curUser = App.getInstance().getCurUser();
        if (curUser == null) {
            // Falls back to the user JSON saved under "user"; the result is put back into App so
            // later App lookups see the same object.
            String userString = SharedPreApi.getString("user", "");
            curUser = GsonUtils.json2Bean(userString, User.class);
            App.getInstance().setCurUser(curUser);
        }
        if (curUser != null) {
            String mobilenum = curUser.getMobileNumber();
            // Keeps the first three characters and everything from index 7, so "13812345678"
            // becomes "138****5678"; the number must have at least 7 characters or substring
            // throws.
            tv_name.setText(mobilenum.substring(0, 3) + "****" + mobilenum.substring(7));
            // Replaying the last successful reply first fills the screen with known values before
            // the network answers; processData rewrites this cache on every successful
            // centerHandler reply.
            String resultCache = SharedPreferencesUtils.getString(context, "CENTER_CACHE", null);
            if (resultCache != null) {
                processData(resultCache);
            }
            // Request body is a single-quoted JSON-like string carrying only the user id; the same
            // shape is built by every centre request in this class.
            String jsonValue = "{'userId':'" + curUser.getId() + "'}";
            getData("centerHandler", jsonValue);
        } else {
            // No user in App or in preferences, so the screen is left empty and the login screen
            // opens.
            Intent intent = new Intent(getActivity(),
                    LoginActivity.class);
            startActivity(intent);
        }

    }


    @SuppressLint("Override")
    @Override
    public View initView(LayoutInflater inflater) {
        // Inflation must precede ViewUtils.inject, and inject must precede any use of the
        // annotated view fields.
        view = View.inflate(context, R.layout.jl_center, null);
        ViewUtils.inject(this, view);
        // The default of true keeps the badge hidden when the key was never saved.
        if (SharedPreApi.getBoolean("Notify_IsRead", true)) {
            badge_notify.setVisibility(View.GONE);
        } else {
            badge_notify.setVisibility(View.VISIBLE);
        }
        initTitle();
        return view;

    }

    /**
     * Wires every click row, registers the two refresh receivers on the context, hides the
     * donation badge until a reply names a role, and sets up pull-to-refresh.
     */
    private void initTitle() {
        setListener();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.refresh");
            receiver = new MyRefreshReceiver();
            // Both receivers stay registered until onDestroy; a failure here is swallowed and
            // leaves the screen without broadcast refreshes.
            context.registerReceiver(receiver, filter);
            IntentFilter filters = new IntentFilter();
            filters.addAction("IsRead.refresh");
            IsReadreceiver = new IsReadReceiver();
            context.registerReceiver(IsReadreceiver, filters);
        } catch (Exception e) {

        }
        loveclass.setVisibility(View.GONE);

        // Only a pull down from the top refreshes, and blank labels leave just the loading
        // indicator.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        scrollView.getLoadingLayoutProxy().setPullLabel("");
        scrollView.getLoadingLayoutProxy().setRefreshingLabel("");
        scrollView.getLoadingLayoutProxy().setReleaseLabel("");
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // This uses the field curUser, which GetData sets. It is null if the user was sent
                // to login, and then the pull just ends.
                if (curUser == null) {
                    scrollView.onRefreshComplete();
                    return;
                }
                String jsonValue = "{'userId':'" + curUser.getId()
                        + "'}";
                getData("centerHandler", jsonValue);

            }

        });
    }

    /**
     * On each resume with a signed-in user, asks the balance handler; a positive balance in its
     * reply brings up the withdrawal notice dialog in processData.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (App.getInstance().getCurUser() != null) {
            String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
            getData("sinapayYeepayBalanceRequestHandler", jsonValue);
        }
    }

    @Override
    public void initData() {
        GetData();
    }

    /**
     * Dispatches every row click; each case first checks MyUtils.isFastClick, so a second tap in
     * quick succession does nothing.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {

            case R.id.rl_recharge:
                if (!MyUtils.isFastClick()) {
                    // Recharge, withdrawal, invest record and borrowing all need both a verified
                    // identity (isRenzheng) and a true IS_approve flag; otherwise the verification
                    // prompt is shown.
                    if (isRenzheng() && SharedPreApi.getBoolean("IS_approve", false)) {
                        intent.setClass(getActivity(), RechargeActivity.class);
                        startActivity(intent);
                        break;
                    } else {
                        showDialog_renzheng();
                        break;
                    }

                }
                break;
            case R.id.rl_center_security:

                if (!MyUtils.isFastClick()) {
                    if (isRenzheng() && SharedPreApi.getBoolean("IS_approve", false)) {
                        // With no centre data loaded yet the tap is ignored, because the
                        // withdrawable amount comes from center.
                        if (center != null) {
                            Intent wintent = new Intent();
                            // The withdrawable amount is passed as the "available" extra.
                            wintent.putExtra("available", center.getKeWithDraw());
                            wintent.setClass(getActivity(),
                                    WithdrawalsActivity.class);
                            startActivity(wintent);
                        }
                        break;
                    } else {
                        showDialog_renzheng();
                        break;
                    }
                }
                break;
            case R.id.center_setting:
                if (!MyUtils.isFastClick()) {
                    Intent sintent = new Intent(getActivity(), MySettingActivity.class);
                    startActivity(sintent);
                }
                break;

            case R.id.loveclass:
                if (!MyUtils.isFastClick()) {
                    VersonDialog.Builder builder = new VersonDialog.Builder(
                            getActivity());
                    // Explains the donation points; the only button does nothing beyond closing,
                    // and the dialog cannot be cancelled with back or an outside tap.
                    builder.setVersons("用户每出借10元，即可获得1个爱心积分\n当爱心积分≥50，(投资满500元)，即可永久点亮图标\n当爱心积分≥100，(投资满1000元)，图标升级LV2\n当爱心积分≥200，(投资满2000元)，图标升级LV3");
                    builder.setTitle("爱心公益");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    VersonDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;
            case R.id.show:
                if (!MyUtils.isFastClick()) {
                    // The toggle state is read from the displayed text. The amounts are parsed from
                    // center, so before it has loaded they stay masked until the centre reply
                    // shows them.
                    if (totalmoney.getText().toString().equals(hideString)) {
                        // Switching to visible: the icon changes at once, and the preference saved
                        // below makes later centerHandler replies keep the amounts visible.
                        show.setImageDrawable(getResources().getDrawable(R.drawable.show));
                        if (center != null) {
                            incomeNum.setText(MyUtils.formatMoney(Double.valueOf(center
                                    .getMyAllInvestsInterest())));
                            balanceNum.setText(MyUtils.formatMoney(Double
                                    .valueOf(center.getBalcance())));
                            totalmoney.setText(MyUtils.formatMoney(Double.valueOf(center.getMySum())));
                        }
                        // processData reads this key with a default of true, so amounts show until
                        // the user hides them once.
                        SharedPreferencesUtils.saveBoolean(context, "Nums_IsShow", true);

                    } else {
                        // Switching to hidden masks the total with six stars and the two smaller
                        // amounts with four.
                        show.setImageDrawable(getResources().getDrawable(R.drawable.hide));
                        totalmoney.setText(hideString);
                        incomeNum.setText(hideString4);
                        balanceNum.setText(hideString4);
                        SharedPreferencesUtils.saveBoolean(context, "Nums_IsShow", false);
                    }
                }
                break;

            case R.id.rl_center_mymoney:
                if (!MyUtils.isFastClick()) {
                    if (center != null) {
                        Intent mintent = new Intent(getActivity(), MyMoneyListActivity.class);
                        // Both interest figures are handed to the money list screen.
                        mintent.putExtra("myinvests", center.getMyInvestsInterest());
                        mintent.putExtra("allinvests", center.getMyAllInvestsInterest());
                        startActivity(mintent);
                    }
                }
                break;
            case R.id.rl_notification:
                if (!MyUtils.isFastClick()) {
                    intent.setClass(getActivity(), NotificationActivity.class);
                    // Tells the notification screen which entry point opened it.
                    intent.putExtra("from", 2);
                    startActivity(intent);
                }
                break;
            case R.id.rl_red_packet:
                if (!MyUtils.isFastClick()) {
                    intent.setClass(getActivity(), RedPacketActivity.class);
                    // A coupon to use (result 100) comes back to onActivityResult.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.rl_record:
                if (!MyUtils.isFastClick()) {
                    intent.setClass(getActivity(), TradeRecordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_center_investRecord:
                if (!MyUtils.isFastClick()) {
                    if (isRenzheng() && SharedPreApi.getBoolean("IS_approve", false)) {
                        intent.setClass(getActivity(), InvestRecordActivity.class);
                        startActivity(intent);
                        break;
                    } else {
                        showDialog_renzheng();
                        break;
                    }
                }

                break;
            case R.id.rl_borrowing:
                if (!MyUtils.isFastClick()) {
                    if (isRenzheng() && SharedPreApi.getBoolean("IS_approve", false)) {
                        intent.setClass(getActivity(), BorrowingActivity.class);
                        startActivity(intent);
                        break;
                    } else {
                        showDialog_renzheng();
                        break;
                    }

                }
                break;

            case R.id.rl_certification:
                if (!MyUtils.isFastClick()) {
                    // The user's verification state decides which mode the verify screen opens in.
                    checkRealname(curUser);
                }
                break;
            case R.id.rl_share_button:
                if (!MyUtils.isFastClick()) {
                    Intent intent1 = new Intent(context, WebViewActivity.class);
                    // Opens the invitation page in the in-app web screen with a fixed title.
                    intent1.putExtra("path", XYApi.Invitation);
                    intent1.putExtra("title", "邀请好友");
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * 实名验证
     */
    private void checkRealname(User curUser) {
        if (isRenzheng() && SharedPreApi.getBoolean("IS_approve", false)) {
            User user = App.getInstance().getCurUser();
            Intent rintent = new Intent(getActivity(),
                    RealVerifyActivity.class);
            rintent.putExtra("is_validation", "1");
            rintent.putExtra("idCardStr", user.getIdCard());
            rintent.putExtra("realnameStr", user.getRealname());
            startActivity(rintent);
        } else {
            Intent rintent = new Intent(getActivity(),
                    RealVerifyActivity.class);
            rintent.putExtra("is_validation", "2");
            startActivity(rintent);
        }
    }

    /**
     * Asks for the account password and compares it with the one saved under "password"; an empty
     * entry or a mismatch only shows a toast, and a match dismisses the dialog and opens gesture
     * password creation.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = View.inflate(context, R.layout.jl_dialog_gesture, null);
        final EditText et_password = (EditText) contentView.findViewById(R.id.et_password);
        Button ok = (Button) contentView.findViewById(R.id.ok);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = et_password.getText().toString().trim();
                String savePassword = SharedPreferencesUtils.getString(context, "password", "");
                if (TextUtils.isEmpty(password)) {
                    PromptManager.showToast(context, "密码不能为空");
                } else if (password.equals(savePassword)) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(context, CreateGesturePasswordActivity.class);
                    context.startActivity(intent);
                } else {
                    PromptManager.showToast(context, "密码错误");
                }
            }
        });
        // alertDialog must be assigned before show so that the already attached button listeners
        // can dismiss it.
        alertDialog = builder.create();
        alertDialog.setView(contentView, 0, 0, 0, 0);
        alertDialog.show();
    }

    /**
     * Handles every reply, cached or live: a SINGLE_LOGIN_ERROR result code is checked first
     * whatever the method, and otherwise the branch is chosen by method name and the
     * pull-to-refresh is ended.
     */
    @Override
    public void processData(String jsonResult) {
        ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        String responMethod = proto.getMethod();
        // equals is called on the result code, so a reply without one throws here.
        if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
            scrollView.onRefreshComplete();
            // Hands the server message to App, which deals with the session ending.
            App.getInstance().Landing(proto.getResultMsg(), context);
        } else {
            // A positive balance shows a notice with the amount; null, zero or negative shows
            // nothing. The positive button only closes, and the negative one opens the withdrawal
            // screen with the balance as a string.
            if ("sinapayYeepayBalanceRequestHandler".equals(proto.getMethod())) {
                if ("SUCCESS".equals(proto.getResultCode())) {
                    String result = proto.getResult();
                    if (result != null) {
                        final CenterBean centerBean = GsonUtils.json2Bean(result, CenterBean.class);
                        if (!(centerBean.getBalance() == null || centerBean.getBalance() <= 0)) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setMessage("<span style='text-align:center'>尊敬的示例理财用户：<br>为了更好的用户体验，即日起，示例理财的账户资金由新浪支付进行托管，原有易宝账户中的余额，请在2017年1月15日前进行提现。<br>您的易宝账户中还有" + centerBean.getBalance() + "元。</span>")
                                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setNegativeButton("易宝提现", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent wintent = new Intent();
                                    wintent.putExtra("available",
                                            String.valueOf(centerBean.getBalance()));
                                    wintent.setClass(getActivity(),
                                            WithdrawalsYeepayActivity.class);
                                    startActivity(wintent);
                                }
                            });
                            CustomDialog dialog = builder.create();
                            // messageView is filled in by create, so it is adjusted only after
                            // that call and before show.
                            builder.messageView.setGravity(Gravity.TOP | Gravity.LEFT);
                            builder.messageView.setTextSize(15);
                            dialog.show();
                        }
                    }
                }
            } else if ("investorPermissionRequestHandler".equals(responMethod)) {
                if ("SUCCESS".equals(proto.getResultCode())) {
                    SharedPreApi.update("IS_approve", true);
                } else if ("NO_INVESTOR".equals(proto.getResultCode())) {
                    SharedPreApi.update("IS_approve", false);
                }
            } else if ("sinapayRealnameRequestHandler".equals(responMethod)) {
                if ("SUCCESS".equals(proto.getResultCode())) {
                    SharedPreApi.update("IS_approve", true);
                } else if ("NO_INVESTOR".equals(proto.getResultCode())) {
                    SharedPreApi.update("IS_approve", false);
                }

            } else if ("centerHandler".equals(responMethod)) {
                Log.i("jsonResult", "getResult: " + proto.getResult());
                if ("SUCCESS".equals(proto.getResultCode())) {
                    String result = proto.getResult();
                    if (result != null) {
                        center = GsonUtils.json2Bean(result, CenterBean.class);
                        // Only the exact role string ADVANCE_REPAY sets the App flag; a null or
                        // any other value clears it.
                        if (center.getAdvanceRepayRole() != null &&
                                center.getAdvanceRepayRole().equals("ADVANCE_REPAY")) {
                            App.getInstance().setAdvanceRepayRole(true);
                        } else {
                            App.getInstance().setAdvanceRepayRole(false);
                        }
                        // The literal string "null" counts as no role; a role other than the three
                        // levels shows the badge with whatever image it had before.
                        if (center.getUserRoleDonation() != null &&
                                !center.getUserRoleDonation().equals("null")) {
                            loveclass.setVisibility(View.VISIBLE);
                            if (center.getUserRoleDonation().equals("LOVEUSER1")) {
                                loveclass.setImageResource(R.drawable.loveclass1);
                            } else if (center.getUserRoleDonation().equals("LOVEUSER2")) {
                                loveclass.setImageResource(R.drawable.loveclass2);
                            } else if (center.getUserRoleDonation().equals("LOVEUSER3")) {
                                loveclass.setImageResource(R.drawable.loveclass3);
                            }
                        } else {
                            loveclass.setVisibility(View.GONE);
                        }
                        // The saved toggle decides the display, so a refresh keeps the amounts
                        // hidden if the user hid them.
                        if (SharedPreferencesUtils.getBoolean(context, "Nums_IsShow", true)) {
                            show.setImageResource(R.drawable.show);

                            // The three amount strings must be numeric for Double.valueOf before
                            // MyUtils.formatMoney formats them.
                            incomeNum.setText(MyUtils.formatMoney(Double.valueOf(center
                                    .getMyAllInvestsInterest())));
                            balanceNum.setText(MyUtils.formatMoney(Double
                                    .valueOf(center.getBalcance())));
                            totalmoney.setText(MyUtils.formatMoney(Double.valueOf(center.getMySum())));

                        } else {
                            show.setImageResource(R.drawable.hide);
                            totalmoney.setText(hideString);
                            incomeNum.setText(hideString4);
                            balanceNum.setText(hideString4);
                        }
                        // The raw balance string is also kept in preferences under "mybalance".
                        SharedPreApi.update("mybalance", center.getBalcance());

                        App.getInstance().setUsercenter(center);

                        // The whole reply is stored, so the replay in GetData goes back through
                        // this same branch.
                        SharedPreferencesUtils.saveString(context, "CENTER_CACHE", jsonResult);
                    }
                } else if ("NO_INVESTOR".equals(proto.getResultCode())) {
                    IS_yan = false;
                }
            } else if ("loginRequestHandler".equals(responMethod)) {
                if ("SUCCESS".equals(proto.getResultCode())) {
                    String resultJson = proto.getResult();
                    if (resultJson != null) {
                        User curUser = GsonUtils.json2Bean(resultJson, User.class);
                        if (curUser.getIdCard() != null) {
                            Log.i("isRenzheng", "processData");
                            App.getInstance().getCurUser().setIdCard(curUser.getIdCard());
                            App.getInstance().getCurUser().setRealname(curUser.getRealname());
                        }
                    }
                }
            } else if ("sinapayYeepayBalanceRequestHandler".equals(responMethod)) {
                if ("SUCCESS".equals(proto.getResultCode())) {
                    String resultJson = proto.getResult();
                    if (resultJson != null) {
                        CenterBean yeepayBalanceBean = GsonUtils.json2Bean(resultJson, CenterBean.class);
                        yeepayBalance = Double.valueOf(yeepayBalanceBean.getBalcance());
                    }
                }
            }
            // Ends the pull-to-refresh after every reply except a SINGLE_LOGIN_ERROR one, which
            // ends it above.
            scrollView.onRefreshComplete();
        }
    }

    @Override
    public void Failure(String msg) {
        if (scrollView.isPullToRefreshEnabled()) {
            scrollView.onRefreshComplete();
        }
        PromptManager.showToast(context, msg);

    }

    @Override
    public void NoNet() {
        if (scrollView.isPullToRefreshEnabled()) {
            scrollView.onRefreshComplete();
        }
        PromptManager.showToast(context, "当前网络不可用，请检查网络连接");

    }

    @Override
    public void setListener() {

        red_packet.setOnClickListener(this);
        notification.setOnClickListener(this);
        loveclass.setOnClickListener(this);
        show.setOnClickListener(this);
        record.setOnClickListener(this);
        security.setOnClickListener(this);
        investRecord.setOnClickListener(this);
        rl_recharge.setOnClickListener(this);
        rl_center_mymoney.setOnClickListener(this);
        share_button.setOnClickListener(this);
        realname.setOnClickListener(this);
        center_setting.setOnClickListener(this);
        borrowing.setOnClickListener(this);
    }

    private IsReadReceiver IsReadreceiver;

    /**
     * Listens for "IsRead.refresh" and redraws the notification badge from Notify_IsRead while a
     * user is signed in.
     */
    public class IsReadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (App.getInstance().getCurUser() != null) {
                    if (SharedPreApi.getBoolean("Notify_IsRead", true)) {
                        badge_notify.setVisibility(View.GONE);
                    } else {
                        badge_notify.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    private MyRefreshReceiver receiver;

    /**
     * Listens for "action.refresh", sent when the account may have changed; with a signed-in user
     * it reloads the centre, redraws the masked name and refreshes verification data.
     */
    public class MyRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (App.getInstance().getCurUser() != null) {
                    String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
                    getData("centerHandler", jsonValue);
                    // The masked name uses the App user checked above; the fragment's curUser field
                    // is still null when the user logged in elsewhere.
                    String mobilenum = App.getInstance().getCurUser().getMobileNumber();
                    tv_name.setText(mobilenum.substring(0, 3) + "****" + mobilenum.substring(7));
                    User curUser = App.getInstance().getCurUser();
                    if (curUser != null) {
                        String userJson = GsonUtils.bean2Json(App.getInstance().getCurUser());
                        // Sends the whole App user as JSON; the loginRequestHandler branch of
                        // processData copies the id card and real name from the reply.
                        getData("loginRequestHandler", userJson);
                        // Only while IS_approve is still false, both permission handlers are
                        // asked; either reply can set the flag.
                        if (!SharedPreApi.getBoolean("IS_approve", false)) {
                            String jsonValueS = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
                            getData("investorPermissionRequestHandler", jsonValueS);
                            String jsonValue1 = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
                            getData("sinapayRealnameRequestHandler", jsonValue1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        try {
            context.unregisterReceiver(IsReadreceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Tells the user to verify their identity; its only button opens the verify screen in mode
     * "2", as checkRealname does for an unverified user.
     */
    private void showDialog_renzheng() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您还未实名认证，请先实名认证")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent rintent = new Intent(getActivity(),
                                RealVerifyActivity.class);
                        rintent.putExtra("is_validation", "2");
                        startActivity(rintent);
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * URL-encodes the App user's real name in UTF-8 when it is set and is not the literal string
     * "null".
     */
    private void share() {
        User user = App.getInstance().getCurUser();
        String  realname = null;
        if (user!=null&&user.getRealname()!=null&&!user.getRealname().equals("null")){
            try {
                realname = URLEncoder.encode(user.getRealname(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否实名认证
     */
    public boolean isRenzheng() {
        User user = App.getInstance().getCurUser();
        return !TextUtils.isEmpty(user.getIdCard())
                && !TextUtils.isEmpty(user.getRealname());
    }

    /**
     * Hiding stops any running refresh; showing scrolls back to the top and reruns GetData, which
     * replays the cache and requests fresh data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (scrollView.isPullToRefreshEnabled()) {
                scrollView.onRefreshComplete();
            }
        } else {
            scrollView.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
            GetData();
        }
    }

    private WindowManager mWindowManager;
    WindowManager.LayoutParams mLayout;

    /**
     * On Android 6.0 and later, opens the overlay permission settings with request code 23 when
     * the app cannot draw overlays, and calls share when it can; earlier versions call share
     * directly.
     */
    public void permission(WindowManager.LayoutParams mLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 23);
            }else {
                share();
            }
        }else{
            share();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode == 100) {// 立即使用卡券：去出借列表
            ((MainActivity) getActivity()).radioGroup.check(R.id.rb_project);
        }
        if (requestCode == 23 ) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Toast.makeText(getActivity(), "权限授予失败，无法开启悬浮窗",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "权限授予成功！",Toast.LENGTH_SHORT).show();
                share();
            }
        }
    }

    /**
     * Turns on JavaScript and wide viewport, turns off zoom, sets UTF-8 as the default encoding,
     * attaches the progress and link clients below, then loads the given URL.
     */
    public void doString(String linkURL) {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webview.setWebChromeClient(new UIWebChromeClient());
        webview.setWebViewClient(new UIWebViewClient());
        webview.loadUrl(linkURL);
    }

    /**
     * Moves progressBar with page load progress and hides it when progress reaches 100.
     */
    class UIWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Returning true after loadUrl keeps every link the page follows inside this same WebView.
     */
    class UIWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The WebView is made visible only after a page has finished loading.
            webview.setVisibility(View.VISIBLE);
        }

    }
}
