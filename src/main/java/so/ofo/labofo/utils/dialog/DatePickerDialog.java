/*
 * Shows a year, month and day picker on three wheels, bounded by a minimum and a maximum date.
 * showPicker stores the bounds, the preselected date and the callback. initViews then fills the
 * year wheel, positions it, and builds the month and day lists from what the wheels show, so each
 * list offers only dates inside the bounds. The wheel listeners rebuild the dependent lists
 * whenever the year or month changes and keep selectedYear, selectedMonth and selectedDay in step;
 * confirm hands those three values to the callback.
 */
package so.ofo.labofo.utils.dialog;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvevel.pandora.common.OnViewClickListener;
import com.zenvevel.pandora.widget.OfoDialog;
import com.zenvevel.pandora.widget.blurdialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import so.ofo.labofo.R;
import so.ofo.labofo.views.widget.wheel.LoopView;
import so.ofo.labofo.views.widget.wheel.OnItemSelectedListener;

public class DatePickerDialog extends OfoDialog {

    public interface DateSelectListener {
        void onDateSelected(int year, int month, int day);
    }

    private LoopView yearWheel;
    private LoopView monthWheel;
    private LoopView dayWheel;
    /**
     * Set only by showPicker; initViews passes minDate and maxDate to Calendar.setTime, so both
     * must be non-null.
     */
    private Date minDate;
    private Date maxDate;
    private Date selectedDate;
    /**
     * Month is stored as 1-12 and day as 1-31, matching the wheel labels rather than Calendar's
     * zero-based months.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private DateSelectListener listener;

    public static DatePickerDialog create() {
        return new DatePickerDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_date_picker;
    }

    @Override
    protected void initViews() {
        super.initViews();
        yearWheel = (LoopView) contentView.findViewById(R.id.wheel_year);
        monthWheel = (LoopView) contentView.findViewById(R.id.wheel_month);
        dayWheel = (LoopView) contentView.findViewById(R.id.wheel_day);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onDateSelected(selectedYear, selectedMonth, selectedDay);
                }
                dismiss();
            }
        });
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(minDate);
        int minYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to match the 1-12 labels on the wheels;
        // getDayItems subtracts it again.
        int minMonth = calendar.get(Calendar.MONTH) + 1;
        int minDay = calendar.get(Calendar.DATE);
        calendar.setTime(maxDate);
        int maxYear = calendar.get(Calendar.YEAR);
        int maxMonth = calendar.get(Calendar.MONTH) + 1;
        int maxDay = calendar.get(Calendar.DATE);
        List<String> yearItems = new ArrayList<>();
        for (int i = minYear; i <= maxYear; i++)
            yearItems.add(String.valueOf(i));
        yearWheel.setItems(yearItems);
        // Without a preselected date, 1 January 1990 is used; calendar.set keeps the time of day
        // from maxDate, which the wheels ignore.
        if (selectedDate == null) {
            calendar.set(1990, 0, 1);
            selectedDate = calendar.getTime();
        }
        calendar.setTime(selectedDate);
        int selectYear = calendar.get(Calendar.YEAR);
        int selectMonth = calendar.get(Calendar.MONTH) + 1;
        int selectDay = calendar.get(Calendar.DATE);
        int yearPosition = yearItems.indexOf(String.valueOf(selectYear));
        // A preselected year outside the range falls back to position 0, the earliest year, and
        // the month and day then start at their first items because the years no longer match. For
        // example, a range of 2000 to 2010 with 1990 preselected shows the first allowed month and
        // day of 2000.
        yearWheel.setCurrentPosition(yearPosition < 0 ? 0 : yearPosition);
        // The month list is built from the year read back from the wheel, not from selectYear, so
        // it matches whatever year the wheel ends up on.
        int distanceYear = Integer.parseInt(yearWheel.getSelectedItem());
        List<String> monthItems = getMonthItems(distanceYear, minYear, maxYear, minMonth, maxMonth);
        monthWheel.setItems(monthItems);
        if (selectYear == distanceYear) {
            int monthPosition = monthItems.indexOf(String.valueOf(selectMonth));
            monthWheel.setCurrentPosition(monthPosition < 0 ? 0 : monthPosition);
        } else
            monthWheel.setCurrentPosition(0);
        int distanceMonth = Integer.parseInt(monthWheel.getSelectedItem());
        // getDayItems reads the year from the year wheel through getSelectedYear, so the year
        // wheel must already be positioned at this point.
        List<String> dayItems = getDayItems(distanceMonth, minYear, maxYear, minMonth, maxMonth, minDay, maxDay);
        dayWheel.setItems(dayItems);
        if (selectYear == distanceYear && distanceMonth == selectMonth) {
            int dayPosition = dayItems.indexOf(String.valueOf(selectDay));
            dayWheel.setCurrentPosition(dayPosition < 0 ? 0 : dayPosition);
        } else {
            dayWheel.setCurrentPosition(0);
        }
        selectedYear = Integer.parseInt(yearWheel.getSelectedItem());
        selectedMonth = Integer.parseInt(monthWheel.getSelectedItem());
        selectedDay = Integer.parseInt(dayWheel.getSelectedItem());

        yearWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A year change rebuilds the months and then the days. The previous month and day
                // are kept when still offered, and otherwise the first item is chosen. For
                // example, moving to a max year of 2010 with maxMonth 8 while month 11 was shown
                // selects month 1.
                if (!TextUtils.isEmpty(yearWheel.getSelectedItem())) {
                    int newYear = Integer.parseInt(yearWheel.getSelectedItem());
                    selectedYear = newYear;
                    String oldMonth = monthWheel.getSelectedItem();
                    List<String> newMonthItems = getMonthItems(newYear, minYear, maxYear, minMonth, maxMonth);
                    monthWheel.setItems(newMonthItems);
                    int monthPosition = newMonthItems.indexOf(oldMonth);
                    monthWheel.setCurrentPosition(monthPosition < 0 ? 0 : monthPosition);
                    selectedMonth = Integer.parseInt(monthWheel.getSelectedItem());
                    String oldDay = dayWheel.getSelectedItem();
                    List<String> newDayItems = getDayItems(selectedMonth, minYear, maxYear, minMonth, maxMonth, minDay, maxDay);
                    dayWheel.setItems(newDayItems);
                    int dayPosition = newDayItems.indexOf(oldDay);
                    dayWheel.setCurrentPosition(dayPosition < 0 ? 0 : dayPosition);
                    selectedDay = Integer.parseInt(dayWheel.getSelectedItem());
                }
            }
        });

        monthWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A month change rebuilds only the days; a day past the new month's end, such as
                // 31 when moving to April, falls back to the first day listed.
                if (!TextUtils.isEmpty(monthWheel.getSelectedItem())) {
                    int newMonth = Integer.parseInt(monthWheel.getSelectedItem());
                    String oldDay = dayWheel.getSelectedItem();
                    List<String> newDayItems = getDayItems(newMonth, minYear, maxYear, minMonth, maxMonth, minDay, maxDay);
                    dayWheel.setItems(newDayItems);
                    int dayPosition = newDayItems.indexOf(oldDay);
                    dayWheel.setCurrentPosition(dayPosition < 0 ? 0 : dayPosition);
                    selectedMonth = newMonth;
                    selectedDay = Integer.parseInt(dayWheel.getSelectedItem());
                }
            }
        });

        dayWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (!TextUtils.isEmpty(dayWheel.getSelectedItem()))
                    selectedDay = Integer.parseInt(dayWheel.getSelectedItem());
            }
        });
    }

    /**
     * Returns months 1-12, starting at minMonth in the first year and ending at maxMonth in the
     * last; when both bounds fall in one year, only minMonth to maxMonth. For bounds of 15 Mar
     * 1950 and 20 Aug 2010, this gives 3-12 for 1950, 1-8 for 2010 and 1-12 in between.
     */
    private List<String> getMonthItems(int year, int minYear, int maxYear, int minMonth, int maxMonth) {
        int maxMonthNum = 12;
        int minMonthNum = 1;
        if (year == minYear) {
            maxMonthNum = year == maxYear ? maxMonth : 12;
            minMonthNum = minMonth;
        } else if (year == maxYear) {
            maxMonthNum = maxMonth;
            minMonthNum = 1;
        }
        List<String> result = new ArrayList<>();
        for (int i = minMonthNum; i <= maxMonthNum; i++)
            result.add(String.valueOf(i));
        return result;
    }

