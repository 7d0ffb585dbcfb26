/*
 * Parses a message summary whose info object is keyed by numeric strings, and flattens it into a
 * list of name and count entries.
 */
package org.melneren.hmall.entity.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetMessageListResponse {

    public Info info;

    /**
     * Returns the four entries in the fixed key order 1, 4, 5, 6. An entry is null when its key
     * was absent, and the whole list is empty when info is null.
     */
    public ArrayList<MessageType> getList() {
        ArrayList<MessageType> data = new ArrayList<>();
        if (info != null) {
            data.add(info.item1);
            data.add(info.item2);
            data.add(info.item3);
            data.add(info.item4);
        }
        return data;
    }

    public static class Info {
        /**
         * Gson reads only these four numeric keys and ignores any other key in info.
         */
        @SerializedName("1")
        public MessageType item1;

        @SerializedName("4")
        public MessageType item2;

        @SerializedName("5")
        public MessageType item3;

        @SerializedName("6")
        public MessageType item4;
    }

    public static class MessageType {
        public String name;
        public int count;
    }
}
