package org.melneren.hmall.entity;

/**
 * The live room's shop as seen by the viewer; is_like is 1 when the viewer follows it.
 */
public class CatHouseInfo {

    /**
     * An int, so a missing key reads as 0, meaning not following.
     */
    private int is_like;

    public int getIs_like() {
        return is_like;
    }
}
