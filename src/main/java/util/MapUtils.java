/*
 * Builds HTML map pages by reading template files from the app's assets and replacing placeholder
 * tokens such as STORE_X and MY_TITLE with coordinates and text. Each page is the head, style,
 * filled-in script template and footer, joined in that order. Text is escaped for JavaScript
 * string literals before it is spliced in. Matcher.quoteReplacement stops backslashes and dollar
 * signs in that text from being read as replacement syntax.
 */
package util;

import android.content.Context;
import android.text.TextUtils;

import com.fandianduoduo.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;

public class MapUtils {

    public static String getMapRouteHtml(Context context, String strs, String strs2,
                                         String strs3, String strs4, String strs5, String strs6) {
        return "";
    }

    /**
     * Fills the single-store template with store and user coordinates and a title and address;
     * content and address must not be null, because replaceAll is called on them directly.
     */
    public static String getMapViewOnMapHtml(Context context, double x, double y,
                                             double my_x, double my_y, String content, String address) {
        String hearder = getFromAssets(context, "html_head.html");
        String style = getFromAssets(context, "map_style.html");
        String bodyALL = getFromAssets(context, "view_on_map_navi_js.js");
        // Straight quotes become a typographic ’ before escaping, so escapeJsString finds no '
        // left here; for example, Joe's becomes Joe’s.
        String escapedContent = escapeJsString(content.replaceAll("'", "’"));
        String escapedAddress = escapeJsString(address.replaceAll("'", "’"));
        // replaceAll reads each token as a regex, but these tokens are plain letters and
        // underscores, so they match literally, and every occurrence is replaced.
        bodyALL = bodyALL.replaceAll("STORE_X", String.valueOf(x));
        bodyALL = bodyALL.replaceAll("STORE_Y", String.valueOf(y));
        bodyALL = bodyALL.replaceAll("MY_PLACE_X", String.valueOf(my_x));
        bodyALL = bodyALL.replaceAll("MY_PLACE_Y", String.valueOf(my_y));
        // quoteReplacement is needed because the escaped text now holds backslashes; without it
        // replaceAll would drop them, so a\"b would come out as a"b.
        bodyALL = bodyALL.replaceAll("MY_TITLE", Matcher.quoteReplacement(escapedContent));
        bodyALL = bodyALL.replaceAll("MY_CONTENT", Matcher.quoteReplacement(escapedAddress));
        bodyALL = bodyALL.replaceAll("NAV_IMAGE", "file:///android_asset/daohang.png");
        bodyALL = bodyALL.replaceAll("MY_POSITION", context.getString(R.string.my_position));
        String footer = getFromAssets(context, "html_footer.html");
        return hearder + style + bodyALL + footer;
    }

    /**
     * Multi-store variant that splices comma-separated lists into the template instead of single
     * values: the coordinate lists plainly, and titles and addresses as quoted string literals.
     */
    public static String getMapNavigationHtml(Context context, List<Float> x, List<Float> y,
                                              double my_x, double my_y, List<String> content, List<String> address) {
        String hearder = getFromAssets(context, "html_head.html");
        String style = getFromAssets(context, "map_style.html");
        String bodyALL = getFromAssets(context, "map_navi_js.js");
        // TextUtils.join calls toString on each Float, so [1.5, 2.0] becomes 1.5,2.0, and an empty
        // list gives an empty string.
        bodyALL = bodyALL.replaceAll("STORE_X", TextUtils.join(",", x));
        bodyALL = bodyALL.replaceAll("STORE_Y", TextUtils.join(",", y));
        bodyALL = bodyALL.replaceAll("MY_PLACE_X", String.valueOf(my_x));
        bodyALL = bodyALL.replaceAll("MY_PLACE_Y", String.valueOf(my_y));
        // Each entry is escaped, wrapped in double quotes and followed by a comma, so [A, B] gives
        // "A","B", with a trailing comma.
        String titles = "";
        for (String string : content) {
            titles += "\"" + escapeJsString(string) + "\",";
        }
        String addresses = "";
        for (String string : address) {
            addresses += "\"" + escapeJsString(string) + "\",";
        }
        // This runs after escaping, so an input ' is already \' and becomes \’; in JavaScript that
        // escape yields ’ unchanged.
        titles = titles.replaceAll("'", "’");
        addresses = addresses.replaceAll("'", "’");
        // strip the trailing comma of each list; an empty list has none
        bodyALL = bodyALL.replaceAll("MY_TITLE", Matcher.quoteReplacement(titles.substring(0, Math.max(0, titles.length() - 1))));
        bodyALL = bodyALL.replaceAll("MY_CONTENT", Matcher.quoteReplacement(addresses.substring(0, Math.max(0, addresses.length() - 1))));
        bodyALL = bodyALL.replaceAll("MY_POSITION", context.getString(R.string.my_position));
        String footer = getFromAssets(context, "html_footer.html");
        return hearder + style + bodyALL + footer;
    }

    /**
     * Escapes one character at a time so the result can sit inside a single- or double-quoted
     * JavaScript literal; backslash is handled as its own case, so escapes added for other
     * characters are not doubled.
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '&': sb.append("\\u0026"); break;
                // U+2028 and U+2029 are line terminators that older JavaScript rejects inside
                // string literals, so they are escaped like \n.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reads a whole asset as UTF-8; if the asset cannot be opened, it prints the stack trace and
     * returns "".
     */
    public static String getFromAssets(Context context, String fileName) {
        String result = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            result = inputStream2String(in, "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies the stream byte by byte into memory and decodes everything at once, so multi-byte
     * UTF-8 characters are never split; the caller still owns and closes in.
     */
    public static String inputStream2String(InputStream in, String charset) {
        ByteArrayOutputStream baos = null;
        int i = -1;
        try {
            baos = new ByteArrayOutputStream();
            while ((i = in.read()) != -1) {
                baos.write(i);
            }
            return baos.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, including an unsupported charset name.
        return null;
    }

}
