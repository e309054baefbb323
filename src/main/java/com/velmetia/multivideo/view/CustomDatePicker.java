/*
 * Dialog for picking a date, optionally with hour and minute, within two bounds given as
 * yyyy-MM-dd HH:mm strings. The constructor parses the bounds, builds the dialog and limits the
 * date spinner. setCanShowTime and setCanShowPreciseTime decide what select reads. setDate clamps
 * the starting value into range and shows the dialog. Pressing select builds the result from the
 * pickers, clamps it again when time is shown, and passes the formatted string to the listener.
 */
package com.velmetia.multivideo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.velmetia.multivideo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择框: 只能选 startDate 到 endDate("yyyy-MM-dd HH:mm")之间的时间,
 * 确定后以同样的格式回调; 不显示时间时只回调日期("yyyy-MM-dd")
 */
public class CustomDatePicker {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public interface OnDateSelectedListener {
        void onDateSelected(String datetime);
    }

    private final OnDateSelectedListener listener;
    /**
     * These bounds limit the date spinner and are also used for clamping in setDate and select.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    /**
     * The time picker starts hidden; the constructor also applies this through
     * setCanShowTime(false).
     */
    private boolean canShowTime = false;
    private boolean canShowPreciseTime = false;

    public CustomDatePicker(Context context, OnDateSelectedListener listener, String startDate, String endDate) {
        this.listener = listener;
        // An unparsable start falls back to now, and an unparsable end falls back to the start,
        // which leaves a range of a single moment.
        startCalendar.setTime(parse(startDate, new Date()));
        endCalendar.setTime(parse(endDate, startCalendar.getTime()));
        dialog = new Dialog(context, R.style.my_dialog_styles);
        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_date_picker_layout, null, false);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        datePicker = (DatePicker) rootView.findViewById(R.id.dp_date);
        timePicker = (TimePicker) rootView.findViewById(R.id.tp_time);
        timePicker.setIs24HourView(true);
        // Days before the start day or after the end day cannot be chosen in the spinner.
        datePicker.setMinDate(startCalendar.getTimeInMillis());
        datePicker.setMaxDate(endCalendar.getTimeInMillis());
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rootView.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select();
            }
        });
        // Applies the default only after timePicker exists, since setCanShowTime changes its
        // visibility.
        setCanShowTime(false);
    }

    private static Date parse(String time, Date def) {
        try {
            // Creates a new formatter on each call because SimpleDateFormat keeps mutable parsing
            // state.
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // Any text that does not begin with the yyyy-MM-dd HH:mm pattern gives the caller's
            // default.
            return def;
        }
    }

    /** 显示时、分 */
    public void setCanShowTime(boolean canShowTime) {
        this.canShowTime = canShowTime;
        // Hiding the picker is only half the effect; select also checks canShowTime to choose the
        // output pattern.
        timePicker.setVisibility(canShowTime ? View.VISIBLE : View.GONE);
    }

    /** 可选到分钟; 否则分钟为 0 */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        // Read only in select, and only when time is shown.
        this.canShowPreciseTime = canShowPreciseTime;
    }

    /** 以 time 为当前选择显示选择框(超出范围时取最近的一端) */
    @SuppressWarnings("deprecation")
    public void setDate(String time) {
        Calendar c = Calendar.getInstance();
        // An unparsable value starts at the lower bound.
        c.setTime(parse(time, startCalendar.getTime()));
        // Clamps into range: with a start of 09:00 on the first allowed day, asking for 08:30 that
        // day shows 09:00.
        if (c.before(startCalendar)) c.setTime(startCalendar.getTime());
        if (c.after(endCalendar)) c.setTime(endCalendar.getTime());
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The time picker is filled even while it is hidden.
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    private void select() {
        Calendar c = Calendar.getInstance();
        // clear() sets the hour, minute, second and millisecond to zero first, so a date-only
        // result is at midnight.
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (canShowTime) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            // Without precise time the minute is forced to 0; for example, picking 14:37 gives
            // 14:00.
            c.set(Calendar.MINUTE, canShowPreciseTime ? timePicker.getCurrentMinute() : 0);
            // Clamping runs only when time is shown; for example, with an end of 18:00, picking
            // 19:00 that day gives 18:00. Date-only results are limited only by the spinner's min
            // and max.
            if (c.before(startCalendar)) c.setTime(startCalendar.getTime());
            if (c.after(endCalendar)) c.setTime(endCalendar.getTime());
        }
        // The output pattern follows canShowTime, so date-only results leave out the time.
        String pattern = canShowTime ? FORMAT : "yyyy-MM-dd";
        listener.onDateSelected(new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime()));
        // The dialog closes after the listener has run.
        dialog.dismiss();
    }
}
