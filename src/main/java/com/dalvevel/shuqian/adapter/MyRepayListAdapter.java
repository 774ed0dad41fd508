/*
 * Fills the shared repayment row layout from string maps. It passes re_date through
 * DateUtils.formatTimeYear and shows principal and interest exactly as stored.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.utils.DateUtils;

import java.util.List;
import java.util.Map;

/**
 * The income rows: MeRepayListAdapter's row with only the date ("re_date"), the principal
 * ("re_corpus") and the interest ("re_accrual"); the maps hold no paid date or status.
 */
public class MyRepayListAdapter extends MeRepayListAdapter {

    public MyRepayListAdapter(List<Map<String, String>> list, Context context) {
        super(list, context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.ji_merepay_item, null);
            // These are hidden only when the row is first inflated, and a recycled row keeps them
            // hidden, so no returned row shows those two fields.
            view.findViewById(R.id.sj_date).setVisibility(View.GONE);
            view.findViewById(R.id.re_status).setVisibility(View.GONE);
        }
        // getItem returns Object, hence the unchecked cast. A missing principal or interest key
        // gives null text.
        Map<String, String> map = (Map<String, String>) getItem(position);
        ((TextView) view.findViewById(R.id.re_date)).setText(DateUtils.formatTimeYear(map.get("re_date")));
        ((TextView) view.findViewById(R.id.re_corpus)).setText(map.get("re_corpus"));
        ((TextView) view.findViewById(R.id.re_accrual)).setText(map.get("re_accrual"));
        return view;
    }
}
