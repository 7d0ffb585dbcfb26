package org.melneren.hmall.ui.help;

/**
 * 发布招商: publishes a business invitation (type 2) with the same form and request as a
 * requirement, without the requirement type.
 */
public class HelpBussActivity extends HelpPublishActivity {

    @Override
    protected int getHelpType() {
        // Type 2 also hides the type row, skips the type check and leaves newtype1_id out of the
        // request.
        return 2;
    }

    @Override
    protected String getPageTitle() {
        return "发布招商";
    }
}
