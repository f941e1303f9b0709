package com.alsatec.dualspace.dual.touch;

/**
 * Receives the adapter positions of finished drag and swipe gestures so the backing list can be
 * kept in step with the view.
 */
public interface ItemMoveSwipeListener {
    /**
     * Called when an item is removed
     *
     * @param position The position of the item in the adapter
     */
    void onItemRemoved(int position);

    /**
     * Called when an item is moved
     *
     * @param fromPosition The initial position of the item in the adapter
     * @param toPosition   The destination position
     */
    void onItemMoved(int fromPosition, int toPosition);

}
