package com.dradania.cwd.swpartner.recipe;

/**
 * Callbacks from RecipeListAdapter. onCheckBlocked receives the nonzero prerequisite result
 * unchanged, for example 4101.
 */
public interface RecipeSettingListener {

    /** チェック表示変更時にアプリ実行条件が揃わなかったときに発行する
     *  @param reason 実行条件チェック結果
     *  @param recipe レシピアイテム
     */
    public void onCheckBlocked(int reason, RecipeSettings recipe);

    /** チェック表示変更時に発行する(別スレッド実行を要求)
     *  @param check_requested チェック状態（次の状態値)
     *  @param recipe レシピアイテム
     */
    public void onCheckRequest(boolean check_requested, RecipeSettings recipe);

    /** チェック表示変更時（裏側処理完了時）に発行する
     *  @param check_state チェック状態
     *  @param recipe レシピアイテム
     */
    public void onCheckApplied(boolean check_state, RecipeSettings recipe);

}
