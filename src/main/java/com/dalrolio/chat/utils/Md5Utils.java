/*
 * Returns the lowercase hex MD5 digest of a string, using the platform default charset for its
 * bytes; on any exception, including a null key, it prints the stack trace and returns null.
 */
package com.dalrolio.chat.utils;

import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	
	public static String md5(String key) {  
	 try {  
	 java.security.MessageDigest md = java.security.MessageDigest  
	     .getInstance("MD5");  
	 byte[] array = md.digest(key.getBytes());  
	 StringBuffer sb = new StringBuffer();  
	 for (int i = 0; i < array.length; ++i) {  
	     int temp = array[i] & 0x000000ff;
	     String hex = Integer.toHexString(temp);
	     // Pads single-digit bytes, e.g. 0x0a gives "a" and becomes "0a", so each of the 16 digest
	     // bytes yields two characters and the result is 32 characters long.
	     if(hex.length() == 1){
	    	 sb.append(0);
	     }
	     sb.append(hex);
	 }  
	 return sb.toString();  
	 } catch (NoSuchAlgorithmException e) {  
	 e.printStackTrace();  
	 }catch(Exception e){
		 e.printStackTrace();
	 }
	 return null;  
	}  

}
