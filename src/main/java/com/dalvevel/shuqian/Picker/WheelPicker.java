/*
 * Supplies the machinery the pickers share: style settings, the dialog layout with a button bar
 * above the subclass's content, and the Wheel list view with its adapter helpers. A subclass
 * builds its wheels in makeContentView through newWheel and adapterOf, and implements onSubmit to
 * pass on the selection. The line settings are read when a wheel is built and the offset when it
 * is sized or scrolled, while the text colours are read each time a row is drawn.
 */
package com.dalvevel.shuqian.Picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.shuqian.utils.MyUtils;

import java.util.List;

/**
 * The base of the pickers: wheels of items and, when shown as a dialog, a bar with 取消, the
 * title and 确定, which hands the selection on through onSubmit. A wheel here is a short list
 * where a tap selects an item, shown in the selected colour; looping, shadows and weights are
 * not drawn, so their setters change nothing.
 */
public abstract class WheelPicker extends BaseDialog<View> {
    protected int selectedTextColor = 0xFF000000;
    protected int unSelectedTextColor = 0xFF999999;
    protected int lineColor = 0xFFE5E5E5;
    protected boolean lineVisible = true;
    /**
     * A wheel is 2 * offset + 1 rows tall, which is 5 rows of 40dp by default.
     */
    protected int offset = 2;
    private CharSequence titleText = "";

    public WheelPicker(Activity activity) {
        super(activity);
    }

    public void setCanLoop(boolean canLoop) {
    }

    public void setShadowVisible(boolean shadowVisible) {
    }

    public void setWheelModeEnable(boolean wheelModeEnable) {
    }

    public void setWeightEnable(boolean weightEnable) {
    }

    public void setWeightWidth(float weightWidth) {
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /** The number of items shown above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    /** Hands the selection to the pick listener; 确定 calls it, then closes the dialog. */
    protected abstract void onSubmit();

    @Override
    protected View makeDialogView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = barText("取消", 0xFF999999);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = barText(titleText, 0xFF333333);
        TextView submit = barText("确定", 0xFF608BF4);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSubmit runs before dismiss, so the listener gets the selection while the
                // dialog is still open.
                onSubmit();
                dismiss();
            }
        });
        bar.addView(cancel);
        // The title takes all the width left between the two buttons (weight 1).
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        // getContentView builds the content on its first call, so makeContentView runs here if
        // nothing asked for it earlier.
        root.addView(getContentView());
        return root;
    }

    private TextView barText(CharSequence text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    int dp(int dp) {
        return MyUtils.dp2px(activity, dp);
    }

    /** The text a wheel shows for an item. */
    static String textOf(Object item) {
        // An Integer 5 shows as "5", and a null item shows as "null".
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    /** The items of list, as a wheel shows them. */
    static <E> WheelAdapter<E> adapterOf(final List<E> list) {
        // The adapter reads the list on every call instead of copying it, so it sees later changes
        // to the list.
        return new WheelAdapter<E>() {
            @Override
            public E getItem(int index) {
                return list.get(index);
            }

            @Override
            public int getItemsCount() {
                return list.size();
            }

            @Override
            public int indexOf(E v) {
                return list.indexOf(v);
            }
        };
    }

    /** A wheel over the items of adapter, each followed by label, reporting taps to listener. */
    Wheel newWheel(WheelAdapter<?> adapter, String label, int selected, OnSingleWheelListener listener) {
        Wheel wheel = new Wheel(activity, adapter, label, listener);
        // Weight 1 shares the row's width equally among the wheels; the height fits 2 * offset + 1
        // rows of 40dp, for example 200dp for offset 2.
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, dp(40) * (2 * offset + 1), 1));
        wheel.select(selected);
        return wheel;
    }

    /**
     * A ListView that stands in for a wheel: selected holds the highlighted row, and rows draws
     * each item followed by the label, in the selected or unselected colour and size.
     */
    class Wheel extends ListView {
        private WheelAdapter<?> items;
        private final String label;
        private int selected;
        private final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                return items.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The list hands back used rows, so every property that differs between rows is
                // set again below.
                TextView row = (TextView) convertView;
                if (row == null) {
                    row = new TextView(getContext());
                    row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
                    row.setGravity(Gravity.CENTER);
                }
                row.setText(textOf(items.getItem(position)) + label);
                row.setTextColor(position == selected ? selectedTextColor : unSelectedTextColor);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == selected ? 18 : 15);
                return row;
            }
        };

        Wheel(Context context, WheelAdapter<?> items, String label, final OnSingleWheelListener listener) {
            super(context);
            this.items = items;
            this.label = label == null ? "" : label;
            setAdapter(rows);
            // The line settings are read only here, so calling setLineVisible after the wheel
            // exists does not change it.
            setDivider(lineVisible ? new ColorDrawable(lineColor) : null);
            setDividerHeight(lineVisible ? 1 : 0);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap highlights the row and scrolls it into place before the listener hears
                    // of it.
                    select(position);
                    if (listener != null) {
                        // Reads this.items rather than the constructor argument, so after setItems
                        // the listener is given the new items.
                        listener.onWheeled(position, textOf(Wheel.this.items.getItem(position)));
                    }
                }
            });
        }

        void select(int position) {
            selected = position;
            rows.notifyDataSetChanged();
            // Puts the selected row offset rows below the top, the middle of the visible rows, and
            // stops at row 0 near the start: with offset 2, selecting row 5 puts row 3 on top, and
            // selecting row 1 puts row 0 on top.
            setSelection(Math.max(0, position - offset));
        }

        void setItems(WheelAdapter<?> items, int selected) {
            this.items = items;
            // select also notifies the adapter, which now reads the new items, so no separate
            // refresh is needed.
            select(selected);
        }
    }
}
