package org.melneren.hmall.ui.cathouse2.entity;

import java.util.List;

/**
 * The shop's VIP rights, one entry per right type ("4" call back, "5" areas, "7" types).
 */
public class VipStatus {

    private List<LevelRightBean> level_right;

    public List<LevelRightBean> getLevel_right() {
        return level_right;
    }

    public static class LevelRightBean extends Rights {

        /**
         * The type is a string such as "4". Compare it with equals, not as a number.
         */
        private String type;

        public String getType() {
            return type;
        }
    }
}
