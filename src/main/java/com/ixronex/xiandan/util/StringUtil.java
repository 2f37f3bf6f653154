/*
 * Reduces a string to a one-character index key: the upper-cased first character after trimming if
 * it is an ASCII letter, otherwise "#".
 */
package com.ixronex.xiandan.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static String getFristLetter(String source){
        String fristLetter;
        // Null, empty and whitespace-only input all map to "#"; for example, "   " trims to empty.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(source.trim())) {
            fristLetter = "#";
        } else {
            source = source.trim();

            // Example: " bob" trims to "bob", giving 'b' and then "B"; "3d" gives "#".
            char firstLetter = source.substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("[A-Za-z]");
            Matcher matcher = pattern.matcher(String.valueOf(firstLetter));
            if (matcher.matches()) {
                fristLetter = String.valueOf(firstLetter).toUpperCase();
            } else {
                fristLetter = "#";
            }
        }
        return fristLetter;
    }
}
