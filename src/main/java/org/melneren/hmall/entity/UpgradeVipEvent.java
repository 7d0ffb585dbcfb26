/*
 * Empty class with no fields or methods, so an instance carries meaning only through its type.
 */
package org.melneren.hmall.entity;

public class UpgradeVipEvent {
}
