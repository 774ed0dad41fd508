/*
 * Shows a borrower's loans for one status filter in a pull-to-refresh list, ten rows per page. The
 * filter is param, which is sent as 'op'. Loading starts inside initView: the list is set up,
 * initData requests page 1, and a receiver for the "action.refresh" broadcast is registered so
 * other screens can force a reload. Pull-down and the broadcast both reset to page 1 and replace
 * items, while pull-up requests the next page and appends. processData routes each response by its
 * method name: the loan list fills the adapter, and the two repayment methods close their dialog
 * and open the returned data in WebViewAct.
 */
package com.dalvevel.shuqian.fragment.pager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewAct;
import com.dalvevel.shuqian.activity.RechargeActivity;
import com.dalvevel.shuqian.activity.Repayment_planActivity;
import com.dalvevel.shuqian.adapter.MyBorrowAdapter;
import com.dalvevel.shuqian.bean.MyBorrowBean;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款人：借款还款列表
 */
public class BorrowReturnPager extends BaseBorrowPager implements MyBorrowAdapter.CallBacks {

    @ViewInject(R.id.tv_bor_empty)
    private RelativeLayout empty;
    @ViewInject(R.id.tv_not_online)
    private TextView tv_not_online;
    /**
     * 1-based page index sent as curPage. Pull-up increments it; pull-down and the broadcast reset
     * it to 1.
     */
    private int curPage = 1;
    private String jsonValue;
    /**
     * items has no initializer, so the list that initView creates during the base constructor is
     * kept and shared with the adapter.
     */
    private List<MyBorrowBean.BorrowItem> items;
    /**
     * When true, the next list response replaces items; when false, it is appended to them.
     */
    private boolean isRefresh;
    private MyBorrowAdapter adapter;
    /**
     * Dismissed when a normal-repayment response arrives; dialog0 plays the same part for advance
     * repayment.
     */
    private Dialog dialog;
    Button btn_borrow_hk_sure;
    private TextView tv_borrow_hkname;
    private TextView tv_moneynum;
    private TextView tv_deadlinenum;
    private TextView tv_pop;
    private ImageView tv_borrow_hk_close;
    private Dialog dialog0;
    private int positions = -1;
    private double zje;
    private String mymomey;
    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    private MyRefreshReceiver receiver;
    private ProgressBar progressBar;

