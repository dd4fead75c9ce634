package com.jalnovia.acsdk;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.jalnovia.acsdk.model.AccountInfo;
import com.jalnovia.acsdk.model.CollectionInfo;
import com.jalnovia.acsdk.model.LoginCredentials;
import com.jalnovia.acsdk.model.UploadLocalCantactsResult;
import com.jalnovia.acsdk.resource.LocalAddressBook;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import at.bitfire.contacts.Contact2;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks CardDAV (WebDAV over HTTP with basic authentication) with the cloud address book: finds
 * the user's principal, its address book home set and the address books in it, and reads, writes
 * and deletes vCards.
 */
public class DavResourceFinder {

    static final String TAG = "DavResourceFinder";
    static final MediaType XML = MediaType.parse("application/xml; charset=utf-8");
    static final MediaType VCARD = MediaType.parse("text/vcard; charset=utf-8");

    /** What a login found: the account's user and password and its services. */
    public static class Configuration {
        public String userName;
        public String password;
        public ServiceInfo cardDAV;
        public ServiceInfo calDAV;

        /** A service's principal, home sets and collections (by URL). */
        public static class ServiceInfo {
            public URI principal;
            public final Set<URI> homeSets = new HashSet<URI>();
            public final Map<URI, CollectionInfo> collections = new LinkedHashMap<URI, CollectionInfo>();
        }
    }

    final Context context;
    final LoginCredentials credentials;
    final OkHttpClient client = new OkHttpClient();

    public DavResourceFinder(Context context, LoginCredentials credentials) {
        this.context = context;
        this.credentials = credentials;
    }

