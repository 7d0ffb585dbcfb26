/*
 * Text part for a multipart body, encoded to bytes once in the constructor, so its exact length is
 * known when it is added to a MultipartEntity.
 */
package priv.tb.magi.net.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Objects;

import priv.tb.magi.util.KeyValue;

public class StringPart extends FormBodyPart {
    private byte[] content;
    public static final String DEFAULT_MIMETYPE = "text/plain";

    public StringPart(String name, String body) throws UnsupportedEncodingException {
        this(name, null, null, body);
    }

    /**
     * mimetype defaults to text/plain and charset to UTF-8; a null body throws
     * NullPointerException. The header at index 1 gets "; charset=..." appended and the one at
     * index 2 is set to 8bit, so the inherited header array needs at least three entries.
     */
    public StringPart(final String name, String mimetype, final String aCharset, String body) throws UnsupportedEncodingException {
        super(name, mimetype == null ? DEFAULT_MIMETYPE : mimetype);
        Objects.requireNonNull(body, "body may not be Null");
        String charset = aCharset == null ? "UTF-8" : aCharset;
        KeyValue<String, String>[] headers = this.getHeaders();
        KeyValue<String, String> ct = headers[1];
        ct.setValue(String.format("%s; charset=%s", ct.getValue(), charset));
        KeyValue<String, String> ce = headers[2];
        ce.setValue("8bit");

        this.content = body.getBytes(charset);
    }

    @Override
    public long writeBody(OutputStream out, MultipartEntity.MulitpartContext context) throws IOException, InterruptedException {
        context.onProgress(0,this.content.length);
        out.write(this.content);
        return this.content.length;
    }

    @Override
    public long getBodyLength() {
        return this.content.length;
    }

}
