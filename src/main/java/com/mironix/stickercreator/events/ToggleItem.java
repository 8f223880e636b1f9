package com.mironix.stickercreator.events;

/**
 * Posted when the billing inventory tells whether the user is premium.
 */
public class ToggleItem {
    /**
     * Fixed at construction; false means the user is not premium.
     */
    public final boolean premium;

    public ToggleItem(boolean premium) {
        this.premium = premium;
    }
}
