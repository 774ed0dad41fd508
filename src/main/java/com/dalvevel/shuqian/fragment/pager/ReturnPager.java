/*
 * Shows the user's investments of one kind (the `param` op) as a pull-to-refresh list that is
 * fetched page by page through `getData` with method "myInvestRequestHandler". `initView` builds
 * the views and calls `initData`, which sends the first request. `setListener` wires row taps and
 * the pull gestures, which set `curPage` and `isRefresh` before requesting again. `processData`
 * receives both list responses and "myInvestDetailRequestHandler" responses, using `isRefresh` to
 * replace or append items, and the second kind opens a repayment dialog. That detail request is
 * started by the adapter through the CallBack methods, so `initView` must have run before any
 * response arrives.
 */
package com.dalvevel.shuqian.fragment.pager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewActivity;
import com.dalvevel.shuqian.activity.InvestRecordActivity;
import com.dalvevel.shuqian.activity.ProjectDetailActivity;
import com.dalvevel.shuqian.adapter.MeRepayListAdapter;
import com.dalvevel.shuqian.adapter.MyInvestAdapter;
import com.dalvevel.shuqian.bean.MyInvestBean;
import com.dalvevel.shuqian.custom.VersonDialog;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MyInvestAdapter.CallBack so that a row can ask this pager to load its repayment
 * records or open its contract page.
 */
public class ReturnPager extends BaseInvestPager implements MyInvestAdapter.CallBack {

    /**
     * Backing list handed to the adapter; it is only mutated in place, so notifyDataSetChanged
     * sees the changes without building a new adapter.
     */
    private List<MyInvestBean.InvestItem> items;
    private MyInvestAdapter adapter;
    private TextView tv_name, tv_deadlinenum, tv_ratenum, tv_moneynum, tv_pop;
    /**
     * Injected by ViewUtils.inject in initView and used as the ListView's empty view.
     */
    @ViewInject(R.id.tv_empty)
    private RelativeLayout empty;
    /**
     * Page index sent by the pull gestures: pull-down resets it to 1, and each pull-up adds one,
     * so two pull-ups after a refresh request page 3.
     */
    private int curPage = 1;
    /**
     * True when the next list response should replace items, false when it should be appended; it
     * is set just before each list request and read in processData.
     */
    private boolean isRefresh;
    /**
     * Body of the most recent list request, rebuilt before every call to getData.
     */
    private String jsonValue;
    private ProgressBar progressBar;

    public ReturnPager(Context context, String param) {
        super(context, param);
    }

