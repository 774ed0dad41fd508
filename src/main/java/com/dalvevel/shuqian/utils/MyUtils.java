/*
 * Stateless helpers used across the app, plus two static click timestamps. They cover the front
 * task's top activity and copying fields from three bean types into a ProjectIndexItem for lists.
 * They also cover phone-number regex checks, DecimalFormat money strings and comparing digit
 * strings by value. The rest compare ID numbers by their first 6 and last 4 characters, debounce
 * clicks, convert dp to px and copy text to the clipboard. Only the two debounce methods share
 * state, each with its own timestamp and both locked on the class.
 */
package com.dalvevel.shuqian.utils;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.TypedValue;

import com.dalvevel.shuqian.bean.MyInvestBean;
import com.dalvevel.shuqian.bean.ProjectDetailBean;
import com.dalvevel.shuqian.bean.ProjectIndexItem;
import com.dalvevel.shuqian.bean.ProjectIndexItems;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyUtils {
	/**
	 * Both timestamps start at 0, so the first call to each debounce method returns false. Keeping
	 * them separate lets the two methods run independent windows.
	 */
	private static long lastClickTime;
	private static long lastClickTimes;
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for only the front task and returns its top activity's ComponentName as a string.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null)
			return (runningTaskInfos.get(0).topActivity).toString();
		else
			return null;
	}
	
	//我的投资详情实体类转投资列表实体类
	public static ProjectIndexItem LoantoSub( ProjectDetailBean detail){
		// Copies ProjectDetailBean fields one by one. rate and myRatePercent are swapped between
		// the two beans, and both loanType and type take repayType.
		ProjectIndexItem sub=new ProjectIndexItem();
		sub.id=detail.id;
		sub.name=detail.name;
		sub.loanMoney=detail.loanMoney;
		sub.deadline=detail.deadline;
		sub.objectName=detail.objectName;
		sub.unPaidPeriod=detail.unPaidPeriod;
		sub.repayPeriod=detail.repayPeriod;
		sub.jd=detail.jd;
		sub.nextRepayDate=detail.nextRepayDate;
		sub.zrl=detail.zrl;
		sub.lastStrTime=detail.lastStrTime;
		sub.myRatePercent=detail.rate;
		sub.rate=detail.myRatePercent;
		sub.riskLevel=detail.riskLevel;
		sub.sybj=detail.sybj;
		sub.status=detail.status;
		sub.minInvestMoney=detail.minInvestMoney;
		sub.addRate=detail.addRate;
		sub.loanType=detail.repayType;
		sub.objectName=detail.objectName;
		sub.repayTimeUnit=detail.repayTimeUnit;
		sub.unPaidPeriod=detail.unPaidPeriod;
		sub.repayPeriod=detail.repayPeriod;
		sub.type=detail.repayType;
		sub.maxInvestMoney=detail.maxInvestMoney;
		sub.investBeginTimeDiff=detail.investBeginTimeDiff;
		sub.investBeginTime=detail.investBeginTime;
		return sub;
	}
	//投资列表实体类转投资列表实体类
	public static ProjectIndexItem LoantoSubindex( ProjectIndexItems detail){
		// Both rate and myRatePercent come from the source's myRatePercent.
		ProjectIndexItem sub=new ProjectIndexItem();
		sub.id=detail.id;
		sub.type=detail.type;
		sub.name=detail.name;
		sub.loanMoney=detail.loanMoney;
		sub.deadline=detail.deadline;
		sub.loanType=detail.loanType;
		sub.jd=detail.jd;
		sub.lastStrTime=detail.lastStrTime;
		sub.rate=detail.myRatePercent;
		sub.myRatePercent=detail.myRatePercent;
		sub.sybj=detail.sybj;
		sub.status=detail.status;
		sub.minInvestMoney=detail.minInvestMoney;
		sub.addRate=detail.addRate;
		sub.objectName=detail.objectName;
		sub.repayTimeUnit=detail.repayTimeUnit;
		sub.investBeginTimeDiff=detail.investBeginTimeDiff;
		sub.investBeginTime=detail.investBeginTime;
		sub.BeginTime=detail.BeginTime;
		sub.milltime=detail.milltime;
		return sub;
	}
	public static ProjectIndexItem InvesttoSub( MyInvestBean.InvestItem detail){
		ProjectIndexItem sub=new ProjectIndexItem();
		sub.id=detail.id;
		sub.name=detail.loanName;
		sub.objectName=detail.objectName;
		sub.loanMoney=detail.loanMoney;
		// deadline must be digits plus a one-character unit: "12月" gives 12 in months and "30天"
		// gives 30 in days. Any suffix other than 月 means day. An empty or non-numeric prefix
		// throws.
		String deadline=detail.deadline.substring(0, detail.deadline.length()-1);
		sub.deadline=Integer.parseInt(deadline);
		sub.jd=detail.jd;
		sub.lastStrTime=detail.lastStrTime;
		sub.myRatePercent=detail.rate;
		sub.sybj=detail.residueMoney;
		sub.minInvestMoney=detail.minInvestMoney;
		sub.zrl=detail.zrl;
		sub.investBeginTimeDiff=detail.investBeginTimeDiff;
		sub.investBeginTime=detail.investBeginTime;
		sub.nextRepayDate=detail.nextRepayDate;
		sub.addRate=detail.addRate;
		if(detail.deadline.substring(detail.deadline.length()-1, detail.deadline.length()).equals("月")){
			sub.repayTimeUnit="month";
		}else{
			sub.repayTimeUnit="day";
		}
		return sub;
	}

	/**
	 * 验证电话号码
	 */
	public static boolean isMobile(String mobile)
	{
		// Accepts any 11 digits starting with 1, e.g. "13800000000".
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}
	/**
	 * 验证电话号码
	 */
	public static boolean isMobileNO(String mobiles)
	{
		// Stricter check of the first three digits followed by 8 more: "13800000000" passes,
		// "14000000000" fails.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Money format
	 */
	public static String formatMoney(double money) {
		// Always shows two decimals with grouping, e.g. 1234.5 gives "1,234.50" and 0 gives
		// "0.00".
		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format(money);
	}

	/**
	 * 四舍五入取整，千位分隔
	 */
	public static String roundDouble(double money){
		// DecimalFormat rounds half-even by default, so 2.5 gives "2" and 3.5 gives "4". 1234567.4
		// gives "1,234,567".
		DecimalFormat df = new DecimalFormat("#,###");
		return df.format(money);
	}
	public static String roundDoubles(double money){
		// Forces two decimals but allows no integer digit, so 0.5 gives ".50" while 1234 gives
		// "1,234.00".
		DecimalFormat df = new DecimalFormat("#,###.00");
		return df.format(money);
	}

	/** Compares numeric ids by value: a longer id is the larger one. */
	public static int compareId(String a, String b) {
		// Example: "99" versus "100" compares lengths 2 and 3, so "99" is smaller. Equal lengths
		// fall back to character order. This only matches numeric order for plain digits without
		// leading zeros.
		return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
	}

	/**
	 * 判断身份证是否一致
	 * @param card1
	 * @param card2
	 * @return 是否一致，一致true，不一致false
	 */
	public static boolean cardEquare(String card1,String card2){
		boolean result=false;
		//先判断两证的长度是否一致
		if(card1.length()==card2.length()){//说明长度一致，
			//去除中间部分，只保留前6位和后4位
			String s=card1.replace(card1.substring(6, card1.length()-4),"");
			String s1=card2.replace(card2.substring(6, card2.length()-4),"");
			System.out.println(s+" "+s1);
			if(s.equals(s1)){//若保留部分相同，则判定为相同
				result=true;
			}

		}
		return result;
	}

	/**
	 * 与上次点击时间比较是否为快速点击
	 * @return
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// The timestamp changes only on an accepted click, so the window counts from the last
		// accepted click. Clicks at 1000, 1300 and 1600 ms give false, true and false.
		if (time - lastClickTime < 500) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}

	public synchronized static boolean isFastClicks(int Times) {
		long time = System.currentTimeMillis();
		// Same rule with a window in milliseconds chosen by the caller, tracked separately from
		// isFastClick.
		if (time - lastClickTimes < Times) {
			return true;
		} else {
			lastClickTimes = time;
			return false;
		}
	}

	public static  int  dp2px( Context c,  float  dpValue)
	{
		// Multiplies by the display density and truncates, e.g. 10 dp at density 2.625 gives
		// 26.25, so 26.
		return  ( int )TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, c.getResources().getDisplayMetrics());
	}

	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Leading and trailing whitespace is trimmed before copying. A null content throws.
		cmb.setText(content.trim());
	}
}
