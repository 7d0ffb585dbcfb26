/*
 * Response view that gives the status, headers, content and error streams, content metadata and a
 * release call.
 */
package priv.tb.magi.net.http;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpRsp {

    String getContentType();
    String getContentEncoding();
    long getContentLength();
    InputStream getContent();
    InputStream getError();
    int getStatusCode();
    void release();
    Map<String, List<String>> getHeaders();
    String getHeadr(String name);
}
