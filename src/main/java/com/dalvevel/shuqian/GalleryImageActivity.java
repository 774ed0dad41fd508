package com.dalvevel.shuqian;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览 data 中的图片，从第 index 张开始
 */
public class GalleryImageActivity extends Activity {

	@ViewInject(R.id.gallery_pager)
	public ViewPager viewPager;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_image);
		ViewUtils.inject(this);
		urls = getIntent().getStringArrayListExtra("data");
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				SmartImageView image = new SmartImageView(GalleryImageActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageUrl(urls.get(position), R.drawable.loadingimage);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
	}
}
