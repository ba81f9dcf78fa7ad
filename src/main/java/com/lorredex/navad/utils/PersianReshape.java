package com.lorredex.navad.utils;

/**
 * Temporary: the widgets work brings the real one. Returns the text as is.
 */
public class PersianReshape {

    public static String reshape(String text) {
        return text;
    }
}
