/*
 * Pairs a list of per-item overview rows with one total row. The item list starts empty, so an
 * absent array still leaves something to iterate, while total stays null.
 */
package org.melneren.hmall.entity.response;

import java.util.ArrayList;

import org.melneren.hmall.entity.DataCenterOverReview;
import org.melneren.hmall.entity.DataCenterOverReviewItem;

public class GetDataCenterOverReviewResponse {

    public ArrayList<DataCenterOverReviewItem> item = new ArrayList<>();
    public DataCenterOverReview total;
}
