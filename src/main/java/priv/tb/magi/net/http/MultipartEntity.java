/*
 * Builds a multipart request body from parts, works out its exact byte length in advance and
 * streams it with progress reports. addPart encodes each part's headers into bytes in the entity's
 * charset and adds the part's framing to a running total. The total becomes -1, so HttpAgent sends
 * the body chunked, as soon as any part reports a negative body length. writeTo writes each part
 * as a boundary line, header lines, a blank line, the body and a CRLF, then the closing boundary.
 * It shares a MulitpartContext with each part so that body writers can report progress and detect
 * interruption.
 */
package priv.tb.magi.net.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import priv.tb.magi.util.KeyValue;
import priv.tb.magi.util.Logger;
import priv.tb.magi.util.ProgReporter;
import priv.tb.magi.util.ProgWatcher;

/**
 * <pre>
 *   substype可用的参考rfc:
 *   rfc2046	 -- multipart/mixed
 *   rfc2046	 -- multipart/alternative
 *   rfc2046	 -- multipart/digest
 *	 rfc2046	 -- multipart/parallel
 *	 rfc7578		 -- multipart/form-data
 * </pre>
 */
public class MultipartEntity extends ProgReporter implements HttpEntity {
    static public final int MODE_BROWSER = 1;
    static public final int MODE_STRICT = 0;
    /**
     * Byte count of the whole body, starting with just the closing boundary; -1 once any part's
     * body length is unknown.
     */
    private long totalLength;
    private String multipartSubtype;
    public static final String DEFAULT_SUBTYPE = "form-data";
    private String sboundary;
    /**
     * The boundary encoded in tcharset, written before each part and in the closing line.
     */
    private byte[] tboundary;

    /**
     * Delimiters are stored as bytes encoded in tcharset, so every length sum counts encoded
     * bytes, not chars.
     */
    private byte[] twoDashes;
    private byte[] crLF;
    private byte[] fieldSep;
    private List<PartHolder> parts;
    private String tcharset;

