package com.melletix.k9.helper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin spellings of names, for sorting and searching contacts. Characters other than Chinese
 * are kept as they are.
 */
public class PinYinUtil {

    private static HanyuPinyinOutputFormat format() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        return format;
    }

    private static String spell(char c, HanyuPinyinOutputFormat format) throws BadHanyuPinyinOutputFormatCombination {
        String[] spellings = c > 127 ? PinyinHelper.toHanyuPinyinStringArray(c, format) : null;
        return spellings == null || spellings.length == 0 ? String.valueOf(c) : spellings[0];
    }

    /** The full spelling: "张三" gives "zhangsan". */
    public static String getPinYin(String name) throws BadHanyuPinyinOutputFormatCombination {
        if (name == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = format();
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            sb.append(spell(c, format));
        }
        return sb.toString();
    }

    /** The first letter of each character's spelling: "张三" gives "zs". */
    public static String converterToFirstSpell(String name) throws BadHanyuPinyinOutputFormatCombination {
        if (name == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = format();
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String spelling = spell(c, format);
            if (spelling.length() > 0) {
                sb.append(spelling.charAt(0));
            }
        }
        return sb.toString();
    }

    /** The index letter of the name: the upper-case first letter of its spelling, or "#". */
    public static String getPinYinFirst(String name) throws BadHanyuPinyinOutputFormatCombination {
        String spelling = getPinYin(name);
        if (spelling == null || spelling.length() == 0) {
            return "#";
        }
        char first = Character.toUpperCase(spelling.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
