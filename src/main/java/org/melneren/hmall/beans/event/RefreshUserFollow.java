/*
 * Stateless class; an instance tells receivers nothing but its type.
 */
package org.melneren.hmall.beans.event;

public class RefreshUserFollow {

    public RefreshUserFollow() {
    }
}
