package com.calreren.sdk.infra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lookup from JSON key to every date/time component of every kind that uses that key.
 */
public final class DateTimeComponentIndex {
    public static final DateTimeComponentIndex INSTANCE = new DateTimeComponentIndex();
    public static final LinkedHashMap<String, List<DateTimeComponent>> componentsByJsonKey;

    static {
        // Every date/time component of every kind, grouped by its JSON key in encounter order.
        kotlin.sequences.i_2 components = kotlin.sequences.q_2.U2(kotlin.sequences.n_2.N2(new DateTimeComponent[][]{JGODateTimeFormat$DateTimeComponent$Weekday.values(), JGODateTimeFormat$DateTimeComponent$Year.values(), JGODateTimeFormat$DateTimeComponent$Month.values(), JGODateTimeFormat$DateTimeComponent$Day.values(), JGODateTimeFormat$DateTimeComponent$Hour.values(), JGODateTimeFormat$DateTimeComponent$Minute.values(), JGODateTimeFormat$DateTimeComponent$Second.values(), JGODateTimeFormat$DateTimeComponent$TimeZone.values()}), JGODateTimeFormat$DateTimeComponent$Companion$COMPONENT_MAP$1.INSTANCE);
        // LinkedHashMap keeps keys in first-seen order, Weekday through TimeZone, and each list
        // keeps its components in that same order.
        LinkedHashMap<String, List<DateTimeComponent>> map = new LinkedHashMap<>();
        Iterator iterator = components.iterator();
        while (iterator.hasNext()) {
            DateTimeComponent component = (DateTimeComponent) iterator.next();
            String jsonKey = component.getJsonKey();
            // Components that share a JSON key end up together in one list rather than replacing
            // one another.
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
