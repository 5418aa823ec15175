package com.selbero.azimov.panel;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ScheduleHost;
import com.selbero.azimov.util.NumberUtils;

/**
 * The schedule of one event category ("/schedule_with_categories?event_ref=.."): the days'
 * sessions of that category and its subcategories, as the top filter would narrow them.
 */
public class CategoryScheduleController extends ScheduleController {

    public CategoryScheduleController(ScheduleHost host, MessageArguments messageArguments) {
        super(host, messageArguments);
        Long category = NumberUtils.parseLong(messageArguments.getEventRef(), null);
        if (category != null) {
            filters.setScheduleStart(category, false);
        }
    }
}