    /**
     * Builds 30 to 40 characters (30 plus nextInt(11)) drawn with java.util.Random from letters,
     * digits, '-' and '_'.
     */
    public static String generateBoundary() {
        char[] base = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        Random random = new Random();


        int length = 30 + random.nextInt(11);
        char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            chars[i] = base[random.nextInt(base.length)];
        }
        return new String(chars);
    }

    /**
     * Pairs a part with its headers already encoded as bytes, so writeTo does no charset
     * conversion.
     */
    static private class PartHolder {
        private FormBodyPart part;
        private KeyValue<byte[], byte[]>[] bytesHeaders;
    }

    /**
     * 使用随机的boundary和UTF-8字符集
     */
    public MultipartEntity() {
        // UTF-8 is a charset every Java platform must support, so the checked exception is
        // rethrown unchecked.
        try {
            init(null, null);
        } catch (UnsupportedEncodingException e) {
            Logger.e("get String bytes by useing UTF-8 failed?!", e);
            throw new RuntimeException("get String bytes by useing UTF-8 failed?!", e);
        }
    }

    public MultipartEntity(String boundary, String charset) throws UnsupportedEncodingException {
        init(boundary, charset);
    }

    /**
     * A null boundary becomes a random one and a null charset becomes UTF-8; an unknown charset
     * throws UnsupportedEncodingException. The starting length covers only the closing line
     * --boundary--CRLF, e.g. 2+30+2+2 = 36 bytes for a 30-byte boundary.
     */
    private void init(String boundary, String charset) throws UnsupportedEncodingException {
        this.multipartSubtype = DEFAULT_SUBTYPE;//default to form-data
        this.sboundary = boundary == null ? generateBoundary() : boundary;
        Logger.d("set boundary:" + this.sboundary);
        this.tcharset = (charset == null ? "UTF-8" : charset);
        this.tboundary = this.sboundary.getBytes(this.tcharset);

        this.twoDashes = "--".getBytes(this.tcharset);
        this.crLF = "\r\n".getBytes(this.tcharset);
        this.fieldSep = ": ".getBytes(this.tcharset);

        this.parts = new ArrayList<>();
        this.totalLength = this.twoDashes.length + this.tboundary.length + this.twoDashes.length + this.crLF.length;//last boundary: --boundary--\r\n
    }

    public String getBoundary() {
        return this.sboundary;
    }

    /**
     * @see MultipartEntity
     */
    public void setMultipartSubtype(String subtype) {
        Objects.requireNonNull(subtype, "subtype may not be null");
        this.multipartSubtype = subtype;
    }

    /**
     * @see #setMultipartSubtype(String)
     */
    public String getMultipartSubtype() {
        return this.multipartSubtype;
    }


    /**
     * 添加multipart中的一块内容。
     *
     * @see {@link FormBodyPart}
     */
    public void addPart(FormBodyPart part) {
        // The length from getContentLength covers only the parts added so far, so all parts must
        // be added before the entity is sent.
        PartHolder holder = new PartHolder();
        holder.part = part;
        KeyValue<String, String>[] headers = part.getHeaders();
        // The part's headers field is set to null once read, so the encoded copies in the holder
        // are what gets written.
        part.headers = null;
        // Each part adds --boundary CRLF, its header lines, a blank CRLF, the body and a closing
        // CRLF. A 5-byte body with a 30-byte boundary adds 2+30+2+2+5+2 = 43 bytes plus its
        // headers. A negative body length sets the total to -1, and later parts leave it there.
        if (this.totalLength > 0) {
            long bodyLength = part.getBodyLength();
            if (bodyLength < 0) {
                this.totalLength = -1L;
            } else {
                this.totalLength += this.twoDashes.length;
                this.totalLength += this.tboundary.length;
                this.totalLength += this.crLF.length;
                this.totalLength += this.crLF.length;
                this.totalLength += bodyLength;
                this.totalLength += this.crLF.length;
            }
        }
        @SuppressWarnings("unchecked")
        KeyValue<byte[], byte[]>[] bytesHeaders = new KeyValue[headers.length];
        for (int i = 0; i < headers.length; ++i) {
            try {
                byte[] keyBytes = headers[i].getKey().getBytes(this.tcharset);
                byte[] valBytes = headers[i].getValue().getBytes(this.tcharset);
                bytesHeaders[i] = new KeyValue<>(keyBytes, valBytes);
                // Each header line adds the key, ': ', the value and CRLF, but only while the
                // total is still known.
                if (this.totalLength >= 0) {
                    this.totalLength += keyBytes.length;
                    this.totalLength += this.fieldSep.length;
                    this.totalLength += valBytes.length;
                    this.totalLength += this.crLF.length;
                }
            } catch (UnsupportedEncodingException e) {
                String errMsg = "get bytes failed user charset:" + this.tcharset;
                Logger.e(errMsg, e);
                throw new RuntimeException(errMsg, e);
            }
        }
        holder.bytesHeaders = bytesHeaders;


        this.parts.add(holder);
    }

    /**
     * Gives receivers the boundary they need to split the body, and the charset used for header
     * bytes.
     */
    public String getContentType() {
        return String.format("multipart/%s; boundary=%s; charset=%s", this.multipartSubtype, this.sboundary, this.tcharset);
    }

    public long getContentLength() {
        return this.totalLength;
    }

    /**
     * 直接输出一行一行字符串，不对boundary特殊字符附加特殊字符，用户自需发挥。
     *
     * @throws IOException        写出错
     * @throws InterruptedException 中断
     */
    public void writeTo(OutputStream writeTo) throws IOException, InterruptedException {

        // The context reports 0 progress at once and records the current thread, so interruption
        // can be checked between parts and inside part bodies.
        MulitpartContext context = new MulitpartContext(this.watcher, this.totalLength);

        for (PartHolder pot : this.parts) {
            if (context.thread.isInterrupted())
                throw new InterruptedException();
            FormBodyPart part = pot.part;

            // Length of the boundary line, counted toward progress together with the headers and
            // blank line once they are written.
            int partPreLen = 0;
            partPreLen += this.twoDashes.length;
            partPreLen += this.tboundary.length;
            partPreLen += this.crLF.length;

            long headersLen = 0;
            KeyValue<byte[], byte[]>[] bytesHeaders = pot.bytesHeaders;
            writeTo.write(this.twoDashes);
            writeTo.write(this.tboundary);
            writeTo.write(this.crLF);
            for (KeyValue<byte[], byte[]> akv : bytesHeaders) {
                writeTo.write(akv.getKey());
                writeTo.write(this.fieldSep);
                writeTo.write(akv.getValue());
                writeTo.write(this.crLF);
                if (this.watcher != null) {
                    headersLen += akv.getKey().length;
                    headersLen += this.fieldSep.length;
                    headersLen += akv.getValue().length;
                    headersLen += this.crLF.length;
                }
            }
            writeTo.write(this.crLF);
            if (this.watcher != null) {
                // Progress is cumulative: lastPart holds the bytes finished so far, each report
                // adds this step's bytes, then lastPart advances to that sum.
                context.realCurr = context.lastPart + headersLen + partPreLen + this.crLF.length;
                this.watcher.onProgress(context.realCurr, context.realTotal);
                context.lastPart = context.realCurr;
            }


            //part body
            long bodyWriteLen = 0;
            // writeBody returns the bytes it wrote and may report partial progress through the
            // context, measured from lastPart.
            bodyWriteLen = part.writeBody(writeTo, context);
            //rn for multipart part
            writeTo.write(this.crLF);
            if (this.watcher != null) {
                context.realCurr = context.lastPart + bodyWriteLen + this.crLF.length;
                this.watcher.onProgress(context.realCurr, context.realTotal);
                context.lastPart = context.realCurr;
            }
        }
        // Closing delimiter --boundary--CRLF, whose length init counted first.
        writeTo.write(this.twoDashes);
        writeTo.write(this.tboundary);
        writeTo.write(this.twoDashes);
        writeTo.write(this.crLF);
        if (this.watcher != null) {
            context.lastPart += this.twoDashes.length;
            context.lastPart += this.tboundary.length;
            context.lastPart += this.twoDashes.length;
            context.lastPart += this.crLF.length;
            // With a known total, the bytes written should equal the length from addPart, and a
            // mismatch is only logged. With a total of -1, the last report uses the written count
            // as the total, so the watcher sees completion.
            if(context.realTotal >=0&& context.lastPart != context.realTotal) {
                Logger.e(String.format("write %d bytes actually, but the caculate length is:%d", context.lastPart, context.realTotal));
            }
            this.watcher.onProgress(context.lastPart,context.realTotal==-1?context.lastPart:context.realTotal);
        }
    }

    /**
     * Per-call state shared by writeTo and the part writers: the watcher, the expected total, the
     * bytes finished in earlier steps, a reusable buffer and the writing thread.
     */
    public static class MulitpartContext {
        private byte[] buffer;
        final ProgWatcher watcher;
        final long realTotal;
        long lastPart;
        private long realCurr;
        private Thread thread;

        MulitpartContext(ProgWatcher watcher, long length) {
            this.watcher = watcher;
            this.realTotal = length;
            this.lastPart = 0;
            if (this.watcher != null)
                this.watcher.onProgress(0, realTotal);
            thread = Thread.currentThread();
        }

        /**
         * Returns the cached buffer when it is at least sugestSize long and otherwise replaces it;
         * its old contents are not cleared.
         */
        public byte[] requestBuffer(int sugestSize) {
            if (this.buffer == null || this.buffer.length < sugestSize) {
                this.buffer = new byte[sugestSize];
            }
            return this.buffer;
        }

        /**
         * curr counts bytes of the current step only and is offset by lastPart, e.g. lastPart 100
         * and curr 40 reports 140. After reporting, it throws if the writing thread is
         * interrupted, without clearing the flag.
         */
        public void onProgress(long curr, long total) throws InterruptedException {
            if (this.watcher != null)
                this.watcher.onProgress(this.realCurr=this.lastPart+curr, this.realTotal);
            if(thread.isInterrupted())
                throw new InterruptedException("write interrupted!");
        }
    }

    @Override
    public String getContentEncoding() {
        return null;
    }
}