    /**
     * The year comes from the year wheel, not from the arguments. Days run from 1 to the month's
     * real length (29 for February 2000), start at minDay in the minimum month and end at maxDay
     * in the maximum month. With bounds of 15 Mar 1950 and 20 Aug 2010, March 1950 gives 15-31 and
     * August 2010 gives 1-20.
     */
    private List<String> getDayItems(int month, int minYear, int maxYear, int minMonth, int maxMonth, int minDay, int maxDay) {
        int selectedYear = getSelectedYear();
        int minDayNum = 1;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, selectedYear);
        // start from the first day so a short month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        int maxDayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (selectedYear == minYear && month == minMonth) {
            minDayNum = minDay;
            if (selectedYear == maxYear && month == maxMonth)
                maxDayNum = maxDay;
        } else if (selectedYear == maxYear && month == maxMonth) {
            maxDayNum = maxDay;
            minDayNum = 1;
        }
        List<String> result = new ArrayList<>();
        for (int i = minDayNum; i <= maxDayNum; i++)
            result.add(String.valueOf(i));
        return result;
    }

    /**
     * Yields 0 before the wheels exist or while the year wheel shows nothing.
     */
    private int getSelectedYear() {
        return yearWheel == null || TextUtils.isEmpty(yearWheel.getSelectedItem()) ? 0 :
                Integer.parseInt(yearWheel.getSelectedItem());
    }

    /**
     * selectedDate may be null; minDate and maxDate may not.
     */
    public void showPicker(FragmentManager fm, Date minDate, Date maxDate, Date selectedDate, DateSelectListener l) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.selectedDate = selectedDate;
        this.listener = l;
        show(fm, LoadingDialog.class.getName());
    }
}
