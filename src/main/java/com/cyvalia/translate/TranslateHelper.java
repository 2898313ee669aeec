/*
 * Answers language questions about the current user, compares language codes, and holds MD5 hex
 * helpers. getGameLang reads the user language from UserManager. isSameLang compares two codes
 * case-insensitively and then falls back to grouping several spellings of simplified and of
 * traditional Chinese. The nested MD5 class turns a string into a 32-character lowercase hex
 * digest in three slightly different ways. All methods are static and share no state.
 */
package com.cyvalia.translate;

import android.text.TextUtils;

import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TranslateHelper {

    /**
     * Returns null both when there is no current user and when that user's language is empty, so
     * callers only have to check for one no-language value.
     */
    public static String getGameLang() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserLanguage())) {
            return null;
        }
        return userInfo.getUserLanguage();
    }
    
    public static boolean isSameGameLang(String language) {
        return isSameLang(getGameLang(), language);
    }

    /**
     * An empty or null value on either side gives false, even when both are empty. Example:
     * "ZH-cn" and "zh_CN" fail equalsIgnoreCase because of "-" versus "_", but isSameZhLang then
     * treats both as simplified Chinese. "zh-CN" and "zh-TW" stay different.
     */
    public static boolean isSameLang(String maybe, String other) {
        if (TextUtils.isEmpty(maybe) || TextUtils.isEmpty(other)) {
            return false;
        }
        if (maybe.equalsIgnoreCase(other)) {
            return true;
        }

        if (isSameZhLang(maybe, other)) {
            return true;
        }
        return false;
    }

    private static boolean isSameZhLang(String op1, String op2) {
        if (TextUtils.isEmpty(op1) || TextUtils.isEmpty(op2)) {
            return false;
        }
        if (isZhCN(op1) && isZhCN(op2)) {
            return true;
        }
        if (isZhTW(op1) && isZhTW(op2)) {
            return true;
        }
        return false;
    }

    public static boolean isZhCN(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return false;
        }
        return "zh-CN".equalsIgnoreCase(lang)
                || "zh_CN".equalsIgnoreCase(lang)
                || "zh-Hans".equalsIgnoreCase(lang)
                || "zh-CHS".equalsIgnoreCase(lang);
    }

    public static boolean isZhTW(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return false;
        }
        return "zh-TW".equalsIgnoreCase(lang)
                || "zh_TW".equalsIgnoreCase(lang)
                || "zh-Hant".equalsIgnoreCase(lang)
                || "zh-CHT".equalsIgnoreCase(lang);
    }

    public static class MD5 {

        /**
         * Wraps both checked exceptions in RuntimeException instead of returning a value, and a
         * null password fails on getBytes. Each byte is masked with 0xFF, so a negative byte such
         * as -1 gives "ff" rather than "ffffffff". Single-digit values are left-padded, so 0x0A
         * becomes "0a", and each of the 16 digest bytes yields exactly two characters.
         */
        public static String getMD5Str(String password) {
            MessageDigest messageDigest = null;

            try {
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();
                messageDigest.update(password.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

            byte[] byteArray = messageDigest.digest();

            StringBuffer md5StrBuff = new StringBuffer();

            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }

            return md5StrBuff.toString();
        }

        /**
         * Encodes src with the platform default charset, unlike getMD5Str's UTF-8, so non-ASCII
         * input can hash differently between the two methods. Signum 1 keeps the digest positive,
         * and %032x restores the leading zeros that BigInteger drops. On NoSuchAlgorithmException
         * the empty string is returned.
         */
        public static String getMD5Str2(String src) {
            String str = "";
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                md5.update(src.getBytes());
                byte[] result = md5.digest();
                BigInteger bigInt = new BigInteger(1, result);
                str = String.format("%032x", bigInt);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return str;
        }

        // s 被 MD5 编码的字符串
        // return 编码后的小写十六进制字符串
        public static String stringMD5(String s) {
            try {
                // 得到一个信息摘要器
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // Uses the default charset, like getMD5Str2. A missing algorithm yields null here,
                // where the other two methods give an empty string or an exception.
                digest.update(s.getBytes());
                return byteArrayToHex(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }

        public static String byteArrayToHex(byte[] byteArray) {
            // 首先初始化一个字符数组，用来存放每个16进制字符
            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
            // new一个字符数组，这个就是用来组成结果字符串的（解释一下：一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方））
            char[] resultCharArray =new char[byteArray.length * 2];
            // 遍历字节数组，通过位运算转换成字符放到字符数组中去
            int index = 0;
            // b is widened to int with sign extension, and shift binds tighter than &, so b >>> 4
            // & 0xf still isolates the high nibble. For example, byte 0xAB (-85) maps to 'A' then
            // 'B', which is lowercased to "ab" at the end. An empty array gives an empty string.
            for (byte b : byteArray) {
                resultCharArray[index++] = hexDigits[b>>> 4 & 0xf];
                resultCharArray[index++] = hexDigits[b& 0xf];
            }
            // 字符数组组合成字符串返回
            return new String(resultCharArray).toLowerCase();
        }
    }
}
