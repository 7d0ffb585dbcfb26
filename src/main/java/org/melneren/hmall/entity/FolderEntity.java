package org.melneren.hmall.entity;

/**
 * A collection folder of the user (user/user/folder).
 */
public class FolderEntity {

    /**
     * Public fields read directly; id is 0 if the server leaves it out.
     */
    public int id;
    public String title;
}
