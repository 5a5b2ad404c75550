package util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** Reply bodies to models, with Gson. */
public class GsonTools {

    public static <T> T getModel(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    /** The list is a mutable ArrayList; callers add and remove items. */
    public static <T> List<T> getList(String json, Class<T> cls) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }
}
