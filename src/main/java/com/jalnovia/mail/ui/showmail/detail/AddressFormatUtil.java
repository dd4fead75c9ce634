/*
 * Turns an Address array or a raw header string into a list of bare email strings. It splits on
 * ';' or ',' and keeps only pieces that contain '@'. In addressListFromStringArray, pieces that
 * still carry '<' or '?' go through the regex extractor mailAddressFromMessy, and isAddressRepeat
 * drops duplicates. addressListFromString splits the same way but does neither step, so its
 * results can hold display names and repeats.
 */
package com.jalnovia.mail.ui.showmail.detail;

import android.text.TextUtils;

import com.jalnovia.mail.core.util.StringPairUtils;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressFormatUtil {

	/**
	 * Three patterns are kept, and mailAddressFromMessy picks one by looking for ".cn" first, then
	 * ".com", and otherwise falls back to any dotted domain.
	 */
	private static final Pattern emailer_cn = Pattern
			.compile("[\\w.+-]+@(?:[\\w-]+\\.)+cn\\b");
	private static final Pattern emailer_com = Pattern
			.compile("[\\w.+-]+@(?:[\\w-]+\\.)+com\\b");
	private static final Pattern emailer_any = Pattern
			.compile("[\\w.+-]+@(?:[\\w-]+\\.)+[\\w-]+");
	/**
	 * Matches the -1 that String.indexOf returns, so "> NOT_FOUND" means the separator is present.
	 */
	public static final int NOT_FOUND = -1;

	public static int indexOfFenSymble(String text) {
		return text.indexOf(";");
	}

	public static int indexOfDouSymble(String text) {
		return text.indexOf(",");
	}

	/**
	 * to change the Address [] to String []
	 */
	public static List<String> addressListFromStringArray(Address[] addresses) {
		List<String> arrayList = new ArrayList<String>();
		if (addresses == null)
			return arrayList;
		for (int k = 0; k < addresses.length; k++) {
			String toReplace = addresses[k].toString();
			// Header text can carry a literal " <null>" and quotes; both are removed before
			// splitting so they never reach the output strings.
			toReplace = toReplace.replaceAll(" <null>", "");
			toReplace = toReplace.replaceAll("\"", "");

			String[] arrayString = toReplace.split(";");
			if (indexOfFenSymble(toReplace) > NOT_FOUND) {
				arrayString = toReplace.split(";");
			}
			if (indexOfDouSymble(toReplace) > NOT_FOUND) {
				arrayString = toReplace.split(",");
			}
			for (int i = 0; i < arrayString.length; i++) {
				String string = arrayString[i];
				if (indexOfFenSymble(string) > NOT_FOUND) {
					String[] arr = string.split(";");
					for (int j = 0; j < arr.length; j++) {
						String item = arr[j];
						if (item.contains("@")) {
							// A piece with no '<' or '?' is kept as is, untrimmed. Anything else
							// goes through the regex, and a null result (no match) adds nothing.
							if (!item.contains("?") && !item.contains("<")) {
								if (!isAddressRepeat(item, arrayList)) {
									arrayList.add(item);
								}
							} else {
								String formatAddress = mailAddressFromMessy(item);
								if (!TextUtils.isEmpty(formatAddress)) {
									if (!isAddressRepeat(formatAddress,
											arrayList)) {
										arrayList.add(formatAddress);
									}
								}
							}

						}
					}
				} else if (indexOfDouSymble(string) > NOT_FOUND) {
					String[] arr = toReplace.split(",");
					for (int j = 0; j < arr.length; j++) {
						String item = arr[j];
						if (item.contains("@")) {
							if (!item.contains("?") && !item.contains("<")) {
								if (!isAddressRepeat(item, arrayList)) {
									arrayList.add(item);
								}
							} else {
								String formatAddress = mailAddressFromMessy(item);
								if (!TextUtils.isEmpty(formatAddress)) {
									if (!isAddressRepeat(formatAddress,
											arrayList)) {
										arrayList.add(formatAddress);
									}
								}
							}

						}
					}
				} else {
					if (string.contains("@")) {
						if (!string.contains("?") && !string.contains("<")) {
							if (!isAddressRepeat(string, arrayList)) {
								arrayList.add(string);
							}
						} else {
							String formatAddress = mailAddressFromMessy(string);
							if (!TextUtils.isEmpty(formatAddress)) {
								if (!isAddressRepeat(formatAddress, arrayList)) {
									arrayList.add(formatAddress);
								}
							}
						}
					}
				}
			}
		}
		return arrayList;
	}

	/**
	 * to change the String to String []
	 */
	public static List<String> addressListFromString(String pStrFrom) {
		List<String> arrayList = new ArrayList<String>();
		if (TextUtils.isEmpty(pStrFrom))
			return arrayList;
		// The same ';'/',' rule is used here, with ',' winning, but pieces are neither trimmed,
		// extracted nor de-duplicated.
		String[] arrayString = pStrFrom.replaceAll(" <null>", "").replaceAll(
				"\"", "").split(";");
		if (indexOfFenSymble(pStrFrom) > NOT_FOUND) {
			arrayString = pStrFrom.replaceAll(" <null>", "").replaceAll("\"",
					"").split(";");
		}
		if (indexOfDouSymble(pStrFrom) > NOT_FOUND) {
			arrayString = pStrFrom.replaceAll(" <null>", "").replaceAll("\"",
					"").split(",");
		}
		for (int i = 0; i < arrayString.length; i++) {
			if (arrayString[i].contains("@")) {
				arrayList.add(arrayString[i]);
			}

		}
		return arrayList;
	}

	/**
	 * Returns the text before '@' as split by StringPairUtils. It falls back to the whole input
	 * when the split is null, empty, or has an empty first part.
	 */
	public static String firstNameOfStringEmailAddress(String pStrFrom) {
		String firstName = pStrFrom;
		String[] splits = StringPairUtils.splitByAt(pStrFrom);
		if (splits != null && splits.length > 0) {
			if (!TextUtils.isEmpty(splits[0])) {
				firstName = splits[0]; // first as username
			}
		}
		return firstName;
	}

	public static String mailAddressFromMessy(String messyMailAddress) {
		String mailAddress = null;

		Pattern emailer = messyMailAddress.contains(".cn") ? emailer_cn
				: messyMailAddress.contains(".com") ? emailer_com : emailer_any;
		Matcher matcher = emailer.matcher(messyMailAddress);
		while (matcher.find()) {
			mailAddress = matcher.group();
		}

		return mailAddress;
	}

	// an address repeats when it equals, ignoring surrounding spaces, one already in the list
	public static boolean isAddressRepeat(String address, List<String> arrayList) {
		boolean repeat = false;
		for (int i = 0; i < arrayList.size(); i++) {
			String temp = arrayList.get(i);
			if (address.trim().equals(temp.trim())) {
				repeat = true;
				break;
			}
		}

		return repeat;
	}

}
