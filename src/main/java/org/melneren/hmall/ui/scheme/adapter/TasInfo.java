/*
 * Holds one label and value row for TagsAdapter, plus the colour resource used for the value.
 */
package org.melneren.hmall.ui.scheme.adapter;

import org.melneren.hmall.R;

public class TasInfo {
    public String title;
    public String values;
    /**
     * Defaults to black; only the three-argument constructor overrides it.
     */
    public int valuesColorId = R.color.black;

    public TasInfo() {
    }

    public TasInfo(String title, String s) {
        this.title = title;
        this.values = s;
    }

    public TasInfo(String title, String s, int colorId) {
        this.title = title;
        this.values = s;
        this.valuesColorId = colorId;
    }
}
