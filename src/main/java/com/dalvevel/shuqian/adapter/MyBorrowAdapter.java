/*
 * Binds borrow records to rows of a list, using one row layout whose labels, visibility and values
 * change with the mode string given to the constructor: "hk" for loans being repaid, "mj" for
 * loans still raising funds and "jq" for settled loans. Each inflated row keeps a ViewHolder in
 * its tag, so child lookups happen once per row and later calls only rebind data. In "hk" mode the
 * row's button passes the clicked position and item to the CallBacks listener set through
 * setCallBack, after a fast-click check. With any other mode string only the item name is bound.
 */
package com.dalvevel.shuqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.MyBorrowBean;
import com.dalvevel.shuqian.utils.DateUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.view.MyTextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyBorrowAdapter extends BaseAdapter{
	private Context context;
	private List<MyBorrowBean.BorrowItem> list;
	/**
	 * Chooses which of the three bindings getView applies; it is compared with equals on the
	 * literal, so a null value matches none of them.
	 */
	private String param;//标识地几个的
	private CallBacks callback;
	private TextView tv_time;//还款日期
	private TextView tv_money;//本次待还记录
	private TextView tv_time2;//下次还款日期
	private TextView tv_money2;//下次待还记录
	/**
	 * The list is held by reference, so the adapter shows whatever that list contains when the
	 * view asks for rows.
	 */
	public MyBorrowAdapter(Context context,List<MyBorrowBean.BorrowItem> list,String param) {
		this.context=context;
		this.list=list;
		this.param=param;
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
		// The id is just the position, so ids are not stable when the list is reordered.
		return position;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so findViewById runs only when
		// a new row is inflated.
		if(view!=null){
			holder=(ViewHolder) view.getTag();
		}else{
			view=View.inflate(context, R.layout.ji_borrow_item, null);
			holder=new ViewHolder();
			holder.tv_borrow_item_name=(MyTextView)view.findViewById(R.id.tv_borrow_item_name);
			holder.tv_borrow_money=(TextView)view.findViewById(R.id.tv_borrow_money);
			holder.tv_borrow_getted=(TextView)view.findViewById(R.id.tv_borrow_getted);
			holder.tv_borrow_one=(TextView)view.findViewById(R.id.tv_borrow_one);
			holder.tv_borrow_two=(TextView)view.findViewById(R.id.tv_borrow_two);
			holder.tv_borrow_ds=(TextView)view.findViewById(R.id.tv_borrow_ds);
			holder.btn_borrow=(Button)view.findViewById(R.id.btn_borrow);
			holder.tv_borrow_three=(TextView)view.findViewById(R.id.tv_borrow_three);
			holder.tv_borrow_baoquan=(TextView)view.findViewById(R.id.tv_borrow_baoquan);
			view.setTag(holder);
		}
		final MyBorrowBean.BorrowItem item=list.get(position);
		holder.tv_borrow_item_name.setText(item.name);
		if("hk".equals(param)){
			//还款中
			final String id=item.id;
			holder.tv_borrow_baoquan.setTextColor(context.getResources().getColor(R.color.licai_item_yuantext));
			holder.tv_borrow_one.setText("下次还款日");
			holder.tv_borrow_two.setText("下次还款金额 (元)");
			holder.btn_borrow.setVisibility(View.VISIBLE);
			holder.tv_borrow_baoquan.setVisibility(View.GONE);
			holder.tv_borrow_ds.setVisibility(View.GONE);
			holder.tv_borrow_three.setVisibility(View.GONE);
			//更改还款日
			if(item.repayRoadmap.nextRepayDate!=null){
				// Keeps the first ten characters, the yyyy-MM-dd part of the timestamp; the string
				// needs at least ten characters or substring throws.
				String date = item.repayRoadmap.nextRepayDate.substring(0, 10);
				// When the loan's real user id equals the logged-in user's id, the shown date is
				// shifted by passing -1 as the day offset; any other borrower sees the date as
				// stored.
				if(item.loanRealUser.equals(App.getInstance().getCurUser().getId())){
					//自己申请的还款日期提前一天
					try {
						holder.tv_borrow_money.setText(DateUtils.datePlus1(DateUtils.stringToDate(date, "yyyy-MM-dd"), -1));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					holder.tv_borrow_money.setText(date);
				}
			}else{
				// Cleared so a recycled row does not show an earlier item's date.
				holder.tv_borrow_money.setText("");
			}
			holder.tv_borrow_getted.setText(MyUtils.formatMoney(Double.valueOf(item.repayRoadmap.nextRepayMoney)));
			holder.btn_borrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A click that MyUtils.isFastClick reports as too quick is dropped.
					if(MyUtils.isFastClick()){
						return ;
					}
					// Clicks that arrive before setCallBack has been called do nothing.
					if(callback!=null){
						// position and item are the final values captured when this row was bound;
						// binding the row again replaces this listener.
						callback.Normal_reimbursement(position,item);
					}
				}
			});
		}else if("mj".equals(param)){
			//借款中
			holder.tv_borrow_baoquan.setVisibility(View.GONE);
			// Mode "mj" hides the button and status label and shows the third column, which holds
			// the funding progress.
			holder.btn_borrow.setVisibility(View.GONE);
			holder.tv_borrow_ds.setVisibility(View.VISIBLE);
			holder.tv_borrow_three.setVisibility(View.VISIBLE);
			holder.tv_borrow_one.setText("借款总额(元)");
			holder.tv_borrow_two.setText("借款期限");
			holder.tv_borrow_three.setText("融资进度");
			holder.tv_borrow_money.setText(""+MyUtils.formatMoney(Double.valueOf(item.loanMoney)));
			// With unit "month" a deadline of 3 shows as "3月", any other unit shows "3天";
			// repayTimeUnit must be non-null for this equals call.
			if(item.repayTimeUnit.equals("month")){
				holder.tv_borrow_getted.setText(item.deadline+"月");
			}else{
				holder.tv_borrow_getted.setText(item.deadline+"天");
			}
			// jd is shown with two decimals and a percent sign, e.g. 45.5 becomes "45.50%".
			holder.tv_borrow_ds.setText(new DecimalFormat("0.00").format(item.jd)+"%");
		}else if("jq".equals(param)){
			//已结清
			holder.tv_borrow_baoquan.setTextColor(context.getResources().getColor(R.color.canghei));
			holder.tv_borrow_baoquan.setVisibility(View.VISIBLE);
			holder.btn_borrow.setVisibility(View.GONE);
			holder.tv_borrow_ds.setVisibility(View.VISIBLE);
			holder.tv_borrow_three.setVisibility(View.VISIBLE);
			holder.tv_borrow_one.setText("借款总额(元)");
			holder.tv_borrow_two.setText("还款总额(元)");
			holder.tv_borrow_three.setText("还清日期");
			holder.tv_borrow_money.setText(""+MyUtils.formatMoney(Double.valueOf(item.loanMoney)));
			holder.tv_borrow_getted.setText(""+MyUtils.formatMoney(Double.valueOf(item.repayRoadmap.repayMoney)));
			// Without a completion time the date and status cells are not rewritten and keep their
			// previous text.
			if(item.completeTime!=null){
				String completeTime=item.completeTime.substring(0, 10);
				holder.tv_borrow_ds.setText(completeTime);
				// Only repayWay "prepay" shows the early-repayment label; null and every other
				// value show the normal-repayment label.
				if(item.repayWay==null){
					holder.tv_borrow_baoquan.setText("正常还款");
				}else if(item.repayWay.equals("prepay")){
					holder.tv_borrow_baoquan.setText("提前还款");
				}else{
					holder.tv_borrow_baoquan.setText("正常还款");
				}
			}
		}
		return view;
	}
	
	/**
	 * Caches the child views of one inflated row so rebinding avoids repeated lookups.
	 */
	public static class ViewHolder{
		MyTextView tv_borrow_item_name;//双标题
		TextView tv_borrow_money;
		TextView tv_borrow_getted;
		TextView tv_borrow_one;
		TextView tv_borrow_two;
		TextView tv_borrow_ds;
		TextView tv_borrow_three;
		Button btn_borrow;
		TextView tv_borrow_baoquan;
	}
	
	//回调接口执行点击按钮逻辑
	public interface CallBacks{
		/**
		 * Called from the "hk" mode button with the row position and the item it was bound to.
		 */
		void Normal_reimbursement(int position,MyBorrowBean.BorrowItem item);
	}
	public void setCallBack(CallBacks callback){
		this.callback=callback;
	}
}
