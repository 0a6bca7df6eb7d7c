/*
 * Turns objects into JSON text and JSON arrays into typed lists through one shared Gson instance,
 * building the list type at run time from the element class.
 */
package app.json.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON through Gson.
 */
public class JsonUtils {

    public static final Gson gson = new Gson();

    public static String toJSONString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null for an empty text.
     */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
