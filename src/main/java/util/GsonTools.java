package util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers parse reply bodies without catching, so malformed JSON never throws here: getModel
 * gives null and getList an empty list.
 */
public class GsonTools {

    public static <T> T getModel(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The list is a mutable ArrayList; callers add and remove items. */
    public static <T> List<T> getList(String json, Class<T> cls) {
        List<T> list = null;
        try {
            list = new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<T>() : list;
    }
}
