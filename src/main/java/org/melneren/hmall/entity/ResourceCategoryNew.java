package org.melneren.hmall.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of a shop's own resource as the server sends it now: the main category with the
 * chosen sub-category in child (null when only the main category was chosen).
 */
public class ResourceCategoryNew {

    private int id;
    private String name;
    private ResourceCategoryNew child;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ResourceCategoryNew getChild() {
        return child;
    }

    /**
     * Turns the categories into the ResourceCategory items the publish form works with, one per
     * entry: the sub-category with its main category as parent_id, or the main category itself
     * when there is no sub-category.
     */
    public static List<ResourceCategory> toOldChild(List<ResourceCategoryNew> list) {
        List<ResourceCategory> result = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (list == null) return result;
        for (ResourceCategoryNew category : list) {
            ResourceCategory old = new ResourceCategory();
            // For example, {id 3, name "A", child {id 7, name "B"}} becomes id 7, name "B",
            // parent_id 3. Only one child level is read, and a null entry would throw.
            if (category.child != null) {
                old.setId(category.child.id);
                old.setName(category.child.name);
                old.setParent_id(category.id);
            } else {
                // parent_id stays 0 here.
                old.setId(category.id);
                old.setName(category.name);
            }
            result.add(old);
        }
        return result;
    }
}
