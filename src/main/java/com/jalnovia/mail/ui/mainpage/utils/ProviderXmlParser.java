/*
 * Walks a compiled XML resource and collects the domain attribute of each "provider" start tag,
 * prefixed with "@", in document order.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 邮件服务商配置 XML 解析
 */
public class ProviderXmlParser {
	public static List<String> getProviderDomains(Context context, int resourceId) {
		List<String> list = new ArrayList<String>();
		
		int eventCode = 0;
		String domain;
		XmlResourceParser xmlResource = null;
		try {
			xmlResource = context.getResources().getXml(resourceId);
			while(eventCode != XmlPullParser.END_DOCUMENT) {
				eventCode = xmlResource.getEventType();
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("provider".equals(xmlResource.getName())) {
						// A provider tag with no domain attribute yields null, which is added as
						// "@null".
						domain = xmlResource.getAttributeValue(null, "domain");
						list.add("@" + domain);
					}
				// START_TAG falls through to default, which only breaks, so the fall-through has
				// no effect.
				default:
					break;
				}
				xmlResource.next();
			}
			
		} catch (Exception e) {
			// On a parse error, the domains read so far are returned; the parser is closed in
			// finally either way.
			e.printStackTrace();
		} finally {
			if (xmlResource != null) {
				xmlResource.close();
			}
		}
		
		return list;
	}
}
