/*
 * Groups four Message values, one each for the system, activity, welfare and business categories,
 * each with its own getter and setter.
 */
package org.melneren.hmall.ui.cathouse2.entity;

public class MessageIndex {

    /**
     * Any category left unset stays null, so callers must check each one before reading it.
     */
    private Message system;
    private Message activity;
    private Message welfare;
    private Message business;

    public Message getSystem() {
        return system;
    }

    public void setSystem(Message system) {
        this.system = system;
    }

    public Message getActivity() {
        return activity;
    }

    public void setActivity(Message activity) {
        this.activity = activity;
    }

    public Message getWelfare() {
        return welfare;
    }

    public void setWelfare(Message welfare) {
        this.welfare = welfare;
    }

    public Message getBusiness() {
        return business;
    }

    public void setBusiness(Message business) {
        this.business = business;
    }
}
