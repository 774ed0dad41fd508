/*
 * Runs a withdrawal screen. The amount comes fixed from the starting intent, the user's bound bank
 * card is queried and shown, and the user then either binds a card or submits the withdrawal.
 * Requests go out through getData with a handler name and a JSON string. processData tells the
 * replies apart by comparing proto.getMethod() with those same handler names, and a successful
 * bind or withdraw reply opens WebViewAct with the returned data. bandCard is the state shared by
 * the card panel, the confirm check and the request builders, and an "action.refresh" broadcast
 * runs the card query again.
 */
package com.dalvevel.shuqian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewAct;
import com.dalvevel.shuqian.bean.BandCard;
import com.dalvevel.shuqian.bean.CalculateFeeBean;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;

public class WithdrawalsYeepayActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.txt_title)
    private TextView title;
    @ViewInject(R.id.imgbtn_left)
    private ThumbnailView buttonLeft;
    @ViewInject(R.id.et_withdrawals_money)
    private EditText et_money;
    @ViewInject(R.id.button_withdrawales_confirm)
    private Button confirm;
    @ViewInject(R.id.tv_withdrawals_available)
    private TextView tv_available;
    @ViewInject(R.id.card_add_layout)
    private LinearLayout cardAdd;
    @ViewInject(R.id.card_message_layout)
    private LinearLayout cardMessage;
    @ViewInject(R.id.card_name)
    private TextView card_name;
    @ViewInject(R.id.bandno)
    private TextView bandno;
    private String attestation;
    /**
     * Holds the card parsed from the first element of the card-query reply. It is null until that
     * reply arrives, which keeps the add-card entry visible and makes the confirm button refuse.
     */
    private BandCard bandCard;
    private MyRefreshReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jl_withdrawals_yeepay);
        // context must be set before initView, which registers the receiver through it. Injection
        // comes after setContentView because the annotated views are looked up in that layout.
        context = this;
        ViewUtils.inject(this);
        initView();
        initData();
    }

    @Override
    public void initData() {
        // Cleared so the panel shows the add-card entry until the card query below answers and
        // processData sets the card.
        bandCard = null;
        String avaliable= getIntent().getStringExtra("available");
        tv_available.setText(avaliable+"元");
        et_money.setText(avaliable);
        // The field only displays the full available amount, and it is disabled, so the money sent
        // by withdrawals() is the value passed in with the intent.
        et_money.setEnabled(false);
        String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
                + "','op':'query'}";
        getData("yeepayBankCardRequestHandler", jsonValue);
        initCardMessage();
    }

    @Override
    public void initView() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.refresh");
            receiver = new MyRefreshReceiver();
            // If registration throws, the empty catch leaves this screen without a refresh on that
            // broadcast.
            context.registerReceiver(receiver, filter);
        } catch (Exception ex) {
        }
        title.setText("提现");
        setListener();
    }

    @Override
    public void setListener() {
        buttonLeft.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cardAdd.setOnClickListener(this);
    }

    @Override
    public void processData(String jsonResult) {
        ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        String msg = proto.getResultMsg();
        // The dialog is dismissed for every reply, including failures, so the one shown in
        // withdrawals() closes whatever the outcome.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        // After Landing runs, a SINGLE_LOGIN_ERROR reply still continues down to the final else
        // and is shown as a toast as well.
        if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
            App.getInstance().Landing(proto.getResultMsg(), context);
        }
        if ("SUCCESS".equals(proto.getResultCode())) {
            if ("calculateFeeRequestHandler".equals(proto.getMethod())) {//计算费率
                String result =proto.getResult();
                if (result != null) {
                    CalculateFeeBean feeBean =GsonUtils.json2Bean(result,CalculateFeeBean.class);
                    // Builds the withdraw request from the fee and money the server computed, plus
                    // the bound card's id, so bandCard must already be set when this reply
                    // arrives.
                    String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
                            + "','bankCardId':'" + bandCard.getId()
                            + "','fee':'" + feeBean.getFee()
                            + "','money':'" + feeBean.getMoney()
                            + "',}";
                    getData("yeepayWithdrawRequestHandler", jsonValue);
                }
            }else if ("yeepayWithdrawRequestHandler".equals(proto.getMethod())) {//提现
                String result =proto.getResult();
                if (result != null) {
                    Intent intent = new Intent(context, WebViewAct.class);
                    Bundle bundle = new Bundle();
                    // The reply is passed under "data" and the target marker under "nextUI", both
                    // wrapped in the "pathBund" bundle. This screen is finished after the
                    // handover.
                    bundle.putString("data", proto.getResult());
                    bundle.putString("nextUI","提现");//增加跳转页面 信息
                    intent.putExtra("pathBund", bundle);
                    context.startActivity(intent);
                    finish();
                }
            }else if ("bindingCardRequestHandler".equals(proto.getMethod())) {//绑卡
                String result =proto.getResult();
                if (result != null) {
                    Intent intent = new Intent(context, WebViewAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("data", proto.getResult());
                    bundle.putString("nextUI","绑卡");//增加跳转页面 信息
                    intent.putExtra("pathBund", bundle);
                    // Unlike the withdraw branch, this screen is not finished. It stays open
                    // behind the web page and can reload the card when an action.refresh broadcast
                    // arrives.
                    context.startActivity(intent);
                }
            }else if ("yeepayBankCardRequestHandler".equals(proto.getMethod())) {//获取绑卡
                if ("SUCCESS".equals(proto.getResultCode())) {
                    try {
                        if (proto.getResult() != null) {
                            // Only the first card in the returned array is used. An empty array
                            // makes getString(0) throw, the catch logs it, and bandCard keeps its
                            // previous value.
                            JSONArray jsonArray = new JSONArray(proto.getResult());
                            String cardJson = jsonArray.getString(0);
                            bandCard = GsonUtils.json2Bean(cardJson, BandCard.class);
                            // The raw JSON of that card is also cached under "bandCard" through
                            // SharedPreApi.
                            SharedPreApi.update("bandCard", cardJson);
                            initCardMessage();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if ("NO_INVESTOR".equals(proto.getResultCode())) {//非投资人
                    Intent rintent = new Intent(this, RealVerifyActivity.class);//跳转到从新验证
                    rintent.putExtra("is_validation", "2");
                    startActivity(rintent);
                    finish();
                } else {
                    PromptManager.showToastCentre(context,proto.getResultMsg());
                }
            }
        } else if ("ILLEGAL_SIGN".equals(proto.getResultCode())) {
            App.getInstance().TiShi(proto.getResultMsg(), context);
            // Tdialog is shown only when it is not already showing, so repeated ILLEGAL_SIGN
            // replies reuse one dialog instead of stacking them.
            if (!App.getInstance().Tdialog.isShowing()) {
                App.getInstance().Tdialog.show();
            }
        } else{
            PromptManager.showToastCentre(context,msg);
        }
    }

    /**
     * 显示绑卡信息
     */
    private void initCardMessage() {
        // With a card its panel shows; with none, the add-card entry shows in its place.
        if (bandCard != null) {
            cardMessage.setVisibility(View.VISIBLE);
            cardAdd.setVisibility(View.GONE);
            card_name.setText(bandCard.getBank());
            bandno.setText(bandCard.getCardNo());
        } else {
            cardMessage.setVisibility(View.GONE);
            cardAdd.setVisibility(View.VISIBLE);
            card_name.setText("");
            bandno.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.card_add_layout://绑定银行卡
                    String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
                    getData("bindingCardRequestHandler", jsonValue);
                break;
            case R.id.button_withdrawales_confirm://申请提现
                // The checks run in order: a bound card, a non-empty amount, not a lone ".", then
                // a value of at least 2. For example, "1.5" is refused with a toast, while "2"
                // passes because only values below 2 are rejected.
                if (bandCard == null) {
                    PromptManager.showToastCentre(context, "未绑定银行卡，请先绑定银行卡");
                } else {
                    if (TextUtils.isEmpty(et_money.getText())) {
                        PromptManager.showToastCentre(context, "请输入提现金额");
                    } else if (et_money.getText().toString().equals(".")) {
                        PromptManager.showToastCentre(context, "金额类型错误");
                    } else {
                        if (Double.parseDouble(et_money.getText().toString()) < 2) {
                            PromptManager.showToastCentre(context, "提现金额需大于2元");
                        } else {
                                withdrawals();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 提交提现请求
     */
    private void withdrawals() {
        // This dialog is dismissed at the top of processData when the reply comes back.
        progressdialog.show();
        String number = et_money.getText().toString().trim();
        // The fee is sent as 0 and the money as the trimmed field text, together with the bound
        // card's id.
        String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
                + "','bankCardId':'" + bandCard.getId()
                + "','fee':'" + 0
                + "','money':'" + number
                + "',}";
        getData("yeepayWithdrawRequestHandler", jsonValue);
    }

    /**
     * An inner, non-static receiver, so it can call this activity's getData. It repeats the card
     * query from initData, and its reply goes through the same yeepayBankCardRequestHandler
     * branch.
     */
    public class MyRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Skips the query when there is no current user, because the request needs the
                // user id.
                if (App.getInstance().getCurUser() != null) {
                    String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
                            + "','op':'query'}";
                    getData("yeepayBankCardRequestHandler", jsonValue);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
