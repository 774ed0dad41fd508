/*
 * Feeds an endless banner carousel: getCount reports Integer.MAX_VALUE and instantiateItem maps
 * each page position onto the banner list by modulo, so the banners repeat in a cycle. Each page
 * loads its picture from XYApi.BASE_URL joined with the banner's picture path, showing a
 * placeholder drawable meanwhile. A tap opens CommonwealActivity when the title is "public_loan"
 * and otherwise WebViewActivity with the banner's url and a fixed title.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewActivity;
import com.dalvevel.shuqian.activity.CommonwealActivity;
import com.dalvevel.shuqian.bean.BannerBean;
import com.dalvevel.shuqian.utils.XYApi;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * 轮播适配器
 * */
public class IndexPagerAdapter extends PagerAdapter {

	private Context context;
	private List<BannerBean> list;

	public IndexPagerAdapter(Context context, List<BannerBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;// 无限轮播
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the view itself, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added, keeping the container from growing as
		// pages scroll.
		container.removeView((View) object);// 移除页面
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View view = LayoutInflater.from(context).inflate(R.layout.ji_image_item,
				null);
		// With three banners, position 7 gives 7 % 3 = 1 and shows the second banner; an empty
		// list makes the modulo divide by zero and throw ArithmeticException.
		final BannerBean banner = list.get(position%list.size());
		SmartImageView imageView = (SmartImageView) view
				.findViewById(R.id.imgView1);
		imageView.setImageUrl(XYApi.BASE_URL+banner.picture, R.drawable.loadingimage);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(banner.title.equals("public_loan")){
					Intent intent = new Intent(context, CommonwealActivity.class);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("path", banner.url);
					intent.putExtra("title", "示例平台");
					context.startActivity(intent);
				}
			}
		});
		// The view must be in the container before it is returned, since the pager only tracks it
		// through isViewFromObject.
		container.addView(view);
		return view;
	}

}
