/*
 * Wraps an inflated item layout holding a text label and a radio button in a FrameLayout. Its
 * Checkable state is delegated wholly to the radio button, so a ListView in choice mode can check
 * rows through it.
 */
package com.dalvevel.shuqian.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvevel.shuqian.R;

/**
 * Description: 自定义带单选按钮的布局
 */

public class ChoiceView extends FrameLayout implements Checkable {
    private RadioButton rb;
    private TextView tv;

    public ChoiceView(Context context) {
        super(context);
        //将我们自定义的布局指定父容器
        View.inflate(context, R.layout.assessment_item, this);

        //从我们自定义的布局当中查找到下面要用到的子View
        tv = (TextView) findViewById(R.id.tv_item);
        // Both ids must exist in the inflated layout; otherwise findViewById returns null and the
        // delegating methods throw NullPointerException.
        rb = (RadioButton) findViewById(R.id.rb_item);
    }


    @Override
    public void setChecked(boolean checked) {
        rb.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return rb.isChecked();
    }

    @Override
    public void toggle() {
        rb.toggle();
    }

    public void setTextView(String string) {
        tv.setText(string);
    }
}
