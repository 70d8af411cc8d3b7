package com.rentato.guanjia.easyloan.view.sortlist;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母。GB2312 一级汉字按拼音排序，由字的 GB2312 区位码落在哪个字母的区间
 * 得出首字母；二级汉字按部首排序，只对城市名里会用到的几个字单独给出。
 * 例："杭州" → "hz"。英文字母转小写，其他字符原样保留。
 */
public class CharacterParser {

    /** 各字母在 GB2312 一级汉字中的起始码（高字节 * 256 + 低字节），最后一个是一级汉字的结束码 */
    private static final int[] LETTER_START = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
            'r', 's', 't', 'w', 'x', 'y', 'z'};
    /** 城市名中的二级汉字，以及读音与 GB2312 排序不同的多音字（重庆） */
    private static final String SPECIAL_CHARS = "亳儋莞泸漯濮衢圳重";
    private static final String SPECIAL_LETTERS = "bdgllpqzc";

    private static CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    /** 每个字的拼音首字母 */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            sb.append(getFirstLetter(chs.charAt(i)));
        }
        return sb.toString();
    }

    private char getFirstLetter(char ch) {
        if (ch < 0x80) {
            return Character.toLowerCase(ch);
        }
        int special = SPECIAL_CHARS.indexOf(ch);
        if (special != -1) {
            return SPECIAL_LETTERS.charAt(special);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return ch;
        }
        if (bytes.length != 2) {
            return ch;
        }
        int code = (bytes[0] & 0xFF) * 256 + (bytes[1] & 0xFF);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= LETTER_START[i] && code < LETTER_START[i + 1]) {
                return LETTERS[i];
            }
        }
        return ch;
    }
}
