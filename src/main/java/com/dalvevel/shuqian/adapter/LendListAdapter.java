/*
 * Shows a lender ranking where the rank comes only from row position: rows 0 to 2 show a gold,
 * silver or bronze medal image with a bold amount, and later rows show the number position + 1
 * with a normal amount. Names are masked by getStarString2 and amounts get the yuan suffix,
 * formatted by MyUtils.roundDouble when NumberFormatUtil.isNumber1 accepts them and by
 * MyUtils.formatMoney otherwise. Rows are reused through a holder in the view's tag.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.LendListBean;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NumberFormatUtil;

import java.util.List;

public class LendListAdapter extends BaseAdapter {

	/**
	 * Kept by reference; rows follow list order, so ranks follow the order the caller supplies.
	 */
	private List<LendListBean.LendListItemBean> list;
	private Context context;

	public LendListAdapter(List<LendListBean.LendListItemBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.lenglist_item, null);
			holder = new ViewHolder();
			holder.img_rank = (ImageView) view.findViewById(R.id.img_rank);
			holder.txt_rank = (TextView) view.findViewById(R.id.txt_rank);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_money = (TextView) view.findViewById(R.id.txt_money);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		LendListBean.LendListItemBean item = list.get(position);

		// Names longer than two characters keep the first and last: "abcd" becomes "a**d". Shorter
		// names keep only the first: "ab" becomes "a*", while "a" hits getStarString2's guard and
		// is returned unchanged.
		if (item.realName == null) {
			holder.txt_name.setText("");
		} else if (item.realName.length() > 2) {
			holder.txt_name.setText(getStarString2(item.realName, 1, 1) + "");
		} else {
			holder.txt_name.setText(getStarString2(item.realName, 1, 0) + "");
		}

		if (NumberFormatUtil.isNumber1(item.investMoney)) {
			holder.txt_money.setText(MyUtils.roundDouble(item.investMoney) + "元");
		} else {
			holder.txt_money.setText(MyUtils.formatMoney(item.investMoney) + "元");
		}

		if (position >= 0) {
			// Both branches set visibility and typeface, because a recycled row that once held a
			// medal must be reset when it shows a later rank.
			if (position <= 2) {
				holder.img_rank.setVisibility(View.VISIBLE);
				holder.txt_rank.setVisibility(View.GONE);
				holder.txt_money.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			} else {
				holder.img_rank.setVisibility(View.GONE);
				holder.txt_rank.setVisibility(View.VISIBLE);
				// The shown rank is one-based: position 3 shows "4".
				holder.txt_rank.setText((position + 1) + "");
				holder.txt_money.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}

			// Only positions 0 to 2 reach here with a visible image, each getting its own medal
			// drawable.
			if (position == 0) {
				holder.img_rank.setImageResource(R.drawable.goldmedal);
			} else if (position == 1) {
				holder.img_rank.setImageResource(R.drawable.silvermedal);
			} else if (position == 2) {
				holder.img_rank.setImageResource(R.drawable.bronzemedal);
			}
		}
		return view;
	}

	private static class ViewHolder {
		ImageView img_rank;
		TextView txt_rank, txt_name, txt_money;
	}

	// masks the middle of the name, keeping frontNum leading and endNum trailing characters
	private static String getStarString2(String content, int frontNum, int endNum) {
		// Any kept count out of range, or front and end together covering the whole string,
		// returns the text unmasked.
		if (frontNum >= content.length() || frontNum < 0) {
			return content;
		}
		if (endNum >= content.length() || endNum < 0) {
			return content;
		}
		if (frontNum + endNum >= content.length()) {
			return content;
		}
		String starStr = "";
		// One star for each hidden character: "abcde" with one kept at each end gets 5 - 1 - 1 = 3
		// stars, giving "a***e".
		for (int i = 0; i < (content.length() - frontNum - endNum); i++) {
			starStr = starStr + "*";
		}
		// With endNum 0 the last substring starts at the length and is empty, so nothing trails
		// the stars.
		return content.substring(0, frontNum) + starStr
				+ content.substring(content.length() - endNum, content.length());
	}

}
