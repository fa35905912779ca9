package com.base.jigsaw.ui;

/**
 * Outcome of loading a jigsaw page.
 */
public interface IRequest {

    void onSuccess();

    void onFailure();
}
