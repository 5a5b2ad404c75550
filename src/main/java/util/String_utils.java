package util;

import android.content.Context;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class String_utils {

    /**
     * Only an exact "zh" gives true; any other value, including null, gives false.
     */
    public static Boolean isChinese(Context mContext) {
        if (!"zh".equals(LanguageUtil.getLanguage(mContext))) {
            return false;
        }
        return true;
    }

    /**
     * get 2-digits number from int
     * @param number
     * @return
     */
    public static String get_2digits_number(int number){
        // Pads to at least two digits: 7 gives "07", 123 stays "123", -5 gives "-5".
        return String.format("%02d", number);
    }

    /**
     * get string with round .2f
     * @param number
     * @return
     */
    public static String get_round2_double(double number){
        // Uses the default locale, so the decimal mark may be a comma; 3.456 gives "3.46 km".
        return String.format("%.02f km", number);
    }

    /**
     * ["a","b"] gives "a, b"; an empty list gives "".
     */
    public static String get_category_list(List<String> categories) {
        String cs = "";
        for (int i =0; i < categories.size(); i ++) {
            cs += categories.get(i) + ", ";
        }
        if (cs.length() == 0) {
            return "";
        }
        return cs.substring(0, cs.length() -2);
    }

    public static String get_country_from_code(String country_code) {
        // Get the default language of the device.
        String language = Locale.getDefault().getLanguage();
        // Create a Locale object using the given country code.
        Locale loc =  new Locale(language, country_code);
        // Get the country display name in the default language of the device.
        // If you need to display the country in a specific language,
        // change the first parameter to the desired language.
        return loc.getDisplayCountry();
    }

    public static String get_localized_number(String currency_code, float number) {
        NumberFormat numformat = NumberFormat.getCurrencyInstance();
        // currency_code must be an ISO 4217 currency code such as "USD"; Currency.getInstance
        // throws IllegalArgumentException for anything else.
        numformat.setCurrency(Currency.getInstance(currency_code));
        return numformat.format(number);
    }

    /**
     * A stored position of (0,0) or any read error yields ""; otherwise e.g.
     * "?lat=31.2&long=121.5".
     */
    public static String get_location_url(Context mcontext) {
        float lat = 0;
        float lon = 0;
        String location_suffix = "";
        try {
            lat = (float) SPUtils.get(mcontext, "latitude", (float) 0);
            lon = (float) SPUtils.get(mcontext, "longitude", (float) 0);
            if (0 == lat && 0 == lon) {
                location_suffix = "";
            } else {
                location_suffix = "?lat=" + lat + "&long=" + lon;
            }

        } catch (Exception ex){
            location_suffix = "";
        }
        return location_suffix;
    }

    public static String translate_second_2_day(String time) {
        // time is seconds as a decimal string: "1.5" gives 1500 ms. A non-numeric value throws
        // NumberFormatException, and null throws NullPointerException.
        long lt = (long) (Double.parseDouble(time) * 1000.0);
        Date date = new Date(lt);
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    public static String translate_second_2_time(String time) {
        long lt = (long) (Double.parseDouble(time) * 1000.0);
        Date date = new Date(lt);
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
    }
}
