/*
 * Watches an amount input box and, on each edit that changes its length, recomputes the expected
 * profit into one TextView and the count of usable coupons into another. The constructor registers
 * the instance on the EditText, so bind only needs to create it. beforeTextChanged and
 * onTextChanged run first and set isChanged by comparing lengths. afterTextChanged then picks an
 * interest routine by repayid, formats the result, and counts the coupons whose minimum investment
 * the amount meets.
 */
package com.dalvevel.shuqian.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.RepayCalculator.service.BIAPPUtils;
import com.dalvevel.shuqian.RepayCalculator.service.CPMUtils;
import com.dalvevel.shuqian.bean.investCardCouponBean;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 投资金额输入监听：计算预期收益并统计可用卡券
 */
public class ProfitTextWatcher implements TextWatcher {
    private int maxLength = DEFAULT_MAX_LENGTH;
    private int beforeTextLength = 0;
    /**
     * Set by onTextChanged and read by afterTextChanged. An edit that keeps the length, such as
     * replacing one selected digit with another, leaves it false and skips recomputation.
     */
    private boolean isChanged = false;
    private int space = 0;
    private StringBuffer buffer = new StringBuffer();
    private Context context;
    private EditText editText;
    private TextView textView;
    private TextView cardText;
    private double profit;
    /**
     * Loan term: months for loan_type_1 and loan_type_3, days for loan_type_4 and loan_type_5, and
     * the period count passed to CPMUtils for loan_type_2.
     */
    private int line = 0;
    private String interestPoint;
    private double rate;// 标的年利率
    private String repayid;// 还款类型标识
    private double lastmoneytxt;
    private static final int DEFAULT_MAX_LENGTH = 26;
    private static final String LOAN_TYPE_1 = "loan_type_1";
    private static final String LOAN_TYPE_2 = "loan_type_2";
    private static final String LOAN_TYPE_3 = "loan_type_3";
    private static final String LOAN_TYPE_4 = "loan_type_4";
    private static final String LOAN_TYPE_5 = "loan_type_5";
    BigDecimal Monthly_rate_bigdec;
    private List<investCardCouponBean.investCardCoupon> Carditems;

    public ProfitTextWatcher(Context context, EditText editText, TextView textView, TextView cardText, List<investCardCouponBean.investCardCoupon> Carditems, double money, int maxLength, int line, double rate, String interestPoint, String repayid) {
        this.context = context;
        this.editText = editText;
        this.textView = textView;
        this.cardText = cardText;
        this.Carditems = Carditems;
        this.lastmoneytxt = money;
        this.maxLength = maxLength;
        this.line = line;
        this.rate = rate;
        this.interestPoint = interestPoint;
        this.repayid = repayid;
        // The monthly rate is the annual rate divided by 12, so 0.12 gives about 0.01. Because it
        // is built from a double, the BigDecimal carries that double's binary expansion.
        Monthly_rate_bigdec = new BigDecimal(rate / 12);
        editText.addTextChangedListener(this);
    }


    /**
     * 给输入框添加TextChangedListener监听
     */
    public static void bind(Context context, EditText editText, TextView textView, TextView cardText, List<investCardCouponBean.investCardCoupon> Carditems, double money, int maxLength, int line, double rate, String interestPoint, String repayid) {
        // The new instance is not kept here; the EditText's listener list holds it.
        new ProfitTextWatcher(context, editText, textView, cardText, Carditems, money, maxLength, line, rate, interestPoint, repayid);
    }

    /**
     * 记录变化前的长度并统计其中的空格数
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeTextLength = s.length();
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
        space = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                space++;
            }
        }
    }

    /**
     * 根据长度是否变化判断输入是否改变
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        buffer.append(s.toString());
        if (length == beforeTextLength) {
            isChanged = false;
        } else {
            isChanged = true;
        }
    }

    /**
     * 根据输入金额计算预期收益，并统计满足最低投资金额的卡券数量
     */
    public void afterTextChanged(Editable s) {
        if (isChanged) {
            String str = s.toString();
            BigDecimal bignumber;
            if (str != null && !str.equals("")) {

                // Non-numeric text makes the BigDecimal constructor throw NumberFormatException.
                bignumber = new BigDecimal(str);


                // repayid must be non-null, since equals is called on it. A value matching none of
                // the five branches leaves the profit text unchanged but still updates the coupon
                // count.
                if (repayid.equals(LOAN_TYPE_2)) {
                    if (line == 0) {
                        // A zero term is raised to one period and stored back in the field, so
                        // later edits also use 1.
                        line = 1;
                    }
                    profit = CPMUtils.interest(bignumber, Monthly_rate_bigdec, line).doubleValue();

                    // NumberFormatUtil.isNumber1 chooses between MyUtils.roundDouble and
                    // MyUtils.formatMoney for display, and the same choice repeats in each branch.
                    if (NumberFormatUtil.isNumber1(profit)) {
                        textView.setText(MyUtils.roundDouble(profit));
                    } else {
                        textView.setText(MyUtils.formatMoney(profit));
                    }

                } else if (repayid.equals(LOAN_TYPE_3) || repayid.equals(LOAN_TYPE_1)) {//期限按月计算
                    double money = Double.parseDouble(str);
                    // The end date is now plus line months; the day-based branch below adds line
                    // days instead.
                    Date endTime = DateUtils.MonthdatePlus(new Date(), line);

                    profit = BIAPPUtils.generateDayDayRepay (money, endTime, rate, line, 1, null, interestPoint);

                    if (NumberFormatUtil.isNumber1(profit)) {
                        textView.setText(MyUtils.roundDouble(profit));
                    } else {
                        textView.setText(MyUtils.formatMoney(profit));
                    }

                } else if (repayid.equals(LOAN_TYPE_4) || repayid.equals(LOAN_TYPE_5)) {//期限按天计算
                    double money = Double.parseDouble(str);
                    Date endTime = DateUtils.datePlus(new Date(), line);
                    profit = BIAPPUtils.generateDayDayRepay(money, endTime, rate, line, 1, null, interestPoint);

                    if (NumberFormatUtil.isNumber1(profit)) {
                        textView.setText(MyUtils.roundDouble(profit));
                    } else {
                        textView.setText(MyUtils.formatMoney(profit));
                    }
                }


                // A coupon counts when its minimum is at most the amount. Minimums of 100, 500 and
                // 1000 with an input of 600 give nums of 2, shown as "2张可用" in red.
                double money = Double.parseDouble(str);
                int nums = 0;
                for (int i = 0; i < Carditems.size(); i++) {
                    if (Carditems.get(i).minInvestMoney <= money) {
                        nums++;
                    }
                }


                if (nums == 0) {
                    cardText.setTextColor(context.getResources().getColor(R.color.text_color));
                    cardText.setText("暂无可用卡券");
                } else {
                    cardText.setTextColor(context.getResources().getColor(R.color.red));
                    cardText.setText(nums + "张可用");
                }

            } else {//输入框为空
                // Emptying the box resets only the profit text; the coupon text keeps its last
                // value.
                textView.setText("--- ");
            }

        }
    }

}
