package com.pedro.utils;

import java.util.regex.Pattern;

/**
 * Checks of what users type in forms.
 */
public class CheckUtil {
    /**
     * A mainland mobile number: 11 digits, 1 then 3 to 9.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isMail(String mail) {
        return mail != null && MAIL.matcher(mail.trim()).matches();
    }
}
