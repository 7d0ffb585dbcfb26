package org.melneren.hmall.entity;

/**
 * A shop resource as listed by shop/resource, the same record as ResourceDetailNew; the relate
 * screen uses its id, name and cover.
 */
public class ResourceDetail extends ResourceDetailNew {
}
