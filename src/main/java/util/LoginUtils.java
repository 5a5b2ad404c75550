package util;

import java.util.regex.Pattern;

public class LoginUtils {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** True for a well-formed address such as name@example.com. */
    public static boolean emailValidation(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
