/*
 * Binds investment records to list rows whose third amount and extra widgets change with the mode
 * string given to the constructor: "hk" while repaying, "tb" while bidding and "jq" once settled.
 * For every mode the row shows the loan name, invested money and received amount, and a
 * preservation-code label is shown only when the item has a non-blank code. Clicks on the
 * project-detail link and the code label go through a fast-click check and then to the CallBack
 * set by setCallBack. showProjectDialog builds a dialog through initDialog, which fills it from
 * the item's next repayment figures and stores its text views in the adapter's fields.
 */
package com.dalvevel.shuqian.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.MyInvestBean;
import com.dalvevel.shuqian.utils.DateUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

//我的投资
public class MyInvestAdapter extends BaseAdapter{
	private Context context;
	private List<MyInvestBean.InvestItem> list;
	/**
	 * Chooses the mode branch in getView; a null or unknown value binds only the parts shared by
	 * all modes.
	 */
	private String param;//标识几个页面
	/**
	 * Stays null until setCallBack is called, and clicks are ignored while it is null.
	 */
	private CallBack callback;
	/**
	 * This field and the next three are reassigned by initDialog on each dialog build, so they
	 * point at the most recently built dialog's views.
	 */
	private TextView tv_time;//还款日期
	private TextView tv_money;//本次待还记录
	private TextView tv_time2;//下次还款日期
	private TextView tv_money2;//下次待还记录

	public MyInvestAdapter(Context context,List<MyInvestBean.InvestItem> list,String param) {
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
		return position;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view!=null){
			holder=(ViewHolder) view.getTag();
		}else{
			view=View.inflate(context, R.layout.ji_invest_item, null);
			holder=new ViewHolder();
			holder.tv_invest_item_name=(MyTextView)view.findViewById(R.id.tv_invest_item_name);
			holder.tv_invest_money=(TextView)view.findViewById(R.id.tv_invest_money);//大金额
			holder.tv_invest_getted=(TextView)view.findViewById(R.id.tv_invest_getted);//已收金额
			holder.tv_invest_ds=(TextView)view.findViewById(R.id.tv_invest_ds);//待收金额，净赚金额
			holder.tv_invest_item_project=(TextView)view.findViewById(R.id.tv_invest_item_project);//项目详情
			holder.tv_invest_three=(TextView)view.findViewById(R.id.tv_invest_three);
			holder.tv_invest_baoquan=(TextView)view.findViewById(R.id.tv_invest_baoquan);//保全码
			holder.tv_invest_fram=(FrameLayout) view.findViewById(R.id.tv_invest_fram);
			holder.tv_invest_fram_txt=(TextView) view.findViewById(R.id.tv_invest_fram_txt);//正常,提前
			view.setTag(holder);
		}
		final MyInvestBean.InvestItem investItem=list.get(position);
		holder.tv_invest_item_name.setText(investItem.loanName);//标的名称
		
		holder.tv_invest_money.setText(""+MyUtils.formatMoney(Double.valueOf(investItem.money)));
		
		// Read for every mode, so each item needs a non-null repayRoadmap.
		final double dsMoney = investItem.repayRoadmap.unPaidMoney;//待收
		final double yishou = investItem.repayRoadmap.paidMoney;//已收
		holder.tv_invest_getted.setText(MyUtils.formatMoney(Double.valueOf(yishou)));
		
