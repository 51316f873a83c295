// Stand-in for material-calendarview 2.x's DayViewFacade (2.x is not served by Maven Central):
// collects what the decorators ask of one day cell; MaterialCalendarView applies it.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

public class DayViewFacade {
    Drawable backgroundDrawable;
    boolean daysDisabled;

    DayViewFacade() {
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
    }

    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }
}
