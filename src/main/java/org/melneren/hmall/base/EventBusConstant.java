/*
 * Event bus message: taskId matches one of the static ids, and the public fields carry optional
 * payload.
 */
package org.melneren.hmall.base;

import java.util.UUID;

import org.melneren.hmall.entity.ResourceServiceType;

public class EventBusConstant {
    /**
     * Each id is a random UUID hash, so the values differ on every process start; compare them
     * only in memory.
     */
    public static final int USER_LOGOUT = UUID.randomUUID().hashCode();
    public static final int COMPANY_SELECT_SCALE = UUID.randomUUID().hashCode();
    public static final int COMPANY_SELECT_TYPE = UUID.randomUUID().hashCode();
    public static final int RESOURCE_SERVICE_SELECT_TYPE = UUID.randomUUID().hashCode();
    public static final int SOURCE_CALL_DIALOG_DISMISS = UUID.randomUUID().hashCode();
    public static final int MAIN_SOURCE_VIP_DIALOG = UUID.randomUUID().hashCode();

    public int taskId;
    public String selectContent;
    public ResourceServiceType serviceType;

    public String tag;

    public String userName;
    public EventBusConstant(int task) {
        taskId = task;
    }
}
