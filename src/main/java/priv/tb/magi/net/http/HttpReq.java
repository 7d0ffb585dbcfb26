package priv.tb.magi.net.http;

/**
 * A request made by HttpAgent.newRequest; configure it, then pass it to HttpAgent.send.
 */
public interface HttpReq {

    /**
     * Request methods; the name is the one sent on the request line.
     */
    enum Method {
        /**
         * POST, PUT and PATCH write the entity; GET never does.
         */
        GET, POST, PUT, PATCH
    }

    /**
     * 是否使用HttpAgent的CookieManager收发cookie，默认不使用
     */
    void enableCookie(boolean enable);

    void addHeader(String name, String value);

    void setHeader(String name, String value);

    /**
     * 连接与读取超时(毫秒)
     */
    void setTimeout(int ms);

    void setMethod(Method m);

    /**
     * 请求体，仅POST/PUT/PATCH时写出
     */
    void setEntity(HttpEntity entity);
}
