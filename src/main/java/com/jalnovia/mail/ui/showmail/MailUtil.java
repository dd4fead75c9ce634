/*
 * Static helpers for the mail view: an attachment icon chosen by file suffix, soft keyboard
 * control through InputMethodManager, query URL building, a bottom popup for tapped mailto and tel
 * links, and rewriting plain-text bodies into HTML with links. formatMailBody runs the link passes
 * in a fixed order (web addresses, landlines, mobiles, then email addresses), each reading the
 * previous pass's output and rewriting it with Matcher.appendReplacement and appendTail. The class
 * has no fields, so no call order is needed.
 */
package com.jalnovia.mail.ui.showmail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailUtil {
	/**
	 * Picks the icon by suffix, taking the first hit in the order written. Matching is
	 * case-sensitive apart from the upper-case PPT, PPTX, JPG and PNG forms, so "a.DOC" gets the
	 * unknown icon. A name with no dot gets the plain file icon, and a null name throws.
	 */
	public static int iconImageView(String fileName) {
		int id = R.drawable.ic_attach_txt;
		if (fileName.endsWith(".7z")) {
			id = R.drawable.ic_attach_7z;
		} else if (!fileName.contains(".")) {
			id = R.drawable.ic_attach_file;
		} else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")
				|| fileName.endsWith(".PPT") || fileName.endsWith(".PPTX")) {
			id = R.drawable.ic_attach_ppt;
		} else if (fileName.endsWith(".rar")) {
			id = R.drawable.ic_attach_rar;
		} else if (fileName.endsWith(".txt") || fileName.endsWith(".log")) {
			id = R.drawable.ic_attach_txt;
		} else if (fileName.endsWith(".avi") || fileName.endsWith(".mp4")
				|| fileName.endsWith(".mkv") || fileName.endsWith(".rmvb")
				|| fileName.endsWith(".rm")) {
			id = R.drawable.ic_attach_video;
		} else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
			id = R.drawable.ic_attach_word;
		} else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
			id = R.drawable.ic_attach_xls;
		} else if (fileName.endsWith(".zip")) {
			id = R.drawable.ic_attach_zip;
		} else if (fileName.endsWith(".mp3") || fileName.endsWith(".ape")
				|| fileName.endsWith(".wav") || fileName.endsWith(".wma")
				|| fileName.endsWith(".ogg")) {
			id = R.drawable.ic_attach_music;
		} else if (fileName.endsWith(".png") || fileName.endsWith(".gif")
				|| fileName.endsWith(".jpeg") || fileName.endsWith(".bmp")
				|| fileName.endsWith(".JPG") || fileName.endsWith(".jpg")
				|| fileName.endsWith(".PNG")) {
			id = R.drawable.ic_attach_pic;
		} else {
			id = R.drawable.ic_attach_unknow;
		}

		return id;
	}
		/**
	*隐藏软键盘
	* 在关联的事件点调用与参数，void类型
	*/
	public static void hideSoftKeyboard(Context mContext){
		if(mContext!=null){
			//是上下文对象获取系统服务中的输入法管理器对象
			InputMethodManager inputMethodManager=(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Needs an Activity, since the token comes from its window's decor view; any other
			// Context type throws ClassCastException, while a null context skips the block.
			inputMethodManager.hideSoftInputFromWindow(((Activity)mContext).getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**用来隐藏键盘*/
	public static void hideSoftInputFromWindow(Context context, TextView view){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	/**用来显示键盘*/
	public static void showSoft(Context context, TextView view){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE); 
		// toggleSoftInput flips the current state, so calling this while the keyboard is showing
		// hides it.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	
	/**
	 * 
	 * 强制显示虚拟键盘
	 * 
	 */
		public static void showSoftInputFromWindow(Context context,EditText editText)
		{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.HIDE_NOT_ALWAYS);
			imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	
	/**
	*判断键盘是否激活
	*/
	public static boolean keyboardIsActive(Context context){
		InputMethodManager inputMethodManager=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no argument tells whether some view is active in the input method, not
		// whether the keyboard is on screen.
		return inputMethodManager.isActive();
		}

	/**
	 * Appends each non-null value as an encoded key=value pair after path and "?", in the map's
	 * iteration order. Null params give null, and an empty map gives path plus a bare "?".
	 * Example: "/s" with {q: "a b", p: null} gives "/s?q=a+b".
	 */
	public static String createUrl(String path, Map<String, String> params)
			throws Exception {
		String url = null;
		if (params != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(path);
			sb.append("?");
			for (String key : params.keySet()) {
				// '&' is added only once something follows '?', so the first written pair has no
				// separator even if earlier keys were skipped.
				if (params.get(key) != null && !sb.toString().equals(path + "?")) {
					sb.append("&");
				}
				if (params.get(key) != null) {
					sb.append(URLEncoder.encode(key, "utf-8"));
					sb.append("=");
					sb.append(URLEncoder.encode(params.get(key), "utf-8"));
				}
			}
			url = sb.toString();
		}
		return url;
	}

	/**
	 * ACTION_DIAL fills in the dialer without placing the call; phone is parsed as a whole URI, so
	 * it keeps its tel: scheme, as openPop passes it.
	 */
	public static void callPhone(Context context, String phone) {
		Intent phone_call_Intent = new Intent(
				Intent.ACTION_DIAL, Uri.parse(phone));
		context.startActivity(phone_call_Intent);
	}

	public static void savePhone(Context context, String phone) {
		Intent addIntent = new Intent(Intent.ACTION_INSERT);
		addIntent
				.setType("vnd.android.cursor.dir/person");
		addIntent.putExtra("phone", phone);
		addIntent.putExtra("email", "");
		context.startActivity(addIntent);
	}

	/**
	 * Pixel distance between the first two pointers; the event must hold at least two, or getX(1)
	 * fails. Points (0,0) and (3,4) give 5.
	 */
	public static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * flag true treats url as a mailto link and false as a tel link; the button labels and actions
	 * follow that choice, and each button dismisses the full-width bottom popup after acting.
	 */
	public static void openPop(final Context context, final boolean flag,
			View parentView, final String url) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.mail_phone_popwindow,
				null);
		final PopupWindow popupWindow = new PopupWindow(layout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true); // 设置控件可点击
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.SharePopupAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		Button bt_top = (Button) layout
				.findViewById(R.id.bt_pop_mail_phone_top);
		Button bt_bottom = (Button) layout
				.findViewById(R.id.bt_pop_mail_phone_bottom);
		bt_top.setText(flag ? "发送邮件" : "拨打电话");
		bt_bottom.setText(flag ? "添加脉动通讯录" : "添加手机联系人");
		bt_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {
					// Takes the text after the first "mailto:", so url must contain it. An encoded
					// "%40" becomes "@", and the composer opens only when
					// ScreenUtil.parseAddresses returns non-null.
					String[] mails = url.split("mailto:");
					String newMail = mails[1];
					if (newMail.contains("%40"))
						newMail = newMail.replace("%40", "@");
					if (ScreenUtil.parseAddresses(newMail) != null) {
						SendMailActivity.startWithRecipient(context, "", newMail);
					}
				} else {
					callPhone(context, url);
				}
				popupWindow.dismiss();
			}
		});
		bt_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {
					DialogUtils.showMessage("待实现");
				} else {
					// Strips the four-character "tel:" scheme, so "tel:12345" saves "12345".
					savePhone(context, url.substring(4, url.length()));
				}
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Wraps mobile numbers in blue tel: anchors; null or empty text is returned as is. Matches
	 * that contain "@" or are found in reg are left untouched, and appendTail keeps them.
	 */
	public static String formatTelephone(String text, String reg) {
		if (null != text && text.length() > 0) {
			String regex = "\\u002B86[\\s\\S]?1[3,5,8,7][0-9]{9}[\\S\\s]?|[1][3,5,8,7][0-9]{9}[\\D]?";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(text);
			StringBuffer sb = new StringBuffer();
			while (matcher.find()) {
				if (!matcher.group().contains("@")) {
					if (!reg.contains(matcher.group())) {
						Pattern p = Pattern
								.compile("\\u002B861[3,5,8,7][0-9]{9}|[1][3,5,8,7][0-9]{9}");
						String param = matcher.group();
						// temp is the match's last character: either the extra character taken
						// after the number or the number's own final digit. A non-digit is
						// re-appended after the anchor. Otherwise whatever follows the inner match
						// is appended, which is empty when the number ended the match.
						String temp = param
								.substring(param.length() - 1, param.length());
						Matcher m = p.matcher(param);
						while (m.find()) {
							// Example: "call 13000000000 now" matches "13000000000 " and becomes
							// the anchor followed by " ".
							if (!isInteger(temp)) {
								matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href='tel:"
										+ m.group() + "' style='color:blue'>"
										+ m.group() + "</a>" + temp));
							} else {
								matcher.appendReplacement(sb, "<a href='tel:"
										+ m.group() + "' style='color:blue'>"
										+ m.group() + "</a>" + param.substring(m.end()));
							}
						}
					}
				}

			}
			matcher.appendTail(sb);
			text = sb.toString();
		}
		return text;
	}

	/**
	 * Wraps landline numbers in blue tel: anchors and skips matches that contain "@" or are found
	 * in reg. A landline here is 0 plus an area code, an optional '-', then 7 or 8 digits.
	 */
	public static String formatPhone(String text, String reg) {
		if (null != text && text.length() > 0) {
			String regex = "[\\S\\s]?0(10|2[0-5789]|[3-9]\\d{2})-?\\d{7,8}[\\S\\s]?";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(text);
			StringBuffer sb = new StringBuffer();
			boolean f;
			while (matcher.find()) {
				String top = matcher.group().substring(0, 1);
				String bottom = matcher.group().substring(1, 2);
				// One optional character is captured on each side of the number. f is false when
				// the match starts with a digit followed by '0', meaning the number sits in a
				// longer digit run, and such matches stay plain. When the number starts the text,
				// top is its own '0' and bottom is never 0.
				f = !(MailUtil.isInteger(top) && MailUtil.isInteger(bottom) && Integer
						.parseInt(bottom) == 0);
				if (!matcher.group().contains("@")) {
					if (!reg.contains(matcher.group())) {
						if (f) {
							Pattern p = Pattern
									.compile("0(10|2[0-5789]|[3-9]\\d{2})-?\\d{7,8}");
							String param = matcher.group();
							Matcher m = p.matcher(param);
							while (m.find()) {
								// The branches re-append whichever border character is a
								// non-digit; a digit at either end is taken as part of the number.
								// Example: "Tel:010-12345678." matches ":010-12345678." and
								// becomes ":" + anchor + ".".
								if (!isInteger(param.substring(
										param.length() - 1, param.length()))
										&& !isInteger(top)) {
									matcher.appendReplacement(sb, Matcher.quoteReplacement(top
											+ "<a href='tel:"
											+ m.group()
											+ "' style='color:blue'>"
											+ m.group()
											+ "</a>"
											+ param.substring(
													param.length() - 1,
													param.length())));
								} else if (!isInteger(param.substring(
										param.length() - 1, param.length()))
										&& isInteger(top)) {
									matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href='tel:"
											+ m.group()
											+ "' style='color:blue'>"
											+ m.group()
											+ "</a>"
											+ param.substring(
													param.length() - 1,
													param.length())));
								} else if (isInteger(param.substring(
										param.length() - 1, param.length()))
										&& !isInteger(top)) {
									matcher.appendReplacement(sb, Matcher.quoteReplacement(top
											+ "<a href='tel:"
											+ m.group()
											+ "' style='color:blue'>"
											+ m.group() + "</a>"));
								} else {
									matcher.appendReplacement(sb, "<a href='tel:"
											+ m.group()
											+ "' style='color:blue'>"
											+ m.group() + "</a>");
								}
							}
						}
					}
				}
			}
			matcher.appendTail(sb);
			text = sb.toString();

		}

		return text;
	}

	/**
	 * Returns false for null, empty, non-numeric or out-of-int-range input, and "-5" counts as an
	 * integer. The format methods use it on single characters to tell digits apart.
	 */
	public static boolean isInteger(String str) {
		boolean flag = false;
		try {
			Integer.parseInt(str);
			flag = true;
		} catch (NumberFormatException e) {
		}
		return flag;
	}

	public static String formatEmailAddrs(String text, String reg) {
		if (text != null && text.contains("@")) {
			Pattern pattern = Pattern
					.compile("[a-zA-Z0-9_-]+@\\w+\\.[a-z]+(\\.[a-z]+)?");
			Matcher matcher = pattern.matcher(text);
			StringBuffer sb = new StringBuffer();
			while (matcher.find()) {
				if (!reg.contains(matcher.group())) {
					matcher.appendReplacement(sb, "<a href='mailto:"
							+ matcher.group() + "'>" + matcher.group() + "</a>");
				}
			}
			matcher.appendTail(sb);
			text = sb.toString();
		}
		return text;
	}

	/**
	 * The href is the matched text itself, so a bare "example.com" gets href 'example.com' with no
	 * scheme; text must not be null. Matches with "@" are skipped so that an address's domain
	 * stays whole for formatEmailAddrs.
	 */
	public static String formatHttp(String text, String reg) {
		Pattern pattern = Pattern.compile("(http://|ftp://|https://|www){0,1}[^一-龥\\s='\"<>]*?\\.(com|net|cn|me|tw|fr)[^一-龥\\s='\"<>]*");// 限制不能有中文、=、‘或者“、空格
		Matcher matcher = pattern.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			if (!matcher.group().contains("@")) {
				if (!reg.contains(matcher.group())) {
					matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href='"
							+ matcher.group() + "'>" + matcher.group() + "</a>"));
				}
			}
		}
		matcher.appendTail(sb);
		text = sb.toString();
		return text;
	}

	/**
	 * Any '<...>' pair counts, so plain text like "a <b> c" is treated as HTML; null throws.
	 */
	public static boolean isHtmlPage(String text) {
		String htmlRegex = "<([^>]*)>";
		if (Pattern.compile(htmlRegex).matcher(text).find()) {
			return true;
		}
		return false;
	}

	/**
	 * Joins each opening <a> tag that has a quoted href, without link text or closing tag: "<a
	 * href='x'>go</a>" yields "<a href='x'>".
	 */
	public static String getATag(String html) {
		if (TextUtils.isEmpty(html)) {
			return "";
		}
		StringBuilder sBuilder = new StringBuilder();
		Pattern p = Pattern.compile("<a\\s+[^<>]*\\s*href=[\"|']([^<>\"]*)[\"|'][^<>]*>");
		Matcher m = p.matcher(html);
		while (m.find()) {
			sBuilder.append(m.group());
		}
		return sBuilder.toString();
	}

	/**
	 * HTML bodies are returned as they are, and a null or empty body gives "". Plain bodies get
	 * the four passes with an empty reg, which excludes no match.
	 */
	public static String formatMailBody(String body) {
		String newString = "";
		if (TextUtils.isEmpty(body)) {
			return newString;
		}
		if (isHtmlPage(body)) {
			getATag(body);
			newString = body;
		} else {
			String http = formatHttp(body, "");
			String pho = formatPhone(http, "");
			String tel = formatTelephone(pho, "");
			String eamil = formatEmailAddrs(tel, "");
			newString = eamil;
		}
		return newString;
	}


	  /**
	   * Steps shrink as the value rises: +5 below 50, +3 for 50 to 79, +2 for 80 to 99, and none
	   * from 100 up. So 48 gives 53 and 99 gives 101, meaning one step can pass 100.
	   */
	  public static int getRandomProgress(int progress) {
	      if (progress < 50) {
	          progress += 5;
	      } else if (progress > 49 && progress < 80) {
	          progress += 3;
	      } else if (progress > 79 && progress < 100) {
	          progress += 2;
	      }
	      return progress;
	  }


	  public static String getMailFirst(String param){
		  String result=param;
		  if(param!=null&&param.contains("@")){
			  String fir[]=param.split("@");
			  result=fir[0];
		  }
		  return result;
	  }
}
