package com.braderio.t9ikandian.module.tools.calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.module.tools.R;
import com.braderio.t9ikandian.module.tools.calendar.listener.CalendarRangeChooseListener;
import com.braderio.t9ikandian.module.tools.calendar.model.CalendarConfig;
import com.braderio.t9ikandian.module.tools.calendar.model.LunarDate;
import com.braderio.t9ikandian.module.tools.calendar.model.SolarDate;
import com.braderio.t9ikandian.module.tools.calendar.util.CalendarHelper;
import com.braderio.t9ikandian.module.tools.entity.DateInfo;

import java.util.Calendar;

/**
 * 竖向滚动的月历: the months from January of last year to December of next year, one under the other, opened
 * at this month. Each day is a focusable cell; OK on a day hands its DateInfo (week as 0-6 from Sunday, lunar
 * date text, festival) to the range choose listener.
 */
public class MNCalendarVertical extends RecyclerView {
    private static final int MONTH_COUNT = 36;
    private static final String[] WEEK_TITLES = {"日", "一", "二", "三", "四", "五", "六"};
    private final Calendar firstMonth = Calendar.getInstance();
    private CalendarConfig config = new CalendarConfig.Builder().build();
    private CalendarRangeChooseListener listener;

    public MNCalendarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        int thisYear = firstMonth.get(Calendar.YEAR);
        int thisMonth = firstMonth.get(Calendar.MONTH);
        firstMonth.clear();
        firstMonth.set(thisYear - 1, Calendar.JANUARY, 1);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MonthAdapter());
        scrollToPosition(12 + thisMonth);
    }

    public void setConfig(CalendarConfig config) {
        this.config = config;
        getAdapter().notifyDataSetChanged();
    }

    public void setOnCalendarRangeChooseListener(CalendarRangeChooseListener listener) {
        this.listener = listener;
    }

    /**
     * The day's DateInfo; a solar festival goes before a lunar one.
     */
    private DateInfo dateInfo(int year, int month, int day) {
        DateInfo info = new DateInfo();
        info.setYear(year);
        info.setMonth(month);
        info.setDay(day);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        info.setWeek(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1));
        LunarDate lunar = CalendarHelper.toLunar(new SolarDate(year, month, day));
        info.setLunarCalendar(CalendarHelper.lunarMonthText(lunar.month) + CalendarHelper.lunarDayText(lunar.day));
        String festival = CalendarHelper.solarFestival(month, day);
        info.setFestival(festival != null ? festival : CalendarHelper.lunarFestival(lunar.year, lunar.month, lunar.day));
        return info;
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#F0F0F0"));
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        view.setLayoutParams(params);
        return view;
    }

    private class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout monthLayout = new LinearLayout(parent.getContext());
            monthLayout.setOrientation(LinearLayout.VERTICAL);
            monthLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(parent.getContext());
            title.setTextColor(Color.parseColor("#F0F0F0"));
            monthLayout.addView(title);
            GridLayout grid = new GridLayout(parent.getContext());
            grid.setColumnCount(7);
            monthLayout.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(monthLayout) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Calendar month = (Calendar) firstMonth.clone();
            month.add(Calendar.MONTH, position);
            final int year = month.get(Calendar.YEAR);
            final int monthOfYear = month.get(Calendar.MONTH) + 1;
            LinearLayout monthLayout = (LinearLayout) holder.itemView;
            ((TextView) monthLayout.getChildAt(0)).setText(year + "年" + monthOfYear + "月");
            GridLayout grid = (GridLayout) monthLayout.getChildAt(1);
            grid.removeAllViews();
            for (String week : WEEK_TITLES) {
                grid.addView(cell(week));
            }
            // 1号之前的空格
            for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++) {
                grid.addView(cell(""));
            }
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int day = 1; day <= days; day++) {
                final int dayOfMonth = day;
                String text = String.valueOf(day);
                if (config.isShowLunar()) {
                    text += "\n" + CalendarHelper.lunarDayText(CalendarHelper.toLunar(new SolarDate(year, monthOfYear, day)).day);
                }
                TextView dayView = cell(text);
                dayView.setFocusable(true);
                dayView.setBackgroundResource(R.drawable.selector_calendar_day);
                dayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // a new DateInfo each time: the listener may change it
                            listener.onRangeChoose(dateInfo(year, monthOfYear, dayOfMonth));
                        }
                    }
                });
                grid.addView(dayView);
            }
        }

        @Override
        public int getItemCount() {
            return MONTH_COUNT;
        }
    }
}
