package util;

import java.util.LinkedHashMap;
import java.util.Map;

/** The headers of upload requests, by name; a later put replaces the value. */
public class HeaderMap {

    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public HeaderMap put(String name, String value) {
        map.put(name, value);
        return this;
    }

    public Map<String, String> map() {
        return map;
    }
}
