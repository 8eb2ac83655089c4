/*
 * Row kinds with fixed integer values, read through value(), one per InfoItem subclass.
 */
package com.calranix.joker.ui.feed.info;

public enum ViewType {

    Text(0),

    NormalImage(1),

    MultiImage(2),

    HeadImage(3);

    private int value;

    public int value() {
        return this.value;
    }

    ViewType(int value) {
        this.value = value;
    }
}
