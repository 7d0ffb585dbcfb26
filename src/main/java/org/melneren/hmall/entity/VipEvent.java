/*
 * An empty marker type: its instances carry no data, so only the type itself distinguishes them.
 */
package org.melneren.hmall.entity;

public class VipEvent {

    public VipEvent() {

    }
}
