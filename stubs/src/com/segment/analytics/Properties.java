// Stand-in for Segment analytics (not served by any registry): the properties of a tracked event.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Properties extends LinkedHashMap<String, Object> {
    public Properties putValue(String key, Object value) {
        put(key, value);
        return this;
    }
}
