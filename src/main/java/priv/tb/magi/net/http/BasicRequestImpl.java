/*
 * Holds the HttpURLConnection for one request, with its entity and cookie flag. Header, timeout
 * and method setters act on the connection directly, so they must come before it connects. The
 * entity and the cookie flag are only stored here.
 */
package priv.tb.magi.net.http;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

import priv.tb.magi.util.Logger;

/**
 * 客户端请求类
 */
class BasicRequestImpl implements HttpReq {
    HttpURLConnection connection;
    HttpEntity entity = null;
    boolean cookieEnable = false;

    @Override
    public void enableCookie(boolean enable){
        this.cookieEnable = enable;
    }

    @Override
    public void addHeader(String name, String value) {
        connection.addRequestProperty(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    @Override
    public void setTimeout(int ms) {
        // One value serves both the connect timeout and the read timeout; HttpURLConnection treats
        // 0 as no timeout.
        connection.setConnectTimeout(ms);
        connection.setReadTimeout(ms);
    }

    @Override
    public void setMethod(HttpReq.Method m) {
        try {
            connection.setRequestMethod(m.toString());
            // Only POST, PUT and PATCH turn on output for a body. If the method string is
            // rejected, the error is logged and doOutput stays as it was.
            switch (m) {
                case POST:
                case PUT:
                case PATCH:
                    connection.setDoOutput(true);
                    break;
                default:
                    connection.setDoOutput(false);
                    break;
            }
        } catch (ProtocolException e) {
            Logger.e("set method error:" + m, e);
        }
    }

    @Override
    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

}
