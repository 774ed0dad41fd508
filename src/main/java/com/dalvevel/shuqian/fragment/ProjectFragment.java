/*
 * Hosts a two-page ViewPager of child list fragments under two tab labels, with an indicator image
 * under the labels that slides as the pages scroll. Creat builds the child fragments and takes the
 * child fragment manager. initView inflates the layout, sizes the indicator and wires the
 * listeners through initTitle. initData then attaches the adapter and opens page 1. Selecting a
 * page recolours the labels and hides that tab's notify dot, while addNewNotify lets other code
 * show the dot. mCurrentPageIndex and mTabWidth are shared between these steps and the scroll
 * callback.
 */
package com.dalvevel.shuqian.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.MainActivity;
import com.dalvevel.shuqian.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目
 */
public class ProjectFragment extends BaseFragment {

	private List<Fragment> views;
	@ViewInject(R.id.fake_status_bar)
	private View mStatusBar;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.splitImage)
	private ImageView splitImage;
	@ViewInject(R.id.text_xinshou)
	private TextView text_xinshou;
	@ViewInject(R.id.text_car)
	private TextView text_car;
	@ViewInject(R.id.text_xinshou_notify)
	private View text_xinshou_notify;
	@ViewInject(R.id.text_car_notify)
	private View text_car_notify;
	/**
	 * Page last reported by onPageSelected; onPageScrolled compares it with the scrolled position
	 * to tell which way the drag is going.
	 */
	private int mCurrentPageIndex;
	private int mTabWidth;
	FragmentManager fm;
	/**
	 * Child pages in tab order: index 0 goes with text_xinshou and index 1 with text_car, the same
	 * indexes used by titles and by the notify methods.
	 */
	List<Fragment> list = new ArrayList<Fragment>();

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = View.inflate(context, R.layout.jl_project, null);
		// Injection must run before splitImage and the other annotated fields are read below.
		ViewUtils.inject(this, view);
		// 获得分屏宽度
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) splitImage
				.getLayoutParams();
		// Each tab indicator is half the screen wide because there are two tabs, so the indicator
		// for tab k starts at k * mTabWidth pixels. On a 1080 px screen that gives 540 px.
		mTabWidth = dm.widthPixels / 2;
		lp.width = mTabWidth;
		splitImage.setLayoutParams(lp);

		((MainActivity) context).addProjectGuide();
		initTitle();
		return view;
	}

	@Override
	public void Creat() {
		// The child manager nests the pages inside this fragment; initData hands fm to the
		// adapter, so this must run first. Each call appends two more pages to list.
		fm = getChildFragmentManager();
		list.add(new ProjectListFragment());
		list.add(new ProjectListFragment1());
	}

	/**
	 * Shows the dot beside tab idx (0 or 1); any other index is ignored.
	 */
	public void addNewNotify(int idx) {
		switch (idx) {
		case 0:
			text_xinshou_notify.setVisibility(View.VISIBLE);
			break;
		case 1:
			text_car_notify.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void removeNewNotify(int idx) {
		switch (idx) {
		case 0:
			text_xinshou_notify.setVisibility(View.GONE);
			break;
		case 1:
			text_car_notify.setVisibility(View.GONE);
			break;
		}
	}

	private void initTitle() {
		title = (TextView) view.findViewById(R.id.txt_title);
		title.setText("出借项目");
		// A limit of 2 keeps both pages alive, so switching tabs does not recreate them.
		viewpager.setOffscreenPageLimit(2);
		setListener();
	}

	class ProjectPagerAdapter extends FragmentPagerAdapter {
		public ProjectPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void initData() {
		ProjectPagerAdapter adapter = new ProjectPagerAdapter(fm);
		viewpager.setAdapter(adapter);
		// Opens on the second tab, the text_car page.
		viewpager.setCurrentItem(1);
	}

	@Override
	public void setListener() {

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeTitleStatus(position);
				mCurrentPageIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) splitImage
						.getLayoutParams();
				if (mCurrentPageIndex == 0 && position == 0) {

					// Dragging from page 0 toward page 1: an offset of 0.5 with mTabWidth 540
					// gives a leftMargin of 270.
					lp.leftMargin = (int) (positionOffset * mTabWidth + mCurrentPageIndex
							* (mTabWidth));
				} else if (mCurrentPageIndex == 1 && position == 0) {

					// Dragging back from page 1 toward page 0 reports position 0 with the offset
					// falling from 1. At 0.5 the margin is 540 + (0.5 - 1) * 540 = 270, and at an
					// offset of 0 it reaches 0.
					lp.leftMargin = (int) (mCurrentPageIndex * (mTabWidth) + (positionOffset - 1)
							* mTabWidth);
				} else if (mCurrentPageIndex == 1 && position == 1) {


					lp.leftMargin = (int) (mCurrentPageIndex * (mTabWidth) + (mTabWidth) * positionOffset);
				} else if (mCurrentPageIndex == 2 && position == 1) {

					lp.leftMargin = (int) (mCurrentPageIndex * (mTabWidth) + (positionOffset - 1)
							* mTabWidth);
				} else if (mCurrentPageIndex == 2 && position == 2) {

					lp.leftMargin = (int) (mCurrentPageIndex * (mTabWidth) + (mTabWidth) * positionOffset);
				} else if (mCurrentPageIndex == 3 && position == 2) {
					lp.leftMargin = (int) (mCurrentPageIndex * (mTabWidth) + (positionOffset - 1)
							* mTabWidth);
				}
				// The changed margin takes effect only once lp is set on the view again.
				splitImage.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		text_xinshou.setOnClickListener(this);
		text_car.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_xinshou:
			viewpager.setCurrentItem(0);
			break;
		case R.id.text_car:
			viewpager.setCurrentItem(1);
			break;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void changeTitleStatus(int position) {
		// The selected label turns blue and has its notify dot removed, while every other label in
		// titles turns light black.
		for (int i = 0; i < titles.length; i++) {
			TextView text = (TextView) view.findViewById(titles[i]);
			if (i == position) {
				text.setTextColor(getResources().getColor(R.color.blues));
				removeNewNotify(position);
			} else {
				text.setTextColor(getResources().getColor(
						R.color.textblack_light));
			}
		}
	}

	private int[] titles = { R.id.text_xinshou, R.id.text_car };

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
}
