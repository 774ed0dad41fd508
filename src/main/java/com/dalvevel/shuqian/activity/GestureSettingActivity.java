/*
 * Runs the security settings screen, which has one switch for a gesture pattern lock and one for
 * fingerprint unlock layered on top of it. Both states are stored in SharedPreApi under
 * "lockstate" and "zhiwen_lockstate", and onResume pushes them back into the switches, which fires
 * the listeners set up in initview. Turning the gesture switch on clears any pattern and opens
 * CreateGesturePasswordActivity. Turning the fingerprint switch on needs the gesture switch on and
 * every device check in isFinger to pass; it then shows a dialog and starts FingerprintManager
 * authentication, and mAuthenticationCallback stores the result. Turning the gesture switch off
 * while fingerprint is stored goes through the Close_Lock confirmation.
 */
package com.dalvevel.shuqian.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.CreateGesturePasswordActivity;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PermissionUtils;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 安全设置
 */
public class GestureSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * These view fields stay null until ViewUtils.inject runs in onCreate, so initview must not be
     * called before that.
     */
    @ViewInject(R.id.txt_title)
    public TextView title;
    @ViewInject(R.id.imgbtn_left)
    public ThumbnailView buttonLeft;
    @ViewInject(R.id.shoushi_layout)
    private LinearLayout shoushi_layout;
    @ViewInject(R.id.togglebutton)
    private SwitchCompat togglebutton;
    @ViewInject(R.id.zhiwen)
    private LinearLayout zhiwen;
    @ViewInject(R.id.togglebutton_zhiwen)
    private SwitchCompat togglebutton_zhiwen;
    /**
     * Mirrors the gesture switch; the fingerprint listener reads it to require the gesture lock
     * first.
     */
    private boolean togglestate = false;
    /**
     * Only assigned from the stored preference in onResume.
     */
    private boolean zhiwen_lockstate = false;
    Context context;
    /**
     * Built each time the fingerprint switch starts a new enrolment; the authentication callbacks
     * call isShowing on it, so authentication is started only after it exists.
     */
    Dialog Dialog_zhiwen;
    TextView message, cance;
    /**
     * Request code passed by showAuthenticationScreen to startActivityForResult.
     */
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;
    String TAG="GestureSettingActivity";
    /**
     * Handles the dialog's cance view: it dismisses the dialog, unchecks the fingerprint switch,
     * whose listener then stores false, and cancels the pending authentication.
     */
    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cance:
                    Dialog_zhiwen.dismiss();
                    togglebutton_zhiwen.setChecked(false);
                    cancelAuthenticate();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jl_settings_gesture);
        // Kept for dialog inflation and for toasts raised from the anonymous callbacks.
        context=this;
        ViewUtils.inject(this);
        // Both system services must be fetched before onResume runs, because isFinger and
        // startListening use them.
        manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        mKeyManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        initview();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from CreateGesturePasswordActivity shows whatever
        // that screen stored.
        togglestate = SharedPreApi.getBoolean("lockstate", false);
        zhiwen_lockstate= SharedPreApi.getBoolean("zhiwen_lockstate", false);
        // setChecked fires the listeners set up in initview; restoring a checked gesture switch
        // finds the lock already stored and leaves it.
        togglebutton.setChecked(togglestate);
        // With fingerprint stored as on, the listener runs isFinger again before finding the
        // stored flag, so a device check that now fails (e.g. fingerprints removed) unchecks the
        // switch and stores false.
        togglebutton_zhiwen.setChecked(zhiwen_lockstate);
    }

    public void initview() {
        title.setText("安全设置");
        buttonLeft.setOnClickListener(this);
        shoushi_layout.setOnClickListener(this);
        togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                togglestate = isChecked;
                if (isChecked) {
                    // Without this early return, re-checking from onResume or from the Close_Lock
                    // cancel button would wipe the stored pattern and reopen pattern creation.
                    if (SharedPreApi.getBoolean("lockstate", false)) return;
                    App.getInstance().getLockPatternUtils().clearLock();
                    Intent intent = new Intent();
                    intent.setClass(GestureSettingActivity.this,
                            CreateGesturePasswordActivity.class);
                    startActivity(intent);

                } else {
                    // The fingerprint preference is only consulted when
                    // PermissionUtils.isMarshmallow() is true; otherwise the pattern is cleared at
                    // once.
                    if (PermissionUtils.isMarshmallow()){
                        if (SharedPreApi.getBoolean("zhiwen_lockstate", false)){
                            // The gesture switch stays unchecked while the confirmation is open;
                            // the dialog's buttons decide whether it is restored.
                            Close_Lock();
                        }else {
                            App.getInstance().getLockPatternUtils().clearLock();
                        }
                    } else {

                        App.getInstance().getLockPatternUtils().clearLock();
                    }

                }
            }
        });
        togglebutton_zhiwen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The fingerprint lock depends on the gesture lock; unchecking here re-enters
                    // this listener with false, which stores false.
                    if (togglestate){
                        // isFinger unchecks the switch itself when a check fails, which re-enters
                        // this listener's else branch.
                        if (isFinger()){
                            // Already enrolled: nothing to do, so a restore in onResume does not
                            // prompt again.
                            if (SharedPreApi.getBoolean("zhiwen_lockstate", false)){

                            }else {
                                LayoutInflater inflater = (LayoutInflater) context
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                Dialog_zhiwen = new Dialog(context , R.style.MyDialog);
                                View dialogView = inflater.inflate(R.layout.jl_zhiwen, null);
                                message = (TextView) dialogView.findViewById(R.id.message1);
                                cance = (TextView) dialogView.findViewById(R.id.cance);
                                cance.setOnClickListener(cancelListener);
                                Dialog_zhiwen.setContentView(dialogView);
                                // Not cancelable, so only the cance view or the authentication
                                // callbacks close it.
                                Dialog_zhiwen.setCancelable(false);
                                Dialog_zhiwen.show();

                                // A cancelled CancellationSignal stays cancelled, and
                                // cancelAuthenticate cancels it, so a fresh one is needed before
                                // authenticating again.
                                if (mCancellationSignal.isCanceled()){
                                    mCancellationSignal = new CancellationSignal();
                                }
                                // A null crypto object requests plain authentication with no key
                                // bound to it.
                                startListening(null);
                            }

                        }
                    }else {
                        Toast.makeText(GestureSettingActivity.this,"请先开启手势密码！",Toast.LENGTH_LONG).show();
                        togglebutton_zhiwen.setChecked(false);
                    }


                } else {
                    // CompoundButton notifies listeners only on a real change, so setting false on
                    // an already unchecked switch does not loop.
                    SharedPreApi.update("zhiwen_lockstate", false);
                    togglebutton_zhiwen.setChecked(false);

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.shoushi_layout:

                // Ignored when MyUtils.isFastClick() reports a repeat tap.
                if (!MyUtils.isFastClick()) {
                    // Changing the pattern is only allowed while the gesture lock is on; the old
                    // pattern is cleared before creating a new one.
                    if (togglestate) {
                        App.getInstance().getLockPatternUtils().clearLock();
                        Intent intent = new Intent();
                        intent.setClass(GestureSettingActivity.this,
                                CreateGesturePasswordActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(GestureSettingActivity.this, "还未开启手势密码", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }
    private FingerprintManager manager;
    CancellationSignal mCancellationSignal = new CancellationSignal();
    KeyguardManager mKeyManager;
    /**
     * Runs four checks in order: permission, hardware, secure keyguard, enrolled fingerprints. The
     * first that fails unchecks the fingerprint switch, shows a toast and leaves ready false. True
     * is returned only when all four pass.
     */
    public boolean isFinger() {
        boolean ready = false;
        if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            togglebutton_zhiwen.setChecked(false);
            Toast.makeText(this,"没有指纹识别权限", Toast.LENGTH_SHORT).show();
        } else {
            Log.i(TAG,"有指纹权限");
            if (!manager.isHardwareDetected()) {
                togglebutton_zhiwen.setChecked(false);
                Toast.makeText(this, "没有指纹识别模块", Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG,"有指纹模块");
                if (!mKeyManager.isKeyguardSecure()) {
                    // Show a message that the user hasn't set up a lock screen.
                    togglebutton_zhiwen.setChecked(false);
                    Toast.makeText(this,
                            "没有开启锁屏密码,请前往”设置“里开启锁屏密码",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(TAG,"已开启锁屏密码");
                    if (!isHasEnrolledFingerprints()) {
                        togglebutton_zhiwen.setChecked(false);
                        Toast.makeText(this,
                                "没有录入指纹,请前往”设置“里录入指纹",
                                Toast.LENGTH_SHORT).show();
                    } else {

                        Log.i(TAG,"已录入指纹");
                        ready = true;
                    }
                }
            }
        }

        return ready;
    }
    private FingerprintManager.AuthenticationCallback mCallback;

    /**
     * authenticate is given a null handler, so these callbacks run on the main thread and may
     * touch views directly.
     */
    FingerprintManager.AuthenticationCallback mAuthenticationCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            Toast.makeText(context,
                    errString, Toast.LENGTH_SHORT).show();
            if (Dialog_zhiwen.isShowing()){
                Dialog_zhiwen.dismiss();
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            Toast.makeText(context,
                    helpString, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // The flag is stored before setChecked(true), so if a failed attempt had unchecked the
            // switch, the re-check finds it stored and does not start a new prompt.
            SharedPreApi.update("zhiwen_lockstate",true);
            if (Dialog_zhiwen.isShowing()){
                Dialog_zhiwen.dismiss();
            }
            togglebutton_zhiwen.setChecked(true);
            Toast.makeText(context,
                    "指纹识别成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticationFailed() {
            // Unchecking stores false through the listener; a later success in the same session
            // checks the switch again.
            togglebutton_zhiwen.setChecked(false);
            Toast.makeText(context,
                    "指纹识别失败", Toast.LENGTH_SHORT).show();

        }
    };


    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this,"没有指纹识别权限", Toast.LENGTH_SHORT).show();
        } else {
            // The flags argument is 0; the permission is checked again first because authenticate
            // requires it.
            manager.authenticate(cryptoObject, mCancellationSignal, 0, mAuthenticationCallback, null);
        }

    }

    /**
     * Asks before turning the gesture lock off while fingerprint is on. Cancel re-checks the
     * gesture switch. Confirm clears the pattern, stores fingerprint as off and unchecks its
     * switch.
     */
    private void Close_Lock(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("关闭手势密码后，指纹解锁会同时关闭")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int which) {
                                // Cancelling keeps the gesture lock on; the lock is still stored,
                                // so the re-check leaves it.
                                togglebutton.setChecked(true);
                            }
                        })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int which) {


                                App.getInstance().getLockPatternUtils().clearLock();
                                SharedPreApi.update("zhiwen_lockstate",false);
                                // This unchecking fires the fingerprint listener, which stores
                                // false again.
                                togglebutton_zhiwen.setChecked(false);



                            }
                        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }
    private void showAuthenticationScreen() {
        // createConfirmDeviceCredentialIntent returns null when no secure lock screen is set,
        // hence the check below.
        Intent intent = mKeyManager.createConfirmDeviceCredentialIntent("finger", "测试指纹识别");
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }
    public void cancelAuthenticate() {
        if (mCancellationSignal != null) {
            // The signal stays cancelled until the fingerprint listener replaces it.
            mCancellationSignal.cancel();

        }
    }

    public boolean isHasEnrolledFingerprints() {
        boolean isHas = false;

        try {
            // Any exception thrown here counts as having no enrolled fingerprints.
            isHas = manager.hasEnrolledFingerprints();
        } catch (Exception e) {
            isHas = false;
        }

        return isHas;
    }



}
