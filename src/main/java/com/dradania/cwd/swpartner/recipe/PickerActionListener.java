/*
 * Callbacks a picker uses to report a result, a cancel, a dismissal, a reset or a change of
 * fragment index.
 */
package com.dradania.cwd.swpartner.recipe;

public interface PickerActionListener {
    void onResult(RecipeSettings settings);

    void onCancel();

    void onDismiss();

    void onIndexChanged(int fragmentIndex);

    /**
     * OnResult動作のフラグ付きバージョン
     */
    void onResultWithFlag(boolean backFlag, RecipeSettings settings);

    void onReset();
}
