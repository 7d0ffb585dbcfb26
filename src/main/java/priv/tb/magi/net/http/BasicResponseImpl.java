/*
 * Wraps an HttpURLConnection as an HttpRsp: the sending code fills the package-private connection,
 * status and input fields, and the getters read from them, mostly straight from the connection's
 * headers. release closes the body stream and then disconnects, so it comes after the body has
 * been read.
 */
package priv.tb.magi.net.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import priv.tb.magi.util.IOUtils;

/**
 * 服务端响应类，由HttpAgent.send填充
 */
class BasicResponseImpl implements HttpRsp {
    HttpURLConnection connection;
    int statusCode;
    /**
     * Null when the server answered with an error status; the body is then in getError.
     */
    InputStream input;

    @Override
    public String getContentType() {
        return connection.getContentType();
    }

    @Override
    public String getContentEncoding() {
        return connection.getContentEncoding();
    }

    /**
     * -1 when the server sent no Content-Length.
     */
    @Override
    public long getContentLength() {
        return connection.getContentLength();
    }

    @Override
    public InputStream getContent() {
        return input;
    }

    @Override
    public InputStream getError() {
        // Read from the connection on each call, unlike the content stream, which the sending code
        // stores in input.
        return connection.getErrorStream();
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public void release() {
        IOUtils.safeClose(input);
        // safeClose skips a null input, so release also works after an error status; disconnect
        // then ends the connection.
        connection.disconnect();
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return connection.getHeaderFields();
    }

    @Override
    public String getHeadr(String name) {
        return connection.getHeaderField(name);
    }
}
