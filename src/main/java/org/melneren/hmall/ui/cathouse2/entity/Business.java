package org.melneren.hmall.ui.cathouse2.entity;

import org.melneren.hmall.agent.PersonInfo;

/**
 * A business lead in the shop's list. is_read and status are boxed and may be null; status 0 or
 * -1 means the lead has expired. new_user is the latest reader, count_user how many have read it.
 */
public class Business {

    private String id;
    private int help_id;
    private String title;
    private String type_name;
    private String act_city;
    private String act_yusuan;
    private String act_date;
    private String introduce;
    private String content;
    /**
     * Boxed so a missing key stays null rather than 0. Unbox is_read, status and count_user only
     * after a null check.
     */
    private Integer is_read;
    private Integer status;
    /**
     * is_top is the only field that can change after parsing, through setIs_top.
     */
    private int is_top;
    private PersonInfo new_user;
    private Integer count_user;

    public String getId() {
        return id;
    }

    public int getHelp_id() {
        return help_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType_name() {
        return type_name;
    }

    public String getAct_city() {
        return act_city;
    }

    public String getAct_yusuan() {
        return act_yusuan;
    }

    public String getAct_date() {
        return act_date;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getContent() {
        return content;
    }

    public Integer getIs_read() {
        return is_read;
    }

    public Integer getStatus() {
        return status;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public PersonInfo getNew_user() {
        return new_user;
    }

    public Integer getCount_user() {
        return count_user;
    }
}
