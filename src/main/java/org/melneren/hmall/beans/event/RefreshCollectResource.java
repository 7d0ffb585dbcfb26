/*
 * Empty class; an instance conveys nothing but its type.
 */
package org.melneren.hmall.beans.event;

public class RefreshCollectResource {
}
