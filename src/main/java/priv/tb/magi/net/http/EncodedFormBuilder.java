/*
 * Builds an application/x-www-form-urlencoded body. Each key and value is URL-encoded with one
 * charset, and pairs are joined with '&'. The text can be taken as a string or wrapped in a
 * ByteArrayEntity.
 */
package priv.tb.magi.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import priv.tb.magi.util.Logger;

/**
 *  form格式的编码容器，如:key1=value1&key2=value2
 */
public class EncodedFormBuilder {
    private String charset;
    private StringBuilder sb;

    public EncodedFormBuilder() {
        this("UTF-8");
    }

    /**
     * @param charset 编码字符集
     */
    public EncodedFormBuilder(String charset) {
        // Called only for its exception: an unknown charset fails here, so URLEncoder.encode in
        // addPart is not expected to throw.
        Charset.forName(charset);
        this.charset = charset;
        sb = new StringBuilder();
    }

    public String getCharset() {
        return charset;
    }

    /**
     * 添加一个form项
     *
     * @param key   key将被转换为字符串
     * @param value value为null时表示这个项不存在值,如:key1=
     */
    public EncodedFormBuilder addPart(String key, String value) {
        // A null key adds nothing at all, not even a separator.
        if (key != null) {
            // The separator goes before every pair except the first.
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Example: addPart("a b", "x&y") appends a+b=x%26y, and a null value gives key=
                // with nothing after it.
                key = URLEncoder.encode(key, charset);
                if (value != null) {
                    value = URLEncoder.encode(value, charset);
                }
                sb.append(key);
                sb.append('=');
                if (value != null) {
                    sb.append(value);
                }
            } catch (UnsupportedEncodingException e) {
                // should never happen charset has been check when create a builder
                e.printStackTrace();
            }
        }
        return this;
    }

    public String buildeString() {
        return sb.toString();
    }

    public HttpEntity buildEntity() {
        try {
            // URLEncoder output is plain ASCII, so its UTF-8 bytes are the same as in any
            // ASCII-compatible charset named in the header.
            return new ByteArrayEntity(
                    sb.toString().getBytes("UTF-8"),
                    String.format("application/x-www-form-urlencoded; charset=%s",charset),
                    null);
        } catch (UnsupportedEncodingException e) {
            //should never happen
            Logger.e("get bytes use UTF-8 failed.", e);
            return null;
        }
    }

    public HttpEntity buildEntity(String charset) throws UnsupportedEncodingException {
        // An unknown charset name throws UnsupportedEncodingException here instead of returning
        // null.
        return new ByteArrayEntity(
                sb.toString().getBytes(charset),
                String.format("application/x-www-form-urlencoded; charset=%s",charset),
                null);
    }
}
