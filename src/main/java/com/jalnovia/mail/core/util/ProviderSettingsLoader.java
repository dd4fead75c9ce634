/*
 * Looks up mail server settings in the bundled providers XML resource with a pull parser and
 * returns them as a ProviderSettings record, or null when nothing matches or anything fails. In
 * both find methods a matching provider start tag creates the record, the incoming and outgoing
 * tags after it fill in URIs and usernames, and the provider end tag returns it. findIconResId
 * walks a given XML resource the same way to turn a matching entry into a drawable ID by
 * reflection.
 */
package com.jalnovia.mail.core.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.task.R;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;

import org.xmlpull.v1.XmlPullParserException;

/**
	 * providers.xml内部解析封装
	 *
	 */
	public class ProviderSettingsLoader {
	    public static class ProviderSettings implements Serializable {
	        private static final long serialVersionUID = 8511656164616538989L;
	        public String id;
	        public String label;
	        public String domain;
	        public String note;
	        public URI incomingUri;
	        public String incomingUsername;
	        public URI outgoingUri;
	        public String outgoingUsername;
	    }

	    private static final String logTag = ProviderSettingsLoader.class.getSimpleName();
	    private Context context;

	    public ProviderSettingsLoader(Context context) {
	        this.context = context;
	    }

	    /**
	     * An attribute that references a string resource yields that resource's text; otherwise
	     * the raw attribute text is returned, and a missing attribute yields null.
	     */
	    private String readAttribute(XmlResourceParser parser, String attribute) {
	        int stringId = parser.getAttributeResourceValue(null, attribute, 0);

	        if (stringId == 0) {
	            return parser.getAttributeValue(null, attribute);
	        } else {
	            return context.getString(stringId);
	        }
	    }

	    /**
	     * The provider's server address; ServerHosts' setting points its host at this machine.
	     */
	    private URI serverUri(String uri) throws URISyntaxException {
	        // Keeps the scheme, user info, port, path, query and fragment of the parsed URI and
	        // replaces only its host with what ServerHosts.host returns; malformed text throws
	        // URISyntaxException and null text throws NullPointerException.
	        URI u = new URI(uri);
	        return new URI(u.getScheme(), u.getUserInfo(), ServerHosts.host(u.getHost()), u.getPort(), u.getPath(),
	                u.getQuery(), u.getFragment());
	    }

	    /**
	     * Domains match case-insensitively; a null domain throws inside the try and, like every
	     * failure here, is logged and yields null.
	     */
	    public ProviderSettings findProviderByDomain(String domain) {
	        XmlResourceParser xml = null;
	        try {
	            xml = context.getResources().getXml(R.xml.providers);
	            int xmlEventType;
	            ProviderSettings settings = null;
	            while ((xmlEventType = xml.next()) != XmlResourceParser.END_DOCUMENT) {
	                // Incoming and outgoing tags count only after a provider has matched, since
	                // settings stays null until then.
	                if (xmlEventType == XmlResourceParser.START_TAG && "provider".equals(xml.getName())
	                        && domain.equalsIgnoreCase(readAttribute(xml, "domain"))) {
	                    // 开始读取服务商配置
	                    settings = new ProviderSettings();
	                    settings.id = readAttribute(xml, "id");
	                    settings.label = readAttribute(xml, "label");
	                    settings.domain = readAttribute(xml, "domain");
	                    settings.note = readAttribute(xml, "note");
	                } else if (xmlEventType == XmlResourceParser.START_TAG && "incoming".equals(xml.getName())
	                        && settings != null) {
	                    // 开始读取incoming配置
	                    settings.incomingUri = serverUri(readAttribute(xml, "uri"));
	                    settings.incomingUsername = readAttribute(xml, "username");
	                } else if (xmlEventType == XmlResourceParser.START_TAG && "outgoing".equals(xml.getName())
	                        && settings != null) {
	                    // 开始读取outgoing配置
	                    settings.outgoingUri = serverUri(readAttribute(xml, "uri"));
	                    settings.outgoingUsername = readAttribute(xml, "username");
	                } else if (xmlEventType == XmlResourceParser.END_TAG && "provider".equals(xml.getName())
	                        && settings != null) {
	                    // 读取完毕已经匹配的服务商配置，返回
	                    return settings;
	                }
	            }
	            return null;
	        } catch (Exception e) {
	            // A missing or malformed uri attribute also lands here, so one bad server entry
	            // fails the whole lookup.
	            Log.e(logTag, "Error while trying to load provider settings.", e);
	            return null;
	        } finally {
	            // The null check covers getXml itself failing; otherwise the parser is closed on
	            // every exit, including the early return of a match.
	            if (xml != null) {
	                xml.close();
	            }
	        }
	    }

	    /**
	     * 构造联通服务器地址
	     */
	    public ProviderSettings findProviderByArea(String smtps_smsc) {
	        // Works like findProviderByDomain but always selects the provider whose domain
	        // attribute equals one fixed literal, and uses smtps_smsc only to rewrite the server
	        // URIs.
	        XmlResourceParser xml = null;
	        try {
	            xml = context.getResources().getXml(R.xml.providers);
	            int xmlEventType;
	            ProviderSettings settings = null;
	            while ((xmlEventType = xml.next()) != XmlResourceParser.END_DOCUMENT) {
	                if (xmlEventType == XmlResourceParser.START_TAG && "provider".equals(xml.getName())
	                        && "chinaunicom.cn".equalsIgnoreCase(readAttribute(xml, "domain"))) {
	                    // 开始读取服务商配置
	                    settings = new ProviderSettings();
	                    settings.id = readAttribute(xml, "id");
	                    settings.label = readAttribute(xml, "label");
	                    settings.domain = readAttribute(xml, "domain");
	                    settings.note = readAttribute(xml, "note");
	                } else if (xmlEventType == XmlResourceParser.START_TAG && "incoming".equals(xml.getName())
	                        && settings != null) {

	                    String in1 = readAttribute(xml, "uri");
	                    DialogUtils.log("chinaunicom", "in1:" + in1);
	                    // Every "hq" in the raw attribute text is replaced, not only in the host,
	                    // so with smtps_smsc "xy" a segment "hq" becomes "xy"; a null smtps_smsc
	                    // throws and yields null.
	                    in1 = in1.replace("hq", smtps_smsc);
	                    DialogUtils.log("chinaunicom", "in1:" + in1);
	                    // 开始读取incoming配置
	                    settings.incomingUri = serverUri(in1);
	                    settings.incomingUsername = readAttribute(xml, "username");
	                } else if (xmlEventType == XmlResourceParser.START_TAG && "outgoing".equals(xml.getName())
	                        && settings != null) {
	                    // 开始读取outgoing配置

	                    String out1 = readAttribute(xml, "uri");
	                    DialogUtils.log("chinaunicom", "out1:" + out1);
	                    out1 = out1.replace("hq", smtps_smsc);

	                    DialogUtils.log("chinaunicom", "out2:" + out1);

	                    settings.outgoingUri = serverUri(out1);
	                    settings.outgoingUsername = readAttribute(xml, "username");
	                } else if (xmlEventType == XmlResourceParser.END_TAG && "provider".equals(xml.getName())
	                        && settings != null) {
	                    // 读取完毕已经匹配的服务商配置，返回
	                    return settings;
	                }
	            }

	            return null;
	        } catch (Exception e) {
	            Log.e(logTag, "Error while trying to load provider settings.", e);
	            return null;
	        } finally {
	            if (xml != null) {
	                xml.close();
	            }
	        }
	    }

	    /**
	     * Scans the whole document for elements named dstAttribute whose searchAttribute equals
	     * searchValue, ignoring case, and returns the drawable ID named by the last such element's
	     * src attribute, or 0 if none matches.
	     */
	    public int findIconResId(int configXmlFileResId, String searchAttribute, String searchValue,
	            String dstAttribute) {

	        // Opened outside the try, so an invalid resource ID throws to the caller instead of
	        // returning 0.
	        XmlResourceParser xml = context.getResources().getXml(configXmlFileResId);
	        int result = 0;
	        try {
	            int xmlEventType;
	            while ((xmlEventType = xml.next()) != XmlResourceParser.END_DOCUMENT) {
	                if (xmlEventType == XmlResourceParser.START_TAG && dstAttribute.equals(xml.getName())
	                        && searchValue.equalsIgnoreCase(readAttribute(xml, searchAttribute))) {
	                    String src = readAttribute(xml, "src");
	                    try {
	                        // src must equal a static field name in the drawable R class; the
	                        // field's value is read and turned into an int through its string
	                        // form.
	                        Field field = com.jalnovia.android.R.drawable.class.getDeclaredField(src);
	                        int resId = Integer.parseInt(field.get(null).toString());
	                        result = resId;
	                    } catch (Exception e) {
	                        // A missing src attribute or an unknown field name sets 0, even if an
	                        // earlier match had found an ID.
	                        result = 0;
	                    }
	                }
	            }
	        } catch (XmlPullParserException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            xml.close();
	        }
	        // Parser errors are only printed, so the value found before the error is returned.
	        return result;
	    }

	}
