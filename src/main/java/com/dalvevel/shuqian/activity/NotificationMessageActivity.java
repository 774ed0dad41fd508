/*
 * Shows one message chosen in the list screen. For "from" 2 it renders an announcement's HTML body
 * with RichText, completes image paths that start with "/upload" against XYApi.BASE_URL, uses one
 * drawable as both placeholder and error image, and opens tapped links in WebViewActivity. Any
 * other value reads a system-message bean and shows its plain text. The RichText cache directory
 * is set up in onCreate and RichText is recycled in onDestroy. The static textHtmlClick turns each
 * URLSpan in a TextView's text into a span that opens WebViewActivity, titled with the linked
 * text.
 */
package com.dalvevel.shuqian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewActivity;
import com.dalvevel.shuqian.bean.AnnouncementBean;
import com.dalvevel.shuqian.bean.Notification;
import com.dalvevel.shuqian.utils.DateUtils;
import com.dalvevel.shuqian.utils.XYApi;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichTextConfig;
import com.zzhoujay.richtext.callback.DrawableGetter;
import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.text.ParseException;

//消息中心---消息详情
public class NotificationMessageActivity extends BaseActivity {
    @ViewInject(R.id.imgbtn_left)
    private ThumbnailView buttonLeft;
    @ViewInject(R.id.txt_title)
    private TextView title;

    @ViewInject(R.id.tv_notificatiopn_message_name)
    private TextView name;
    //时间
    @ViewInject(R.id.tv_notificatiopn_message_time)
    private TextView time;
    //消息详情
    @ViewInject(R.id.tv_notificatiopn_message_message)
    private TextView message;

    /**
     * Read in initData; 0 when the extra is absent, which selects the system-message branch.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_message);
        ViewUtils.inject(this);
        //新建缓存目录
        RichText.initCacheDir(this);
        // initView only sets the back button to finish; setListener is empty.
        initView();
        initData();
    }

    @Override
    public void initData() {
        title.setText("消息详情");
        from = getIntent().getIntExtra("from",0);
        if (from==2){
            // Expects the Serializable extra "NotificationBean" with the type that matches "from";
            // a missing extra makes announcement null and the next line throws.
            AnnouncementBean.AnnouncementListBean announcement =  (AnnouncementBean.AnnouncementListBean) getIntent().getSerializableExtra("NotificationBean");
            // Prefixing "" turns a null title into the text "null" instead of throwing.
            name.setText(""+announcement.title);
            try {
                // If createTime fails to parse, the stack trace is printed and the time view keeps
                // its layout text.
                time.setText(DateUtils.GSTToDate(announcement.createTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            RichText.fromHtml(announcement.body)
                    //图片缩放方式
                    .scaleType(ImageHolder.ScaleType.fit_center)
                    //图片尺寸
                    .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .autoPlay(true)

                    .fix(new ImageFixCallback() {

                        @Override
                        public void onInit(ImageHolder holder) {
                            //相对路径的图片补全为完整地址
                            if ( holder.getSource().startsWith("/upload")){
                                holder.setSource(XYApi.BASE_URL+ holder.getSource());
                            }
                        }

                        @Override
                        public void onLoading(ImageHolder holder) {

                        }

                        @Override
                        public void onSizeReady(ImageHolder holder, int imageWidth, int imageHeight, ImageHolder.SizeHolder sizeHolder) {

                        }

                        @Override
                        public void onImageReady(ImageHolder holder, int width, int height) {

                        }

                        @Override
                        public void onFailure(ImageHolder holder, Exception e) {

                        }

                    })

                    //加载过程中的展位图
                    .placeHolder(new DrawableGetter() {
                        @Override
                        public Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView) {
                            return context.getResources().getDrawable(R.drawable.loadingimage);
                        }
                    })
                    //加载失败的占位图
                    .errorImage(new DrawableGetter() {
                        @Override
                        public Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView) {
                            return context.getResources().getDrawable(R.drawable.loadingimage);
                        }
                    })
                    .urlClick(new OnUrlClickListener() {
                        @Override
                        public boolean urlClicked(String url) {
                            // Returns true only after starting WebViewActivity with the URL and a
                            // fixed title; a null or empty URL returns false.
                            boolean flag = false;
                            if (url!=null && !url.equals("")){
                                Intent intents = new Intent(context,WebViewActivity.class);
                                intents.putExtra("path",url);
                                intents.putExtra("title","消息详情");
                                context.startActivity(intents);
                                flag = true;
                            }
                            return flag;
                        }
                    })
                    .into(message);

        }else {
            // Same extra key as the announcement branch, cast to the system-message type; a
            // missing extra makes notification null and the next line throws.
            Notification.NotificationBean notification =  (Notification.NotificationBean) getIntent().getSerializableExtra("NotificationBean");
            name.setText(""+notification.pushTitle);
            // Shows pushTime as its plain string form, unformatted.
            time.setText(notification.pushTime+"");
            // pushCon is set as plain text, without any HTML rendering.
            message.setText(notification.pushCon);
        }
    }

    @Override
    public void initView() {
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setListener() {

    }


    /**
     * Sets LinkMovementMethod even when nothing is replaced; only text that is a Spannable has its
     * URLSpans swapped, so plain strings stay unchanged.
     */
    public static void textHtmlClick(final Context context, TextView tv) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();

        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            // clearSpans removes every span in the copy, styling included, so only the rebuilt
            // link spans remain.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans

            for (URLSpan url : urls) {
                // Start and end are read from the original Spannable, so each new span covers the
                // same range; a link over characters 5 to 9 stays at 5 to 9.
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), context,style,sp.getSpanStart(url),sp.getSpanEnd(url));
                // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after a link join that span.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv.setText(style);
        }
    }

    /**
     * Keeps the builder and its own range so a click can read back the linked text as the page
     * title.
     */
    private static class MyURLSpan extends ClickableSpan {

        private String mUrl;
        private Context mContext;
        private SpannableStringBuilder mString;
        private int mStart;
        private int mEnd;
        MyURLSpan(String url,Context context,SpannableStringBuilder style,int spanStart,int spanEnd) {
            mContext = context;
            mUrl = url;
            mString = style;
            mStart = spanStart;
            mEnd = spanEnd;
        }

        @Override
        public void onClick(View widget) {
            // A null or empty URL makes the click do nothing.
            if (mUrl!=null && !mUrl.equals("")){
                // Example: a link over "help" in "Read help now" opens WebViewActivity titled
                // "help".
                String title = ""+mString.subSequence(mStart,mEnd);
                Intent intents = new Intent(mContext,WebViewActivity.class);
                intents.putExtra("path",mUrl);
                intents.putExtra("title",title);
                mContext.startActivity(intents);
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initCacheDir in onCreate so RichText releases what it holds when the screen
        // is destroyed.
        RichText.recycle();
    }
}
