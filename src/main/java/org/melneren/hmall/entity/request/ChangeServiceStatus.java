/*
 * Request body that pairs a type code with a status code, both set together by the constructor.
 */
package org.melneren.hmall.entity.request;

public class ChangeServiceStatus {

    public int type;
    public int status;

    public ChangeServiceStatus(int type, int status) {
        this.type = type;
        this.status = status;
    }
}
