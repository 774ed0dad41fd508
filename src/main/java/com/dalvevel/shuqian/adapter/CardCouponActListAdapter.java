/*
 * Binds card coupons into a RecyclerView as fixed-width cards whose colours and button state
 * depend on whether the coupon can still be received. A press on a card's button is passed to the
 * OnItemClickListener with the coupon and its bound position. Through ItemTouchHelperAdapter, a
 * swipe-dismiss removes the item from the list passed to the constructor, while moves are refused.
 * ItemViewHolder highlights a row while a touch helper has it selected.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.CardCoupon;
import com.dalvevel.shuqian.helper.ItemTouchHelperAdapter;
import com.dalvevel.shuqian.helper.ItemTouchHelperViewHolder;
import com.dalvevel.shuqian.helper.OnStartDragListener;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NumberFormatUtil;

import java.util.List;

public class CardCouponActListAdapter extends RecyclerView.Adapter<CardCouponActListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private OnItemClickListener mOnItemClickListener;
    private final OnStartDragListener mDragStartListener;

    private List<CardCoupon> items;
    private Context context;

    public CardCouponActListAdapter(Context context, List<CardCoupon> items, OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
        // The list is kept as given, so removals in onItemDismiss change the caller's list.
        this.items = items;
        this.context = context;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardcouponact_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Each card plus its two 8dp margins takes half of App.width. For App.width 1080 at
        // density 3, the width is 540 - 48 = 492 and each margin is 24, which adds back up to 540.
        int width = App.width / 2 - dp2px(16);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.background.getLayoutParams();
        layoutParams.width = width;
        layoutParams.leftMargin = dp2px(8);
        layoutParams.rightMargin = dp2px(8);
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        holder.background.setLayoutParams(layoutParams);

        final CardCoupon data = getItem(position);
        // Amounts that NumberFormatUtil.isNumber1 accepts go through MyUtils.roundDouble and the
        // rest through MyUtils.formatMoney. The minimum-investment text below uses the same split.
        if (NumberFormatUtil.isNumber1(data.cardCouponMoney)) {
            holder.cardCouponMoney.setText(MyUtils.roundDouble(data.cardCouponMoney));
        } else {
            holder.cardCouponMoney.setText(MyUtils.formatMoney(data.cardCouponMoney));
        }
        if (NumberFormatUtil.isNumber1(data.minInvestMoney)) {
            holder.minInvestMoney.setText("满" + MyUtils.roundDouble(data.minInvestMoney) + "元使用");
        } else {
            holder.minInvestMoney.setText("满" + MyUtils.formatMoney(data.minInvestMoney) + "元使用");
        }
        holder.minInvestTerm.setText("限" + data.minInvestTerm + "个月以上使用");

        // A receivable coupon gets red styling and an enabled button. Otherwise the card is grey
        // and the button is disabled, so clicks reach the listener only for receivable coupons.
        if (data.receiveFlag) {
            holder.cardCouponMoney.setTextColor(context.getResources().getColor(R.color.red));
            holder.cardCouponMoney1.setTextColor(context.getResources().getColor(R.color.red));
            holder.background.setBackgroundResource(R.drawable.cashback_red);
            holder.btn.setBackgroundResource(R.drawable.btn_redpacket_white);
            holder.btn.setText("立即领取");
            holder.btn.setTextColor(context.getResources().getColor(R.color.red));
            holder.btn.setEnabled(true);
        } else {
            holder.cardCouponMoney.setTextColor(context.getResources().getColor(R.color.text_color3));
            holder.cardCouponMoney1.setTextColor(context.getResources().getColor(R.color.text_color3));

            holder.background.setBackgroundResource(R.drawable.cashback_hui);
            holder.btn.setBackgroundResource(R.drawable.btn_redpacket_hui);
            holder.btn.setTextColor(context.getResources().getColor(R.color.text_color3));
            // The disabled button reads 已领取 only when cardCouponIds is present and equals
            // cardCouponId. Any other coupon that cannot be received still shows 立即领取, greyed out.
            if (data.cardCouponIds != null) {
                if (data.cardCouponId.equals(data.cardCouponIds)) {
                    holder.btn.setText("已领取");
                } else {
                    holder.btn.setText("立即领取");
                }
            } else {
                holder.btn.setText("立即领取");
            }

            holder.btn.setEnabled(false);
        }
        // The listener is set on every bind, so a recycled holder replaces the previous item's
        // listener and captures this item and position.
        bindData(getItem(position), holder, position);
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false tells the touch helper the move was not performed, so drag reordering
        // has no effect.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the item from the shared list first, then notifies the RecyclerView so it
        // animates that row away.
        items.remove(position);
        notifyItemRemoved(position);
    }

    private void bindData(final CardCoupon data, ItemViewHolder holder, final int position) {

        holder.btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(data, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final RelativeLayout parent;
        public final LinearLayout background;
        public final TextView minInvestTerm;
        public final TextView cardCouponMoney;
        public final TextView minInvestMoney;
        public final Button btn;
        public final TextView cardCouponMoney1;

        public ItemViewHolder(View itemView) {
            super(itemView);
            background = (LinearLayout) itemView.findViewById(R.id.background);
            btn = (Button) itemView.findViewById(R.id.btn);
            parent = (RelativeLayout) itemView.findViewById(R.id.parent);
            minInvestTerm = (TextView) itemView.findViewById(R.id.minInvestTerm);
            minInvestMoney = (TextView) itemView.findViewById(R.id.minInvestMoney);
            cardCouponMoney = (TextView) itemView.findViewById(R.id.cardCouponMoney);
            cardCouponMoney1 = (TextView) itemView.findViewById(R.id.cardCouponMoney1);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // 0 is a fully transparent colour, which clears the highlight set in onItemSelected.
            itemView.setBackgroundColor(0);
        }
    }

    public CardCoupon getItem(int i) {
        // Returns null for the position one past the end, for example 3 in a 3-item list. Any
        // other index goes straight to items.get.
        return i == getItemCount() ? null : items.get(i);
    }

    public static interface OnItemClickListener {
        void onItemClick(CardCoupon data, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is a single view type.
        return 0;
    }

    public int dp2px(int dpValue) { 
        // Converts dp to pixels with the display density and truncates the result. For example,
        // 8dp at density 1.5 gives 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
