/*
 * Small string helpers: MD5 hex hashing, blank checks, Base64 decoding to UTF-8 text and an
 * 11-digit phone check.
 */
package com.tellarel.app.android.domain.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
    final static public String md5(String input) {  
    	// Null and whitespace-only input hash the same as an empty string; getBytes uses the
    	// platform default charset, and any failure returns an empty string.
    	if(isEmpty(input)){
    		input = "";
    	}
    	String result = "";  
        try {   
            MessageDigest md = MessageDigest.getInstance("MD5");   
            md.update(input.getBytes());   
            result = toHex(md.digest());   
        } catch (Exception ex) {   
           
        }   
          
        return result;   
    }
    final private static String toHex(byte[] buffer) {   
        String s = "";   
        for (int i = 0; i < buffer.length; i++) {   
            // Masking turns the signed byte into 0..255, and a leading 0 is added below 16, so
            // each byte gives two lowercase hex digits: -1 becomes ff, 10 becomes 0a, and a
            // 16-byte digest gives 32 characters.
            int b = (0x000000FF & buffer[i]);   
            if (b < 0x10)   
                s += "0";   
            s += Integer.toString(b, 0x10).toLowerCase();   
        }   
        return s;   
    }
    
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() < 1;
    }
    public static String base64Decode(String sourceString) {
        if (sourceString != null) {
            try {
                // Returns null for null input or when decoding fails.
                byte[] bytes = Base64.decode(sourceString, Base64.DEFAULT);
                return new String(bytes, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * 对手机号的验证工作
     *
     */
    public static boolean isValidPhone(String phoneStr) {
        // Matches exactly 11 digits starting with 1, e.g. 13800000000; a null argument throws
        // NullPointerException from matcher().
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(phoneStr);
        return matcher.matches();
    }
}
