/*
 * Public-field history entry with user, resource and message details, plus int fields for type,
 * read, answer and call state.
 */
package org.melneren.hmall.entity;

public class HistorySpecial {
    public String headimgurl;
    public String create_time;
    public String img;
    public String res_name;
    public int uid;
    public String title;
    public String username;
    public int type;
    public int is_read;
    public String name;
    public int id;
    public int is_answer;
    public int is_call;
}
