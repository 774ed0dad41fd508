/*
 * Shows the invest records of one project, taken from detailBean.invests, in a ListView with a
 * header inflated from ji_investrecord_top and tv_empty as the empty view.
 */
package com.dalvevel.shuqian.fragment.pager;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.RecordListAdapter;
import com.dalvevel.shuqian.bean.ProjectItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 投标记录Pager
 * 
 */

public class InvestRecordPager extends BaseInvestPager {
	@ViewInject(R.id.listview_investrecord)
	private ListView listView;
	@ViewInject(R.id.tv_empty)
	private TextView empty;
	private View topView;
	private List<ProjectItem.InvestRecordItem> invests;
	private RecordListAdapter adapter;

	public InvestRecordPager(Context context, ProjectItem detailBean) {
		super(context, detailBean);
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_investrecord, null);
		topView = View.inflate(context, R.layout.ji_investrecord_top, null);
		ViewUtils.inject(this, view);
		initData();
	}

	@Override
	public void initData() {
		// With no detailBean, invests keeps its current value, null on the first call, and is
		// passed to the adapter as it is.
		if (detailBean != null){
			invests = detailBean.invests;
		}

		// The header is added only when none is present, so calling initData again does not stack
		// a second header.
		if (listView.getHeaderViewsCount() < 1){
			listView.addHeaderView(topView);
		}
		adapter = new RecordListAdapter(invests, context);
		listView.setAdapter(adapter);
		listView.setEmptyView(empty);
	}

	@Override
	public void setListener() {

	}

}
