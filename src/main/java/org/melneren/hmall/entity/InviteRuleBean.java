/*
 * Holds the invite rule text and the poster list nested under DataBean. Only ImageList can be
 * handed over in a Bundle or Intent: it implements both Parcelable and Serializable, so it can go
 * in either way.
 */
package org.melneren.hmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

/**
 * The invite rules text and the poster images to share (old API).
 */
public class InviteRuleBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private Rule rule;
        private List<ImageList> image_list;

        public Rule getRule() {
            return rule;
        }

        public List<ImageList> getImage_list() {
            return image_list;
        }
    }

    public static class Rule {

        private String content;

        public String getContent() {
            return content;
        }
    }

    public static class ImageList implements Parcelable, Serializable {

        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        /**
         * A public no-argument constructor for building an instance without a Parcel; both fields
         * stay null.
         */
        public ImageList() {
        }

        /**
         * Reads id then url, the same order writeToParcel writes them. Changing one order without
         * the other swaps the two strings.
         */
        protected ImageList(Parcel in) {
            id = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds no file descriptors.
            return 0;
        }

        public static final Creator<ImageList> CREATOR = new Creator<ImageList>() {
            @Override
            public ImageList createFromParcel(Parcel in) {
                return new ImageList(in);
            }

            @Override
            public ImageList[] newArray(int size) {
                return new ImageList[size];
            }
        };
    }
}
