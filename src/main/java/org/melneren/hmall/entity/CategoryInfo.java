/*
 * Category tree node that nests children of its own type.
 */
package org.melneren.hmall.entity;

import java.util.List;

public class CategoryInfo {

    public String name;
    public long id;
    public String pid;
    public List<CategoryInfo> child;

    /**
     * Returns the first child, or null when child is null or empty, so callers avoid an index
     * error on leaf nodes.
     */
    public CategoryInfo getFirst() {
        CategoryInfo info = null;
        if (child != null && !child.isEmpty()) {
            info = child.get(0);
        }
        return info;
    }
}
