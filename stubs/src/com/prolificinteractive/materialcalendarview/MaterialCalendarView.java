// Stand-in for material-calendarview 2.x's MaterialCalendarView: 2.x is not served by Maven Central and
// 1.x has another API. A month grid under previous/next arrows. Each day cell is a TextView whose text
// is the day number and whose tag is its CalendarDay; tapping an enabled day selects it and calls the
// OnDateSelectedListener. Days before the minimum date and days a decorator disables are disabled.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the header row, the weekday row and a fixed grid of 42 day cells once in the constructor,
 * then rewrites every cell's text, enabled state, visibility, background and selection ring in
 * invalidateDecorators after each setter, arrow tap, day tap or minimum-date commit. Unlike the
 * library, which pages between months by swiping, this stub changes month only through its arrow
 * buttons.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_RANGE = 3;
    public static final int SHOW_OUT_OF_RANGE = 2;
    private static final int SELECTION_MODE_SINGLE = 1;
    private static final int SHOW_DECORATED_DISABLED = 4;

    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final List<CalendarDay> selected = new ArrayList<>();
    private final TextView[] cells = new TextView[42];
    private final TextView title;
    private final TextView previous;
    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private LocalDate minimumDate;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int showOtherDates = SHOW_DECORATED_DISABLED;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = row();
        previous = cell(row, "\u2039");
        title = cell(row, "");
        ((LayoutParams) title.getLayoutParams()).weight = 5;
        TextView next = cell(row, "\u203A");
        previous.setOnClickListener(v -> showMonth(month.minusMonths(1)));
        next.setOnClickListener(v -> showMonth(month.plusMonths(1)));
        row = row();
        for (int i = 0; i < 7; i++) {
            cell(row, firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
        }
        for (int i = 0; i < cells.length; i++) {
            if (i % 7 == 0) {
                row = row();
            }
            cells[i] = cell(row, "");
            cells[i].setOnClickListener(this::onDayClick);
        }
        showMonth(month);
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        selected.clear();
        invalidateDecorators();
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        invalidateDecorators();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        invalidateDecorators();
    }

    public void addDecorators(DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        invalidateDecorators();
    }

    public void removeDecorators() {
        decorators.clear();
        invalidateDecorators();
    }

    public State state() {
        return new State();
    }

    /** Redraws the shown month: day numbers, minimum date, decorations and selection. */
    public void invalidateDecorators() {
        title.setText(month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())));
        previous.setEnabled(minimumDate == null || month.isAfter(minimumDate.withDayOfMonth(1)));
        LocalDate first = month.minusDays((month.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7);
        for (int i = 0; i < cells.length; i++) {
            LocalDate date = first.plusDays(i);
            CalendarDay day = CalendarDay.from(date);
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }
            boolean inMonth = date.getMonthValue() == month.getMonthValue();
            boolean inRange = minimumDate == null || !date.isBefore(minimumDate);
            boolean enabled = inMonth && inRange && !facade.daysDisabled;
            boolean shown = enabled
                    || (inMonth && !inRange && (showOtherDates & SHOW_OUT_OF_RANGE) != 0)
                    || (inMonth && inRange && (showOtherDates & SHOW_DECORATED_DISABLED) != 0);
            TextView cell = cells[i];
            cell.setTag(inMonth ? day : null);
            // Days of the neighbouring months are always left blank here, whatever showOtherDates
            // holds. The library can show them with its SHOW_OTHER_MONTHS flag, which this stub
            // does not define.
            cell.setText(inMonth ? String.valueOf(date.getDayOfMonth()) : "");
            cell.setEnabled(enabled);
            cell.setVisibility(shown ? VISIBLE : INVISIBLE);
            cell.setBackground(inMonth ? facade.backgroundDrawable : null);
            GradientDrawable ring = null;
            if (inMonth && selected.contains(day)) {
                ring = new GradientDrawable();
                ring.setShape(GradientDrawable.OVAL);
                ring.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), Color.rgb(0, 150, 136));
            }
            cell.setForeground(ring);
        }
    }

    private void showMonth(LocalDate month) {
        if (minimumDate != null && month.isBefore(minimumDate.withDayOfMonth(1))) {
            month = minimumDate.withDayOfMonth(1);
        }
        this.month = month;
        invalidateDecorators();
    }

    private void onDayClick(View view) {
        CalendarDay day = (CalendarDay) view.getTag();
        if (day == null || !view.isEnabled()) {
            return;
        }
        if (selectionMode == SELECTION_MODE_RANGE && selected.size() == 1 && day.getDate().isAfter(selected.get(0).getDate())) {
            for (LocalDate date = selected.get(0).getDate().plusDays(1); !date.isAfter(day.getDate()); date = date.plusDays(1)) {
                selected.add(CalendarDay.from(date));
            }
        } else {
            selected.clear();
            selected.add(day);
        }
        invalidateDecorators();
        if (listener != null) {
            listener.onDateSelected(this, day, true);
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        row.addView(cell, new LayoutParams(0, Math.round(40 * getResources().getDisplayMetrics().density), 1f));
        return cell;
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private LocalDate minimumDate = MaterialCalendarView.this.minimumDate;

        public StateBuilder setMinimumDate(CalendarDay day) {
            minimumDate = day == null ? null : day.getDate();
            return this;
        }

        public void commit() {
            MaterialCalendarView.this.minimumDate = minimumDate;
            showMonth(month);
        }
    }
}
