package org.melneren.hmall.ui.index;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A text-only tab of a CommonTabLayout; it has no icons, so both icon ids are 0.
 */
public class SimpleTab implements CustomTabEntity {

    private final String title;

    /**
     * The title cannot change after construction. Renaming a tab needs a new tab object.
     */
    public SimpleTab(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
