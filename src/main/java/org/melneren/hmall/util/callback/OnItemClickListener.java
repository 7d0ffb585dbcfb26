/*
 * Callback that reports a clicked item by its position.
 */
package org.melneren.hmall.util.callback;

public interface OnItemClickListener {

    void OnItemClick(int position);

}
