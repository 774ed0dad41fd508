/*
 * Shows a full-width popup listing investCardCoupon rows with checkboxes and reports the coupon
 * the user confirms. Tapping a row clears every coupon's isCheck flag, sets it on that row and
 * refreshes UsePacketListAdapter. Because the adapter renders rows from those flags, the list
 * itself holds the selection state. The confirm button looks for a checked coupon and passes it to
 * OnCardItemClickListener.onSelected before dismissing; if none has been found, it shows a toast.
 * A touch released above the title area also dismisses the popup.
 */
package com.dalvevel.shuqian.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.investCardCouponBean.investCardCoupon;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NumberFormatUtil;
import com.dalvevel.shuqian.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

public class SelectPicPopupWindow extends PopupWindow {
    private View mMenuView;
    /**
     * Same list object the adapter displays; the click handlers change its isCheck flags in place.
     */
    ArrayList<investCardCoupon> investCardCouponList;
    public static int ins = 0;
    /**
     * Coupon picked by the confirm button; while it is null, pressing confirm shows the "please
     * choose a coupon" toast instead of reporting.
     */
    investCardCoupon investCardCoupon;

    private ListView listView;
    UsePacketListAdapter adapter;
    private Button btn;

    public interface OnCardItemClickListener {
        void onSelected(investCardCoupon bean);

        void onCancel();
    }

    private OnCardItemClickListener listener;

    /**
     * Must be set before confirm is pressed with a coupon checked, since the click handler calls
     * it directly.
     */
    public void setOnCardItemClickListener(OnCardItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public SelectPicPopupWindow(final Activity context, final ArrayList<investCardCoupon> investCardCouponList) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.selectpicpopupwindow, null);
        listView = (ListView) mMenuView.findViewById(R.id.listview);
        btn = (Button) mMenuView.findViewById(R.id.btn);
        this.investCardCouponList = investCardCouponList;


        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x60000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Consumes every touch on the content view. Only an ACTION_UP whose y, in content-view
            // coordinates, lies above the top of ll_title_background closes the popup, so releases
            // on the list keep it open.
            public boolean onTouch(View v, MotionEvent event) {

                int top = mMenuView.findViewById(R.id.ll_title_background).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // The adapter wraps the same list reference, so flag changes made in the handlers below
        // appear after notifyDataSetChanged.
        if (adapter == null) {
            adapter = new UsePacketListAdapter(investCardCouponList, context);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Single selection: all flags are cleared first so one row stays checked; tapping
                // row 2 after row 0 leaves only row 2 set.
                for (investCardCoupon coupon :
                    investCardCouponList) {
                    coupon.setCheck(false);
                }
                investCardCouponList.get(position).setCheck(true);
                adapter.notifyDataSetChanged();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If several coupons arrive already checked, the loop keeps the last one in list
                // order.
                for (int i = 0; i < investCardCouponList.size(); i++) {
                    if (investCardCouponList.get(i).isCheck) {
                        investCardCoupon = investCardCouponList.get(i);
                    }
                }
                if (investCardCoupon == null)
                    PromptManager.showToast(context, "请选择您要使用的卡券");
                else {
                    // The popup closes only after the listener has run; without a selection it
                    // stays open.
                    listener.onSelected(investCardCoupon);
                    dismiss();
                }
            }
        });
    }

    /**
     * Static, so it holds no reference to the popup. Each row reads isCheck, cardCouponName,
     * endDate, cardCouponMoney and minInvestMoney from its coupon.
     */
    public static class UsePacketListAdapter extends BaseAdapter {

        private List<investCardCoupon> items;
        private Context context;
        private CallBacks callback;

        public void setCallBack(CallBacks callback) {
            this.callback = callback;
        }


        public interface CallBacks {
            void RedPacketOnclickListener(int position, investCardCoupon investCardCoupon);
        }

        public UsePacketListAdapter(List<investCardCoupon> items, Context context) {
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
            return position;
        }

        /**
         * Holder of the row being bound; the field is overwritten on every getView call, so it is
         * valid only within one call.
         */
        ViewHolder holder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled rows carry the ViewHolder stored in their tag at first inflation, so
            // findViewById runs once per row view.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();

            } else {
                view = View.inflate(context, R.layout.selectpicpopupwindow_item, null);
                holder = new ViewHolder();
                holder.lin = (LinearLayout) view.findViewById(R.id.lin);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.money = (TextView) view.findViewById(R.id.money);
                holder.data = (TextView) view.findViewById(R.id.data);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.check = (CheckBox) view.findViewById(R.id.check);
                view.setTag(holder);

            }
            // Checkbox state is rebound from the model every time, because a recycled row may
            // still show another coupon's state.
            if (items.get(position).isCheck) {
                holder.check.setChecked(true);
            } else {
                holder.check.setChecked(false);
            }
            investCardCoupon investCardCoupon = items.get(position);
            // The row named "不使用卡券" (no coupon) hides the date and money views and shows that
            // label in the time view in black at 15 sp.
            if (items.get(position).cardCouponName.equals("不使用卡券")/*投资不使用卡券*/) {
                holder.data.setVisibility(View.GONE);
                holder.lin.setVisibility(View.GONE);
                holder.time.setText("不使用卡券");
                holder.time.setTextColor(context.getResources().getColor(R.color.black));
                holder.time.setTextSize(15);
            } else {
                // Normal rows restore size, colour and visibility, because a recycled view may
                // come from the special row.
                holder.time.setTextSize(12);
                holder.time.setTextColor(context.getResources().getColor(R.color.text_color3));

                holder.data.setVisibility(View.VISIBLE);
                holder.lin.setVisibility(View.VISIBLE);
                holder.name.setText(investCardCoupon.cardCouponName);

                holder.data.setText("有效期至：" + investCardCoupon.endDate);// 后台时间
                // Amounts go through MyUtils.roundDouble when NumberFormatUtil.isNumber1 accepts
                // the string, otherwise through MyUtils.formatMoney; minInvestMoney below follows
                // the same rule.
                if (NumberFormatUtil.isNumber1(investCardCoupon.cardCouponMoney)) {
                    holder.money.setText("" + MyUtils.roundDouble(investCardCoupon.cardCouponMoney));
                } else {
                    holder.money.setText("" + MyUtils.formatMoney(investCardCoupon.cardCouponMoney));
                }

                if (NumberFormatUtil.isNumber1(investCardCoupon.minInvestMoney)) {
                    holder.time.setText("出借" + MyUtils.roundDouble(investCardCoupon.minInvestMoney) + "元以上");
                } else {
                    holder.time.setText("出借" + MyUtils.formatMoney(investCardCoupon.minInvestMoney) + "元以上");
                }

            }

            return view;
        }

        class ViewHolder {
            private CheckBox check;
            private TextView data;
            private TextView money;
            private TextView time;
            private TextView name;
            private LinearLayout lin;
        }


    }

}
