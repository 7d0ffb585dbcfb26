package org.melneren.hmall.ui.cathouse3.event;

/**
 * Posted when the user ticks or clears an agreement box, so every screen showing that box keeps
 * the same state. name is the agreement's title.
 */
public class VipSelectPrivacyEvent {

    public final boolean isSelect;
    public final String name;

    /**
     * Both fields are final, so one event can reach every subscriber unchanged.
     */
    public VipSelectPrivacyEvent(boolean isSelect, String name) {
        this.isSelect = isSelect;
        this.name = name;
    }
}
