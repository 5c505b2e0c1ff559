package com.welvalix.ggame.util;

import java.util.regex.Pattern;

public class RegexValidator {
    //手机号码
    public static boolean isPhoneNumber(String phone){
        // The "|" inside the brackets is a literal character, so "1|" followed by nine digits also
        // matches.
        String regex="^1[3|4|5|7|8]\\d{9}$";
        return Pattern.matches(regex,phone);
    }

    //身份证号码，15或18位
    public static boolean isIdCardNumber(String idCard){
        // 18 characters with a check character of a digit or X (either case), or 15 digits.
        String regex="(^\\d{17}[\\dXx]$)|(^\\d{15}$)";
        return Pattern.matches(regex,idCard);
    }
}
