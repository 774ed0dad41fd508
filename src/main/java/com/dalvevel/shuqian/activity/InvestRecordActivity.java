/*
 * Shows the user's lending records on three swipeable pages, one each for the "tb", "hk" and "jq"
 * states, with three tab labels above them. Tapping a label jumps the ViewPager to that page, and
 * every page change slides an underline image under the chosen label and colours that label.
 * lastPosition holds the page the underline last moved to, so each animation starts where the last
 * one ended. onCreate must set context before initView, because the colour, the pagers and the
 * underline all use it.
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
import com.dalvevel.shuqian.adapter.InvestPagerlAdapter;
import com.dalvevel.shuqian.fragment.pager.BaseInvestPager;
import com.dalvevel.shuqian.fragment.pager.ReturnPager;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class InvestRecordActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.viewpager_invest_record) private ViewPager viewPager;//三个页面
	@ViewInject(R.id.imgbtn_left) private ThumbnailView buttonLeft;
	@ViewInject(R.id.txt_title) private TextView title;//我的出借
	@ViewInject(R.id.tv_invest_record_one) private TextView tv_one;
	@ViewInject(R.id.tv_invest_record_two) private TextView tv_two;
	@ViewInject(R.id.tv_invest_record_three) private TextView tv_three;

	@ViewInject(R.id.img_invest_record_underline) private ImageView underLine;//下划线
	/**
	 * Index of the page the underline now sits under; it starts at 0 to match the first page
	 * shown.
	 */
	private int lastPosition = 0;
	/**
	 * Colour of the chosen tab label, read once from resources in initView; the other labels turn
	 * grey.
	 */
	private int selectedColor;

	private List<BaseInvestPager> pagers;
	private InvestPagerlAdapter pagerAdapter;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_invest_record);
		ViewUtils.inject(this);
		context = this;
		initView();
	}

	@Override public void initData() {
	}

	@Override public void initView() {
		// The first label is coloured by hand, because onPageSelected does not run for the page
		// shown at start.
		selectedColor = context.getResources().getColor(R.color.blues);
		tv_one.setTextColor(selectedColor);
		initPager();
		pagerAdapter = new InvestPagerlAdapter(pagers, context);
		viewPager.setAdapter(pagerAdapter);
		initUnderLine();
		title.setText("我的出借");
		setListener();
	}

	/**
	 * 初始化下划线
	 */
	private void initUnderLine() {
		int imgWidth = CommonUtil.dip2px(context, 100); //下划线宽度100dp
		// Centres the underline in one third of the screen width; for example, at 1080 px wide
		// with 100 dp giving 300 px, the offset is (360 - 300) / 2 = 30 px.
		int offsetX = (GlobalParams.winWidth / 3 - imgWidth) / 2;//偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offsetX, 0);
		underLine.setImageMatrix(matrix);

	}

	/**
	 * 初始化Pager
	 */
	private void initPager() {
		// The order of the pagers sets the page index, and it must match the 0, 1 and 2 used by
		// the tab labels.
		pagers = new ArrayList<>();
		//tb代表投标中  hk代表待还款  jq代表 已经结清
		pagers.add(new ReturnPager(context, "tb"));
		pagers.add(new ReturnPager(context, "hk"));
		pagers.add(new ReturnPager(context, "jq"));
	}

	@Override public void setListener() {
		buttonLeft.setOnClickListener(this);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override public void onPageSelected(int position) {
				//下划线移动
				TranslateAnimation animation = new TranslateAnimation(lastPosition * GlobalParams.winWidth / 3,
						position * GlobalParams.winWidth / 3, 0, 0);
				// The underline is moved by a TranslateAnimation from one third-width step to the
				// next, with fill-after keeping it at the end spot, on top of the centring offset
				// in its matrix.
				animation.setDuration(300);
				animation.setFillAfter(true);
				underLine.startAnimation(animation);
				lastPosition = position;
				//颜色变换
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

			@Override public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.tv_invest_record_one:
			// Jumps to the page without smooth scrolling; onPageSelected still moves the underline
			// and recolours the labels.
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.tv_invest_record_two:
			viewPager.setCurrentItem(1, false);
			break;
		case R.id.tv_invest_record_three:
			viewPager.setCurrentItem(2, false);
			break;
		default:
			break;
		}
	}

}
