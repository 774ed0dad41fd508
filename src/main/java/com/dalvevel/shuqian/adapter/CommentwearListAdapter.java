/*
 * Feeds a list view with entries showing name, school, picture and HTML description, plus a status
 * line that is either a countdown or the entry's status text. start() runs a background thread
 * that lowers each entry's investBeginTimeDiff by one every second until every entry has reached
 * zero. getView reads those values whenever a row is drawn.
 */
package com.dalvevel.shuqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.Comment_Wear;
import com.loopj.android.image.SmartImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentwearListAdapter extends BaseAdapter  {
	private List<Comment_Wear.CommentWear> itemWear;
	private Context context;
	private Thread thread;
	private static Map<String, Runnable> threadIds = new HashMap<String, Runnable>();
	private static Map<Integer, String> items = new HashMap<Integer, String>();

	public CommentwearListAdapter(List<Comment_Wear.CommentWear> itemWear, Context context) {
		super();
		this.itemWear = itemWear;
		this.context = context;
	}
	@Override
	public int getCount() {
		return itemWear.size();
	}

	@Override
	public Object getItem(int position) {
		return itemWear.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(context,R.layout.gy_commenteear_item, null);
			holder.realname = (TextView) view.findViewById(R.id.gy_realname);
			holder.states = (TextView) view.findViewById(R.id.gy_states);
			holder.message = (TextView) view.findViewById(R.id.gy_message);
			holder.school = (TextView) view.findViewById(R.id.gy_school);
			holder.image = (SmartImageView) view.findViewById(R.id.gy_img);
			view.setTag(holder);
		}
		Comment_Wear.CommentWear item = itemWear.get(position);
		holder.realname.setText(""+item.realName);
		holder.school.setText(""+item.name);
		holder.image.setImageUrl(item.customPicture, R.drawable.logo230);
		holder.message.setText("" + Html.fromHtml(item.description));
		// A positive remaining time shows the countdown text from getInvestBeginTimeDiffString.
		// Zero or less shows the status field instead.
		if (itemWear.get(position).investBeginTimeDiff > 0) {
			holder.states.setText("距离捐款" + item.getInvestBeginTimeDiffString());
		} else {
			holder.states.setText(itemWear.get(position).status);
		}

		return view;
	}

	private static class ViewHolder {
		TextView realname,message,Number,states,school;
		SmartImageView  image;
	}
	/**
	 * The number of entries whose countdown has reached zero, counted anew on each tick; the loop
	 * in start() ends when it equals the list size.
	 */
	int finishedCount = 0;
	// 每秒将各项的剩余时间减一
	public void start(){
		thread = new Thread(){
			@Override
			public void run() {
				// The thread exits when the list is null or when the previous pass counted every
				// entry at zero. An empty list ends it at once, because 0 equals the size.
				while(true){
					try {
						if (itemWear == null) {
							return;
						}
						if (finishedCount == itemWear.size()) {
							return ;
						} else {
							sleep(1000);
							// The count starts from zero on each pass. For remaining times 2, 0
							// and 1, the passes give counts 1, 2 and 3, so the thread stops one
							// second after the last entry reaches zero.
							finishedCount = 0;
							for (Comment_Wear.CommentWear person : itemWear) {
								if (person.investBeginTimeDiff <= 0) {
									finishedCount++;
								} else {
									person.investBeginTimeDiff--;
									continue;
								}
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
	}

}
