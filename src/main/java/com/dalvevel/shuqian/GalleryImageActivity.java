/*
 * Shows full-size pictures in a ViewPager. The intent's "data" string list feeds a
 * PagerViewAdapter whose pages are SmartImageViews, each loading its URL with the loading drawable
 * in the meantime. The pager then jumps to the "index" extra, or to 0 when that extra is absent.
 */
package com.dalvevel.shuqian;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalvevel.shuqian.adapter.PagerViewAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.image.SmartImageView;

/**
 * 查看大图：左右滑动浏览 data 中的图片，从第 index 张开始
 */
public class GalleryImageActivity extends Activity {

	@ViewInject(R.id.gallery_pager)
	public ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_image);
		ViewUtils.inject(this);
		viewPager.setAdapter(new PagerViewAdapter<String>(getIntent().getStringArrayListExtra("data")) {
			@Override
			protected View getPageView(String url) {
				SmartImageView image = new SmartImageView(GalleryImageActivity.this);
				// FIT_CENTER scales the whole picture into the page and keeps its aspect ratio.
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageUrl(url, R.drawable.loadingimage);
				return image;
			}
		});
		// With index 3 the fourth picture shows first; the call comes after setAdapter so the
		// pager has pages to move to.
		viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
	}
}
