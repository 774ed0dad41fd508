/*
 * Shows the donation detail's explanation text through ProjectDetailFragment.showText, so empty
 * text reads 暂无 and HTML markup is rendered. The view is injected in onCreateView, so initData
 * only works after the fragment's view exists.
 */
package com.dalvevel.shuqian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.CommonWearBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 捐助详情的“捐助说明”
 */
public class Gy_Donation_ExplainFragment extends Fragment {
	private View view;
	private Context context;
	@ViewInject(R.id.tv_donation_explain)
	private TextView tv_donation_explain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		view = View.inflate(context, R.layout.fragment_gy_donation_explain, null);
		ViewUtils.inject(this, view);
		return view;
	}

	public void initData(CommonWearBean detailBean) {
		// Reads the guarantee-info description of publicLoan, which must not be null.
		ProjectDetailFragment.showText(tv_donation_explain, detailBean.publicLoan.guaranteeInfoDescription);
	}
}
