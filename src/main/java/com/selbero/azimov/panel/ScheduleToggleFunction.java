/*
 * Stateless singleton RxJava BiFunction that casts its inputs to a Long id and a Boolean, passes
 * them to ScheduleToggler.onToggled and returns the Boolean unchanged.
 */
package com.selbero.azimov.panel;

import io.reactivex.functions.BiFunction;

public final class ScheduleToggleFunction implements BiFunction<Object, Object, Object> {

    public static final ScheduleToggleFunction INSTANCE = new ScheduleToggleFunction();

    private ScheduleToggleFunction() {
    }

    @Override
    public final Object apply(Object t, Object u) throws Exception {
        Long id = (Long) t;
        Boolean value = (Boolean) u;
        ScheduleToggler.onToggled(id, value);
        return value;
    }
}
