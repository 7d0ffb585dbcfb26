package org.melneren.hmall.ui.cathouse3.event;

/**
 * Posted when the ranking's day range changes; filterType is 1 for 7 days, 2 for 30 days.
 */
public class ChangeRankingListFilter {

    public final int filterType;

    /**
     * The value is stored as given. Nothing here checks it against 1 or 2.
     */
    public ChangeRankingListFilter(int filterType) {
        this.filterType = filterType;
    }
}
