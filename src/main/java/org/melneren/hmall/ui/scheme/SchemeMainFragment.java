/*
 * Hosts the scheme library as a fragment, reusing the library activity's layout with the back
 * button hidden and a search box added. Four SchemeFragment tabs with source 0 sit in a ViewPager
 * linked to the tab strip. Their positions 0 to 3 become the tabIndex values that choose each
 * tab's query parameters. The search button or the keyboard's search action hides the keyboard and
 * hands the text to the current tab's search method, which opens the results screen.
 */
package org.melneren.hmall.ui.scheme;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.CenterAlignImageSpan;

public class SchemeMainFragment extends BaseFragment {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    public EditText etSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_scheme_list, container, false);
        assignViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void assignViews(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.tvTitle);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLayout);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        // INVISIBLE hides the back arrow but keeps its space in the title bar.
        view.findViewById(R.id.ivBack).setVisibility(View.INVISIBLE);

        tv_title.setText("方案库");

        // The leading spaces give room for the icon: the span covers character 1 only, so the
        // second space is drawn as the 14dp search icon.
        SpannableString ss = new SpannableString("   搜索方案");
        int size = Utils.dp2px(getActivity(), 14);
        Drawable d = getResources().getDrawable(R.mipmap.ic_search_gray);
        d.setBounds(0, 0, size, size);
        CenterAlignImageSpan span = new CenterAlignImageSpan(d);
        ss.setSpan(span, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        etSearch.setHint(ss);

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(getActivity());
                // The cast holds because every entry added below is a SchemeFragment. The tab
                // shown is the one that runs the search.
                SchemeFragment fragment = (SchemeFragment) fragments.get(viewPager.getCurrentItem());
                // Skips the search when the tab is not attached, since starting an activity from a
                // detached fragment throws.
                if (!fragment.isAdded()) return;
                fragment.search(etSearch.getText().toString());
            }
        });
        // Handles the keyboard's search key the same way as the confirm button. Returning true
        // consumes the action even when the tab is not attached. Other actions return false so the
        // default handling runs.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyBoard(getActivity());
                SchemeFragment fragment = (SchemeFragment) fragments.get(viewPager.getCurrentItem());
                if (!fragment.isAdded()) return true;
                fragment.search(etSearch.getText().toString());
                return true;
            }
            return false;
        });

        ImageView ivDel = (ImageView) view.findViewById(R.id.iv_del);
        ivDel.setOnClickListener(v -> {
            etSearch.setText("");
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box has text, so clearing it also
                // hides the button.
                ivDel.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        String[] mTitles = {"编辑精选", "最新方案", "方案合集", "VIP免费"};

        // Constructor arguments are the tab index and source 0, meaning the library. The index
        // must match the title at the same position in mTitles.
        fragments.add(new SchemeFragment(0,0));
        fragments.add(new SchemeFragment(1,0));
        fragments.add(new SchemeFragment(2,0));
        fragments.add(new SchemeFragment(3,0));
        tabLayout.setViewPager(viewPager, mTitles, getActivity(), fragments);
    }
}
