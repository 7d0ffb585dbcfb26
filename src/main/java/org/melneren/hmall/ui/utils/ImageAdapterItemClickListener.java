package org.melneren.hmall.ui.utils;

import android.view.View;

/**
 * Clicks in a picture grid: a tap on a picture or on the add cell (position -1), and a tap on a
 * picture's delete icon.
 */
public interface ImageAdapterItemClickListener {

    /**
     * position -1 means the add cell, so check it before indexing a list.
     */
    void onImageAdapterItemClick(View view, int position);

    void onImageAdapterItemChildClick(View view, int position);
}