    @Override
    public void initView() {
        // Injection must follow the inflate and precede setEmptyView, because the empty field
        // stays null until ViewUtils.inject fills it from this view.
        view = View.inflate(context, R.layout.jl_return, null);
        ViewUtils.inject(this, view);
        progress = view.findViewById(R.id.loading);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.listview_return);
        listView.getRefreshableView().setEmptyView(empty);
        //上拉加载更多
        listView.setPullLoadEnabled(true);
        // More rows load only on an explicit pull-up, not by scrolling to the end of the list.
        listView.setScrollLoadEnabled(false);
        items = new ArrayList<>();
        listView.setLastUpdatedLabel(CommonUtil.getStringDate());
        initData();
    }

    @Override
    public void initData() {
        method = "myInvestRequestHandler";
        // Single-quoted JSON; with user id 5 and param "tb" this gives
        // {'userId':'5','op':'tb','curPage':'0','size':10}, and the first load sends curPage as
        // the string '0'.
        jsonValue = "{'userId':'"
                + App.getInstance().getCurUser().getId()
                + "','op':'"
                + param
                + "','curPage':'" + 0 + "','size':" + 10 + "}";
        // The first response fills an empty list, so it is treated as a replace.
        isRefresh = true;
        getData(method, jsonValue);
    }

    @Override
    public void processData(String jsonResult) {
        final ResponseProto proto = GsonUtils.json2Bean(jsonResult,
                ResponseProto.class);
        // Another login took over the session: both pull indicators are stopped before App.Landing
        // handles the server's message.
        if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            App.getInstance().Landing(proto.getResultMsg(), context);
        } else {
            if ("SUCCESS".equals(proto.getResultCode())) {
                if (proto.getMethod().equals("myInvestRequestHandler")) {
                    String result = proto.getResult();

                    if (result != null) {
                        MyInvestBean bean = GsonUtils.json2Bean(result,
                                MyInvestBean.class);
                        // An unparseable result only hides the progress view and returns, leaving
                        // the pull indicators as they are.
                        if (bean == null) {
                            progress.setVisibility(View.GONE);
                            return;
                        }

                        // Pull-down or initial load discards the old rows; pull-up keeps them and
                        // adds the new page after them.
                        if (isRefresh) {
                            items.clear();
                            items.addAll(bean.data);
                        } else {
                            items.addAll(bean.data);
                        }

                        // The adapter is created on the first successful list response and shares
                        // items; later responses only notify it.
                        if (adapter == null) {
                            adapter = new MyInvestAdapter(context, items, param);
                            listView.getRefreshableView().setAdapter(adapter);
                            adapter.setCallBack(this);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null result marks the list as having no more data, so later pull-ups
                        // do not fetch further pages.
                        listView.setHasMoreData(false);
                    }
                    progress.setVisibility(View.GONE);
                    // 刷新完成
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                } else if (proto.getMethod().equals("myInvestDetailRequestHandler")) {
                    String result = proto.getResult();

                    try {
                        JSONArray array = new JSONArray(result);
                        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("re_date", object.getString("repayDay"));
                            map.put("re_corpus", object.getString("corpus"));
                            map.put("re_accrual", object.getString("interest"));
                            map.put("sj_time", object.getString("time"));
                            map.put("re_status", object.getString("status"));
                            list.add(map);
                        }
                        showProjectDialog(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                // A failed list request only stops the pull indicators; failed detail requests are
                // ignored.
                if (proto.getMethod().equals("myInvestRequestHandler")) {
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                }

            }
        }
    }

    @Override
    public void setListener() {
        // 设置listView的监听
        listView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The detail screen opens only when MyUtils.isFastClick returns false, so
                        // rapid repeated taps are dropped.
                        if (!MyUtils.isFastClick()) {
                            Intent intent = new Intent(context,
                                    ProjectDetailActivity.class);
                            // getItemAtPosition is used instead of items.get(position) because
                            // ListView positions count any header views.
                            MyInvestBean.InvestItem item = (MyInvestBean.InvestItem) listView.getRefreshableView().getItemAtPosition(position);

                            intent.putExtra("projectid", item.loanId);
                            // The same extras are sent by the dialog's invest button, including
                            // the converted item from MyUtils.InvesttoSub.
                            intent.putExtra("returnpage", "3");
                            intent.putExtra("item", MyUtils.InvesttoSub(item));
                            context.startActivity(intent);

                        }

                    }

                });

        // 设置下拉刷新和上拉刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                isRefresh = true;
                // Pull-down restarts from page 1 and marks the response as a replace.
                curPage = 1;
                jsonValue = "{'userId':'"
                        + App.getInstance().getCurUser().getId()
                        + "','op':'" + param
                        + "','curPage':" + curPage
                        + ",'size':" + 10 + "}";
                getData(method, jsonValue);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                isRefresh = false;
                // Pull-up asks for the next page and marks the response to be appended.
                curPage++;
                jsonValue = "{'userId':'"
                        + App.getInstance().getCurUser().getId()
                        + "','op':'" + param
                        + "','curPage':" + curPage
                        + ",'size':" + 10 + "}";
                System.out.println(jsonValue);
                getData(method, jsonValue);
            }
        });

    }

    /**
     * Builds the detail dialog for one item; setContentView comes after show because AlertDialog
     * installs its own layout when first shown, which would replace a view set earlier.
     */
    private void showDialog(final MyInvestBean.InvestItem item) {

        final View view = View.inflate(context, R.layout.jl_dialog_invest, null);
        initDialog(view, item);

        Dialog dialog = new AlertDialog.Builder(
                context).create();
        dialog.show();

        dialog.setContentView(view);

    }


    /**
     * Fills the dialog from the item and also writes the tv_name and tv_ratenum fields, so they
     * point at the latest dialog's views.
     */
    private void initDialog(final View dialView, final MyInvestBean.InvestItem item) {

        tv_name = (TextView) dialView.findViewById(R.id.tv_detail_name);
        tv_ratenum = (TextView) dialView.findViewById(R.id.tv_detail_ratenum);
        final Button invest_button = (Button) dialView.findViewById(R.id.invest_button);
        TextView deadline = (TextView) dialView.findViewById(R.id.deadline);
        TextView lastStrTime = (TextView) dialView.findViewById(R.id.lastStrTime);
        TextView loanMoney = (TextView) dialView.findViewById(R.id.loanMoney);
        TextView minInvestMoney = (TextView) dialView.findViewById(R.id.minInvestMoney);
        TextView residueMoney = (TextView) dialView.findViewById(R.id.residueMoney);

        tv_name.setText(item.loanName);
        tv_ratenum.setText(item.ratePercent + "%");
        deadline.setText(item.deadline);
        lastStrTime.setText(item.lastStrTime);
        loanMoney.setText(String.valueOf(item.loanMoney));
        minInvestMoney.setText(String.valueOf(item.minInvestMoney));

        // Remaining money is shown with two decimals, so 1234.5 is displayed as "1234.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        residueMoney.setText(decimalFormat.format(item.residueMoney));

        // The invest button is made visible only for param "tb"; otherwise it keeps the visibility
        // set in the layout.
        if (param.equals("tb")) {
            invest_button.setVisibility(View.VISIBLE);
        }
        invest_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                intent.putExtra("projectid", item.loanId);
                intent.putExtra("returnpage", "3");
                intent.putExtra("item", MyUtils.InvesttoSub(item));
                context.startActivity(intent);
                ((InvestRecordActivity) context).finish();
            }
        });

    }

    /*
    * 获取投资记录
    */
    public void getMyInvestRecordList(String investId) {

        // Requests up to 20 repayment rows of one investment; the response comes back through
        // processData's detail branch, which opens the repayment dialog.
        String jsonValue = "{'userId':'"
                + App.getInstance().getCurUser().getId() + "','op':'"
                + param + "','curPage':0"
                + ",'size':20,'investId':'" + investId + "'," +
                "'objName':'investrepays'}";

        getData("myInvestDetailRequestHandler", jsonValue);
    }


    @Override
    public void recordListCallBack(String id) {
        // Called by the adapter with an investment id.
        getMyInvestRecordList(id);
    }

    @Override
    public void recordListCallBackBaoquan(String baoquanNumber) {
        getMyInvestRecordListBaoquan(baoquanNumber);
    }

    private void getMyInvestRecordListBaoquan(String baoQuanNum) {
        // Opens the contract page in a WebViewActivity with the record number as its recordNo
        // query value, titled "view contract".
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("path", "https://www.51cunzheng.com//weixin_detail?recordNo=" + baoQuanNum);
        intent.putExtra("title", "查看合同");
        context.startActivity(intent);
    }

    /**
     * Shows the repayment rows in a VersonDialog styled MyDialog, passing the maps to
     * MeRepayListAdapter as they are.
     */
    protected void showProjectDialog(List list) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        VersonDialog dialog = new VersonDialog(context, R.style.MyDialog);

        View contentView = View.inflate(context, R.layout.jl_merepay, null);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listview = (ListView) contentView
                .findViewById(R.id.re_listview);
        listview.setAdapter(new MeRepayListAdapter(list, context));
        dialog.setContentView(contentView);
        dialog.show();
    }

}
