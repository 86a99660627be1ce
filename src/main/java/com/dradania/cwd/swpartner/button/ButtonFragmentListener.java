/*
 * ButtonFragment reports tapped button codes here, and asks for refreshes on resume and on app
 * taps.
 */
package com.dradania.cwd.swpartner.button;

public interface ButtonFragmentListener {
    // 選ばれたボタンのコードを通知
    void onButtonPicked(int buttonCode);

    void onRefresh();
}
