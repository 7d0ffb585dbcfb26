/*
 * Only the nested Rows type has members: each row holds a type name.
 */
package org.melneren.hmall.entity;

/**
 * The help request types.
 */
public class TypeListBean {

    public static class Rows {

        private String name;

        public String getName() {
            return name;
        }
    }
}
