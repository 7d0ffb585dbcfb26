/*
 * Each choice keeps its checked flag next to its id and name, and setStatus flips it, so the
 * checked state lives in the list itself.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * The budget choices of the help filter (old API; status 0 is success).
 */
public class SelectorBean {

    private int status;
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int id;
        private String name;
        // checked in the filter
        private boolean status;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        /**
         * Lets a choice be built in code as well as parsed, with status giving its starting
         * checked state.
         */
        public Data(int id, String name, boolean status) {
            this.id = id;
            this.name = name;
            this.status = status;
        }
    }
}
