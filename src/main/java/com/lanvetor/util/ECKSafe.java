package com.lanvetor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Typed reads from the Map/Object values parsed from server JSON. Every method accepts a null map
 * or value and then returns the empty value ("", 0, null map, empty list). Numbers may arrive as
 * Integer, Long, Double or as their text.
 */
public class ECKSafe {

    /**
     * "" for a null map, a missing key or a null value; other values give their toString().
     */
    public static String stringForMapKey(Map<String, ?> map, String key) {
        if (map == null) {
            return "";
        }
        Object value = map.get(key);
        if (value == null) {
            return "";
        }
        return value instanceof String ? (String) value : value.toString();
    }

    /**
     * Null when the value is missing or is not a map.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> mapForMapKey(Map<String, ?> map, String key) {
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        return null;
    }

    public static int intForMapKey(Map<String, ?> map, String key) {
        if (map == null) {
            return 0;
        }
        return intForObject(map.get(key));
    }

    public static long longForMapKey(Map<String, ?> map, String key) {
        if (map == null) {
            return 0L;
        }
        return longForObject(map.get(key));
    }

    /**
     * The list itself when the value is a list, otherwise a new empty list; never null. The
     * element type is the caller's: the list is not copied or checked.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> arryListForMapKey(Map<String, ?> map, String key) {
        if (map != null) {
            Object value = map.get(key);
            if (value instanceof List) {
                return (List<T>) value;
            }
        }
        return new ArrayList<>();
    }

    /**
     * A Number is truncated to int; text is parsed as an integer or else as a decimal ("12",
     * "12.0"). Anything else, or text that does not parse, gives 0.
     */
    public static int intForObject(Object object) {
        if (object instanceof Number) {
            return ((Number) object).intValue();
        }
        if (object instanceof String) {
            String text = ((String) object).trim();
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(text);
                } catch (NumberFormatException e1) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Same rules as intForObject, for long values such as millisecond times.
     */
    public static long longForObject(Object object) {
        if (object instanceof Number) {
            return ((Number) object).longValue();
        }
        if (object instanceof String) {
            String text = ((String) object).trim();
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(text);
                } catch (NumberFormatException e1) {
                    return 0L;
                }
            }
        }
        return 0L;
    }
}
