package com.alsatec.dualspace;

/**
 * Both list presenters extend this so they can be asked to reload.
 */
public interface Refreshable {
    void refresh();
}