		// Only "hk" sets the project-detail link visible; the other modes leave its visibility as
		// the layout or an earlier binding of this row left it.
		if("hk".equals(param)){
			//还款中
			final String investid=investItem.id;
			holder.tv_invest_item_project.setVisibility(View.VISIBLE);
			holder.tv_invest_three.setText("待收金额 (元)");
			holder.tv_invest_ds.setText(MyUtils.formatMoney(Double.valueOf(dsMoney)));
			
			// The listener captures this item's id, so a click reports the investment the row was
			// bound to at that time.
			holder.tv_invest_item_project.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(MyUtils.isFastClick()){
						return ;
					}
					if(callback!=null){
						callback.recordListCallBack(investid);
					}
				}
			});
		}else if("tb".equals(param)){
			//投标中
			holder.tv_invest_three.setText("待收金额 (元)");
			// Bidding shows the same unpaid amount as repaying, but without the project-detail
			// link listener.
			holder.tv_invest_ds.setText(MyUtils.formatMoney(Double.valueOf(dsMoney)));
		}else if("jq".equals(param)){
			//已结清
			holder.tv_invest_three.setText("净赚金额 (元)");
			// Settled items show paid interest as the net-earnings figure instead of the unpaid
			// amount.
			holder.tv_invest_ds.setText(MyUtils.formatMoney(Double.valueOf(investItem.repayRoadmap.paidInterest)));
			// The frame appears only for repayWay "prepay"; INVISIBLE rather than GONE keeps its
			// space so rows line up.
			if(investItem.repayWay==null){
				holder.tv_invest_fram.setVisibility(View.INVISIBLE);
			}else if(investItem.repayWay.equals("prepay")){
				holder.tv_invest_fram.setVisibility(View.VISIBLE);
			}else{
				holder.tv_invest_fram.setVisibility(View.INVISIBLE);
			}
		}
		// A null, empty or whitespace-only code hides the label with GONE.
		if(StringUtils.isNotBlank(investItem.baoQuanNum)){
			holder.tv_invest_baoquan.setVisibility(View.VISIBLE);
			// The code is kept in the view's tag and read back from the clicked view, then turned
			// into a String by concatenation.
			holder.tv_invest_baoquan.setTag(investItem.baoQuanNum);
			holder.tv_invest_baoquan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(MyUtils.isFastClick()){
						return ;
					}
					if(callback!=null){
						callback.recordListCallBackBaoquan(""+view.getTag());
					}
				}
			});
		}else{
			holder.tv_invest_baoquan.setVisibility(View.GONE);
		}
		return view;
	}
	
	public static class ViewHolder{
		MyTextView tv_invest_item_name;
		TextView tv_invest_money;
		TextView tv_invest_getted;
		TextView tv_invest_ds;
		TextView tv_invest_item_project;//项目详情
		TextView tv_invest_three;//三个金额类型
		TextView tv_invest_baoquan;//保全码
		FrameLayout tv_invest_fram;//框
		TextView tv_invest_fram_txt;//正常提前
	}
	
	//回调接口执行点击按钮逻辑
	public interface CallBack{
		void recordListCallBack(String investId);
		void recordListCallBackBaoquan(String baoquan);
	}
	public void setCallBack(CallBack callback){
		this.callback=callback;
	}
	
	/**
	 * The content view is set after show(), replacing the alert's own layout with the inflated
	 * one; tapping the ll_dialog area cancels the dialog.
	 */
	protected void showProjectDialog(MyInvestBean.InvestItem investItem) {
		View layout = View.inflate(context, R.layout.jl_dialog_project, null);
		View dialView = layout.findViewById(R.id.ll_dialog);
		initDialog(dialView, investItem);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(layout);
		dialView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}


	/**
	 * Both date cells read the same nextRepayDate; interest is formatted with "0.00", so 12.5
	 * shows as "12.50", while the principal is appended as a raw double, so 100 shows as "100.0".
	 */
	private void initDialog(View dialView, MyInvestBean.InvestItem investItem) {
		tv_time=(TextView) dialView.findViewById(R.id.tv_dialog_project_time);
		String repayDate = investItem.repayRoadmap.nextRepayDate;
		tv_time.setText(DateUtils.formatTimeYear(repayDate));
		tv_money=(TextView) dialView.findViewById(R.id.tv_dialog_project_money);
		double interest = investItem.repayRoadmap.nextRepayInterest;
		String format = new DecimalFormat("0.00").format(interest);
		tv_money.setText(""+format);
		tv_time2=(TextView) dialView.findViewById(R.id.tv_dialog_project_timeben);
		String repayDate2 = investItem.repayRoadmap.nextRepayDate;
		tv_time2.setText(DateUtils.formatTimeYear(repayDate2));
		tv_money2=(TextView) dialView.findViewById(R.id.tv_dialog_project_moneyben);
		tv_money2.setText(""+investItem.repayRoadmap.nextRepayCorpus);
	}
}
