/*
 * Public-field record for one call history entry: time, user id, name, area, avatar URL and
 * platform.
 */
package org.melneren.hmall.entity;

public class CallHistory {
    public String create_time;
    public int uid;
    public String username;
    public String area;
    public String headimgurl;
    public String platform;
    public String platform_name;

}
