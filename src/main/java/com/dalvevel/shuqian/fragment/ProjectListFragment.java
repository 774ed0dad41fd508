/*
 * Shows a paged, pull-to-refresh list of project items, each page fetched by posting a handler
 * name and a JSON value to one endpoint. onCreateView injects the views and wires the listeners,
 * then either runs initdata, which replays a cached response and sends the first request, or shows
 * the offline panel. getData builds the request and loadData sends it; the success callback passes
 * the body to processData, which caches it, replaces or extends the list and creates or refreshes
 * the adapter. The pull listeners, the retry button, the broadcast receiver and the callbacks
 * share curPage, isRefresh, method and list, so isRefresh must be set before each getData call:
 * processData reads it to choose between replacing and appending, and the failure paths read it to
 * decide whether to roll the page back.
 */
package com.dalvevel.shuqian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.activity.ProjectDetailActivity;
import com.dalvevel.shuqian.adapter.MyListAdapter;
import com.dalvevel.shuqian.bean.IndexProject;
import com.dalvevel.shuqian.bean.ProjectIndexItem;
import com.dalvevel.shuqian.custom.ProgressDialog;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.RequestProto;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.DateUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreferencesUtils;
import com.dalvevel.shuqian.utils.XYApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A fragment that also acts as click listener for the retry button; it owns one list, one adapter
 * per view and at most one refresh receiver per view.
 */
public class ProjectListFragment extends Fragment  implements View.OnClickListener{
    /**
     * Holds the most recently parsed page; each successful response replaces it.
     */
    private IndexProject project;
    @ViewInject(R.id.listview_project_project)
    private PullToRefreshListView listView;

    private MyListAdapter projectAdapter;
    /**
     * One-based page number sent as curPage; every refresh path resets it to 1 and only pull-up
     * raises it.
     */
    private int curPage = 1;
    /**
     * The single backing list handed to MyListAdapter, so it is only changed in place
     * (clear/addAll) for the adapter to see updates; item clicks index straight into it.
     */
    private List<ProjectIndexItem> list = new ArrayList<ProjectIndexItem>();

