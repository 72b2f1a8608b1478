/*
 * Getters and setters over org.json objects that never throw. Each getter returns a fixed fallback
 * (null, empty string, false or zero) when the object is null, the key is missing or the value
 * can't be converted. Each setter does nothing on a null object. Lookups can therefore be chained,
 * e.g. getStringValue(getJSONObject(root, "a"), "b"), without checking the intermediate result.
 */
package fr.cyralin.grandeecole.utils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GEJSONUtils {
    public static JSONObject getJSONObject(JSONObject json, String key) {
        JSONObject value = null;
        if (json != null) {
            try {
                // has() makes a missing key give null without an exception. A present key holding
                // a non-object makes getJSONObject throw, and that exception is swallowed, so the
                // result is also null.
                if (json.has(key)) value = json.getJSONObject(key);
            } catch (Exception ex) {
                // Do Nothing
            }
        }
        return value;
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray value = null;
        if (json != null) {
            try {
                if (json.has(key)) value = json.getJSONArray(key);
            } catch (Exception ex) {
                // Do Nothing
            }
        }
        return value;
    }

    public static String getNullableStringValue(JSONObject json, String key) {
        String value = null;
        try {
            // getString turns numbers and booleans into text, so 5 yields "5". A JSON null reads
            // back as the text "null", and this check maps it, or a literal "null" string, to a
            // null result.
            if (json != null && json.has(key) && !json.getString(key).equals("null")) {
                value = json.getString(key);
            }
        } catch (Exception ex) {
            // Do Nothing
        }
        return value;
    }

    /**
     * Same rule as getNullableStringValue, but the fallback is the empty string, so the result can
     * be used without a null check.
     */
    public static String getStringValue(JSONObject json, String key) {
        String value = "";
        try {
            if (json != null && json.has(key) && !json.getString(key).equals("null")) {
                value = json.getString(key);
            }
        } catch (Exception ex) {
            // Do Nothing
        }
        return value;
    }

    public static boolean getBooleanValue(JSONObject json, String key) {
        boolean value = false;
        if (json != null) {
            try {
                if (json.has(key)) {
                    // The value is read as text, trimmed and lowercased, so true, "TRUE", 1 and "
                    // yes " all give true. Anything else, e.g. "0", "no" or 2, gives false.
                    value = json.getString(key).trim().toLowerCase(Locale.FRANCE).contentEquals("1") ||
                            json.getString(key).trim().toLowerCase(Locale.FRANCE).contentEquals("true") ||
                            json.getString(key).trim().toLowerCase(Locale.FRANCE).contentEquals("yes");
                }
            } catch (Exception ex) {
                // Do Nothing
            }
        }
        return value;
    }

    public static int getIntValue(JSONObject json, String key) {
        int value = 0;
        if (json != null) {
            try {
                if (json.has(key)) {
                    // getInt also accepts numeric strings and truncates fractions, so 3.7 gives 3.
                    // A non-numeric value throws, which leaves 0.
                    value = json.getInt(key);
                }
            } catch (Exception ex) {
                // Do Nothing
            }
        }
        return value;
    }

    /**
     * Unlike getDoubleValue, a missing or non-numeric value gives null, so callers can tell an
     * absent value from a stored 0.
     */
    public static Double getDoubleValueNullable(JSONObject json, String key) {
        Double value = null;
        if (json != null) {
            try {
                if (json.has(key)) {
                    value = json.getDouble(key);
                }
            } catch (Exception ex) {
                // Do Nothing
            }
        }
        return value;
    }

    public static double getDoubleValue(JSONObject json, String key) {
        double value = 0;
        if (json != null) {
            try {
                if (json.has(key)) {
                    value = json.getDouble(key);
                }
            } catch (Exception ex) {
                // Do Nothing
            }
        }
        return value;
    }

    public static long getLongValue(JSONObject json, String key) {
        long value = 0;
        if (json != null) {
            try {
                if (json.has(key)) {
                    value = json.getLong(key);
                }
            } catch (Exception ex) {
                // Do Nothing
            }
        }
        return value;
    }

    /**
     * A missing or unparsable value returns null, while a stored 0 returns 0.
     */
    public static Integer getNullableIntegerValue(JSONObject json, String key) {
        Integer value = null;
        try {
            if (json != null && json.has(key)) {
                value = json.getInt(key);
            }
        } catch (Exception ex) {
            // Do Nothing
        }
        return value;
    }

    public static Boolean getNullableBooleanValue(JSONObject json, String key) {
        Boolean value = null;
        if (json != null) {
            try {
                // getBoolean accepts only a boolean or the strings "true"/"false" in any case.
                // Other values throw and leave null; getBooleanValue also accepts 1 and yes.
                if (json.has(key)) value = json.getBoolean(key);
            } catch (Exception ex) {
                value = null;
            }
        }
        return value;
    }

    // Setter values

    public static void setValue(JSONObject json, String key, String value) {
        // put replaces any existing value under key, and a null String value removes the key. A
        // null key makes put throw, which is swallowed, so the object is left unchanged.
        if (json != null) {
            try {
                json.put(key, value);
            } catch (Exception ex) {
                // Do Nothing
            }
        }
    }

    public static void setValue(JSONObject json, String key, int value) {
        if (json != null) {
            try {
                json.put(key, value);
            } catch (Exception ex) {
                // Do Nothing
            }
        }
    }

    public static void setValue(JSONObject json, String key, boolean value) {
        if (json != null) {
            try {
                json.put(key, value);
            } catch (Exception ex) {
                // Do Nothing
            }
        }
    }

    /**
     * Passing a null JSONObject removes the key, because put drops the mapping when given null.
     */
    public static void setValue(JSONObject json, String key, JSONObject value) {
        if (json != null) {
            try {
                json.put(key, value);
            } catch (Exception ex) {
                // Do Nothing
            }
        }
    }

    public static void setValue(JSONObject json, String key, JSONArray value) {
        if (json != null) {
            try {
                json.put(key, value);
            } catch (Exception ex) {
                // Do Nothing
            }
        }
    }
}
