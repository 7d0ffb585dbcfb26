package org.melneren.hmall.ui.cathouse2.entity;

/**
 * Sent as {"id": ...} in a subscription's type and area lists.
 */
public class Id {

    /**
     * No getter. The field exists only to be written out under the key id.
     */
    private final int id;

    public Id(int id) {
        this.id = id;
    }
}
