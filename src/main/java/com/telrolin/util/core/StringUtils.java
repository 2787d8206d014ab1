/*
 * trim strips every character up to and including space, so tabs and newlines alone also count as
 * blank.
 */
package com.telrolin.util.core;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * True for null, "" and strings of blanks only.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
