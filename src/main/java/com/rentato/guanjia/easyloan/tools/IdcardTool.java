/*
 * Validates mainland identity card numbers of 15 or 18 characters. Both lengths check the leading
 * two-digit region against a fixed list and the embedded birth date; 18-character numbers also
 * need 17 digits and a final check character computed from a weighted digit sum modulo 11. Any
 * length other than 15 goes through the 18-character rules and is therefore rejected unless it is
 * 18.
 */
package com.rentato.guanjia.easyloan.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号工具
 */
public class IdcardTool {

    /**
     * 身份证号校验（15位、18位）：地区码、出生日期、18位的校验码
     */
    public static class IdcardValidator {

        /**
         * 省、直辖市、自治区、特别行政区代码
         */
        private static final String[] PROVINCE_CODES = {"11", "12", "13", "14", "15", "21", "22", "23",
                "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
                "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"};
        /**
         * 前17位的加权因子
         */
        private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        /**
         * 余数 0-10 对应的校验码
         */
        private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

        public IdcardValidator() {
        }

        /**
         * 15位或18位身份证号是否有效
         */
        public boolean isValidatedAllIdcard(String idcard) {
            if (idcard == null) {
                return false;
            }
            if (idcard.length() == 15) {
                return isValidate15Idcard(idcard);
            }
            return isValidate18Idcard(idcard);
        }

        /**
         * 18位：17位数字加1位校验码（数字或X）
         */
        private boolean isValidate18Idcard(String idcard) {
            if (idcard.length() != 18) {
                return false;
            }
            String idcard17 = idcard.substring(0, 17);
            // Only the first 17 must be digits; the 18th is compared separately, so it may be X.
            if (!idcard17.matches("[0-9]{17}")) {
                return false;
            }
            if (!isProvince(idcard.substring(0, 2))) {
                return false;
            }
            // Characters 7 to 14 hold the birth date as yyyyMMdd.
            if (!isBirthday(idcard.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            // Each digit is multiplied by its position's factor and summed; the remainder mod 11
            // indexes CHECK_CODES, so for example remainder 2 requires X.
            for (int i = 0; i < 17; i++) {
                sum += (idcard17.charAt(i) - '0') * POWER[i];
            }
            // Upper-casing lets a lowercase x pass as X.
            char check = Character.toUpperCase(idcard.charAt(17));
            return check == CHECK_CODES[sum % 11];
        }

        /**
         * 15位：全部数字，出生日期为 19yyMMdd
         */
        private boolean isValidate15Idcard(String idcard) {
            if (!idcard.matches("[0-9]{15}")) {
                return false;
            }
            if (!isProvince(idcard.substring(0, 2))) {
                return false;
            }
            // 15-character numbers carry a yyMMdd birth date at characters 7 to 12, always read as
            // 19yy.
            return isBirthday("19" + idcard.substring(6, 12));
        }

        private boolean isProvince(String code) {
            for (String province : PROVINCE_CODES) {
                if (province.equals(code)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * yyyyMMdd 是否为1900年以后、不晚于今天的真实日期
         */
        private boolean isBirthday(String birth) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // Non-lenient parsing rejects dates such as 19900230 instead of rolling them into
            // March.
            sdf.setLenient(false);
            try {
                Date date = sdf.parse(birth);
                // A year before 1900 or a date after the current moment fails.
                return Integer.parseInt(birth.substring(0, 4)) >= 1900 && !date.after(new Date());
            } catch (ParseException e) {
                return false;
            }
        }
    }
}
