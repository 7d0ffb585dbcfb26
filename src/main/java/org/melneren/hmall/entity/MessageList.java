/*
 * Public-field message entry: id, title, type, content, times, read state and a jump URL with its
 * type id.
 */
package org.melneren.hmall.entity;

public class MessageList {

    public long id;
    public String title;
    public int type;
    public String content;
    public String create_time;
    public int is_read;
    public String read_id;
    public String read_create_time;
    public String jump_url;
    public int jump_type_id;
}
