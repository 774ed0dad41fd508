/*
 * Shows donation entries as list rows, each with an image from the entry's picture URL, the donor
 * name, the loan name followed by the text of an HTML description, a read-only progress bar and
 * two money amounts. An inflated row keeps its ViewHolder in its tag, so getView looks up child
 * views once and only rebinds data on reuse.
 */
package com.dalvevel.shuqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.MyContribution;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.view.RoundCornerImageView;

import java.util.List;

public class MyContributionListAdapter extends BaseAdapter {

	private List<MyContribution.DonationSub> items;
	private Context context;

	public MyContributionListAdapter(List<MyContribution.DonationSub> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay with an item when the list changes.
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup view) {
		ViewHolder holder;
		// A recycled row carries its ViewHolder in the tag, so only new rows pay for inflation and
		// lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.gy_mycontribution,
					null);
			holder = new ViewHolder();
			holder.jd = (TextView) convertView.findViewById(R.id.gy_mycontribution_jd);
			holder.img = (RoundCornerImageView) convertView.findViewById(R.id.gy_mycontribution_img);
			holder.name = (TextView) convertView.findViewById(R.id.gy_mycontri_name);
			holder.money = (TextView) convertView.findViewById(R.id.gy_mycontribution_money);
			holder.seekBar = (SeekBar) convertView.findViewById(R.id.gy_mycontribution_seekbar);
			holder.descriptions = (TextView)convertView.findViewById(R.id.gy_mycontri_descriptions);
			holder.loanmoney = (TextView) convertView.findViewById(R.id.gy_mycontribution_want);
			convertView.setTag(holder);
		}

		MyContribution.DonationSub item = items.get(position);
		holder.img.setImageUrl(item.customPicture, R.drawable.logo230);
		holder.name.setText(item.realName);
		// Html.fromHtml drops the markup, and joining the result into a String keeps only its
		// plain text after the loan name.
		holder.descriptions.setText(item.loanName + " " +Html.fromHtml(item.description));
		// Disabled so the user cannot drag it; a max of 100 lets jd be used directly as a
		// percentage.
		holder.seekBar.setEnabled(false);
		holder.seekBar.setMax(100);
		// The cast truncates, so a jd of 66.7 fills the bar to 66 while the label below shows
		// "66.7%".
		holder.seekBar.setProgress((int) items.get(position).jd);
		holder.money.setText(""+MyUtils.formatMoney(item.sumLoanMoney));
		holder.jd.setText(item.jd + "%");
		// loanMoney is an object unboxed with doubleValue, so it must be non-null.
		holder.loanmoney.setText(""+MyUtils.formatMoney(item.loanMoney.doubleValue()));

		return convertView;
	}

	static class ViewHolder {
		RoundCornerImageView img;
		TextView name;
		TextView descriptions;
		TextView jd;
		TextView balance;
		TextView money;
		TextView loanmoney;
		SeekBar seekBar;
	}
}
