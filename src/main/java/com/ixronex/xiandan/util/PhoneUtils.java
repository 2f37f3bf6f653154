/*
 * Phone number helpers: validate an 11-digit mobile number, normalize raw input to that form, and
 * open the SMS composer prefilled for a number.
 */
package com.ixronex.xiandan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    
    public static boolean checkPhoneNum(String numString){
        // Eleven digits starting with 13x, 15x, 18x or 170, e.g. 13812345678; the whole string
        // must match.
        String regExp = "^((13[0-9])|(15[0-9])|(18[0-9])|(170))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(numString);
        return m.matches();
    }
    
    public static void sendMsg(Context ctx, String phoneNumber, String body) {
        Uri smsToUri = Uri.parse("smsto:"+phoneNumber);
        Intent intent = new Intent(
                android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", body);
        ctx.startActivity(intent);
    }
    
	/**
	 * Example: "+86 138-1234-5678" loses separators and "+86" to give 13812345678. One leading 0
	 * and then one leading 86 are also removed; anything failing checkPhoneNum returns null.
	 */
	public static String formatPhoneNum(String phoneNumber) {
		String numString = null;
		numString = phoneNumber.replaceAll("[\\.\\-\\ ]", "")
				.replace("+86", "");
		if(numString.startsWith("0")){
			numString = numString.replaceFirst("0", "");
		}
		
		if(numString.startsWith("86")){
			numString = numString.replaceFirst("86", "");
		}
		
		if(!PhoneUtils.checkPhoneNum(numString)){
			return null;
		}
		
		return numString;
	}
    
}
