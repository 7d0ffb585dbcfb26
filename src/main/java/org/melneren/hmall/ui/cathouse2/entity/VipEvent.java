/*
 * An empty class with only a no-argument constructor, so an instance carries no data beyond its
 * type.
 */
package org.melneren.hmall.ui.cathouse2.entity;

public class VipEvent {

    public VipEvent(){

    }
}
