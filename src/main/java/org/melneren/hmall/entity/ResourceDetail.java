package org.melneren.hmall.entity;

/**
 * A shop resource as listed by shop/resource, the same record as ResourceDetailNew; the relate
 * screen uses its id, name and cover. The public detail page also reads whether the user has
 * collected it (is_collect 1).
 */
public class ResourceDetail extends ResourceDetailNew {

    /**
     * The only field added to ResourceDetailNew; 1 means collected.
     */
    private int is_collect;

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }
}
