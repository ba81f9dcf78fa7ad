/*
 * Groups message type codes as string constants, so comparisons against them need string equality,
 * not ==.
 */
package com.lorredex.navad.data.model.message;

/**
 * Message Types
 */

public class MessageTypes {
    public static final String MESSAGE = "0";
    public static final String IPL = "2";
    public static final String HOME = "3";
    public static final String Ad = "4";
    public static final String Poll = "10";
    public static final String PREVIOUS = "11";
}
