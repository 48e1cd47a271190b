// Stand-in for TinyPinyin's Chinese city lexicon (com.github.promeg.tinypinyin.lexicons.android.cncity),
// which no registry here serves: place names whose characters read otherwise than usual.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.HashMap;
import java.util.Map;

public final class CnCityDict implements Pinyin.PinyinDict {
    private static CnCityDict instance;
    private final Map<String, String[]> mapping = new HashMap<String, String[]>();

    private CnCityDict() {
        put("重庆", "CHONG", "QING");
        put("长沙", "CHANG", "SHA");
        put("长春", "CHANG", "CHUN");
        put("长治", "CHANG", "ZHI");
        put("厦门", "XIA", "MEN");
        put("蚌埠", "BENG", "BU");
        put("六安", "LU", "AN");
        put("丽水", "LI", "SHUI");
        put("乐山", "LE", "SHAN");
        put("大理", "DA", "LI");
        put("朝阳", "CHAO", "YANG");
        put("单县", "SHAN", "XIAN");
        put("莘县", "SHEN", "XIAN");
        put("东莞", "DONG", "GUAN");
    }

    private void put(String word, String... syllables) {
        mapping.put(word, syllables);
    }

    /**
     * The context is ignored in this stub, and the lexicon holds only the fourteen names listed
     * above; the library's city lexicon holds far more place names.
     */
    public static synchronized CnCityDict getInstance(Context context) {
        if (instance == null) {
            instance = new CnCityDict();
        }
        return instance;
    }

    @Override
    public Map<String, String[]> mapping() {
        return mapping;
    }
}
