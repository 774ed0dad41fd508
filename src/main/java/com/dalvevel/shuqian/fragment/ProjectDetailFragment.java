/*
 * Shows a loan project's text sections and two picture strips on the project detail page.
 * onCreateView inflates the layout and injects the annotated views, so initData has to run after
 * it. initData fills each text view through showText and each strip through showPictures. showText
 * is public and static, and the donation explanation fragment uses it too.
 */
package com.dalvevel.shuqian.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvevel.shuqian.GalleryImageActivity;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.GalleryImageAdapter;
import com.dalvevel.shuqian.bean.BannerBean;
import com.dalvevel.shuqian.bean.ProjectDetailBean;
import com.dalvevel.shuqian.bean.ProjectItem;
import com.dalvevel.shuqian.custom.HorizontalListView;
import com.dalvevel.shuqian.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 标的详情页的“项目详情”：描述、用途、担保、风控和项目图片
 */
public class ProjectDetailFragment extends Fragment {
	private View view;
	private Context context;
	@ViewInject(R.id.tv_project_description)
	private TextView tv_description;
	@ViewInject(R.id.tv_project_purpose)
	private TextView tv_purpose;
	@ViewInject(R.id.tv_project_guarantee)
	private TextView tv_guarantee;
	@ViewInject(R.id.tv_project_guarantee_desc)
	private TextView tv_guarantee_desc;
	@ViewInject(R.id.tv_project_risk)
	private TextView tv_risk;
	@ViewInject(R.id.gallery_loan_pics)
	private HorizontalListView gallery_loan_pics;
	@ViewInject(R.id.gallery_guarantee_pics)
	private HorizontalListView gallery_guarantee_pics;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		view = View.inflate(context, R.layout.fragment_project_detail, null);
		ViewUtils.inject(this, view);
		return view;
	}

	public void initData(ProjectItem detailBean) {
		// loan must not be null. Each of its text fields may be null or empty and then shows 暂无.
		ProjectDetailBean loan = detailBean.loan;
		showText(tv_description, loan.description);
		showText(tv_purpose, loan.loanPurpose);
		showText(tv_guarantee, loan.guaranteeCompanyName);
		showText(tv_guarantee_desc, loan.guaranteeCompanyDescription);
		showText(tv_risk, loan.guaranteeInfoDescription);
		showPictures(gallery_loan_pics, detailBean.loanInfoPics);
		showPictures(gallery_guarantee_pics, detailBean.guaranteeInfoPics);
	}

	/**
	 * 显示一段（可能是 HTML 的）文字，空时显示“暂无”
	 */
	public static void showText(TextView textView, String text) {
		// TextUtils.isEmpty covers both null and the empty string.
		if (TextUtils.isEmpty(text)) {
			textView.setText("暂无");
		} else {
			// Html.fromHtml renders tags in the text as styling instead of showing them literally.
			textView.setText(Html.fromHtml(text));
		}
	}

	/**
	 * 图片横向列表，点击打开大图浏览
	 */
	private void showPictures(HorizontalListView gallery, List<BannerBean> pics) {
		// Final so the click listener can pass this same list to the gallery. A null pics list
		// gives an empty strip.
		final ArrayList<String> urlList = new ArrayList<String>();
		if (pics != null) {
			for (BannerBean pic : pics) {
				// Each picture path is joined to the API base URL to make a full URL.
				urlList.add(XYApi.BASE_URL + pic.picture);
			}
		}
		gallery.setAdapter(new GalleryImageAdapter(context, urlList));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The full-size gallery receives every URL in the strip and opens at the tapped
				// position.
				Intent intent = new Intent(context, GalleryImageActivity.class);
				intent.putExtra("index", position);
				intent.putStringArrayListExtra("data", urlList);
				context.startActivity(intent);
			}
		});
	}
}