    private Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (credentials != null && credentials.userName != null) {
            builder.header("Authorization", Credentials.basic(credentials.userName,
                    credentials.password == null ? "" : credentials.password));
        }
        return builder;
    }

    /** A PROPFIND of the properties named (in the DAV: or CardDAV namespace) as a multistatus text. */
    String propfind(String url, int depth, String props) throws IOException {
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><d:propfind xmlns:d=\"DAV:\""
                + " xmlns:c=\"urn:ietf:params:xml:ns:carddav\"><d:prop>" + props + "</d:prop></d:propfind>";
        Response response = client.newCall(request(url).header("Depth", String.valueOf(depth))
                .method("PROPFIND", RequestBody.create(XML, body)).build()).execute();
        try {
            if (response.code() != 207) {
                throw new IOException("PROPFIND " + url + ": HTTP " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    /** One response of a multistatus: its href and the properties found. */
    static class DavResponse {
        String href;
        final Map<String, String> hrefProps = new HashMap<String, String>();
        final Set<String> resourceTypes = new HashSet<String>();
        String displayName;
    }

    /** Reads the responses of a multistatus; a property holding an href keeps that href. */
    static List<DavResponse> parse(String multistatus) throws IOException {
        List<DavResponse> responses = new ArrayList<DavResponse>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader(multistatus));
            DavResponse current = null;
            String prop = null;
            boolean inResourceType = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("response".equals(name)) {
                        current = new DavResponse();
                        responses.add(current);
                    } else if (current != null && "href".equals(name)) {
                        String href = parser.nextText().trim();
                        if (prop == null) {
                            current.href = href;
                        } else {
                            current.hrefProps.put(prop, href);
                        }
                    } else if (current != null && "resourcetype".equals(name)) {
                        inResourceType = true;
                    } else if (current != null && inResourceType) {
                        current.resourceTypes.add(name);
                    } else if (current != null && "displayname".equals(name)) {
                        current.displayName = parser.nextText().trim();
                    } else if ("current-user-principal".equals(name) || "addressbook-home-set".equals(name)) {
                        prop = name;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("resourcetype".equals(name)) {
                        inResourceType = false;
                    } else if (name.equals(prop)) {
                        prop = null;
                    }
                }
            }
        } catch (Exception e) {
            throw new IOException("bad multistatus", e);
        }
        return responses;
    }

    /** The address books in a home set. */
    List<CollectionInfo> listAddressBooks(URI homeSet) throws IOException {
        List<CollectionInfo> books = new ArrayList<CollectionInfo>();
        for (DavResponse r : parse(propfind(homeSet.toString(), 1, "<d:resourcetype/><d:displayname/>"))) {
            if (r.href != null && r.resourceTypes.contains("addressbook")) {
                CollectionInfo info = new CollectionInfo();
                info.url = homeSet.resolve(r.href).toString();
                info.displayName = r.displayName;
                books.add(info);
            }
        }
        return books;
    }

    /**
     * Logs in: follows the base address to the user's principal and its address book home set,
     * and lists the address books there. Null when the server cannot be reached or refuses the
     * login.
     */
    public Configuration findInitialConfiguration() {
        Configuration config = new Configuration();
        config.userName = credentials.userName;
        config.password = credentials.password;
        try {
            URI base = credentials.uri;
            URI principal = base;
            for (DavResponse r : parse(propfind(base.toString(), 0, "<d:current-user-principal/>"))) {
                String href = r.hrefProps.get("current-user-principal");
                if (href != null) {
                    principal = base.resolve(href);
                }
            }
            Configuration.ServiceInfo cardDAV = new Configuration.ServiceInfo();
            cardDAV.principal = principal;
            for (DavResponse r : parse(propfind(principal.toString(), 0, "<c:addressbook-home-set/>"))) {
                String href = r.hrefProps.get("addressbook-home-set");
                if (href != null) {
                    cardDAV.homeSets.add(principal.resolve(href));
                }
            }
            for (URI homeSet : cardDAV.homeSets) {
                for (CollectionInfo book : listAddressBooks(homeSet)) {
                    cardDAV.collections.put(URI.create(book.url), book);
                }
            }
            if (!cardDAV.homeSets.isEmpty()) {
                config.cardDAV = cardDAV;
            }
            return config;
        } catch (IOException e) {
            Log.w(TAG, "login failed", e);
            return null;
        }
    }

    private static String resource(String collectionUrl, String fileName) {
        return collectionUrl.endsWith("/") ? collectionUrl + fileName : collectionUrl + "/" + fileName;
    }

    private boolean put(String url, String vcard) throws IOException {
        Response response = client.newCall(request(url).put(RequestBody.create(VCARD, vcard)).build()).execute();
        try {
            return response.isSuccessful();
        } finally {
            response.close();
        }
    }

    /** The vCard fileName of the collection, or null when there is none. */
    public String queryVCard(String fileName, String collectionUrl) throws IOException {
        Response response = client.newCall(request(resource(collectionUrl, fileName)).get().build()).execute();
        try {
            return response.isSuccessful() ? response.body().string() : null;
        } finally {
            response.close();
        }
    }

    public void deleteVCard(String fileName, String collectionUrl) throws IOException {
        Response response = client.newCall(request(resource(collectionUrl, fileName)).delete().build()).execute();
        try {
            if (!response.isSuccessful() && response.code() != 404) {
                throw new IOException("DELETE " + fileName + ": HTTP " + response.code());
            }
        } finally {
            response.close();
        }
    }

    /** Stores a vCard in the account's first address book. */
    public boolean addVCard(String fileName, String content, AccountInfo accountInfo) throws IOException {
        if (accountInfo == null || accountInfo.carddav == null || accountInfo.carddav.collections == null
                || accountInfo.carddav.collections.isEmpty()) {
            return false;
        }
        return put(resource(accountInfo.carddav.collections.get(0).url, fileName), content);
    }

    /** Uploads every phone contact into the collection, each as its uid's vCard. */
    public UploadLocalCantactsResult uploadAllLocalContact(HttpUrl collection, LocalAddressBook addressBook)
            throws Exception {
        UploadLocalCantactsResult result = new UploadLocalCantactsResult();
        List<Contact2> local = addressBook.getAll();
        result.setLocalContactList(local);
        for (Contact2 contact : local) {
            boolean ok;
            try {
                ok = put(resource(collection.toString(), contact.uid + ".vcf"), contact.toVCard());
            } catch (IOException e) {
                ok = false;
            }
            (ok ? result.getUploadedContactList() : result.getUploadErrorContactList()).add(contact);
        }
        return result;
    }
}
