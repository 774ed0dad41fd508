/*
 * Runs a dialog-style activity that unbinds a bank card in one of two modes chosen by CardType
 * from the "pathBund" bundle. In mode "Y", btn_getcode sends sinaPayUnBandBankCardRequestHandler,
 * the reply's ticket is kept and a 60-second countdown locks the button, and btn_sure then sends
 * the ticket with the typed code to sinaPayUnBandBankAuthCodeRequestHandler. In mode "N", btn_sure
 * sends sinaPayUnBandBankCardRequestHandler and that reply finishes the unbinding. processData
 * dispatches each reply on its method name; success clears "bandCard" and finishes with result
 * 9999, and BANK_CARD_ERROR finishes with 110.
 */
package com.dalvevel.shuqian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.GetCodeBean;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GetCodeActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.img_close)
    private ImageView close;
    @ViewInject(R.id.btn_getcode)
    private Button getCode;

    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.cardcodeY)
    private LinearLayout cardcodeY;
    @ViewInject(R.id.cardcodeN)
    private TextView cardcodeN;
    @ViewInject(R.id.getcode_title)
    private TextView title;
    private Bundle bundle;
    /**
     * Expected to be "Y" or "N"; any other value leaves both layouts as inflated and makes
     * btn_sure send nothing.
     */
    private String CardType;
    private String code;
    /**
     * Set from the reply to the code request in mode "Y" and sent back when the code is submitted.
     */
    private String ticket;
    private String userId;
    private String bankCardId;

    /**
     * mTimer ticks once a second on its own thread and mCount holds the seconds left in the
     * countdown.
     */
    private Timer mTimer;
    private int mCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window does not close this screen.
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.jl_getcode);
        ViewUtils.inject(this);
        // The launching intent must carry "pathBund" with these keys; CardType must be non-null
        // because equals is called on it.
        bundle=this.getIntent().getBundleExtra("pathBund");
        userId=bundle.getString("userId");
        bankCardId=bundle.getString("bankCardId");
        CardType=bundle.getString("CardType");
        btn_sure.setText("确定");
        if (CardType.equals("Y")){
            title.setText("手机验证码");
            cardcodeY.setVisibility(View.VISIBLE);
            cardcodeN.setVisibility(View.GONE);
        }else if (CardType.equals("N")){
            title.setText("解绑银行卡");
            cardcodeY.setVisibility(View.GONE);
            cardcodeN.setVisibility(View.VISIBLE);
        }
        setListener();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {
        close.setOnClickListener(this);
        getCode.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:{
                if (NetUtil.checkNet(GetCodeActivity.this)) {
                    // The label is changed before validation and set back when the code field is
                    // empty or the reply is not a success.
                    btn_sure.setText("正在解绑中...");
                    if (CardType.equals("Y")){
                        if (TextUtils.isEmpty(et_code.getText())) {
                            btn_sure.setText("确定");
                            Toast.makeText(GetCodeActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Mode "Y" sends userId, the ticket from the earlier code request and the
                        // typed code as a single-quoted JSON string.
                        String jsonValue = "{'userId':'"+userId+"','ticket':'"+ticket+"','authCode':'"
                                + et_code.getText().toString()+"'}";
                        Log.i("jsonValue2", jsonValue);
                        getData("sinaPayUnBandBankAuthCodeRequestHandler",jsonValue);
                    }else if (CardType.equals("N")){
                        // Same handler as the code request; processData tells the two apart by
                        // CardType.
                        String jsonValue = "{'userId':'"+userId+"','bankCardId':'"+bankCardId+"'}";
                        getData("sinaPayUnBandBankCardRequestHandler",jsonValue);
                    }
                } else {
                    PromptManager.showToast(GetCodeActivity.this,
                            "当前网络不可用，请检查网络连接");
                }
                break;
            }
            case R.id.btn_getcode:{
                if (NetUtil.checkNet(GetCodeActivity.this)) {
                    // In mode "Y" this request's successful reply carries the ticket and starts
                    // the countdown.
                    String jsonValue = "{'userId':'"+userId+"','bankCardId':'"+bankCardId+"'}";
                    getData("sinaPayUnBandBankCardRequestHandler",jsonValue);
                } else {
                    PromptManager.showToast(GetCodeActivity.this,
                            "当前网络不可用，请检查网络连接");
                }
                break;
            }
            case R.id.img_close:{
                finish();
                break;
            }
        }
    }


    /**
     * Builds four letters: each picks base 65 ('A') or 97 ('a') by the parity of a random digit,
     * then adds 0 to 25, e.g. 97 + 3 gives 'd'.
     */
    public String randomcode() {
        int lens = 4;
        String code="";
        Random random = new Random();
        for (int i = 0; i < lens; i++) {
            int choice = (int)(10*Math.random())%2 == 0 ? 65 : 97;
            code=code + (char)(choice + random.nextInt(26));
        }
        return code;
    }

    @Override
    public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params,
                         RequestCallBack<String> callBack) {

        // A new HttpUtils per request; null params are replaced by an empty RequestParams so send
        // always gets an object.
        HttpUtils httpUtils = new HttpUtils();
        if (null != params) {
            httpUtils.send(method, url, params, callBack);
        } else {
            params = new RequestParams();
            httpUtils.send(method, url, params, callBack);
        }
    }

    public void processData(String jsonResult) {
        ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        String responMethod = proto.getMethod();
        // 判断当前的接口请求是否合法
        if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
            App.getInstance().Landing(proto.getResultMsg(), context);
        }

        if ("sinaPayUnBandBankCardRequestHandler".equals(responMethod)) {
            if ("SUCCESS".equals(proto.getResultCode())) {
                // Mode "Y" keeps the ticket and starts the countdown; mode "N" treats this reply
                // as the finished unbinding.
                if (CardType.equals("Y")){
                    String resultJson = proto.getResult();
                    GetCodeBean Bean=GsonUtils.json2Bean(resultJson,GetCodeBean.class);
                    ticket=Bean.ticket;
                    changeButton();
                }else if (CardType.equals("N")){
                    PromptManager.showToast(GetCodeActivity.this, "银行卡解绑成功");
                    SharedPreApi.update("bandCard","");
                    // 9999 tells the launching activity the card was unbound; 110 below reports
                    // BANK_CARD_ERROR.
                    setResult(9999);
                    finish();
                }
            }else if("BANK_CARD_ERROR".equals(proto.getResultCode())){
                PromptManager.showToast(GetCodeActivity.this, proto.getResultMsg());
                setResult(110);
                finish();
            } else {
                PromptManager.showToast(GetCodeActivity.this, proto.getResultMsg());
            }
        }
        if ("sinaPayUnBandBankAuthCodeRequestHandler".equals(responMethod)) {
            if ("SUCCESS".equals(proto.getResultCode())) {
                proto.getResult();
                PromptManager.showToast(GetCodeActivity.this, "银行卡解绑成功");
                SharedPreApi.update("bandCard","");
                setResult(9999);
                finish();
            }else if("BANK_CARD_ERROR".equals(proto.getResultCode())){
                btn_sure.setText("确定");
                PromptManager.showToast(GetCodeActivity.this, proto.getResultMsg());
                setResult(110);
                finish();
            }  else {
                btn_sure.setText("确定");
                PromptManager.showToast(GetCodeActivity.this, proto.getResultMsg());
            }
        }
    }

    /**
     * Created while the activity is built on the main thread, so messages from the timer thread
     * are handled where views may be changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Counts arrive as 59 down to 1 and update the label; at 0 the timer is cancelled and
            // the button is enabled again.
            if (msg.what > 0) {
                getCode.setText(msg.what + "秒后重试");
            } else {
                mTimer.cancel();
                getCode.setText("获取验证码");
                getCode.setEnabled(true);
                getCode.setBackgroundResource(R.drawable.button_bg);
            }
        }
    };

    private void changeButton() {
        getCode.setEnabled(false);
        getCode.setBackgroundResource(R.drawable.button_shape_hui);
        getCode.setText("60秒后重试");
        mCount = 60;
        // A new Timer is created on each call; a previous one, started by an earlier successful
        // response, is cancelled first so only one counts down.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // First tick after 1000 ms and then every 1000 ms, so 0 arrives about 60 seconds after
        // changeButton.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Decremented only on the timer thread; the value is passed to the handler in
                // message.what.
                mCount--;
                Message message = mHandler.obtainMessage();
                message.what = mCount;
                mHandler.sendMessage(message);
            }
        }, 1000, 1000);

    }
}
