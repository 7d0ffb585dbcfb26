/*
 * Plain public-field holder for a name and four int flags, with no methods or checks.
 */
package org.melneren.hmall.entity;

public class ServiceStatus {

    public int type;
    public String name;
    public int service_type;
    public int is_open;
    public int is_show;
}
