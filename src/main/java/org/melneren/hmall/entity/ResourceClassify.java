package org.melneren.hmall.entity;

/**
 * One entry of the classify filter: a heading (viewType 1) or a choice (viewType 2) with its
 * checked state.
 */
public class ResourceClassify {

    private String text;
    private int viewType;
    /**
     * The only field with a setter; text and viewType are read-only here.
     */
    private boolean selected;

    public String getText() {
        return text;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
