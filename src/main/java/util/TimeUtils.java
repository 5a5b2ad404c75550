package util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long millis){
        // millis is epoch milliseconds, shown in the default time zone with a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(millis));
    }
}
