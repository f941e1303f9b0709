package com.alsatec.dualspace;

/**
 * Views extend this typed by their presenter, so attachView receives the presenter.
 */
public interface Presenter<T> {

    void start();

    void stop();

    void attachView(T view);
}
