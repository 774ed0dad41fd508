/*
 * Login screen that prefills the saved username and password, then sends singleLoginRequestHandler
 * with the typed credentials and the device brand and model. On SUCCESS it saves the returned
 * user, sets it as the current user and broadcasts "action.login". If the account differs from the
 * last saved one, or the "forgetpassword" preference is set, it clears the lock pattern and opens
 * CreateGesturePasswordActivity, then finishes. The register link asks for RECEIVE_SMS at runtime
 * on Android M and later before opening RegisterActivity.
 */
package com.dalvevel.shuqian.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.CreateGesturePasswordActivity;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_login_username)
    private EditText et_username;
    @ViewInject(R.id.et_login_password)
    private EditText et_password;
    @ViewInject(R.id.tv_login_register)
    private TextView tv_register;
    @ViewInject(R.id.tv_login_forget)
    private TextView tv_forget;
    @ViewInject(R.id.button_login)
    private Button btn_login;
    private String username;
    private String password;
    @ViewInject(R.id.imgbtn_left)
    public ThumbnailView buttonLeft;
    @ViewInject(R.id.txt_title)
    public TextView title;
    private String method;
    //短信权限
    private String[] Permission = {Manifest.permission.RECEIVE_SMS};
    //验证两次登录是否是同一个用户的标记
    private boolean isDifferent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jl_login);
        ViewUtils.inject(this);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        // A null default means nothing was saved, and that field is left as the layout set it.
        String usernameStr = SharedPreApi.getString("username", null);
        String passwordStr = SharedPreApi.getString("password", null);
        if (usernameStr != null) {
            et_username.setText(usernameStr);
        }
        if (passwordStr != null) {
            et_password.setText(passwordStr);
        }
    }

    @Override
    public void initView() {
        initTitle();
    }

    public void initTitle() {
        title.setText("登录");
        setListener();
    }

    @Override
    public void setListener() {
        buttonLeft.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.button_login:
                //登录
                login();
                break;
            case R.id.tv_login_register:
                //注册
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android M, permissions must be granted at runtime; on older versions
                    // they are granted at install, so registration opens straight away.
                    checkPermissionss(Permission);
                } else {
                    Intent intenta = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intenta);
                    finish();
                }


                break;
            case R.id.tv_login_forget:
                //忘记密码
                Intent intent = new Intent(this, FindPasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 登录操作
     */
    private void login() {
        // The username is trimmed but the password is not, so spaces inside or around the password
        // are sent as typed.
        username = et_username.getText().toString().trim();
        password = et_password.getText().toString();
        method = "singleLoginRequestHandler";
        // Only the first empty field is reported; the request goes out only when both are
        // non-empty.
        if (TextUtils.isEmpty(username)) {
            PromptManager.showToast(context, "请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            PromptManager.showToast(context, "请输入密码");
        } else {
            progressdialog.show();
            // equipmentId is the brand followed by the model in parentheses, e.g. BRAND "b" and
            // MODEL "m" give "b(m)".
            String brand=Build.BRAND+"("+Build.MODEL+")";
            // JSONObject.quote wraps each value in double quotes and escapes quotes and
            // backslashes, so typed text cannot break the JSON structure.
            String jsonValue = "{'username':" + JSONObject.quote(username) + "," +
                    "'password':" + JSONObject.quote(password) + ","+"'equipmentId':" + JSONObject.quote(brand) + "}";
            getData(method, jsonValue);
        }
    }


    @Override
    public void processData(String jsonResult) {

        ResponseProto result = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        String responMethod = result.getMethod();
        // Unlike LendListActivity there is no return here, so the method check below still runs
        // for this response.
        if (result.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
            App.getInstance().Landing(result.getResultMsg(),context);
        }
        // Only responses to the login request are handled; any other method is ignored.
        if ("singleLoginRequestHandler".equals(responMethod)) {
            String msg = result.getResultMsg();
            if ("SUCCESS".equals(result.getResultCode())) {
                String resultJson = result.getResult();
                if (resultJson != null) {

                    User user = GsonUtils.json2Bean(resultJson, User.class);
                    String oldUsername = SharedPreApi.getString("username", null);
                    //判断两次登陆的用户是否是同一个用户
                    if (TextUtils.isEmpty(oldUsername) || !oldUsername.equals(username)) {
                        // Only the true case is written to the "isDifferent" preference; a repeat
                        // login changes just the field.
                        isDifferent = true;
                        SharedPreApi.update("isDifferent", true);
                    } else {
                        isDifferent = false;

                    }
                    // The saved username is the mobile number returned by the server, not the
                    // typed text, so the next comparison uses that number.
                    SharedPreApi.update("username", user.getMobileNumber());
                    SharedPreApi.update("password", user.getPassword());
                    SharedPreApi.update("user", resultJson);
                    App.getInstance().setCurUser(user);
                    sendBroadcast(new Intent("action.login"));
                    // A new account or a set "forgetpassword" flag clears the lock pattern and
                    // starts gesture setup; finish runs in both cases.
                    if (isDifferent || SharedPreApi.getBoolean("forgetpassword", false)) {
                        App.getInstance().getLockPatternUtils().clearLock();
                        Intent intent = new Intent();
                        intent.setClass(context, CreateGesturePasswordActivity.class);
                        context.startActivity(intent);
                    }
                    finish();
                }
            }else if ("ILLEGAL_SIGN".equals(result.getResultCode())) {
                // App.TiShi is given the message; if Tdialog is already showing, the method
                // returns without showing it again.
                App.getInstance().TiShi(result.getResultMsg(),context);
                if (App.getInstance().Tdialog.isShowing()) {
                    return;
                }
                App.getInstance().Tdialog.show();
            }else {
                PromptManager.showToastCentre(context, msg);
            }
            // Dismisses the progress dialog after the success, ILLEGAL_SIGN and other-error
            // branches of a login response.
            progressdialog.dismiss();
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

    @Override
    public int[] hideSoftByEditViewIds() {
        // Supplies the username and password field ids as the edit views for soft-keyboard hiding.
        int[] ids = {R.id.et_login_username, R.id.et_login_password};
        return ids;
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_SMS_CODE = 100;


    /**
     * 申请权限
     */
    private void checkPermissionss(String... permissions) {
        // Requests only the permissions still needed; when none are, registration opens at once,
        // as on older Android versions.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
                    PERMISSION_SMS_CODE);
        } else {
            Intent intenta = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intenta);
            finish();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    @Override
    public List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is listed when it is not granted or when Android says a rationale
            // should be shown for it.
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only grantResults[0] is checked, because the only permission requested is
            // RECEIVE_SMS; an empty array, as after a cancelled request, counts as denied.
            case PERMISSION_SMS_CODE:
                //被允许
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intenta = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intenta);
                    finish();
                } else {
                    PromptManager.showToastCentre(context, "不授权部分功能将无法使用！");
                }

                break;
        }
        // super runs after the local handling, for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
