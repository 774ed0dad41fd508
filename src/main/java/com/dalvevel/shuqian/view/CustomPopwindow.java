package com.dalvevel.shuqian.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalvevel.shuqian.R;

/**
 * The contract menu of the repayment plan: "借款合同" (Off_the_shelf) and "手续费合同" (Edit), both
 * handled by the caller's listener. The screen behind is dimmed while the menu is open.
 */
public class CustomPopwindow extends PopupWindow {

    public CustomPopwindow(final Activity activity, View.OnClickListener itemsOnClick) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_contract, null);
        view.findViewById(R.id.Off_the_shelf).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.Edit).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        backgroundAlpha(activity, 0.7f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(activity, 1f);
            }
        });
    }

    /** Sets the alpha of the activity's window: 1 is opaque. */
    public void backgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