    public BorrowReturnPager(Context context, String param) {
        super(context, param);
    }
    @Override
    public void initView() {
        view = View.inflate(context, R.layout.jl_borrow_return, null);
        ViewUtils.inject(this, view);
        progress = view.findViewById(R.id.bor_loading);

        listView = (PullToRefreshListView) view.findViewById(R.id.listview_bor_return);
        // empty was filled by ViewUtils.inject just above, so inject must run before this call;
        // the ListView shows it whenever the adapter has no rows.
        listView.getRefreshableView().setEmptyView(empty);
        listView.setPullLoadEnabled(true);
        listView.setScrollLoadEnabled(false);
        items = new ArrayList<MyBorrowBean.BorrowItem>();
        listView.setLastUpdatedLabel(CommonUtil.getStringDate());
        // Only the "jq" filter's rows open the repayment plan on tap. param must be non-null here,
        // or equals throws.
        if (param.equals("jq")) {
            listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MyBorrowBean.BorrowItem item = (MyBorrowBean.BorrowItem) parent.getItemAtPosition(position);
                    Intent intent = new Intent(context, Repayment_planActivity.class);
                    intent.putExtra("loanId", item.id);
                    intent.putExtra("names", item.name);
                    // These values are turned into strings by concatenating with "".
                    // item.repayRoadmap must be non-null, or the tap throws.
                    intent.putExtra("repayId", "" + item.repayRoadmap.repayId);
                    intent.putExtra("baoQuanNum", "" + item.baoQuanNum);
                    intent.putExtra("loanRealUser", "" + item.loanRealUser);
                    intent.putExtra("booleanFee", "" + item.booleanFee);
                    context.startActivity(intent);
                }
            });
        }
        // initData runs in the base constructor, before curPage's own initializer, so initData
        // sets curPage to 1 itself.
        initData();
        // The receiver reloads page 1 on the "action.refresh" broadcast; failure to register is
        // ignored, and onDestroy unregisters it.
        try{
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.refresh");
            receiver = new MyRefreshReceiver();
            context.registerReceiver(receiver, filter);
        }catch (Exception e){

        }
    }

    @Override
    public void initData() {
        // method is stored in the field so that pull-to-refresh and the broadcast receiver reuse
        // it.
        method = "myLoanRequestHandler";
        curPage = 1;
        // The single-quoted JSON is built by concatenation. For example, param "jq" and user id 5
        // give {'userId':'5','op':'jq','curPage':1,'size':10}. A logged-in user is required here,
        // whereas the receiver checks for one first.
        jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'" + param + "','curPage':" + curPage + ",'size':10}";
        // Set so that the first response replaces items rather than appending to them.
        isRefresh = true;
        Log.i("jsonValue", "initData: "+jsonValue);
        getData(method, jsonValue);
    }

    @Override
    public void processData(String jsonResult) {
        Log.i("jsonResults", "onFailure: "+jsonResult);
        ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        // The progress view is hidden for every parsed response, before the branch on the result
        // code.
        progress.setVisibility(View.GONE);
        // A SINGLE_LOGIN_ERROR ends both refresh directions and passes the server message to App's
        // Landing.
        if(proto.getResultCode().equals("SINGLE_LOGIN_ERROR")){
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            App.getInstance().Landing(proto.getResultMsg(), context);
        }else if ("SUCCESS".equals(proto.getResultCode())) {
            if(proto.getMethod().equals("myLoanRequestHandler")){
                String result = proto.getResult();
                if (result != null) {
                    MyBorrowBean bean = GsonUtils.json2Bean(result, MyBorrowBean.class);
                    // A result that parses to null still installs or refreshes the adapter with
                    // the current items, so the list or its empty view appears, and then the
                    // refresh ends.
                    if (bean == null) {
                        if (adapter == null) {
                            adapter = new MyBorrowAdapter(context, items, param);
                            listView.getRefreshableView().setAdapter(adapter);
                            adapter.setCallBack(this);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();
                        return;
                    }
                    // Pull-down replaces and pull-up appends. For example, page 1 brings 10 rows,
                    // and a pull-up for page 2 bringing 4 rows leaves 14 items.
                    if (isRefresh) {
                        items.clear();
                        items.addAll(bean.data);
                    } else {
                        items.addAll(bean.data);
                    }
                    // The adapter is created once over the shared items list; later responses
                    // change that list in place and only notify the adapter.
                    if (adapter == null) {
                        adapter = new MyBorrowAdapter(context, items, param);
                        listView.getRefreshableView().setAdapter(adapter);
                        adapter.setCallBack(this);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A null result marks the list as having no more data. curPage keeps its
                    // advanced value.
                    listView.setHasMoreData(false);
                }
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }else if(proto.getMethod().equals("sinaPayAdvanceRepayRequestHandler")){
                String result = proto.getResult();
                // The advance-repayment reply closes dialog0 first. If the reply carries a result,
                // it opens WebViewAct with that result as "data" inside the "pathBund" bundle.
                dialog0.dismiss();
                if(result!=null){
                    Intent intent = new Intent(context, WebViewAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("data",proto.getResult());
                    bundle.putString("nextUI","提前还款");
                    intent.putExtra("pathBund",bundle);
                    context.startActivity(intent);
                }
            }else if(proto.getMethod().equals("sinaPayNormalRepayRequestHandler")){
                String result = proto.getResult();
                // The normal-repayment reply does the same with dialog and a different nextUI
                // title.
                dialog.dismiss();
                if(result!=null){
                    Intent intent = new Intent(context, WebViewAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("data",proto.getResult());
                    bundle.putString("nextUI","还款");
                    intent.putExtra("pathBund",bundle);
                    context.startActivity(intent);
                }
            }
        } else {
            // On a non-success code, only the list request ends the refresh state; each repayment
            // request closes its dialog if it is showing. Every branch shows the server message.
            if(proto.getMethod().equals("myLoanRequestHandler")){
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                PromptManager.showToast(context, proto.getResultMsg());

            }

            if(proto.getMethod().equals("sinaPayAdvanceRepayRequestHandler")){
                if(dialog0.isShowing()){
                    dialog0.dismiss();
                }
                PromptManager.showToast(context, proto.getResultMsg());
            }else if(proto.getMethod().equals("sinaPayNormalRepayRequestHandler")){
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                PromptManager.showToast(context, proto.getResultMsg());
            }

        }
    }

    @Override
    public void setListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and marks the response to replace items.
                isRefresh = true;
                curPage = 1;
                jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'" + param + "','curPage':" + curPage + ",'size':10}";
                getData(method, jsonValue);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                // curPage is advanced before sending, so page 2 follows page 1; it keeps the
                // advanced value whatever the response is.
                curPage += 1;
                jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'" + param + "','curPage':" + curPage + ",'size':10}";
                Log.i("myLoanReques111111", jsonValue  );
                getData(method, jsonValue);
            }

        });
    }

    @Override
    public void Normal_reimbursement(int position, MyBorrowBean.BorrowItem item) {
        Intent intent = new Intent(context, Repayment_planActivity.class);
        intent.putExtra("loanId", item.id);
        intent.putExtra("names", item.name);
        intent.putExtra("loanRealUser", item.loanRealUser);
        intent.putExtra("booleanFee", item.booleanFee);
        intent.putExtra("repayId", ""+item.repayRoadmap.repayId);
        intent.putExtra("baoQuanNum", ""+item.baoQuanNum);
        context.startActivity(intent);
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("账户余额不足，去充值？").setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, RechargeActivity.class);
                context.startActivity(intent);
            }
        });

        CustomDialog dialog1 = builder.create();
        dialog1.show();
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException.
            // It is caught here, so a failed registration in initView does not make onDestroy
            // throw.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    /**
     * An inner, non-static class, so it can reset the pager's paging fields. It skips the reload
     * when no user is logged in, and any exception is printed instead of thrown.
     */
    public class MyRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (App.getInstance().getCurUser() != null) {
                    isRefresh = true;
                    curPage = 1;
                    jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'" + param + "','curPage':" + curPage + ",'size':10}";
                    getData(method, jsonValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
