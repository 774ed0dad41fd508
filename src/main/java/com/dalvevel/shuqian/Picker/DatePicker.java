/*
 * Builds a year wheel and a month wheel from the range fields and keeps selectedYear and
 * selectedMonth in step with them. Turning the year wheel rebuilds the month wheel through
 * updateMonths, which clamps the month into the new year's range. Confirming hands the pair to the
 * pick listener as strings. The year list is built once in makeContentView, so range changes made
 * after that do not reach it.
 */
package com.dalvevel.shuqian.Picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a year and a month (mode 1, the only mode the app asks for) between a start and an end date. The
 * month wheel offers only the months of the selected year that lie in that range. Months read as
 * two digits, e.g. "09".
 */
public class DatePicker extends WheelPicker {

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    /**
     * The defaults span January 2010 to December 2030; the range setters do not store their day
     * argument.
     */
    private int startYear = 2010, startMonth = 1, endYear = 2030, endMonth = 12;
    private int selectedYear = startYear, selectedMonth = 1;
    private OnYearMonthPickListener onYearMonthPickListener;
    private OnWheelListener onWheelListener;
    private Wheel yearWheel, monthWheel;

    public DatePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        // Keeps the selected year inside the new start: with selectedYear 2010 and a start of
        // 2015, it becomes 2015.
        selectedYear = Math.max(selectedYear, year);
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        selectedYear = Math.min(selectedYear, year);
    }

    public void setSelectedItem(int year, int month) {
        // Clamps the year to the range, so 2040 with an end of 2030 gives 2030; the month is
        // clamped later, in months().
        selectedYear = Math.max(startYear, Math.min(endYear, year));
        selectedMonth = month;
        if (yearWheel != null) {
            // The wheel index counts from startYear, so 2017 with a start of 2015 is index 2.
            yearWheel.select(selectedYear - startYear);
            updateMonths();
        }
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        onYearMonthPickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    public String getSelectedMonth() {
        return twoDigits(selectedMonth);
    }

    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    private int firstMonth() {
        // Only the start year is cut short at the front; every other year begins in January.
        return selectedYear == startYear ? startMonth : 1;
    }

    /** The months of the selected year in range, keeping the selected month when it is one. */
    private WheelAdapter<String> months() {
        int last = selectedYear == endYear ? endMonth : 12;
        // For a range from March 2015 to August 2017, year 2017 offers 01 to 08 and a selected 11
        // drops to 08; year 2015 offers 03 to 12 and a selected 01 rises to 03.
        selectedMonth = Math.max(firstMonth(), Math.min(last, selectedMonth));
        List<String> months = new ArrayList<String>();
        for (int m = firstMonth(); m <= last; m++) {
            months.add(twoDigits(m));
        }
        return adapterOf(months);
    }

    private void updateMonths() {
        WheelAdapter<String> months = months();
        // The row is counted from the list's first month, so month 05 in a list that starts at 03
        // is row 2.
        monthWheel.setItems(months, selectedMonth - firstMonth());
    }

    @Override
    protected View makeContentView() {
        List<String> years = new ArrayList<String>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(String.valueOf(y));
        }
        yearWheel = newWheel(adapterOf(years), "年", selectedYear - startYear, new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {
                // The inverse of the index that setSelectedItem passes to the year wheel.
                selectedYear = startYear + index;
                updateMonths();
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(index, item);
                }
            }
        });
        // months() also clamps selectedMonth, so the row index computed next falls inside the
        // list.
        WheelAdapter<String> months = months();
        monthWheel = newWheel(months, "月", selectedMonth - firstMonth(), new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {
                // Index 0 is the first month offered for this year, not always January.
                selectedMonth = firstMonth() + index;
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(index, item);
                }
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(yearWheel);
        layout.addView(monthWheel);
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (onYearMonthPickListener != null) {
            // For example "2017" and "08": the month always has two digits.
            onYearMonthPickListener.onDatePicked(getSelectedYear(), getSelectedMonth());
        }
    }
}
