/*
 * Builds each request, runs it on a newly made Apache HttpClient and turns the reply into a
 * string. openUrl dispatches on the method name to doGET or doPOST. Both pass their request
 * through doRequest, which executes it and rejects any status but 200, and then through
 * readResponse, which unzips gzip bodies and decodes the bytes. doPOST picks a URL-encoded or
 * multipart body, and the multipart markers all use the one class-wide boundary. The static cookie
 * store is attached to every client built, so cookies carry over between requests.
 */
package com.jalnovia.uid.sdk.net;

import android.graphics.Bitmap;

import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.exception.OUCHttpException;
import com.jalnovia.uid.sdk.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Static helpers that send blocking HTTP GET and POST requests and return the body as UTF-8 text.
 */
public class HttpHelper {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * Milliseconds: 5000 ms to open a connection and 20000 ms of silence allowed while waiting for
     * data; getNewHttpClient applies both to each client it builds.
     */
    private static final int CONNECTION_TIMEOUT = 5000;
    private static final int SOCKET_TIMEOUT = 20000;
    private static final int BUFFER_SIZE = 8192;
    /**
     * Drawn from a random UUID once, when the class loads, so every multipart body in the process
     * shares one boundary: OUC plus a 36-character UUID plus CUO, 42 characters in all. The header
     * set in doPOST and the part markers in writeParameters must both use this value.
     */
    private static final String BOUNDARY = "OUC" + UUID.randomUUID() + "CUO";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Each part starts with --boundary, and the body ends with --boundary--.
     */
    private static final String MP_BOUNDARY = "--" + BOUNDARY;
    private static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";

    /**
     * Every client built by getNewHttpClient shares this store, so cookies set by one response are
     * sent on later requests from any thread; setCookieStore only affects clients built
     * afterwards.
     */
    private static CookieStore mCookieStore = new BasicCookieStore();

    /**
     * Filled lazily by whichever of the two socket-factory builders runs first; after that, both
     * return this cached instance.
     */
    private static SSLSocketFactory sSSLSocketFactory;

    public static CookieStore getCookieStore() {
        return mCookieStore;
    }

    public static void setCookieStore(CookieStore cookieStore) {
        mCookieStore = cookieStore;
    }

    public static String openUrl(String url) throws OUCException {
        return doGET(url);
    }

    /**
     * The method must match GET or POST exactly, case included. For example, "get" throws
     * OUCException, and a null method throws NullPointerException.
     */
    public static String openUrl(String url, String method, RequestParameters params) throws OUCException {
        String response;
        if (method.equals(METHOD_GET)) {
            // Without params the URL is sent as is, with no trailing question mark.
            response = params == null ? doGET(url) : doGET(url, params);
        } else if (method.equals(METHOD_POST)) {
            response = doPOST(url, params);
        } else {
            throw new OUCException("invalid HTTP METHOD " + method);
        }
        return response;
    }

    public static String doGET(String urlString, RequestParameters params) throws OUCException {
        return doGET(urlString + "?" + params.encodeUrl());
    }

    public static String doGET(String urlString) throws OUCException {
        HttpGet httpGet = new HttpGet(urlString);
        HttpResponse response = doRequest(httpGet);
        // doRequest has already thrown for any status but 200, so only a 200 body is read here.
        return readResponse(response);
    }

    /**
     * Null params send an empty body. Any Bitmap or ByteArrayOutputStream value makes the body
     * multipart; otherwise it is URL-encoded text.
     */
    public static String doPOST(String urlString, RequestParameters params) throws OUCException {
        HttpPost httpPost = new HttpPost(urlString);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (params != null && params.hasBinaryData()) {
                // This boundary must equal the part markers that writeParameters writes; both take
                // it from BOUNDARY.
                httpPost.setHeader("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
                writeParameters(bos, params);
            } else {
                // A String under the exact key content-type is treated as a header rather than a
                // field. It sets Content-Type and is removed from the caller's map before
                // encoding. Any other value keeps the form-urlencoded default and stays in the
                // body.
                Object contentType = params == null ? null : params.get("content-type");
                if ((contentType != null) && (contentType instanceof String)) {
                    params.remove("content-type");
                    httpPost.setHeader("Content-Type", (String) contentType);
                } else {
                    httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                }
                if (params != null) {
                    String body = params.encodeUrl();
                    bos.write(body.getBytes("UTF-8"));
                }
            }
            // The whole body is buffered in memory first, so its length is known before the
            // request goes out.
            httpPost.setEntity(new ByteArrayEntity(bos.toByteArray()));
            bos.close();
            HttpResponse response = doRequest(httpPost);
            return readResponse(response);
        } catch (IOException e) {
            throw new OUCException(e);
        }
    }

    /**
     * Builds a new client on each call. Any status but 200, including other 2xx codes, reads the
     * body as text and throws OUCHttpException with it and the status code. Network errors such as
     * timeouts are wrapped in OUCException.
     */
    protected static HttpResponse doRequest(HttpUriRequest httpRequest) throws OUCException {
        HttpResponse httpResponse;
        try {
            HttpClient httpClient = getNewHttpClient();
            httpResponse = httpClient.execute(httpRequest);
            StatusLine status = httpResponse.getStatusLine();
            int code = status.getStatusCode();
            if (code != HttpStatus.SC_OK) {
                throw new OUCHttpException(readResponse(httpResponse), status.getStatusCode());
            }
        } catch (IOException e) {
            throw new OUCException(e);
        }
        return httpResponse;
    }

    /**
     * Writes in two passes over the keys, in insertion order: first all String values as plain
     * fields, then Bitmap and ByteArrayOutputStream values as file parts. Values of any other type
     * are left out. For example, {name: "a", img: Bitmap, n: 5} yields the name part, then the img
     * part, and n is dropped.
     */
    protected static void writeParameters(OutputStream out, RequestParameters params) throws OUCException {
        try {
            Set<String> keys = params.keySet();
            for (String k : keys) {
                if (params.get(k) instanceof String) {
                    StringBuilder temp = new StringBuilder(100);
                    temp.setLength(0);
                    temp.append(MP_BOUNDARY).append("\r\n");
                    temp.append("content-disposition: form-data; name=\"").append(k).append("\"\r\n\r\n");
                    temp.append(params.get(k)).append("\r\n");
                    byte[] res = temp.toString().getBytes();
                    out.write(res);
                }
            }
            for (String k : keys) {
                Object value = params.get(k);
                if (value instanceof Bitmap) {
                    StringBuilder temp = new StringBuilder();
                    temp.append(MP_BOUNDARY).append("\r\n");
                    // Every file part carries the fixed filename file, so only the field name
                    // tells the parts apart on the server.
                    temp.append("content-disposition: form-data; name=\"").append(k).append("\"; filename=\"").append("file").append("\"\r\n");
                    temp.append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
                    byte[] res = temp.toString().getBytes();
                    out.write(res);

                    Bitmap bitmap = (Bitmap) value;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The Bitmap is encoded as PNG, which is lossless, so the quality of 100 has
                    // no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    out.write(bos.toByteArray());
                    // This CRLF ends the part's data before the next boundary line.
                    res = "\r\n".getBytes();
                    out.write(res);
                } else if (value instanceof ByteArrayOutputStream) {
                    StringBuilder temp = new StringBuilder();
                    temp.append(MP_BOUNDARY).append("\r\n");
                    temp.append("content-disposition: form-data; name=\"").append(k).append("\"; filename=\"").append("file").append("\"\r\n");
                    temp.append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
                    byte[] res = temp.toString().getBytes();
                    out.write(res);

                    ByteArrayOutputStream bos = (ByteArrayOutputStream) value;
                    out.write(bos.toByteArray());
                    res = "\r\n".getBytes();
                    out.write(res);
                    // Closing a ByteArrayOutputStream has no effect, so the caller's stream still
                    // holds its bytes afterwards.
                    bos.close();
                }
            }
            // The closing boundary ends the body; the CRLF that ends the last part comes before it.
            byte[] end_data = END_MP_BOUNDARY.getBytes();
            out.write(end_data);
        } catch (IOException e) {
            throw new OUCException(e);
        }
    }

    /**
     * A null response yields an empty string. Otherwise the body is read in 8192-byte chunks and
     * decoded as UTF-8, whatever charset the server declares.
     */
    private static String readResponse(HttpResponse response) throws OUCException {
        if (response == null) {
            return "";
        }
        String result = "";
        HttpEntity entity = response.getEntity();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = entity.getContent();
            Header header = response.getFirstHeader("Content-Encoding");
            if (header != null) {
                // The match ignores case and looks for a substring, so gzip, GZIP and x-gzip all
                // cause the stream to be unzipped.
                String contentEncoding = header.getValue().toLowerCase();
                if (contentEncoding.contains("gzip")) {
                    is = new GZIPInputStream(is);
                }
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            result = new String(bos.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new OUCException(e);
        } finally {
            // Runs in finally, so the stream is released even when reading fails; closing the gzip
            // wrapper also closes the stream it wraps.
            IOUtils.close(is);
        }
        return result;
    }

    /**
     * Builds a new client for every request, with its own thread-safe connection manager,
     * HTTP/1.1, UTF-8 content charset, the shared cookie store and no connection reuse. Each
     * request therefore opens a fresh connection.
     */
    protected static HttpClient getNewHttpClient() {
        HttpClient httpClient;
        try {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // HTTPS uses the library's default SSLSocketFactory on port 443.
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

            // These are set after the manager is built, but on the same params object the client
            // receives, so they still govern its connections.
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);

            httpClient = new DefaultHttpClient(ccm, params);

            ((DefaultHttpClient) httpClient).setCookieStore(mCookieStore);
            ((DefaultHttpClient) httpClient).setReuseStrategy(new NoConnectionReuseStrategy());
        } catch (Exception e) {
            // If any step throws, a plain client with library defaults is returned. It lacks these
            // timeouts, the shared cookie store and the no-reuse setting.
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

    // Trusts only the CA bundled as the "ouckey.cer" class resource.
    private static SSLSocketFactory createCertSocketFactory() {
        // Built once and cached. The certificate is read from ouckey.cer, resolved against this
        // class's package. Any failure prints the stack trace and caches the library's default
        // factory instead.
        if (sSSLSocketFactory == null) {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream cert = HttpHelper.class.getResourceAsStream("ouckey.cer");
                Certificate ca;
                try {
                    ca = cf.generateCertificate(cert);
                } finally {
                    cert.close();
                }
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null input creates an empty store, which then holds the single
                // certificate under the alias ca.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
                sSSLSocketFactory = new SSLSocketFactory(keyStore);
            } catch (Exception e) {
                e.printStackTrace();
                sSSLSocketFactory = SSLSocketFactory.getSocketFactory();
            }
        }
        return sSSLSocketFactory;
    }

    private static SSLSocketFactory createTrustAllSocketFactory() {
        // Built once and cached. The empty store only satisfies the OUCSSLSocketFactory
        // constructor, which makes its sockets from its own context. Any failure falls back to the
        // library's default factory.
        if (sSSLSocketFactory == null) {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                sSSLSocketFactory = new OUCSSLSocketFactory(trustStore);
                // The browser-compatible verifier lets a wildcard certificate such as
                // *.example.com match hosts at any depth below it. OUCSSLSocketFactory runs it
                // when layering TLS over a socket.
                sSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            } catch (Exception e) {
                e.printStackTrace();
                sSSLSocketFactory = SSLSocketFactory.getSocketFactory();
            }
        }
        return sSSLSocketFactory;
    }
}
