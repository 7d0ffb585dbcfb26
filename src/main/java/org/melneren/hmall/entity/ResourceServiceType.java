package org.melneren.hmall.entity;

/**
 * Plain record of a service type: id, type, name and parent_id, which are zero or null until set.
 */
public class ResourceServiceType {
    public int id;
    public int type;
    public String name;
    public int parent_id;

}
