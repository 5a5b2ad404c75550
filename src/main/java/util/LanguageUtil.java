package util;

import android.content.Context;

public class LanguageUtil {

    /**
     * The language code of the current locale, e.g. "zh" or "en". Sent as Accept-Language.
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
