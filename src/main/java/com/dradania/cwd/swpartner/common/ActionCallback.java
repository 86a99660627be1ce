/*
 * Declares a single callback, onAction, that takes no arguments and returns nothing.
 */
package com.dradania.cwd.swpartner.common;

/**
 * 定義：ActionCallback
 * interfaceを定義
 */
public interface ActionCallback {
    void onAction();
}
