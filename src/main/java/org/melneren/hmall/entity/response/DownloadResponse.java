/*
 * Serializable download result with a status code, a URL field named after its JSON key, and a
 * numeric limit.
 */
package org.melneren.hmall.entity.response;

import java.io.Serializable;

public class DownloadResponse implements Serializable {

    public int status;
    public String download_url;
    public int limit;
}
