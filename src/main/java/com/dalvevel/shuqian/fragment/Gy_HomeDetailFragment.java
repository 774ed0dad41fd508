/*
 * A fragment that shows the header part of a loan detail: a horizontal picture gallery plus the
 * company description and loan purpose texts. onCreateView inflates the layout and injects the
 * annotated views. The caller then passes a CommonWearBean to initData, which turns picture paths
 * into full URLs for the gallery adapter and fills the texts. Tapping a picture opens
 * GalleryImageActivity with the whole URL list and the tapped index.
 */
package com.dalvevel.shuqian.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.GalleryImageActivity;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.GalleryImageAdapter;
import com.dalvevel.shuqian.bean.CommonWearBean;
import com.dalvevel.shuqian.custom.HorizontalListView;
import com.dalvevel.shuqian.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 投资详情的头部信息
 * 
 * 
 */
public class Gy_HomeDetailFragment extends Fragment implements
		View.OnClickListener {

	private Context context;
	private View view;
	/**
	 * Rebuilt on every initData call. The click listener reads this field when a tap happens, so
	 * it always sends the latest list.
	 */
	private ArrayList<String> urlList;
	@ViewInject(R.id.tv_descrip_basic_conttent)private TextView tv_descrip_basic_conttent;
	@ViewInject(R.id.tv_descrip_loanPurpose)private TextView tv_descrip_loanPurpose;
	@ViewInject(R.id.gallery_loanInfoPics)private HorizontalListView gallery_loanInfoPics;
	private GalleryImageAdapter imageAdapter;
	@ViewInject(R.id.project_picturelayout)private LinearLayout project_picturelayout;

	// 初始化view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = this.getActivity();
		 this.view = View.inflate(context, R.layout.gy_home_details, null);
		// Fills the @ViewInject fields. initData uses them, so it must only be called after
		// onCreateView.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initTitle() {

	}

	/**
	 * detailBean and its loanInfoPics list are read before the null check below, so both must be
	 * non-null here.
	 */
	public void initData(CommonWearBean detailBean) {
		//初始化图片列表数据
		urlList = new ArrayList<String>();
		for (int x =0;x<detailBean.loanInfoPics.size();x++){
			// The URL is a plain string join: a picture path p becomes XYApi.BASE_URL + p with no
			// separator added, so any needed slash must already be in one of the two parts.
			urlList.add(XYApi.BASE_URL+detailBean.loanInfoPics.get(x).picture);
		}
		imageAdapter = new GalleryImageAdapter(context,urlList);
		gallery_loanInfoPics.setAdapter(imageAdapter);
		gallery_loanInfoPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes urlList, because the adapter was built from that same list. The
				// activity receives the start index under "index" and all URLs under "data".
				Intent intent = new Intent(context, GalleryImageActivity.class);
				intent.putExtra("index", position);
				intent.putStringArrayListExtra("data",urlList);
				context.startActivity(intent);
			}
		});
		if(detailBean!=null){
			// TextUtils.isEmpty treats both null and "" as empty. In either case the fixed
			// placeholder text is shown instead.
			if (!TextUtils.isEmpty(detailBean.publicLoan.companyDescription)){
				tv_descrip_basic_conttent.setText(detailBean.publicLoan.companyDescription);
			}else
			{
				tv_descrip_basic_conttent.setText("未描述");
			}
			if (!TextUtils.isEmpty(detailBean.publicLoan.loanPurpose)){
				tv_descrip_loanPurpose.setText(detailBean.publicLoan.loanPurpose);
			}else {
				tv_descrip_loanPurpose.setText("暂无");
			}
		}
	}

	// 监听
	public void setListener() {
	};

	// 对点击事件进行监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
