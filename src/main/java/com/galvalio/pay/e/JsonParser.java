/*
 * parseObject and parseArray both rely on fill, which makes an instance through the public no-arg
 * constructor and walks its public fields. Any failure, from malformed text to a type mismatch, is
 * caught and turned into null, so callers must check the result.
 */
package com.galvalio.pay.e;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's JSON into the library's data classes: each public field takes the value of
 * the key of its name. Text that is not the JSON asked for gives null.
 */
public final class JsonParser {

    public static <T> T parseObject(Class<T> type, String json) {
        try {
            return fill(type, new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(Class<T> type, String json) {
        try {
            JSONArray array = new JSONArray(json);
            // An array of the element class itself, so the cast to T[] holds; an empty JSON array
            // gives an empty array, not null.
            T[] items = (T[]) Array.newInstance(type, array.length());
            for (int i = 0; i < items.length; i++) {
                // One bad element fails the whole parse, giving null.
                items[i] = fill(type, array.getJSONObject(i));
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }

    private static <T> T fill(Class<T> type, JSONObject object) throws ReflectiveOperationException, JSONException {
        T item = type.newInstance();
        // Only public fields are visited, so private ones are never set from JSON.
        for (Field field : type.getFields()) {
            String name = field.getName();
            // Absent keys and JSON nulls are skipped, leaving the field's default of 0, 0.0 or
            // null.
            if (object.isNull(name)) {
                continue;
            }
            // int and double fields are read as numbers, and Android's getInt also accepts numeric
            // text; every other field takes the value as text, so a nested object arrives as its
            // JSON string.
            if (field.getType() == int.class) {
                field.setInt(item, object.getInt(name));
            } else if (field.getType() == double.class) {
                field.setDouble(item, object.getDouble(name));
            } else {
                field.set(item, object.getString(name));
            }
        }
        return item;
    }
}
