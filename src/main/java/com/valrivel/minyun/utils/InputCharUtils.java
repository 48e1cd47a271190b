package com.valrivel.minyun.utils;

/**
 * 输入字符校验
 */
public class InputCharUtils {

    /** A password character: a letter, a digit or a printable ASCII symbol (no spaces). */
    public static boolean isValidChar(String oneChar) {
        return oneChar.matches("[\\x21-\\x7E]");
    }
}
