package mytrip.app.mytripprovider.Hellper;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * Paints the given days with one drawable (the start, middle or end cap of a reserved run).
 */
public class EventDecorator implements DayViewDecorator {
    private Context context;
    private int drawableRes;
    private HashSet<CalendarDay> dates;

    public EventDecorator(Context context, int drawableRes, Collection<CalendarDay> dates) {
        this.context = context;
        this.drawableRes = drawableRes;
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
