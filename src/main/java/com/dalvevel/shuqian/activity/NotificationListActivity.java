/*
 * Shows either a pull-to-refresh list of platform announcements (extra "from" 2) or of system
 * messages (3), or, for 1, a dialog with the ticker, title and text of a tapped push notification.
 * For 2 and 3, Go_Http builds a parameter string holding curPage and a page size of 10 and hands
 * it with the matching handler name to getData. processData parses a reply and either replaces the
 * matching list (isRefresh) or appends to it, then creates or notifies that list's adapter.
 * Pull-down resets curPage to 1, pull-up raises it, and onFailures lowers it after a failed
 * load-more. Tapping a row opens NotificationMessageActivity with that row's bean.
 */
package com.dalvevel.shuqian.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.MainActivity;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.AnnouncementListAdapter;
import com.dalvevel.shuqian.adapter.NotificationListAdapter;
import com.dalvevel.shuqian.bean.AnnouncementBean;
import com.dalvevel.shuqian.bean.Notification;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.custom.NotificationListDialog;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

//消息中心的页面：（平台公告；个人中心）
//说明：消息中心可以做统一的一个消息列表，根据不同的from跳转到不同的界面
public class NotificationListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.listView_Notification)private PullToRefreshListView listView;
    @ViewInject(R.id.imgbtn_left)private ThumbnailView buttonLeft;
    @ViewInject(R.id.title_bar)private View title_bar;
    @ViewInject(R.id.tv_empty)private RelativeLayout empty;
    @ViewInject(R.id.txt_title)private TextView title;

    //平台中心（公司公告）
    private String Announcementmethod = "platformNoticeRequestHandlerImpl";
    //个人中心（系统消息）
    private String Notifimethod = "appPushRequestHandlerImpl";

    /**
     * Only the list matching "from" is ever filled; once passed to its adapter the same list is
     * shared, so clear and addAll followed by notifyDataSetChanged update the view in place.
     */
    private List<Notification.NotificationBean> items;
    private List<AnnouncementBean.AnnouncementListBean> announcements;

    /**
     * Sent as termId with every announcement request.
     */
    private String termId = "gongsigonggao";
    private String method;//协议
    /**
     * AjsonValue and jsonValue keep the last parameter string built for announcements and for
     * system messages respectively.
     */
    private String AjsonValue;
    private String jsonValue;//请求参数，json格式的
    //用于记录当前的一个页码，加载更多的时候使用
    private int curPage = 1;
    /**
     * Starts false, so the first load's reply is appended to the still empty list and a failed
     * first load drops curPage from 1 to 0; the next pull-up then asks for page 1 again.
     */
    private boolean isRefresh;
    private User curUser;

    //进入作用：1.推送通知 2.平台公告 3.系统消息
    private int from;

    /**
     * Filled only when "from" is 1 and shown only through fromdialg.
     */
    private String fromticker;
    private String fromtitle;
    private String fromtext;
    /**
     * Both adapters stay null until the first successful reply for their mode.
     */
    private NotificationListAdapter adapter;
    private AnnouncementListAdapter Aadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jl_notificationlist);
        ViewUtils.inject(this);
        // initView runs first, so views are bound and listeners set before the first request goes
        // out.
        initView();
        initData();
    }

    @Override
    public void initData() {
        curUser = App.getInstance().getCurUser();
        // Loading happens only on an explicit pull-up, never on reaching the bottom.
        listView.setPullLoadEnabled(true);//加载状态设置为true
        listView.setPullRefreshEnabled(true);//刷新状态设置为true
        listView.setScrollLoadEnabled(false);//滚动到底部不自动加载
        listView.setLastUpdatedLabel(CommonUtil.getStringDate());//设置最后刷新数据
        items = new ArrayList<>();
        announcements = new ArrayList<>();
    }

    @Override
    public void initView() {
        setListener();
        // Read here in initView, which onCreate calls before initData, so Go_Http runs before
        // initData has created items and announcements. A 0 or unknown value sets no title and sends no
        // request, but the progress dialog is still shown.
        from = getIntent().getIntExtra("from",0);
        // A push entry shows only the dialog; no request is made and the list stays empty.
        if (from==1){
            //广播推送
            fromticker = getIntent().getStringExtra("ticker");
            fromtitle = getIntent().getStringExtra("title");
            fromtext = getIntent().getStringExtra("text");
            fromdialg();
        }else {
            //title
            if (from==2){
                title.setText("平台公告");
            }else if (from==3){
                title.setText("系统消息");
            }
            Go_Http();
            // Dismissed in processData once a reply is parsed.
            progressdialog.show();
        }
    }

    @Override
    public void setListener() {
        buttonLeft.setOnClickListener(this);
        title_bar.setOnClickListener(this);
        //刷新和加载事件的设置
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                isRefresh = true;
                curPage = 1;//初始化为1 这样后续才能累加
                Go_Http();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载
                isRefresh = false;
                // The page number is raised before the request; onFailures lowers it again, so a
                // failed load-more asks for the same page on the next pull-up.
                curPage++;//页码累加
                Go_Http();
            }
        });

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are skipped whenever MyUtils.isFastClick returns true.
                if(!MyUtils.isFastClick()){
                    // The cast has to match the adapter for the current mode; both bean types go
                    // under the same extra key, and the detail screen picks the type by "from".
                    if (from==2){
                        AnnouncementBean.AnnouncementListBean mbean = (AnnouncementBean.AnnouncementListBean) parent.getItemAtPosition(position);
                        Intent intent = new Intent(NotificationListActivity.this, NotificationMessageActivity.class);
                        intent.putExtra("from",2);
                        intent.putExtra("NotificationBean",mbean);
                        startActivity(intent);
                    }
                    if (from==3){
                        Notification.NotificationBean NotificationBean = (Notification.NotificationBean) parent.getItemAtPosition(position);
                        Intent intent = new Intent(NotificationListActivity.this, NotificationMessageActivity.class);
                        intent.putExtra("from",3);
                        intent.putExtra("NotificationBean",NotificationBean);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    public void processData(String jsonResult) {
        // Closes the progress dialog before acting on the result code, so it closes on every
        // parsed reply.
        ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        // The resultCode is dereferenced directly here and would throw on null; later checks
        // compare from the constant side.
        if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")){
            App.getInstance().Landing(proto.getResultMsg(),context);
        }else if ("SUCCESS".equals(proto.getResultCode())) {
            String result = proto.getResult();
            // The key defaults to true, so the broadcast "IsRead.refresh" is sent only when the
            // flag was stored as false, and at most once, since it is set true here.
            if (!SharedPreApi.getBoolean("Notify_IsRead", true)) {
                SharedPreApi.update("Notify_IsRead", true);
                Intent intent = new Intent();
                intent.setAction("IsRead.refresh");
                sendBroadcast(intent);
            }

            // A null result stops further loading; a non-null result with an empty data list adds
            // nothing and leaves load-more on.
            if (result!=null){
                //平台公告
                if (from==2){
                    AnnouncementBean aBean = GsonUtils.json2Bean(result, AnnouncementBean.class);

                    // Example: with 10 items shown, a load-more returning 10 more gives 20, while
                    // a pull-down returning 10 gives 10.
                    if (isRefresh) {
                        //刷新
                        announcements.clear();
                        announcements.addAll(aBean.data);
                    } else {
                        //加载更多
                        announcements.addAll(aBean.data);
                    }

                    // The empty view and the list swap visibility so only one is shown.
                    if (announcements.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    // The first success sets the adapter; later ones only notify, since the
                    // adapter already holds this list.
                    if (Aadapter == null) {
                        Aadapter = new AnnouncementListAdapter(announcements,context);
                        listView.getRefreshableView().setAdapter(Aadapter);
                    } else {
                        Aadapter.notifyDataSetChanged();
                    }
                }else if (from==3){
                    Notification notificationBean = GsonUtils.json2Bean(result, Notification.class);

                    if (isRefresh) {
                        //刷新
                        items.clear();
                        items.addAll(notificationBean.data);
                    } else {
                        //加载更多
                        items.addAll(notificationBean.data);
                    }

                    if (items.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    if (adapter == null) {
                        adapter = new NotificationListAdapter(items,context);
                        listView.getRefreshableView().setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

            }else {
                listView.setHasMoreData(false);//弹出没更多数据
            }
        }else if ("ILLEGAL_SIGN".equals(proto.getResultCode())){
            // On an illegal-sign error the shared App dialog is shown unless it is already
            // visible.
            App.getInstance().TiShi(proto.getResultMsg(),context);
            if (!App.getInstance().Tdialog.isShowing()){
                App.getInstance().Tdialog.show();
            }
        }
        // Both indicators are stopped whatever the reply, whichever direction started it.
        listView.onPullUpRefreshComplete();
        listView.onPullDownRefreshComplete();
    }


    //来自第三方通道的点击通知栏跳过来的提示弹框
    public void fromdialg() {
        // Uses the texts read from the push intent in initView.
        NotificationListDialog.Builder builder = new NotificationListDialog.Builder(context);
        builder.setTitle(fromtitle);
        builder.setPushCon(fromticker);
        builder.setMessage(fromtext);
        // The listener body is empty, so what happens on this button depends on
        // NotificationListDialog itself.
        builder.setPositiveButton("关闭",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        NotificationListDialog dialog = builder.create();//调用create()
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar:
                // Tapping the title bar scrolls the list back to the top.
                listView.getRefreshableView().smoothScrollToPosition(0);
                break;

            case R.id.imgbtn_left:
                // A screen opened from a push opens MainActivity before finishing, so the user
                // lands on the main screen instead of leaving the app.
                if (from==1){
                    Intent intent = new Intent();
                    intent.setClass(context,MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the left button and returns true so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from==1){
                Intent intent = new Intent();
                intent.setClass(context,MainActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Example: from 2 and curPage 3 give "{'termId':'gongsigonggao','curPage':3,'size':10}"; any
     * "from" other than 2 or 3 sends nothing.
     */
    private void Go_Http() {
        if (from == 2){
            AjsonValue = "{'termId':'" + termId+ "'"+","+"'curPage':"+ curPage+","+"'size':10" + "}";
            getData(Announcementmethod,AjsonValue);
        }else if (from == 3){
            // Needs a logged-in user, since getId is called on App's current user without a null
            // check.
            jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','curPage':" + curPage + ","+"'size':10"+","+"'type':"+"'android'"+ "}";
            getData(Notifimethod,jsonValue);
        }
    }

    @Override
    public void onFailures(String msg) {
        // A failed load-more gives its page back, so the next pull-up asks for it again.
        if (!isRefresh) {
            curPage--;
        }
    }
}
