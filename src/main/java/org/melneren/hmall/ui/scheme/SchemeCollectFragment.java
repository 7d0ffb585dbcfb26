/*
 * Shows the user's collection folders as a row of pill-shaped tab views, with one child fragment
 * per folder in the content area below. Each onResume fetches the folder list. On success it
 * removes the child fragments added by the previous load and rebuilds the tab views and the
 * fragments list in the same order. It then hands that list to a FragmentChangeManager, which
 * switches what the content container shows. A tab's click handler reads its index from the view
 * tag, recolors every tab and asks the manager for the fragment at that index, so tab order and
 * list order must stay aligned; an empty list shows the empty view instead.
 */
package org.melneren.hmall.ui.scheme;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.SizeUtils;
import com.flyco.tablayout.utils.FragmentChangeManager;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.FolderEntity;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class SchemeCollectFragment extends BaseFragment {

    private LinearLayout tabLayout;
    private FrameLayout content;

    private View empty;

    /**
     * One SchemeCollectItemFragment per folder, at the same index as its tab view; cleared and
     * refilled on every non-empty folder response.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Assigned only after all tabs and fragments of a load are built, inside the same callback,
     * and replaced on each later load.
     */
    private FragmentChangeManager manager;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheme_collect, container, false);

        content = view.findViewById(R.id.content);
        tabLayout = view.findViewById(R.id.tabLayout);

        empty = view.findViewById(R.id.empty_layout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so coming back to this screen picks up folders added or removed
        // elsewhere.
        getFolder();
    }

    private void getFolder() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "3");
        HttpUtil.get(ApiUtils.getApi2("user/user/folder"), baseActivity, map, new OnResponseListener<ArrayList<FolderEntity>>() {
            @Override
            public void onSuccess(String msg, ArrayList<FolderEntity> response) {
                if (response.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                    content.setVisibility(View.VISIBLE);

                    // Fragments from the previous load are still held by the activity's fragment
                    // manager; removing them keeps stale folder pages out of the content
                    // container. commitAllowingStateLoss lets the removal go through even if the
                    // response arrives after the activity saved its state.
                    if (!fragments.isEmpty()) {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        for (Fragment old : fragments) {
                            transaction.remove(old);
                        }
                        transaction.commitAllowingStateLoss();
                    }

                    fragments.clear();

                    // Dropping the old tabs makes child indices start again at 0, so they line up
                    // with the rebuilt fragments list.
                    if (tabLayout.getChildCount() > 0) {
                        tabLayout.removeAllViews();
                    }


                    for (int i = 0; i < response.size(); i++) {

                        fragments.add(new SchemeCollectItemFragment(response.get(i).id));

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        //从左到右的边距
                        params.leftMargin = SizeUtils.dp2px(10);


                        RTextView textView = new RTextView(getActivity());
                        textView.setLayoutParams(params);
                        textView.setPadding(SizeUtils.dp2px(10), SizeUtils.dp2px(5), SizeUtils.dp2px(10), SizeUtils.dp2px(5));
                        // Index 0 starts with the selected colors, the same pair the click handler
                        // applies to the chosen tab.
                        textView.getHelper().setTextColorNormal(Color.parseColor(i == 0 ? "#FF3672" : "#979797"));
                        textView.getHelper().setBackgroundColorNormal(Color.parseColor(i == 0 ? "#50FF3672" : "#EEEFEF"));
                        textView.getHelper().setCornerRadius(SizeUtils.dp2px(100));
                        textView.setTextSize(12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(response.get(i).title);
                        // The index tag is the only link between a tab and its fragment; the click
                        // handler casts it back to int.
                        textView.setTag(i);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int tag = (int) v.getTag();
                                // Every tab is recolored rather than only the old and new one, so
                                // no selected index has to be tracked; e.g. clicking tag 2 of four
                                // tabs marks child 2 selected and children 0, 1 and 3 unselected.
                                // The cast relies on tabLayout holding only the RTextViews added
                                // here.
                                for (int j = 0; j < tabLayout.getChildCount(); j++) {
                                    RTextView child1 = (RTextView) tabLayout.getChildAt(j);
                                    child1.getHelper().setTextColorNormal(Color.parseColor(j == tag ? "#FF3672" : "#979797"));
                                    child1.getHelper().setBackgroundColorNormal(Color.parseColor(j == tag ? "#50FF3672" : "#EEEFEF"));
                                }
                                manager.setFragments(tag);
                            }
                        });

                        tabLayout.addView(textView);

                    }


                    // Created after the loop so it receives the complete fragments list, with
                    // index i matching the tab tagged i, and R.id.content as the container it
                    // switches.
                    manager = new FragmentChangeManager(getActivity().getSupportFragmentManager(), R.id.content, fragments);

                }
            }

            // Failures leave the previous tabs, fragments and visibility as they were.
            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void anyhow() {

            }
        });
    }
}
