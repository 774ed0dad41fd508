/*
 * Hosts a three-tab screen made of three text labels, an underline image and a ViewPager whose
 * three pages are BorrowReturnPager instances, each built with a different type key. Tapping a
 * label jumps the pager to that page. Any page change, from a tap or a swipe, slides the underline
 * to the new third of the screen and recolors the labels so only the selected one uses the
 * highlight color. onCreate must inject the views before initView runs, because every step there
 * touches injected fields.
 */
package com.dalvevel.shuqian.activity;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevel.shuqian.GlobalParams;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.BorrowPagerAdapter;
import com.dalvevel.shuqian.fragment.pager.BaseBorrowPager;
import com.dalvevel.shuqian.fragment.pager.BorrowReturnPager;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 我的借款
 */
public class BorrowingActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;

	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.tv_Borrowing_one)
	private TextView tv_one;

	@ViewInject(R.id.tv_Borrowing_two)
	private TextView tv_two;

	@ViewInject(R.id.tv_Borrowing_three)
	private TextView tv_three;

	@ViewInject(R.id.img_Borrowing_underline)
	private ImageView underLine;

	@ViewInject(R.id.viewpager_Borrowing)
	private ViewPager viewPager;

	private List<BaseBorrowPager> pagers;

	private BorrowPagerAdapter pagerAdapter;

	/**
	 * Index of the page the underline currently sits under; it is the start point of the next
	 * slide and is updated once that slide starts.
	 */
	private int lastPosition = 0;

	/**
	 * Highlight color loaded from R.color.blues; the selected label uses it and the others are
	 * gray.
	 */
	private int selectedColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowing);
		ViewUtils.inject(this);
		// Set before initView because initView and the pager constructors read context.
		context = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (BaseBorrowPager pager : pagers) {
			pager.onDestroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_Borrowing_one:// 第一项
			// The false flag switches without a smooth scroll, and onPageSelected still runs and
			// moves the underline.
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.tv_Borrowing_two:// 第二项
			viewPager.setCurrentItem(1, false);
			break;
		case R.id.tv_Borrowing_three:// 第三项
			viewPager.setCurrentItem(2, false);
			break;
		case R.id.imgbtn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		selectedColor = context.getResources().getColor(R.color.blues);
		// The first label is highlighted by hand because the pager opens on page 0 and the
		// page-change listener is only attached later, in setListener.
		tv_one.setTextColor(selectedColor);
		// The list must exist before the adapter is built, since the adapter is given this list.
		initPager();
		pagerAdapter = new BorrowPagerAdapter(pagers, context);
		viewPager.setAdapter(pagerAdapter);
		initUnderLine();
		title.setText("我的借款");
		setListener();
	}

	/**
	 * @see 初始化页面
	 */
	private void initPager() {
		pagers = new ArrayList<BaseBorrowPager>();
		pagers.add(new BorrowReturnPager(context, "hk"));
		pagers.add(new BorrowReturnPager(context, "mj"));
		pagers.add(new BorrowReturnPager(context, "jq"));
	}

	/**
	 * @see 初始化下划线
	 */
	private void initUnderLine() {
		int imgWidth = CommonUtil.dip2px(context, 100);
		// Centers the 100dp underline inside the first third of the screen; e.g. winWidth 1080 and
		// imgWidth 300 px give (360 - 300) / 2 = 30.
		int offset = (GlobalParams.winWidth / 3 - imgWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		underLine.setImageMatrix(matrix); // 设置动画初始位置

	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Moves from the old page's third to the new one, on top of the matrix offset;
				// e.g. winWidth 1080 and a move from page 0 to page 2 animate x from 0 to 720.
				TranslateAnimation animation = new TranslateAnimation(
						lastPosition * GlobalParams.winWidth / 3,
						GlobalParams.winWidth * position / 3, 0, 0);
				animation.setDuration(300);
				// Keeps the underline at the end position after the animation, since the view
				// itself never moves.
				animation.setFillAfter(true);
				underLine.startAnimation(animation);
				lastPosition = position;
				// All labels are reset to gray first, so exactly one label is highlighted
				// afterwards.
				tv_one.setTextColor(Color.GRAY);
				tv_two.setTextColor(Color.GRAY);
				tv_three.setTextColor(Color.GRAY);
				switch (position) {
				case 0:
					tv_one.setTextColor(selectedColor);
					break;
				case 1:
					tv_two.setTextColor(selectedColor);
					break;
				case 2:
					tv_three.setTextColor(selectedColor);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

}
