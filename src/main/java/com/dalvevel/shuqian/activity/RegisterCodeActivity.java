/*
 * Shows a locally generated four-letter captcha that the user must type back before the SMS code
 * is requested. A code is generated when listeners are set and again each time the underlined text
 * is tapped. Submitting compares the input ignoring case; a match finishes with result code 110,
 * which RegisterActivity takes as permission to send the SMS request. Closing finishes without
 * setting a result.
 */
package com.dalvevel.shuqian.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Random;

public class RegisterCodeActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.img_close)
    private ImageView close;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_commite)
    private Button button;
    @ViewInject(R.id.btn_code)
    private Button btn_code;
    @ViewInject(R.id.text_button)
    private TextView text_button;

    /**
     * Holds the current captcha. Each refresh replaces it, so an earlier code no longer matches.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window does not close the screen. It closes only via the close icon,
        // back, or a correct submit.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.jl_register02);
        ViewUtils.inject(this);
        setListener();
        setStatusBar();
    }

    public void setListener() {
        text_button.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        text_button.getPaint().setAntiAlias(true);// 抗锯齿
        // The first code is generated here, so it exists before the submit button can be tapped.
        code = randomcode();
        btn_code.setText(code);
        close.setOnClickListener(this);
        text_button.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(RegisterCodeActivity.this, getResources().getColor(R.color.blue));
        StatusBarUtil.setColor(RegisterCodeActivity.this,
                getResources().getColor(R.color.title_color2), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close :
                finish();
                break;
            case R.id.text_button :
                code = randomcode();
                btn_code.setText(code);
                break;
            case R.id.btn_commite : {
                if (TextUtils.isEmpty(et_code.getText())) {
                    PromptManager.showToast(this, "验证码不能为空");
                } else if (!et_code.getText().toString().equalsIgnoreCase(code)) {
                    PromptManager.showToast(this, "验证码不正确");
                } else {
                    // 110 must stay equal to the value RegisterActivity checks in
                    // onActivityResult.
                    setResult(110);
                    finish();
                }
                break;
            }
            default : {
                break;
            }
        }
    }

    /**
     * Uses the same letter scheme as RegisterActivity.randomUsername but produces 4 letters, e.g.
     * "qWeR". Each letter's case is picked by the parity of a random digit.
     */
    public String randomcode() {
        String code = "";
        int lens = 4;
        Random random = new Random();
        for (int i = 0; i < lens; i++) {
            int abcindex = (int) (Math.random() * 10);
            int letterBase = 65;
            if (abcindex % 2 != 0)
                letterBase = 97;
            char c = (char) (random.nextInt(26) + letterBase);
            code += c;
        }
        return code;
    }
}
