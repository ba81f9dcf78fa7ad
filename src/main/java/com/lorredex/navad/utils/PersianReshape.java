package com.lorredex.navad.utils;

/**
 * Text shaping for Persian. Android 4.1 and later join and order Arabic-script letters
 * themselves, so the text is returned as it is (null stays null).
 */
public class PersianReshape {

    public static String reshape(String str) {
        return str;
    }
}
