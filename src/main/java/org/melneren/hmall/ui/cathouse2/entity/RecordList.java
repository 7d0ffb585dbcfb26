/*
 * Wraps a list of ResourceDetail.RecordData records, and the getter returns the stored list
 * reference itself.
 */
package org.melneren.hmall.ui.cathouse2.entity;

import java.util.List;

public class RecordList {
    private List<ResourceDetail.RecordData> list;

    public List<ResourceDetail.RecordData> getList() {
        return list;
    }

    public void setList(List<ResourceDetail.RecordData> list) {
        this.list = list;
    }
}
