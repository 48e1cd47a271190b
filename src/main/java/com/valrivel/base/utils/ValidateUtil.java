/*
 * Checks characters for name input: one char against three CJK ideograph blocks, or a whole string
 * for ASCII letters only.
 */
package com.valrivel.base.utils;

/**
 * Character checks for name input: Chinese characters and English letters.
 */
public class ValidateUtil {

    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    public static boolean isECharacter(String s) {
        // matches needs the whole string to fit, and + needs at least one letter, so an empty
        // string gives false.
        return s.matches("[a-zA-Z]+");
    }
}
