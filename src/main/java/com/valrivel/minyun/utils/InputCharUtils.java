/*
 * Validates input with whole-string regular expressions.
 */
package com.valrivel.minyun.utils;

/**
 * 输入字符校验
 */
public class InputCharUtils {

    /** A password character: a letter, a digit or a printable ASCII symbol (no spaces). */
    public static boolean isValidChar(String oneChar) {
        // matches needs the whole string to match, so exactly one character passes and "ab" fails.
        return oneChar.matches("[\\x21-\\x7E]");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone.matches("1\\d{10}");
    }
}
