/*
 * Shows a three-wheel year, month and day picker bounded by a start and an end date, and reports
 * the chosen date to a listener on confirm. showDatePicker stores the bounds, the initial date and
 * the listener before show, and initViews reads them to build the wheels. The year list is fixed.
 * The month list depends on the selected year, and the day list on the selected month and the year
 * wheel's value, so each wheel's listener rebuilds the wheels below it. The last picked values
 * live in the mSelected fields, which confirm passes on.
 */
package com.zenvevel.usercenter.dialog;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.widget.dialog.OfoDialog;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.views.wheel.LoopView;
import com.zenvevel.usercenter.views.wheel.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerDialog extends OfoDialog {

    private LoopView mYearWheel;
    private LoopView mMonthWheel;
    private LoopView mDayWheel;


    /**
     * These hold the chosen year, 1-based month and day, parsed from the wheels' labels rather
     * than taken from wheel positions.
     */
    private int mSelectedYear;
    private int mSelectedMonth;
    private int mSelectedDay;

    /**
     * These are inclusive bounds. Both must be non-null before initViews, since Calendar.setTime
     * dereferences them.
     */
    private Date mStartDate;
    private Date mEndDate;

    /**
     * This is the initial selection. Null means 1 January 1990, and a date outside the bounds
     * falls back to the first entry of each wheel from the first mismatch down.
     */
    private Date mCurrentDate;

    private OnDatePickerListener mListener;


    public static DatePickerDialog newInstance() {
        return new DatePickerDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_dialog_date_picker;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mYearWheel = (LoopView) mContentView.findViewById(R.id.wheel_year);
        mMonthWheel = (LoopView) mContentView.findViewById(R.id.wheel_month);
        mDayWheel = (LoopView) mContentView.findViewById(R.id.wheel_day);

        TextView confirm = (TextView) mContentView.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) mContentView.findViewById(R.id.tv_cancel);

        cancel.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Without a listener the dialog still dismisses and the selection is dropped.
                if (mListener != null) {
                    mListener.onDateSelected(mSelectedYear, mSelectedMonth, mSelectedDay);
                }
                dismiss();
            }
        });

        // One Calendar is reused for the start, end and current dates, so each setTime replaces
        // the previous one. The +1 makes months 1-based to match the wheel labels, so
        // Calendar.MONTH 0 becomes "1".
        Calendar calendar = Calendar.getInstance();
        final int startYear;
        final int startMonth;
        final int startDay;
        calendar.setTime(mStartDate);
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = calendar.get(Calendar.DAY_OF_MONTH);

        final int endYear;
        final int endMonth;
        final int endDay;
        calendar.setTime(mEndDate);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;
        endDay = calendar.get(Calendar.DAY_OF_MONTH);

        List<String> yearList = new ArrayList<String>();
        for (int i = startYear; i <= endYear; i++) {// 可以选择的年份
            yearList.add(String.valueOf(i));
        }
        mYearWheel.setItems(yearList);


        // 默认年月日
        if (mCurrentDate == null) {
            // Month 0 is January in Calendar. The time of day left from the end date stays but is
            // never read.
            calendar.set(1990, 0, 1);
            mCurrentDate = calendar.getTime();
        }

        calendar.setTime(mCurrentDate);

        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH) + 1;
        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // indexOf matches year labels as strings. A year outside the range gives -1, so the first
        // year is used.
        int yearIndex = yearList.indexOf(String.valueOf(currentYear));
        if (yearIndex < 0) {
            yearIndex = 0;
        }
        mYearWheel.setCurrentPosition(yearIndex);

        // The year is read back from the wheel rather than from currentYear, so the month and day
        // lists follow what is actually shown after any fallback.
        int selectedYear = Integer.parseInt(mYearWheel.getSelectedItem());
        List<String> monthList = getMonthList(selectedYear, startYear, endYear, startMonth, endMonth);
        mMonthWheel.setItems(monthList);
        // The initial month is looked up only if the initial year survived. For example, with
        // start 2000-03-15 and the default 1990-01-01, the wheel shows 2000, its months run 3 to
        // 12, and position 0 picks 3.
        if (currentYear == selectedYear) {
            int monthIndex = monthList.indexOf(String.valueOf(currentMonth));
            if (monthIndex < 0) {
                monthIndex = 0;
            }
            mMonthWheel.setCurrentPosition(monthIndex);
        } else {
            mMonthWheel.setCurrentPosition(0);
        }

        int selectedMonth = Integer.parseInt(mMonthWheel.getSelectedItem());
        List<String> dayList = getDayList(selectedMonth, startYear, endYear, startMonth, endMonth, startDay, endDay);
        mDayWheel.setItems(dayList);
        // Continuing the example, month 3 of 2000 gives days 15 to 31, and position 0 picks 15.
        if (currentYear == selectedYear && selectedMonth == currentMonth) {
            int dayIndex = dayList.indexOf(String.valueOf(currentDay));
            if (dayIndex < 0) {
                dayIndex = 0;
            }
            mDayWheel.setCurrentPosition(dayIndex);
        } else {
            mDayWheel.setCurrentPosition(0);
        }

        // This seeds the selection, so confirming without touching any wheel still reports the
        // displayed date.
        mSelectedYear = Integer.parseInt(mYearWheel.getSelectedItem());
        mSelectedMonth = Integer.parseInt(mMonthWheel.getSelectedItem());
        mSelectedDay = Integer.parseInt(mDayWheel.getSelectedItem());

        // A year change rebuilds the months, then the days. It keeps the previous month and day
        // labels when they still exist and otherwise falls back to the first entry. So day 31
        // moved into a 30-day month selects the list's first day, not 30.
        mYearWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (!TextUtils.isEmpty(mYearWheel.getSelectedItem())) {
                    int year = Integer.parseInt(mYearWheel.getSelectedItem());
                    mSelectedYear = year;
                    String previousMonth = mMonthWheel.getSelectedItem();
                    List<String> list = getMonthList(year, startYear, endYear, startMonth, endMonth);
                    mMonthWheel.setItems(list);
                    int currentMonthIndex = list.indexOf(previousMonth);
                    if (currentMonthIndex < 0) {
                        currentMonthIndex = 0;
                    }
                    mMonthWheel.setCurrentPosition(currentMonthIndex);
                    int month = Integer.parseInt(mMonthWheel.getSelectedItem());
                    mSelectedMonth = month;
                    String previousDay = mDayWheel.getSelectedItem();
                    List<String> days = getDayList(month, startYear, endYear, startMonth, endMonth, startDay, endDay);
                    mDayWheel.setItems(days);
                    int dayIndex = days.indexOf(previousDay);
                    if (dayIndex < 0) {
                        dayIndex = 0;
                    }
                    mDayWheel.setCurrentPosition(dayIndex);
                    mSelectedDay = Integer.parseInt(mDayWheel.getSelectedItem());
                }
            }
        });
        // A month change rebuilds only the days. getDayList takes the year from the year wheel, so
        // it uses whatever year is shown there.
        mMonthWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (!TextUtils.isEmpty(mMonthWheel.getSelectedItem())) {
                    int month = Integer.parseInt(mMonthWheel.getSelectedItem());
                    String currentDay = mDayWheel.getSelectedItem();
                    List<String> list = getDayList(month, startYear, endYear, startMonth, endMonth, startDay, endDay);
                    mDayWheel.setItems(list);
                    int currentDayIndex = list.indexOf(currentDay);
                    if (currentDayIndex < 0) {
                        currentDayIndex = 0;
                    }
                    mDayWheel.setCurrentPosition(currentDayIndex);
                    mSelectedMonth = month;
                    mSelectedDay = Integer.parseInt(mDayWheel.getSelectedItem());
                }
            }
        });


        mDayWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (!TextUtils.isEmpty(mDayWheel.getSelectedItem())) {
                    mSelectedDay = Integer.parseInt(mDayWheel.getSelectedItem());
                }
            }
        });
    }


    /**
     * Returns 1-based month labels for one year, clipped to startMonth in the start year and to
     * endMonth in the end year. For example, start 2000-03 and end 2000-06 give 3 to 6, while a
     * year in between gives 1 to 12.
     */
    private List<String> getMonthList(int year, int startYear, int endYear, int startMonth, int endMonth) {
        int startM;
        int endM;
        if (year == startYear) {
            startM = startMonth;
            endM = year == endYear ? endMonth : 12;
        } else if (year == endYear) {
            startM = 1;
            endM = endMonth;
        } else {
            startM = 1;
            endM = 12;
        }

        List<String> list = new ArrayList<String>();
        for (int i = startM; i <= endM; i++) {
            list.add(String.valueOf(i));
        }

        return list;
    }


    /**
     * Returns day labels for a month of the year shown on the year wheel, not a passed year, so
     * February's length follows that wheel; February 2000 gives 29 days. Days are clipped by
     * startDay or endDay only in the start or end month.
     */
    private List<String> getDayList(int month, int startYear, int endYear, int startMonth, int endMonth, int startDay, int endDay) {

        int currentYear = getCurrentYear();
        Calendar calendar = Calendar.getInstance();
        // 从月初开始计算，避免日期溢出到下一个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, currentYear);
        calendar.set(Calendar.MONTH, month - 1);

        int totalDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startD;
        int endD;

        if (currentYear == startYear && month == startMonth) {
            startD = startDay;
            endD = currentYear == endYear && month == endMonth ? endDay : totalDays;
        } else if (currentYear == endYear && month == endMonth) {
            startD = 1;
            endD = endDay;
        } else {
            startD = 1;
            endD = totalDays;
        }

        List<String> list = new ArrayList<String>();
        for (int i = startD; i <= endD; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * 获取当前选中的年份
     */
    private int getCurrentYear() {
        int year = 0;
        if (mYearWheel != null && !TextUtils.isEmpty(mYearWheel.getSelectedItem())) {
            year = Integer.parseInt(mYearWheel.getSelectedItem());
        }
        return year;
    }

    /**
     * The fields must be set before show, because initViews reads them. The dialog is tagged with
     * its class name.
     */
    public void showDatePicker(FragmentManager fragmentManager, Date startDate, Date endDate, Date currentDate, OnDatePickerListener listener) {
        mStartDate = startDate;
        mEndDate = endDate;
        mCurrentDate = currentDate;
        mListener = listener;
        show(fragmentManager, DatePickerDialog.class.getName());
    }

    /**
     * Receives the year, a 1-based month and the day, as shown on the wheels.
     */
    public interface OnDatePickerListener {
        void onDateSelected(int year, int month, int day);
    }

}
