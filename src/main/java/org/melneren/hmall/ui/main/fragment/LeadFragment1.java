/*
 * Supplies the first lead page by inflating the static lead_fragemrnt1 layout, with no state or
 * callbacks.
 */
package org.melneren.hmall.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseFragment;

public class LeadFragment1 extends BaseFragment {



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.lead_fragemrnt1, container, false);
    }
}
