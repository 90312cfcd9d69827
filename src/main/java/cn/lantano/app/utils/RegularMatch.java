package cn.lantano.app.utils;

import java.util.regex.Pattern;

public class RegularMatch {
    private static final Pattern TELEPHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for a mainland China mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean checkTelephone(String telephone) {
        return TELEPHONE.matcher(telephone).matches();
    }
}
