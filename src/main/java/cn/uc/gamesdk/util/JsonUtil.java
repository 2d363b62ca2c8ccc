/*
 * Typed lookups on a JSONObject that fall back to a supplied default. The default is returned when
 * the object is null, when the key is absent, or when org.json's getter throws JSONException
 * because the value cannot be read as that type; the exception is printed. mapToJson goes the
 * other way, turning a String map into JSON object text.
 */
package cn.uc.gamesdk.util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String optString(final JSONObject jObject, final String key, final String defStr) {
        String ret = defStr;
        // has() keeps an absent key off the exception path. A present key whose value fails
        // conversion still lands in the catch.
        if (jObject != null && jObject.has(key)) {
            try {
                ret = jObject.getString(key);
                // A value whose text is "null", in any letter case, is treated as missing and
                // gives defStr.
                if (ret.equalsIgnoreCase("null")) {
                    ret = defStr;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static int optInt(final JSONObject jObject, final String key, final int defInt) {
        int ret = defInt;
        if (jObject != null && jObject.has(key)) {
            try {
                // getInt, like the other typed getters here, accepts any value org.json can coerce
                // to the type. Anything else throws and leaves defInt.
                ret = jObject.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static long optLong(final JSONObject jObject, final String key, final long defLng) {
        long ret = defLng;
        if (jObject != null && jObject.has(key)) {
            try {
                ret = jObject.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean optBoolean(final JSONObject jObject, final String key, final boolean defBool) {
        boolean ret = defBool;
        if (jObject != null && jObject.has(key)) {
            try {
                ret = jObject.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static  double optDouble(final JSONObject jObject, final String key, final double defDouble) {
        double ret = defDouble;
        if (jObject != null && jObject.has(key)) {
            try {
                ret = jObject.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static JSONObject optJSONObject(final JSONObject jObject, final String key, final JSONObject defJson) {
        JSONObject ret = defJson;
        if (jObject != null && jObject.has(key)) {
            try {
                ret = jObject.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static JSONArray optJSONArray(final JSONObject jObject, final String key, final JSONArray defJsonArr) {
        JSONArray ret = defJsonArr;
        if (jObject != null && jObject.has(key)) {
            try {
                ret = jObject.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String mapToJson(HashMap<String,String> map) {
        if (map == null) {
            // A null map gives null rather than "{}", while an empty map gives "{}".
            return null;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            for (String key : map.keySet()) {
                // If a put throws, the entries added before it are still serialized.
                jsonObj.put(key, map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
}
