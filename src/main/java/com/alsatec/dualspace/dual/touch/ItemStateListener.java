/*
 * Callbacks a view holder gets when a drag or swipe picks it up and releases it.
 */
package com.alsatec.dualspace.dual.touch;

public interface ItemStateListener {
    void onItemSelected();
    void onItemReleased();
}
