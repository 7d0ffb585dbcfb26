/*
 * Request body contract for HttpAgent.send: type, encoding and length choose the headers and
 * streaming mode, and writeTo writes the bytes.
 */
package priv.tb.magi.net.http;

import java.io.IOException;
import java.io.OutputStream;

public interface HttpEntity {

    /**
     * 长度未知，使用chunked方式输出。
     */
    final int CHUNKED_LENGTH = -1;
    /**
     * 使用缺省的http长度读取方式
     */
    final int UNSTREAMING_LENGTH = -2;

    public String getContentType();

    public long getContentLength();

    public void writeTo(OutputStream out) throws IOException, InterruptedException;

    public String getContentEncoding();

}
