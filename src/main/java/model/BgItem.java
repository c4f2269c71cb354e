/*
 * An immutable holder of one drawable resource id, which BgAdapter reads when binding and on a
 * tap.
 */
package model;

/**
 * A drawable resource that the editing screen offers as a background or a bike.
 */
public class BgItem {
    public final int resId;

    public BgItem(int resId) {
        this.resId = resId;
    }
}
