package com.braderio.m9ikandian.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音（排序与按首字母分组用）
 */
public class PinyinUtil {
    /**
     * 首字不是字母或汉字时的首字母
     */
    public static String defaultLetter = "#";
    /**
     * 拼音里代替非字母、数字的字符
     */
    public static String PUNCTUATION_MAPPING = "#";

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 首字的拼音首字母（大写）
     */
    public static String getFirstLetter(String text) {
        String pinyin = text == null || text.isEmpty() ? "" : toPinyin(text.substring(0, 1));
        char c = pinyin.isEmpty() ? ' ' : pinyin.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : defaultLetter;
    }

    public static String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else if (Character.isLetterOrDigit(c) && c < 128) {
                sb.append(Character.toUpperCase(c));
            } else {
                sb.append(PUNCTUATION_MAPPING);
            }
        }
        return sb.toString();
    }
}
