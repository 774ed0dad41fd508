/*
 * Sets up the process when it starts: shared preferences, social sharing keys, a crash handler and
 * Umeng push messaging. It also keeps login and user state in static fields shared by the whole
 * process. onCreate stores the instance first so getInstance works for what follows, and it
 * initializes SharedPreApi before any preference write. Push callbacks turn incoming messages into
 * toasts, an unread-state broadcast, and a launch of NotificationListActivity. Landing shows a
 * non-cancelable logout dialog whose buttons clear the stored login and return to MainActivity,
 * while TiShi only builds a dialog that the caller must show.
 */
package com.dalvevel.shuqian;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.dalvevel.shuqian.activity.NotificationListActivity;
import com.dalvevel.shuqian.bean.CenterBean;
import com.dalvevel.shuqian.bean.IndexFragmentClass;
import com.dalvevel.shuqian.bean.ProjectIndexItems;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.custom.TiShiDialog;
import com.dalvevel.shuqian.utils.LockPatternUtils;
import com.dalvevel.shuqian.utils.PermissionUtils;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.utils.SharedPreferencesUtils;
import com.dalvevel.shuqian.view.MyCrashHandler;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

public class App extends Application {
    public static final String SETTINGS = "settings";
    /**
     * Preference key that onCreate sets to true only when the fingerprint API class exists and
     * PermissionUtils.isMarshmallow() holds.
     */
    public static final String HAS_FINGERPRINT_API = "hasFingerPrintApi";
    /**
     * Assigned in onCreate, so getInstance returns null before the framework has created the
     * application.
     */
    private static App mInstance;
    /**
     * Static, so every caller of the instance getter and setter shares one user; both Landing
     * buttons set it to null.
     */
    private static User curUser;
    private static boolean advanceRepayRole = false;//得到是否显示提前还款按钮
    private static CenterBean usercenter;//用户中心
    private LockPatternUtils mLockPatternUtils;//从三方的密码锁库
    public static boolean hasNetwork = false; //是否有网络
    public static boolean IsActivity = false;
    public static boolean islankShow = false;
    public static ArrayList<ProjectIndexItems> IndexItems;
    public static IndexFragmentClass project;
    public static int width;
    /**
     * Set to 1 by either Landing button after the stored login is cleared.
     */
    public static int IsLogin = 0;
    public TiShiDialog Tdialog;
    /**
     * Tbuilder and Tdialog are replaced on each TiShi call.
     */
    public TiShiDialog.Builder Tbuilder;
    /**
     * Context passed to the most recent Landing call.
     */
    public Context econtext;

    /**
     * Also creates the shared IndexItems list on first use, so code reaching it through this
     * getter sees a non-null list.
     */
    public static App getInstance(){
        if(IndexItems == null)
            IndexItems = new ArrayList<>();
        return  mInstance;
    }
     /**
      * Overwritten by every lifecycle callback registered in initGlobeActivity.
      */
     private Activity app_activity = null;
    public User getCurUser() {
        return curUser;
    }

    public void setCurUser(User curUser) {
        App.curUser = curUser;
    }

    public boolean isAdvanceRepayRole() {
        return advanceRepayRole;
    }

    public void setAdvanceRepayRole(boolean advanceRepayRole) {
        App.advanceRepayRole = advanceRepayRole;
    }

    public CenterBean getUsercenter() {
        return usercenter;
    }

    public void setUsercenter(CenterBean useCenter) {
        App.usercenter = useCenter;
    }

    /**
     * Application context captured in onCreate.
     */
    private static Context contexts;

    public LockPatternUtils getLockPatternUtils() {
        return mLockPatternUtils;
    }

