/*
 * Request body carrying a single long id, set by the constructor.
 */
package org.melneren.hmall.entity.request;

public class ReadMessageRequest {

    public long id;

    public ReadMessageRequest(long id) {
        this.id = id;
    }
}
