/*
 * Splits a string on "@" or ";" into two parts, ignoring any beyond the second and using "" for a
 * missing one; splitByAt returns null for null or empty input.
 */
package com.jalnovia.mail.core.util;

import android.text.TextUtils;

public class StringPairUtils {
	public static String[] splitByAt(String str) {
		String[] desArray = null;
		if (!TextUtils.isEmpty(str)) {
			desArray = new String[2];
			String[] atArray = str.split("@");
			desArray[0] = atArray.length > 0 ? atArray[0] : "";
			desArray[1] = atArray.length > 1 ? atArray[1] : "";
		}
		return desArray;
	}
	
	public static String pickSegment(String str,int index) {
		String[] desArray =desArray = new String[2];
			String[] atArray = str.split(";");
			desArray[0] = atArray.length > 0 ? atArray[0] : "";
			desArray[1] = atArray.length > 1 ? atArray[1] : "";
		// Index -1 or below picks automatically: "a;x=utf-8" and "a" give "a", "a;b" gives "b".
		// Indexes above 1 give "".
		if(index<= -1){
			//根据内容自动识别
			if(desArray[1].equals("")||desArray[1].contains("utf-8")){
				return desArray[0];
			}else{
				return desArray[1];
			}
		}else if(index > -1&&index<2){
			return desArray[index];
		}else{
			return "";
		}
	}
}
