/*
 * Shows the loan's repayment schedule on the project detail page, reusing the adapter from the
 * user's own repayment list. initData turns each repayment into a string map under that adapter's
 * keys, formats principal and interest as money, and converts time and status to text. It then
 * shows the list or the empty text. The views are injected in onCreateView, so initData must run
 * after it.
 */
package com.dalvevel.shuqian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.MeRepayListAdapter;
import com.dalvevel.shuqian.bean.ProjectItem;
import com.dalvevel.shuqian.utils.MyUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标的详情页的“还款计划”：每期应还日期、实还日期、本金、利息和状态
 */
public class ProjectRepaysFragment extends Fragment {
	private View view;
	private Context context;
	@ViewInject(R.id.listview_repays)
	private ListView listView;
	@ViewInject(R.id.lin_repays)
	private LinearLayout lin_repays;
	@ViewInject(R.id.tv_repays_empty)
	private TextView empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		view = View.inflate(context, R.layout.fragment_project_repays, null);
		ViewUtils.inject(this, view);
		return view;
	}

	public void initData(ProjectItem detailBean) {
		// A null or empty repayment list hides the whole list block, not just the ListView, and
		// shows the empty text.
		if (detailBean.loanRepays != null && detailBean.loanRepays.size() > 0) {
			// MeRepayListAdapter 的每行是一个 Map，键与“我的出借”回款明细相同
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (ProjectItem.LoanRepay repay : detailBean.loanRepays) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("re_date", repay.repayDay);
				// Time and status are stored as their String.valueOf text.
				map.put("sj_time", String.valueOf(repay.time));
				map.put("re_corpus", MyUtils.formatMoney(repay.corpus));
				map.put("re_accrual", MyUtils.formatMoney(repay.interest));
				map.put("re_status", String.valueOf(repay.status));
				list.add(map);
			}
			// A new adapter is set on each call, replacing any earlier rows.
			listView.setAdapter(new MeRepayListAdapter(list, context));
			empty.setVisibility(View.GONE);
			lin_repays.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.VISIBLE);
			lin_repays.setVisibility(View.GONE);
		}
	}
}
