package com.dalvevel.shuqian.Picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalvevel.shuqian.utils.CommonUtil;

/**
 * A panel shown as a dialog at the bottom of the screen, full width unless set otherwise. The
 * subclass makes its content once, in makeContentView; getContentView hands it out, also for
 * showing it inside a screen instead of the dialog.
 */
public abstract class BaseDialog<V extends View> extends Dialog {
    protected Activity activity;
    private V contentView;
    private int gravity = Gravity.BOTTOM;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private boolean prepared;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    protected abstract V makeContentView();

    /** The whole dialog: the content view unless a subclass adds to it. */
    protected View makeDialogView() {
        return getContentView();
    }

    public V getContentView() {
        if (contentView == null) {
            contentView = makeContentView();
        }
        return contentView;
    }

    public int getScreenWidthPixels() {
        return CommonUtil.getScreen(activity);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setAnimationStyle(int animRes) {
        getWindow().setWindowAnimations(animRes);
    }

    @Override
    public void show() {
        if (!prepared) {
            prepared = true;
            View content = getContentView();
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            setContentView(makeDialogView());
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            window.setGravity(gravity);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }
}
