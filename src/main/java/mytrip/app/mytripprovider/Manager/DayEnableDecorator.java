/*
 * Calendar decorator that disables every day: shouldDecorate accepts each date, so decorate calls
 * setDaysDisabled(true) on all day views of any calendar it is added to.
 */
package mytrip.app.mytripprovider.Manager;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class DayEnableDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }
