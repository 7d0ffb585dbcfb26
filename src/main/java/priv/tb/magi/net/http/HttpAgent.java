/*
 * Builds HttpURLConnection requests with shared defaults and sends them, handling cookies, request
 * bodies and the response status. newRequest opens a connection and sets the User-Agent, the
 * timeout, no caching and the optional SSL socket factory, then wraps it as a GET request. send
 * accepts only requests made that way. It adds stored cookies, streams the entity body when output
 * is enabled, reads the status code, stores the returned cookies and wraps the connection as a
 * response. The timeout is read in newRequest and the chunk length in send, so the setters affect
 * only later calls of each.
 */
package priv.tb.magi.net.http;

import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import priv.tb.magi.util.Logger;

/**
 * 默认HttpAgent
 * <p>
 * 默认连接与读取超时为10s。
 */
public class HttpAgent {
    private final String agentName;
    private SSLSocketFactory sslSocketFactory;
    private int timeout;
    private int chunkLength;
    /**
     * May be null; send then neither attaches nor stores cookies.
     */
    private CookieManager cookieManager;

    /**
     * Uses no custom SSL factory and a fresh in-memory CookieManager, so cookies are shared only
     * by requests sent through this agent.
     */
    public HttpAgent(String agentName) {
        this(agentName, null, new CookieManager());
    }

    /**
     * new一个HttpAgent提供全局定制与剥离平台差异功能。
     * <p>
     * 默认的UseCaches:false,超时时间:10s
     *
     * @param agentName        发起请求时使用的agent-name
     * @param sslSocketFactory 可选参数，用于创建https的connection,connection==HttpsURLConnection
     * @param cookieManager    可选参数，用于管理http-session
     */
    public HttpAgent(String agentName, SSLSocketFactory sslSocketFactory, CookieManager cookieManager) {
        this.agentName = agentName;
        this.sslSocketFactory = sslSocketFactory;
        this.timeout = 10 * 1000;
        this.chunkLength = 0;
        this.cookieManager = cookieManager;
    }

    /**
     * 设置连接与读取超时
     *
     * @param miliseconds 超时时间(毫秒)
     */
    public void setTimeoutms(int miliseconds) {
        timeout = miliseconds;
    }

    /**
     * Sets the chunk length used for chunked streaming output.
     *
     * @param chunklen - 0:using default size, !=0:using your value.
     */
    public void setChunkLength(int chunklen) {
        chunkLength = chunklen;
    }

    /**
     * Throws MalformedURLException, which is an IOException, for a bad URL. openConnection only
     * configures the connection and does not connect, so properties can still be changed before
     * send.
     */
    public HttpReq newRequest(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setRequestProperty("User-Agent", this.agentName);
        connection.setConnectTimeout(timeout);//链接阻塞时间
        connection.setReadTimeout(timeout);//不是Read()会阻塞!!!而是InputStream.read()会阻塞
        connection.setUseCaches(false);//http-cache

        // The factory is set only for https URLs; a plain http connection is not an
        // HttpsURLConnection, and the cast would fail without the protocol check.
        if (this.sslSocketFactory != null && "https".equals(url.getProtocol())) {
            HttpsURLConnection httpsConnTemp = (HttpsURLConnection) connection;
            httpsConnTemp.setSSLSocketFactory(this.sslSocketFactory);
        }

        BasicRequestImpl ret = new BasicRequestImpl();
        ret.connection = connection;
        ret.setMethod(HttpReq.Method.GET);
        return ret;
    }

    /**
     * Any HttpReq that is not a BasicRequestImpl from newRequest is rejected with
     * UnsupportedOperationException. The call blocks on network I/O.
     */
    public HttpRsp send(HttpReq httpReq) throws IOException, InterruptedException {
        if (!(httpReq instanceof BasicRequestImpl))
            throw new UnsupportedOperationException(String.format("can't handle this request<%s>:%s", httpReq.getClass(), httpReq.toString()));
        BasicRequestImpl basicReq = (BasicRequestImpl) httpReq;
        HttpURLConnection connection = null;
        HttpEntity entity = null;
        connection = basicReq.connection;
        entity = basicReq.entity;
        URI uri = null;
        // Cookies are used only when there is a CookieManager and the request has cookies enabled;
        // a URL that cannot become a URI is logged and turns cookies off for this call.
        if (cookieManager != null && basicReq.cookieEnable) {
            try {
                uri = connection.getURL().toURI();
            } catch (URISyntaxException e) {
                Logger.e("URL to URI failed", e);
                uri = null;
            }
        }
        if (uri != null) {
            // Cookie headers must be added before the output stream or the response is requested,
            // because the connection sends its headers at that point.
            Map<String, List<String>> cookieHeader = cookieManager.get(uri, connection.getRequestProperties());
            for (Map.Entry<String, List<String>> entry : cookieHeader.entrySet()) {
                for (String cookie : entry.getValue()) {
                    connection.addRequestProperty(entry.getKey(), cookie);
                    Logger.d("cookie:" + entry.getKey());
                }
            }
        }
        // Nothing is written unless the request enabled output and carries an entity.
        if (connection.getDoOutput() && entity != null) {//do write contents
            String contentEncoding = null;
            {
                String tempv = null;
                if ((tempv = entity.getContentType()) != null) {//from multipart or configed form body
                    connection.setRequestProperty("Content-Type", tempv);
                }
                if ((contentEncoding = entity.getContentEncoding()) != null) {//from configed form body
                    connection.setRequestProperty("Content-Encoding", contentEncoding);
                }
            }
            long contentLength = entity.getContentLength();
            // Lengths from 0 to Integer.MAX_VALUE use fixed-length streaming, since that call
            // takes an int. -1 (CHUNKED_LENGTH) uses chunked mode with chunkLength. Any other
            // value, such as UNSTREAMING_LENGTH or a length above the int range, sets no mode and
            // leaves the connection's default buffering.
            if (contentLength >= 0 && contentLength <= Integer.MAX_VALUE) {
                // Streamed bodies ask the server to close the connection after the exchange on API
                // levels above 13.
                if (Build.VERSION.SDK_INT > 13) {
                    connection.setRequestProperty("Connection", "close");
                }
                connection.setRequestProperty("Content-Length", Long.toString(contentLength));
                connection.setFixedLengthStreamingMode((int) contentLength);
            } else if (contentLength == HttpEntity.CHUNKED_LENGTH) {
                if (Build.VERSION.SDK_INT > 13) {
                    connection.setRequestProperty("Connection", "close");
                }
                connection.setRequestProperty("Transfer-Encoding", "chunked");
                connection.setChunkedStreamingMode(chunkLength);
            }
            // Must come after the streaming-mode calls, which are not allowed once the connection
            // is connected for output.
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.flush();
            out.close();
        }
        // Checked after the body is written and before blocking on the response;
        // Thread.interrupted also clears the thread's interrupt flag.
        if (Thread.interrupted())
            throw new InterruptedException();
        BasicResponseImpl ret = new BasicResponseImpl();
        // getResponseCode waits for the response, so the response headers are available for the
        // cookie store below.
        ret.statusCode = connection.getResponseCode();
        if (uri != null) {
            Map<String, List<String>> cookieHeaders = connection.getHeaderFields();
            cookieManager.put(uri, cookieHeaders);
        }
        try {
            // HttpURLConnection throws here for error statuses such as 4xx, so input stays null
            // while the status code and connection are still returned.
            ret.input = connection.getInputStream();
        } catch (IOException e2) {//400+response will caused this
            Logger.d("get input failed with status code:" + ret.statusCode, e2);
            ret.input = null;
        }
        ret.connection = connection;
        return ret;
    }

}
