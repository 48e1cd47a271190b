// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper), which no registry here serves; the
// conversion is handed on to the served pinyin4j.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.Map;

/** Chinese text to upper-case pinyin, one syllable per character; words of the configured dictionaries win. */
public final class Pinyin {
    private static Config config = new Config();

    /** A dictionary of words whose reading differs from their characters' first readings. */
    public interface PinyinDict {
        Map<String, String[]> mapping();
    }

    public static final class Config {
        private PinyinDict dict;

        public Config with(PinyinDict dict) {
            // Each call replaces the dictionary in this stub, so only the last one given is used;
            // TinyPinyin's Config.with adds each dictionary to a list and uses them all.
            this.dict = dict;
            return this;
        }
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config newConfig) {
        config = newConfig == null ? new Config() : newConfig;
    }

    /**
     * TinyPinyin also counts U+3007 as Chinese; this stub accepts only the range U+4E00 to U+9FA5.
     */
    public static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return readings == null || readings.length == 0 ? String.valueOf(c) : readings[0].replace("U:", "V");
        } catch (Exception e) {
            return String.valueOf(c);
        }
    }

    public static String toPinyin(String text, String separator) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            String[] word = null;
            int length = 0;
            if (config.dict != null) {
                for (Map.Entry<String, String[]> entry : config.dict.mapping().entrySet()) {
                    if (entry.getKey().length() > length && text.startsWith(entry.getKey(), i)) {
                        word = entry.getValue();
                        length = entry.getKey().length();
                    }
                }
            }
            if (word != null) {
                for (String syllable : word) {
                    out.append(out.length() > 0 ? separator : "").append(syllable);
                }
                i += length;
            } else {
                out.append(out.length() > 0 ? separator : "").append(toPinyin(text.charAt(i)));
                i++;
            }
        }
        return out.toString();
    }
}
