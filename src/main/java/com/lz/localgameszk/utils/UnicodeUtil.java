/*
 * Replaces backslash-u hex escapes in a string with the characters they encode.
 */
package com.lz.localgameszk.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把字符串里的 \\uXXXX 转成字符
 */
public class UnicodeUtil {

    public static String unicodeToString(String unicode) {
        if (TextUtils.isEmpty(unicode)) {
            return "";
        }
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(unicode);
        while (matcher.find()) {
            String hex = matcher.group(2);
            char c = (char) Integer.parseInt(hex, 16);
            // replace swaps every copy of this escape at once. The matcher keeps scanning the
            // original text, so later repeats of the same escape find nothing left to replace.
            unicode = unicode.replace(matcher.group(1), c + "");
        }
        return unicode;
    }
}
