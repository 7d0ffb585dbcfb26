/*
 * Describes a resource category as a tree: each node lists its sub-categories in child, which are
 * ResourceCategory nodes themselves, and its tag groups in label. Unlike the other fields, id,
 * parent_id, name and viewType have setters, which lets client code build nodes itself, as
 * ResourceCategoryNew.toOldChild does when it converts the newer category format. The whole tree,
 * viewType included, is written to a Parcel, so the heading and choice marks of the filter screens
 * survive the hand-over.
 */
package org.melneren.hmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A resource category with its sub-categories (child) and tag groups (label). viewType is set by
 * the filter screens: 1 for a heading row, 2 for a choice. Parcelable because a category and its
 * children are handed to the category screen.
 */
public class ResourceCategory implements Parcelable {

    private int id;
    private int parent_id;
    private String name;
    private String icon;
    private ArrayList<ResourceCategory> child;
    private ArrayList<LabelBean> label;
    private int viewType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<ResourceCategory> getChild() {
        return child;
    }

    public ArrayList<LabelBean> getLabel() {
        return label;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public ResourceCategory() {
    }

    protected ResourceCategory(Parcel in) {
        id = in.readInt();
        parent_id = in.readInt();
        name = in.readString();
        icon = in.readString();
        // Nested categories are rebuilt recursively with this class's own CREATOR, child first and
        // then label, in the order writeToParcel wrote them; a null list comes back null.
        child = in.createTypedArrayList(ResourceCategory.CREATOR);
        label = in.createTypedArrayList(LabelBean.CREATOR);
        viewType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parent_id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeTypedList(child);
        dest.writeTypedList(label);
        // viewType is written last and read last; it is parcelled too, so it is not reset to 0 on
        // the receiving side.
        dest.writeInt(viewType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResourceCategory> CREATOR = new Creator<ResourceCategory>() {
        @Override
        public ResourceCategory createFromParcel(Parcel in) {
            return new ResourceCategory(in);
        }

        @Override
        public ResourceCategory[] newArray(int size) {
            return new ResourceCategory[size];
        }
    };

    /**
     * The category pickers show an item's toString().
     */
    @Override
    public String toString() {
        // Returns name unchanged, which is null when no name was ever set.
        return name;
    }

    /**
     * A tag group reduced to its name; it travels inside its parent's label list.
     */
    public static class LabelBean implements Parcelable {

        private String name;

        public String getName() {
            return name;
        }

        public LabelBean() {
        }

        protected LabelBean(Parcel in) {
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LabelBean> CREATOR = new Creator<LabelBean>() {
            @Override
            public LabelBean createFromParcel(Parcel in) {
                return new LabelBean(in);
            }

            @Override
            public LabelBean[] newArray(int size) {
                return new LabelBean[size];
            }
        };
    }
}