    //将微信，新浪，QQ的key-->
    {
        // Instance initializer: it runs during construction, before onCreate, so the sharing keys
        // are registered before UMShareAPI.get is called.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");//微信
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");//QQ
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY","YOUR_SINA_APP_SECRET","http://sns.whalecloud.com");
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else so that code triggered from the rest of onCreate can reach the
        // instance.
        mInstance = this;
        contexts = getApplicationContext();
        // Must come before the SharedPreApi.update calls below, which write through it.
        SharedPreApi.init(getApplicationContext()); //初始化 SharedPreferenceApi
        // Registered early so that the first activity's created event is already recorded.
        initGlobeActivity();
        UMShareAPI.get(this); //初始化社交友盟平台后台使用的Key
        try {//判断版本6.0
            // A class lookup probes whether the platform ships the fingerprint API.
            // ClassNotFoundException means it does not, and the flag is stored as false. If the
            // class is present but isMarshmallow is false, the flag is also false.
            Class.forName("android.hardware.fingerprint.FingerprintManager");
            if (PermissionUtils.isMarshmallow()) {
                SharedPreApi.update(HAS_FINGERPRINT_API, true);
            } else {
                SharedPreApi.update(HAS_FINGERPRINT_API, false);
            }
        } catch (ClassNotFoundException e) {
            SharedPreApi.update(HAS_FINGERPRINT_API, false);
            e.printStackTrace();
        }
        // Built after the preferences are initialized; getLockPatternUtils returns null until this
        // line runs.
        mLockPatternUtils = new LockPatternUtils(this);//实例化密码所

        // Crash capture is registered with the application context, not an activity, so it is tied
        // to no single screen.
        MyCrashHandler myCrashHandler = MyCrashHandler.getInstance();
//注册捕获异常器
        myCrashHandler.init(getApplicationContext());


        //通知处理
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        // Only the success path acts, by logging the device token; a failure is ignored.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.i("deviceToken", "deviceToken: "+deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        // pushState defaults to true, so a first run enables push. Each success callback writes
        // the resulting state back to the same key.
        if (SharedPreApi.getBoolean("pushState",true)){

            mPushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    SharedPreApi.update("pushState", true);
                }

                @Override
                public void onFailure(String s, String s1) {
                    Log.i("onSuccess", "onSuccess: ");
                }
            });
        }else {
            mPushAgent.disable(new IUmengCallback() {
                @Override
                public void onFailure(String s, String s1) {

                }

                @Override
                public void onSuccess() {
                    SharedPreApi.update("pushState", false);
                }
            });
        }
        UmengMessageHandler messageHandler = new UmengMessageHandler(){
            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posted to the main looper so the Toast below is created on the main thread,
                // whatever thread delivers the callback.
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，点击或者忽略
                        boolean isClickOrDismissed = true;
                        if(isClickOrDismissed) {
                            //自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            //自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                        // The message's custom payload is both logged and shown as a long toast.
                        Log.i("UMessage", msg.custom);
                        Toast toast = Toast.makeText(context, msg.custom, Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
            }
            /**
             * 自定义通知栏样式的回调方法
             * */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Log.i("UMessagesss", msg.custom);
                int builder_id = msg.builder_id;
                Log.i("UMessage", "获取通知"+msg.custom);
                // Marks notifications as unread and broadcasts IsRead.refresh so that any
                // registered receiver can update its unread indicator. It then lets the library
                // build its default notification.
                SharedPreApi.update("Notify_IsRead", false);
                Intent intent = new Intent();
                intent.setAction("IsRead.refresh");
                sendBroadcast(intent);
                return super.getNotification(context, msg);
            }
        };

        mPushAgent.setMessageHandler(messageHandler);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {

                // Opens NotificationListActivity with from=1 and the message's ticker, title and
                // text.
                Intent intent = new Intent();
                intent.putExtra("from",1);
                intent.putExtra("ticker",msg.ticker);
                intent.putExtra("title",msg.title);
                intent.putExtra("text",msg.text);
                intent.setClass(context , NotificationListActivity.class);
                // Needed because the start comes from the application context rather than from an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.this.startActivity(intent);
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Builds a non-cancelable dialog into Tbuilder and Tdialog but does not show it; the caller
     * shows Tdialog. Literal backslash-n pairs in message become real line breaks, so "a\nb"
     * displays on two lines.
     */
    public void TiShi(String message,Context context) {
        Tbuilder = new TiShiDialog.Builder(context);
        Tbuilder.setMessage(message.replace("\\n","\n"));
        Tbuilder.setTitle("平台维护公告");
        Tdialog = Tbuilder.create();
        Tdialog.setCancelable(false);
    }

    /**
     * Both buttons clear the stored login, set IsLogin to 1 and return to MainActivity with
     * islogin=true. They differ in HowIsLogin (1 for the negative button, 2 for the positive) and
     * in that only the negative button clears CENTER_CACHE.
     */
    public void Landing(String message, final  Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(message)
                .setNegativeButton("返回首页", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Reset first so a later Landing call can show its dialog again.
                        islankShow = false;
                        App.getInstance().setCurUser(null);
                        SharedPreferencesUtils.saveBoolean(context, "IS_approve",false);//将资料提交完善状态存储
                        SharedPreferencesUtils.saveString(context, "password", null);//存储密码
                        SharedPreferencesUtils.saveString(context, "user", null);//存储用户名
                        SharedPreApi.update("bandCard", "");
                        SharedPreferencesUtils.saveString(context, "CENTER_CACHE", null);
                        App.IsLogin = 1;
                        Intent intent = new Intent(context,MainActivity.class);
                        // If MainActivity is already in the task, the activities above it are
                        // finished and it comes to the top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("islogin",true); //已经登录过了且是未登录状态
                        intent.putExtra("HowIsLogin",1);
                        context.startActivity(intent);
                    }
                }).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                islankShow = false;
                App.getInstance().setCurUser(null);
                SharedPreferencesUtils.saveBoolean(context, "IS_approve",false);//将资料提交完善状态存储
                SharedPreferencesUtils.saveString(context, "password", null);//存储密码
                SharedPreferencesUtils.saveString(context, "user", null);//存储用户名
                SharedPreApi.update("bandCard", "");
                App.IsLogin = 1;
                Intent intent = new Intent(context,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("islogin",true); //已经登录过了且是未登录状态
                intent.putExtra("HowIsLogin",2);
                context.startActivity(intent);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        // islankShow blocks a second dialog while one is up; only the button handlers reset it.
        if(!islankShow) {
            if(!dialog.isShowing()){
                dialog.show();
            }
            islankShow = true;
        }
        econtext = context;
    }

    /**
     * Returns whichever activity most recently passed through any lifecycle callback, or null
     * before the first one.
     */
    public Activity getCurrentActivity() {
        return app_activity;
    }

    private void initGlobeActivity() {
        // Every callback except onActivitySaveInstanceState records its activity in app_activity
        // and logs it.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
            }

            @Override
            public void onActivityResumed(Activity arg0) {
                app_activity = arg0;
                Log.e("onActivityResumed===", "" + String.valueOf(app_activity));
            }

            @Override
            public void onActivityPaused(Activity arg0) {
                app_activity = arg0;
                Log.e("onActivityPaused===", "" + String.valueOf(app_activity));
            }

            @Override
            public void onActivityDestroyed(Activity arg0) {
                app_activity = arg0;
                Log.e("onActivityDestroyed===", "" + String.valueOf(app_activity));
            }

            @Override
            public void onActivityCreated(Activity arg0, Bundle arg1) {
                app_activity = arg0;
                Log.e("onActivityCreated===", "" + String.valueOf(app_activity));
            }

            @Override
            public void onActivityStopped(Activity arg0) {
                app_activity = arg0;
                Log.e("onActivityStopped===", "" + String.valueOf(app_activity));
            }

            @Override
            public void onActivityStarted(Activity arg0) {
                app_activity = arg0;
                Log.e("onActivityStarted===", "" + String.valueOf(app_activity));
            }
        });
    }
}
