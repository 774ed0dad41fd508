package com.lljjcoder.city_20170724;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;
import com.lljjcoder.citypickerview.widget.wheel.OnWheelChangedListener;
import com.lljjcoder.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.citypickerview.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the city picker library's CityPickerView: a PopupWindow at the bottom of the
 * activity with a title bar (cancel, title, confirm) over wheels of provinces and their cities
 * (the province's own cityList). There is no district wheel: only provinces and cities are
 * shown, and districtCyclic, mCityBeanArrayLists and onlyShowProvinceAndCity are accepted and
 * ignored. Confirm calls onSelected with the chosen province and city (district null),
 * cancel calls onCancel; both close the popup. The wheels and buttons carry the tags
 * "province", "city", "cancel" and "confirm".
 */
public class CityPickerView {

    public interface OnCityItemClickListener {
        void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = 0xFF585858;
        private String titleTextColor = "#000000";
        private String titleBackgroundColor = "#E9E9E9";
        private String confirmTextColor = "#0000FF";
        private String cancelTextColor = "#000000";
        private int backgroundPop = 0xA0000000;
        private String province;
        private String city;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private int visibleItems = 5;
        private int padding = 5;
        private ArrayList<ProvinceBean> provinces;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder backgroundPop(int color) {
            this.backgroundPop = color;
            return this;
        }

        public Builder province(String name) {
            this.province = name;
            return this;
        }

        public Builder city(String name) {
            this.city = name;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        /** Ignored: there is no district wheel. */
        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItems = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder mProvinceBeanArrayLists(ArrayList<ProvinceBean> provinces) {
            this.provinces = provinces;
            return this;
        }

        /** Ignored: a province's cities always come from its own cityList. */
        public Builder mCityBeanArrayLists(ArrayList<ArrayList<CityBean>> cityLists) {
            return this;
        }

        /** Ignored: only provinces and cities are ever shown. */
        public Builder onlyShowProvinceAndCity(boolean only) {
            return this;
        }

        public CityPickerView build() {
            return new CityPickerView(this);
        }
    }

    private final Builder b;
    private final List<ProvinceBean> provinces;
    private final PopupWindow popup;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private OnCityItemClickListener listener;

    private CityPickerView(Builder builder) {
        this.b = builder;
        Context context = builder.context;
        provinces = builder.provinces == null ? Collections.<ProvinceBean>emptyList() : builder.provinces;
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * dp);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(Color.parseColor(b.titleBackgroundColor));
        TextView cancel = button(context, "取消", b.cancelTextColor, pad, "cancel");
        TextView title = button(context, "选择地区", b.titleTextColor, pad, null);
        title.setGravity(Gravity.CENTER);
        TextView confirm = button(context, "确定", b.confirmTextColor, pad, "confirm");
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(confirm);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setBackgroundColor(Color.WHITE);
        provinceWheel = wheel(context, wheels, "province", b.provinceCyclic);
        cityWheel = wheel(context, wheels, "city", b.cityCyclic);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(b.backgroundPop));
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);

        provinceWheel.setViewAdapter(new TextAdapter(context, provinces));
        provinceWheel.setCurrentItem(Math.max(0, indexOf(provinces, b.province)));
        fillCities(Math.max(0, indexOf(citiesOf(provinceWheel.getCurrentItem()), b.city)));
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillCities(0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                hide();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !provinces.isEmpty()) {
                    ProvinceBean province = provinces.get(provinceWheel.getCurrentItem());
                    List<CityBean> cities = citiesOf(provinceWheel.getCurrentItem());
                    CityBean city = cities.isEmpty() ? null : cities.get(cityWheel.getCurrentItem());
                    listener.onSelected(province, city, null);
                }
                hide();
            }
        });
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!popup.isShowing()) {
            View anchor = b.context instanceof Activity
                    ? ((Activity) b.context).getWindow().getDecorView() : popup.getContentView();
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    private void hide() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private List<CityBean> citiesOf(int provinceIndex) {
        if (provinceIndex < provinces.size() && provinces.get(provinceIndex).getCityList() != null) {
            return provinces.get(provinceIndex).getCityList();
        }
        return Collections.emptyList();
    }

    private void fillCities(int selected) {
        cityWheel.setViewAdapter(new TextAdapter(b.context, citiesOf(provinceWheel.getCurrentItem())));
        cityWheel.setCurrentItem(selected);
    }

    /** The index of the first item whose text contains name, or -1. */
    private static int indexOf(List<?> items, String name) {
        if (name != null && name.length() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (String.valueOf(items.get(i)).contains(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static TextView button(Context context, String text, String color, int pad, String tag) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor(color));
        view.setPadding(pad, pad, pad, pad);
        view.setTag(tag);
        return view;
    }

    private WheelView wheel(Context context, LinearLayout parent, String tag, boolean cyclic) {
        WheelView wheel = new WheelView(context);
        wheel.setTag(tag);
        wheel.setVisibleItems(b.visibleItems);
        wheel.setCyclic(cyclic);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private class TextAdapter extends AbstractWheelTextAdapter {
        private final List<?> items;

        TextAdapter(Context context, List<?> items) {
            super(context);
            this.items = items;
            setTextSize(b.textSize);
            setTextColor(b.textColor);
            setPadding(b.padding);
        }

        @Override
        public CharSequence getItemText(int index) {
            return String.valueOf(items.get(index));
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }
}