    private Context context;
    private ProgressDialog progress;
    /**
     * Handler name sent by initdata, the retry button and pull-up; pull-down and the receiver pass
     * their own names instead.
     */
    private String method = "loanListRequestHandler";
    /**
     * Request value shared by pull-down, pull-up, onResume and the receiver; initdata and onClick
     * build a local with the same name, so they leave this field unchanged.
     */
    private String jsonValue;
    /**
     * True for page-1 loads that replace the list, false for pull-up loads that append and give
     * the page back on failure.
     */
    private boolean isRefresh;
    @ViewInject(R.id.no_online)
    private RelativeLayout no_online;
    @ViewInject(R.id.tv_not_online0)
    private TextView tv_not_online;
    @ViewInject(R.id.tv_not_online)
    private Button btn_not_online;
    @ViewInject(R.id.tv_empty)
    private TextView empty;
    private View view;
    private long exitTime;
    private MyRefreshReceiver receiver;
    /**
     * Chooses an entry of type: it picks the handler in initdata and pull-down, the intent extra,
     * the adapter type and the maxId key, while typeS goes into the request value and the cache
     * key; both default to xinshou.
     */
    protected int index = 0;
    protected String typeS = "xinshou";
    private String[] type = {"xinshou", "loan", "transfer"};
    /**
     * Set as soon as the first request is sent, not when it succeeds, so onResume can retry a
     * first load that left the list empty.
     */
    public boolean isLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity is kept as context for preferences, dialogs, receivers and toasts,
        // including in callbacks that arrive later.
        context= getActivity();
        progress = new ProgressDialog(context);
        view = View.inflate(context, R.layout.jl_project_list, null);
        ViewUtils.inject(this, view);
        // Pull-up loading is on and scroll-to-load is off, so further pages come only from an
        // explicit pull-up.
        listView.setPullLoadEnabled(true);
        listView.setScrollLoadEnabled(false);
        listView.setLastUpdatedLabel(CommonUtil.getStringDate());
        // The offline panel also serves as the list's empty view, so an empty list shows the same
        // panel.
        listView.getRefreshableView().setEmptyView(no_online);
        setListener();
        // Without a network, initdata is skipped and isLoaded stays false; the registered receiver
        // lets an action.refresh broadcast start the first load later.
        if (NetUtil.checkNet(context)) {
            initdata();
        } else {
            listView.setVisibility(View.GONE);
            no_online.setVisibility(View.VISIBLE);
            tv_not_online.setText(R.string.No_Net);
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("action.refresh");
                receiver = new MyRefreshReceiver();
                context.registerReceiver(receiver, filter);
            } catch (Exception e) {
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the first request fails, so isLoaded is true but list is empty, and returning
        // to the fragment retries page 1; this path always uses the loan handler.
        if (list.size() == 0 && isLoaded) {
            curPage = 1;
            isRefresh = true;
            jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
                    + ",'size':10}";
            getData("loanListRequestHandler", jsonValue, index);
        }
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // 从缓存中获取数据
        String indexCache = SharedPreferencesUtils.getString(context, typeS.toUpperCase() + "_LOAN",null);
        // The cached response is shown at once, before the network request; processData then
        // writes the same text back under the same key.
        if (indexCache!=null){
            processData(indexCache,index);
        }

        // The first request is sent only once per fragment instance, since isLoaded is never reset
        // in the shown code.
        if (!isLoaded) {

            progress.show();
            method = "loanListRequestHandler";
            // Only the transfer type switches to the transfer handler; with index 0 the loan
            // handler is used.
            if ("transfer".equals(type[index])) {
                method = "transferApplyListRequestHandler";
            } else {
                method = "loanListRequestHandler";
            }

            // With the defaults this builds {'type':'xinshou','curPage':1,'size':10}.
            String jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
                    + ",'size':10}";
            isRefresh = true;
            getData(method, jsonValue, index);
            isLoaded = true;
        }
        // Registration is wrapped in a try block so that a failure to register does not stop the
        // view from loading. Any exception is swallowed. onDestroyView unregisters it.
        try {


            IntentFilter filter = new IntentFilter();
            filter.addAction("action.refresh");
            receiver = new MyRefreshReceiver();
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
    }


    public void setListener() {
        btn_not_online.setOnClickListener(this);
        listView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterview,
                                            View view, int position, long l) {
                        // When isFastClick reports a rapid repeat, the click is ignored and no
                        // detail screen opens.
                        if (MyUtils.isFastClick()) {
                            return;
                        } else {
                            // Assumes the adapter position equals the index in list, since the
                            // adapter is built on that same list.
                            ProjectIndexItem item = list.get(position);

                            Log.i("timerss",""+item.investBeginTime);

                            // The detail screen receives the id, a fixed return page of 1, the
                            // current type and the whole item.
                            Intent intent = new Intent(getActivity(),
                                    ProjectDetailActivity.class);
                            intent.putExtra("projectid", item.id);
                            intent.putExtra("returnpage", "1");
                            intent.putExtra("type", type[index]);
                            intent.putExtra("item", item);
                            startActivity(intent);
                        }
                    }
                });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // Pull-down always restarts at page 1 and picks the handler by type[index], as
                // initdata does.
                isRefresh = true;
                curPage = 1;
                jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
                        + ",'size':10}";
                if ("transfer".equals(type[index])) {
                    getData("transferApplyListRequestHandler", jsonValue, index);
                } else {
                    getData("loanListRequestHandler", jsonValue, index);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                isRefresh = false;
                // curPage advances before the request, so page 2 is asked for after page 1, each
                // page holding 10 items; getData steps it back if the request fails.
                curPage += 1;
                jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
                        + ",'size':10}";
                // Load-more reuses the handler name last stored in the method field by initdata or
                // the retry button (the loan handler until then), rather than picking it by type as
                // pull-down does.
                getData(method, jsonValue, index);
            }
        });
    }


    /**
     * Called with both cached JSON and live responses; because the cache write comes before the
     * result code is checked, any parsed response, including an error one, replaces the cache.
     */
    public void processData(String jsonResult,int idx) {
        ResponseProto responseCenter = GsonUtils.json2Bean(jsonResult,
                ResponseProto.class);
        // The raw response is cached under one key per type (XINSHOU_LOAN, LOAN_LOAN); initdata
        // replays it with this tab's index.
        SharedPreferencesUtils.saveString(context, typeS.toUpperCase() + "_LOAN", jsonResult);
        String typeName = type[idx];
        // The progress dialog is closed here on every path, whether the response succeeds or not.
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
        // On a single-login error both refresh indicators are stopped and the message goes to
        // App.Landing; the list and adapter are left unchanged.
        if (responseCenter.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            App.getInstance().Landing(responseCenter.getResultMsg(), context);
        } else {
            if ("SUCCESS".equals(responseCenter.getResultCode())) {
                String result = responseCenter.getResult();
                if (result != null) {

                    project = GsonUtils.json2Bean(result,
                            IndexProject.class);
                    // 刷新时清空原有数据
                    if (isRefresh) {
                        // Clearing and refilling the same object keeps the adapter's reference
                        // valid instead of swapping in a new list.
                        list.clear();
                        list.addAll(project.data);
                    }
                    // 加载更多时追加数据
                    else {
                        list.addAll(project.data);

                    }

                    // The highest id seen for this type is kept under "<type>_maxId", so with the
                    // default type the key is "xinshou_maxId". Ids are compared as numbers, so "10"
                    // sorts above "9".
                    String maxId = SharedPreferencesUtils.getString(context,typeName+"_maxId","");
                    String lastMaxId = maxId;
                    // lastMaxId keeps the stored value from before the loop, while maxId tracks
                    // the running highest id, so an id is saved only when compareId ranks it above
                    // every id saved earlier in this page.
                    if (project.data != null && project.data.size() > 0) {
                        for (ProjectIndexItem item : project.data) {
                            if (MyUtils.compareId(item.id, lastMaxId) > 0) {
                                if (MyUtils.compareId(item.id, maxId) > 0) {
                                    SharedPreferencesUtils.saveString(context, typeName+"_maxId", item.id);
                                    maxId = item.id;
                                }
                                if (Double
                                        .parseDouble(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US))
                                                .format(item.jd)) < 100
                                        && item.investBeginTimeDiff == 0
                                        && item.status.equals("筹款中")
                                        && !lastMaxId
                                        .equals("")) {
                                }
                            }
                        }
                    }
                    // The loop covers the whole list, not only the new page, so items from earlier
                    // pages are visited again on each load.
                    for (int i = 0; i < list.size(); i++) {
                        // 投标开始计时
                        if (list.get(i).investBeginTimeDiff > 0) {
                            String endtime;

                            // A milltime of 0 marks an item not yet stamped: it gets the current
                            // time, and its start is the stamp plus investBeginTimeDiff seconds;
                            // for example, a diff of 90 gives a start 90000 ms after the stamp.
                            if (list.get(i).milltime==0) {
                                list.get(i).milltime = System
                                        .currentTimeMillis();
                                long time = list.get(i).investBeginTimeDiff * 1000
                                        + list.get(i).milltime;
                                endtime = DateUtil
                                        .parseMillisecondToString(time);
                            } else {
                                // elapsed is the time since the stamp, so this works out
                                // to diff*1000 + milltime. The displayed start time therefore
                                // stays the same on later refreshes instead of drifting forward
                                // with the clock.
                                long elapsed =System
                                        .currentTimeMillis()-list.get(i).milltime;
                                long time = list.get(i).investBeginTimeDiff  * 1000
                                        + System
                                        .currentTimeMillis()-elapsed;
                                endtime = DateUtil
                                        .parseMillisecondToString(time);
                            }
                            // Only items with a positive diff get BeginTime set; the others keep
                            // whatever value they already carry.
                            list.get(i).BeginTime = endtime;
                        }
                    }
                    // The adapter is built once per view with type[index] and the shared list;
                    // later loads only notify it. onDestroyView sets it back to null.
                    if (projectAdapter == null) {
                        projectAdapter = new MyListAdapter(context, list, type[index]);
                        listView.getRefreshableView().setAdapter(projectAdapter);
                    }else {
                        projectAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                // A non-success code turns off further pull-up loading.
                listView.setHasMoreData(false);
            }
            // Both indicators are completed whichever gesture started the load, so neither stays
            // spinning.
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar:
                listView.getRefreshableView().smoothScrollToPosition(0);
                break;
            case R.id.tv_not_online:
                // The retry button shows the dialog and reloads page 1; isLoaded is set so
                // onResume may retry later.
                progress.show();
                // Retry always uses the loan handler and starts again from the first page.
                method = "loanListRequestHandler";
                curPage = 1;

                String jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
                        + ",'size':10}";
                isRefresh = true;
                getData(method, jsonValue, index);
                isLoaded = true;
                break;
        }
    }

    /**
     * idx is carried through to processData unchanged; method and jsonValue become the request's
     * method and value fields, and the network is checked before anything is built.
     */
    public void getData(String method, String jsonValue,final int idx) {
        if (NetUtil.checkNet(context)) {
            RequestProto requestCenter = new RequestProto();
            requestCenter.setMethod(method);
            requestCenter.setValue(jsonValue);
            RequestParams centerParams = new RequestParams();
            // A missing user sends an empty tokenId header rather than leaving the header out.
            if (App.getInstance().getCurUser() == null) {
                centerParams.addHeader("tokenId", "");
            } else {
                centerParams.addHeader("tokenId", App.getInstance().getCurUser()
                        .getTokenId());
            }
            // The five body fields come from RequestProto getters; only method and value are set
            // here, while deviceId, requestId and sign come from RequestProto itself.
            centerParams.addBodyParameter("method", requestCenter.getMethod());
            centerParams.addBodyParameter("deviceId",
                    requestCenter.getDeviceId());
            centerParams.addBodyParameter("requestId",
                    requestCenter.getRequestId());
            centerParams.addBodyParameter("sign", requestCenter.getSign());
            centerParams.addBodyParameter("value", requestCenter.getValue());
            loadData(HttpRequest.HttpMethod.POST,
                    XYApi.PUBLIC_URL, centerParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String jsonResult = responseInfo.result;
                            Log.i("ProjectListFra0", "onSuccess________"
                                    + jsonResult);
                            if (jsonResult != null) {
                                // A successful reply brings the list back and hides the offline
                                // panel before the data is applied.
                                if (no_online.getVisibility() == View.VISIBLE) {
                                    listView.setVisibility(View.VISIBLE);
                                    no_online.setVisibility(View.GONE);
                                }
                                processData(jsonResult, idx);
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (progress != null) {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                            Log.i("ProjectListFra0", "onFailure——" + msg);
                            // The server-busy text is put on the panel only when the panel is
                            // hidden; either way the same text also appears as a toast.
                            if (no_online.getVisibility() == View.GONE) {
                                listView.setVisibility(View.GONE);
                                tv_not_online.setText("服务器繁忙，请稍后重试");
                                no_online.setVisibility(View.VISIBLE);
                            }
                            listView.onPullDownRefreshComplete();
                            listView.onPullUpRefreshComplete();
                            // A failed load-more gives its page back, so the next pull-up asks for it again.
                            if (!isRefresh) {
                                // Only pull-up loads roll back, since a refresh always asks for
                                // page 1 again.
                                curPage -= 1;
                            }
                            PromptManager.showToast(context, "服务器繁忙，请稍后重试");
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                    });
        } else {

            // With no network the request is not sent: the dialog and indicators are closed and a
            // pull-up page is given back, but the list stays visible.
            Log.i("ProjectListFra0", "没网——");
            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            if (!isRefresh) {
                curPage -= 1;
            }
            if (!NetUtil.checkNet(context)) {
                PromptManager.showToast(context, "当前网络不可用，请检查网络连接");
            }
            if (!App.hasNetwork) {
                App.hasNetwork = true;
            }
        }
    }

    /**
     * 加载数据
     */
    public void loadData(HttpRequest.HttpMethod httpMethod, String url,
                         RequestParams params,
                         RequestCallBack<String> callBack) {
        // Each call uses a new HttpUtils, and a null params is replaced with an empty one before
        // send.
        HttpUtils httpUtils = new HttpUtils();
        if (params == null) {
            params = new RequestParams();
        }
        httpUtils.send(httpMethod, url, params, callBack);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A rebuilt view registers its own receiver and gets a new adapter.
        try {
            // Exceptions from unregistering are swallowed, including when this view registered no
            // receiver.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        // Clearing the adapter makes the next successful load build one for the new view's list
        // view.
        projectAdapter = null;
    }

    /**
     * Receives action.refresh broadcasts while registered and reloads page 1 with the loan
     * handler, whatever the fragment's type.
     */
    public class MyRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // isRefresh is set first so that the reply replaces the list and a failure does not
            // roll curPage back.
            isRefresh = true;

            curPage = 1;
            jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
                    + ",'size':10}";

            getData("loanListRequestHandler", jsonValue, index);
        }


    }
}
