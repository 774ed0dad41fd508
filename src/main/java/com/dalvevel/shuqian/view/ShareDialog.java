/*
 * Builds a BaseDialog share sheet for one web page, wrapped in a UMWeb with title, thumbnail and
 * description in the constructor. makeContentView inflates the layout and wires seven entries.
 * Cancel closes the dialog. Copy-link copies URL and shows a toast but leaves the dialog open. QQ,
 * QZone, WeChat, WeChat Moments and Sina Weibo each start a ShareAction for that UMWeb and then
 * dismiss. shareListener reports each outcome with a toast, naming the platform through
 * GetPlatform.
 */
package com.dalvevel.shuqian.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.shuqian.Picker.BaseDialog;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog<V extends View> extends BaseDialog {
    public ShareDialog Dialog;
    /**
     * Share payload built once in the constructor and shared by every platform entry.
     */
    public UMWeb web;

    public ShareDialog(Activity activity, String URL, String title, UMImage image, String description) {
        super(activity);
        this.URL = URL;
        web = new UMWeb(URL);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述
    }

    /**
     * Raw page address, kept for the copy-link entry; the same value seeds the UMWeb.
     */
    public String URL;

    @Override
    protected final View makeContentView() {
        //设置页面与布局
        View layout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.umeng_share_dialog, null);


        final TextView onCancel = (TextView) layout.findViewById(R.id.onCancel);
        LinearLayout weixin = (LinearLayout) layout.findViewById(R.id.lin_weixin);
        LinearLayout weixin_center = (LinearLayout) layout.findViewById(R.id.lin_weixin_center);
        LinearLayout qq = (LinearLayout) layout.findViewById(R.id.lin_qq);
        LinearLayout sina = (LinearLayout) layout.findViewById(R.id.lin_weibo);
        LinearLayout qzone = (LinearLayout) layout.findViewById(R.id.lin_qzone);
        LinearLayout copyurl = (LinearLayout) layout.findViewById(R.id.lin_copyurl);
        onCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform entry builds a fresh ShareAction whose results go to
                // shareListener; dismiss runs once share() returns, independent of those
                // callbacks.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(shareListener).share();
                ShareDialog.this.dismiss();
            }
        });
        qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(shareListener).share();
                ShareDialog.this.dismiss();
            }
        });
        copyurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the platform entries, copying leaves the dialog open.
                MyUtils.copy(URL, activity);
                PromptManager.showToast(activity, "复制成功，快去分享吧");
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener).share();
                ShareDialog.this.dismiss();
            }
        });
        weixin_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener).share();
                ShareDialog.this.dismiss();
            }
        });
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(shareListener).share();
                ShareDialog.this.dismiss();
            }
        });


        return layout;
    }

    protected void onSubmit() {

    }


    /**
     * 友盟分享操作
     */
    private UMShareListener shareListener = new UMShareListener() {
        // onStart gives no feedback; each of the other three callbacks shows a long toast.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {


            // Toast text is the platform name plus "分享成功" (shared successfully); for QZONE,
            // GetPlatform returns an empty name, so only the suffix appears.
            Toast.makeText(activity, GetPlatform(platform) + "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, GetPlatform(platform) + "分享失败", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, GetPlatform(platform) + "分享已经取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Maps a platform to a display name by comparing its string form, taken by concatenation, with
     * WEIXIN, WEIXIN_CIRCLE, QQ and SINA. Any other value, including QZONE or a null platform
     * whose text is "null", yields the empty string.
     */
    private String GetPlatform(SHARE_MEDIA platform) {
        String platformName = platform + "";
        String s = "";

        Log.i("GetPlatform", "GetPlatform: " + platform);
        if (platformName.equals("WEIXIN")) {
            s = "微信";
        } else if (platformName.equals("WEIXIN_CIRCLE")) {
            s = "微信朋友圈";
        } else if (platformName.equals("QQ")) {
            Log.i("GetPlatform", "GetPlatform111: " + platform);
            s = "QQ";
        } else if (platformName.equals("SINA")) {
            s = "新浪微博";
        } else {
            s = "";
        }
        return s;
    }


}
