/*
 * Screen for linking another account by phone number. While the user types, the phone field's
 * watcher looks up the matching user once the text is at least 11 characters and passes
 * MyUtils.isMobileNO, then shows that user's name and number. The code button requests an SMS code
 * and, on a successful reply, starts a 60-second countdown that a Timer drives through mHandler.
 * The next button sends the phone, code and current user id as a relation request. Every request
 * goes through getData with a method name, and processData picks the branch by the method echoed
 * back in the response.
 */
package com.dalvevel.shuqian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

public class AddRelevance extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btn_register_getCode)
    private Button getCode;
    /**
     * Seconds left in the countdown. It is decremented on the Timer thread, and only its value is
     * passed to the UI thread, in message.what.
     */
    private int mCount;
    /**
     * A new Timer is created on each successful code request, and mHandler cancels it when the
     * count reaches zero.
     */
    private Timer mTimer;
    @ViewInject(R.id.button_next)
    private Button nextButton;

    @ViewInject(R.id.txt_title)
    public TextView title;
    @ViewInject(R.id.imgbtn_left)
    public ThumbnailView buttonLeft;

    @ViewInject(R.id.edt_register_phonenum)
    private EditText et_phonenum;//手机号
    @ViewInject(R.id.edt_register_verifycode)
    private EditText et_verifycode;//验证码

    @ViewInject(R.id.txt_user_message_name)
    private TextView user_message_name;
    @ViewInject(R.id.txt_user_message_num)
    private TextView user_message_num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_relevance);
        ViewUtils.inject(this);
        initView();
        initData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        title.setText("添加关联账户");
        setListener();
    }

    @Override
    public void setListener() {
        buttonLeft.setOnClickListener(this);
        getCode.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        et_phonenum.addTextChangedListener(new ProfitTextWatcher());


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_getCode://获取验证码
                getVerifyCode();
                break;
            case R.id.button_next:
                // The payload is built by string concatenation with single-quoted keys. The phone
                // and authCode values are taken from the fields as typed, and userId comes from
                // the current user.
                getData("relationUserRequestHandler", "{\'phone\':\'" + et_phonenum.getText().toString() + "\',\'authCode\':\'"
                        + et_verifycode.getText().toString() + "\',\'userId\':\'" + App.getInstance().getCurUser().getId() + "\'}");
                break;
            case R.id.imgbtn_left:
                finish();
                break;
        }
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper and may
     * touch views. Any positive count updates the label, and anything else stops the timer and
     * restores the button.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                getCode.setText(msg.what + "秒后重试");
            } else {
                mTimer.cancel();
                getCode.setText("获取验证码");
                getCode.setEnabled(true);
                getCode.setBackgroundResource(R.drawable.button_shape_red);
            }
        }
    };

    @Override
    public void processData(String jsonResult) {
        // A null result is ignored, so no prompt or dialog appears.
        if (jsonResult != null) {
            ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
            String method = proto.getMethod();

            //判断登录信息是否过期
            if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
                //提示被踢信息
                App.getInstance().Landing(proto.getResultMsg(), context);
            }
            // The login-expired check above is not exclusive. A SINGLE_LOGIN_ERROR code is neither
            // SUCCESS nor ILLEGAL_SIGN, so it also reaches the final else and toasts the same
            // message.
            if ("SUCCESS".equals(proto.getResultCode())) {

                // The countdown starts only after the server accepts the SMS request, so a failed
                // send leaves the button enabled for a retry.
                if("smsRequestHandler".equals(method)){
                    changeButton();  //后台调用成功后，点击按钮倒计时
                    Log.i("authCode", "getResultMsg: "+proto.getResultMsg() );
                    String resultJson = proto.getResult();
                    if (resultJson != null) {
                        PromptManager.showToastCentre(context, "验证码已发送，请注意查收");
                    }
                }
                // Reply to the lookup fired from the phone watcher. It fills the two info labels
                // with the found user's real name and mobile number.
                if("findUserInfoRequestHandler".equals(method)){
                    String resultJson = proto.getResult();
                    if (resultJson != null) {
                        Log.i("authCode", "getTokenId: "+resultJson );
                        User user = GsonUtils.json2Bean(resultJson, User.class);
                        user_message_name.setText(user.getRealname());
                        user_message_num.setText(user.getMobileNumber());
                    }
                }
                // The activity closes on a successful relation even when the result body is null,
                // after showing the server's message.
                if("relationUserRequestHandler".equals(method)){
                    String resultJson = proto.getResult();
                    if (resultJson != null) {
                        Log.i("authCode", "getTokenId: "+resultJson );
                    }
                    PromptManager.showToastCentre(context, proto.getResultMsg());
                    finish();
                }

            } else if ("ILLEGAL_SIGN".equals(proto.getResultCode())) {
                // The dialog is shown only if it is not already visible, so repeated bad-sign
                // replies do not stack dialogs.
                App.getInstance().TiShi(proto.getResultMsg(), context);
                if (!App.getInstance().Tdialog.isShowing()) {
                    App.getInstance().Tdialog.show();
                }
            } else {
                PromptManager.showToastCentre(context, proto.getResultMsg());
            }
        }
    }

    /**
     * 点击获取验证码
     */
    private void getVerifyCode() {
        String phonenum = et_phonenum.getText().toString();
        // The format is checked before any request goes out, and an invalid number only shows a
        // toast.
        if (!TextUtils.isEmpty(phonenum) && MyUtils.isMobileNO(phonenum)) {
            progressdialog.show();
            // The op value tells the SMS request that the code is for linking a user.
            String jsonValue = "{\'phone\':\'" + phonenum + "\',\'op\':\'relation_user\'," + "\'userId\':\'" + "" + "\'}";
            Log.i("assd", "getVerifyCode: " + jsonValue);
            getData("smsRequestHandler", jsonValue);
        } else {
            Toast.makeText(context, "手机号输入不正确！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 获取用户信息
     */
    private void getUserMessage() {
        // This method does no format check of its own. The watcher calls it only after the text
        // passes isMobileNO.
        String phonenum = et_phonenum.getText().toString();
            progressdialog.show();
            String jsonValue = "{\'mobile\':\'" + phonenum + "\'}";
            Log.i("assd", "getVerifyCode: " + jsonValue);
            getData("findUserInfoRequestHandler", jsonValue);
    }


    /**
     * 点击按钮变化形式
     */
    private void changeButton() {
        // Disables and greys out the button, then schedules ticks every 1000 ms after an initial
        // 1000 ms delay. The first tick sends 59 and the sixtieth sends 0, at which point the
        // handler cancels the timer and resets the text and background.
        getCode.setEnabled(false);
        getCode.setBackgroundColor(context.getResources().getColor(R.color.gray));
        getCode.setText("60秒后重试");
        mCount = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The decrement happens on the Timer thread, while all UI changes happen in
                // mHandler.
                mCount--;
                Message message = mHandler.obtainMessage();
                message.what = mCount;
                mHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    /**
     * Phone field watcher that compares the text length before and after each edit to decide
     * whether to trigger a user lookup.
     */
    public class ProfitTextWatcher implements TextWatcher {

        private static final int DEFAULT_MAX_LENGTH = 26;

        private int maxLength = DEFAULT_MAX_LENGTH;
        private int beforeTextLength = 0;
        private boolean isChanged = false; // 用来标识改变是否有效
        private int space; // 空格个数
        private StringBuffer buffer = new StringBuffer();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // The length is saved here so that onTextChanged can tell whether the edit changed it.
            beforeTextLength = s.length();
            // The buffer and space count are recomputed on every edit, starting from empty.
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            space = 0;
            for (int i = 0; i < s.length(); i++) {
                // 验证是否有空格（空格个数）
                if (s.charAt(i) == ' ') {
                    space++;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            int currentLength = s.length();

            buffer.append(s.toString());

            // A replacement that keeps the same length, such as overwriting one digit with
            // another, counts as unchanged and triggers no lookup.
            if (currentLength == beforeTextLength) {
                isChanged = false;
            } else {
                isChanged = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) { // 已经完成编辑

            // Only an edit that changed the length can fire a lookup, so a non-empty field that is
            // 11 or more characters long and valid is needed too.
            if (isChanged) {

                String numString = s.toString();
                if (numString != null && !numString.equals("")) {
                    Log.i("numString", "afterTextChanged: "+s.length());
                    // For example, typing the 11th digit of a valid number fires getUserMessage.
                    // Any later length change that still passes isMobileNO fires it again.
                    if (s.length() >= 11) {
                        Log.i("numString", "numString: "+numString);
                        if (MyUtils.isMobileNO(numString)) {
                        Log.i("numString", "0000000: "+numString);
                            getUserMessage();
                        }
                    }
                }

            }

        }

    }
}
