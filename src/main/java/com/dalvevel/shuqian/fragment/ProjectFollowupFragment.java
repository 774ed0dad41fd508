/*
 * Lists the loan's follow-up records on the detail page, or shows an empty-state text when there
 * are none. initData must run after onCreateView has injected the views. It builds the adapter and
 * registers this fragment as its callback. The adapter calls OpenFollowUps with the chosen record,
 * and that record's content opens in a dialog.
 */
package com.dalvevel.shuqian.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.FollowUpsListAdapter;
import com.dalvevel.shuqian.bean.ProjectDetailBean;
import com.dalvevel.shuqian.bean.ProjectItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 标的详情页的“跟踪记录”：最新的在上，点击一条查看内容
 */
public class ProjectFollowupFragment extends Fragment implements FollowUpsListAdapter.CallBacks {
	private View view;
	private Context context;
	@ViewInject(R.id.listview_followups)
	private ListView listView;
	@ViewInject(R.id.tv_followups_empty)
	private TextView empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		view = View.inflate(context, R.layout.fragment_project_followup, null);
		ViewUtils.inject(this, view);
		return view;
	}

	public void initData(ProjectItem detailBean) {
		List<ProjectDetailBean.FollowUps> followUps = detailBean.loan.followUps;
		// A null list and an empty list both show the empty text in place of the list.
		if (followUps != null && followUps.size() > 0) {
			FollowUpsListAdapter adapter = new FollowUpsListAdapter(followUps, context);
			adapter.setCallBack(this);
			listView.setAdapter(adapter);
			empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void OpenFollowUps(int pos, ProjectDetailBean.FollowUps item) {
		// A dialog titled 跟踪记录 shows the record's content. Its one confirm button has no listener
		// and just dismisses it.
		new AlertDialog.Builder(context).setTitle("跟踪记录").setMessage(item.content)
				.setPositiveButton("确定", null).show();
	}
}
