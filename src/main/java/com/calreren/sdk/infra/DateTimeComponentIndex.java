/*
 * Builds, once when the class loads, a map from JSON key to every date/time component with that
 * key, across the weekday, year, month, day, hour, minute, second and time zone kinds. Keys keep
 * the order in which they are first met, and each list keeps the order of the kinds above.
 */
package com.calreren.sdk.infra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class DateTimeComponentIndex {
    public static final DateTimeComponentIndex INSTANCE = new DateTimeComponentIndex();
    public static final LinkedHashMap<String, List<DateTimeComponent>> componentsByJsonKey;

    static {
        // Every date/time component of every kind, grouped by its JSON key in encounter order.
        DateTimeComponent[][] kinds = {DateTimeComponent.Weekday.values(), DateTimeComponent.Year.values(), DateTimeComponent.Month.values(), DateTimeComponent.Day.values(), DateTimeComponent.Hour.values(), DateTimeComponent.Minute.values(), DateTimeComponent.Second.values(), DateTimeComponent.TimeZone.values()};
        LinkedHashMap<String, List<DateTimeComponent>> map = new LinkedHashMap<>();
        for (DateTimeComponent[] kind : kinds) for (DateTimeComponent component : kind) {
            String jsonKey = component.getJsonKey();
            // A key seen for the first time gets a new list, and later components with the same
            // key are appended to that list.
            List<DateTimeComponent> list = map.get(jsonKey);
            if (list == null) {
                list = new ArrayList<>();
                map.put(jsonKey, list);
            }
            list.add(component);
        }
        componentsByJsonKey = map;
    }
}
