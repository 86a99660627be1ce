/*
 * Feeds a list view with one row per RecipeSettings: a checkbox, an HTML overview built by
 * RecipeDescriber, and an option button when the recipe has modifiable elements. Taps on the
 * checkbox overlay go to setItemChecked, and taps on the option button and text go to
 * handleCheckClick. Both paths validate through checkExecutionPrerequisites and report to the
 * RecipeSettingListener. On result 4101 they request location permission, and the
 * PermissionResultCallback replays the call once it is granted. The busy flag is shared with the
 * click listeners as a short click lock.
 */
package com.dradania.cwd.swpartner.recipe;

import android.Manifest;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PermissionHelper;
import com.dradania.cwd.swpartner.recipe2.Recipe;

import java.util.List;

public class RecipeListAdapter extends BaseAdapter {
    /**
     * Package-visible so that the permission retry runnables can cast it to SmartPlusTopActivity;
     * the permission requests here cast it to FragmentActivity.
     */
    Context context;
    /**
     * Raw list whose elements are cast to RecipeSettings on every read.
     */
    private List items;
    private LayoutInflater inflater = null;
    /**
     * Click lock set by the row click listeners for 750 or 1500 ms; while it is true, those
     * listeners and handleCheckClick ignore input.
     */
    boolean busy = false;
    /**
     * Passed to RecipeDescriber on every getView, so a new mode only shows on rows built
     * afterwards.
     */
    private int displayMode;

    private RecipeSettingListener listener;

    /**
     * True only while setItemChecked validates a check, and passed to checkExecutionPrerequisites.
     */
    private boolean permissionPending = false;

    public RecipeListAdapter(Context context, List items, int displayMode) {
        this.context = context;
        this.items = items;
        this.displayMode = displayMode;

        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Validates without touching the checkbox. Result 0 asks the listener for the change through
     * onCheckRequest. Any other result reports onCheckBlocked, after first requesting location
     * permission with code 5 when the result is 4101 and no request is pending.
     */
    final void handleCheckClick(CheckBox control, RecipeSettings recipe) {
        if (this.listener != null && !this.busy) {
            int validation_result = recipe.checkExecutionPrerequisites(this.context, this.permissionPending);
            if (validation_result == 0) {
                // チェック時の処理
                this.listener.onCheckRequest(control.isChecked(), recipe);
            }
            else {
                // アプリに権限がない場合は権限許可を要求
                if (validation_result == 4101 && !PermissionHelper.getInstance().isPendingRequest()) {
                    PermissionHelper.getInstance().requestPermission((android.support.v4.app.FragmentActivity) context,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            new PermissionResultCallback(this, control, recipe),
                            5);
                }
                // チェック失敗時の処理
                this.listener.onCheckBlocked(validation_result, recipe);
            }
        }
    }

    /**
     * Sets the checkbox first, so without a listener only the visual state changes. Unchecking
     * reports onCheckApplied(false) without validation. Checking validates, and on failure it
     * unchecks again and reports onCheckBlocked; for 4101 it also requests permission with code 4,
     * so the retry checks the row on again.
     */
    final void setItemChecked(boolean show, CheckBox control, RecipeSettings recipe) {
        control.setChecked(show);
        if (this.listener != null) {
            boolean is_checked = control.isChecked();
            if (is_checked) {
                this.permissionPending = true;
                int validation_result = recipe.checkExecutionPrerequisites(this.context, this.permissionPending);
                if (validation_result == 0) {
                    // チェック時の処理
                    this.listener.onCheckApplied(is_checked, recipe);
                }
                else {
                    // アプリに権限がない場合は権限許可を要求
                    if (validation_result == 4101 && !PermissionHelper.getInstance().isPendingRequest()) {
                        PermissionHelper.getInstance().requestPermission((android.support.v4.app.FragmentActivity) context,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                new PermissionResultCallback(this, control, recipe),
                                4);
                    }
                    // チェック失敗時の処理
                    control.setChecked(false);
                    this.listener.onCheckBlocked(validation_result, recipe);
                }
                this.permissionPending = false;
            }
            else {
                // 登録解除時の処理
                this.listener.onCheckApplied(is_checked, recipe);
            }
        }
    }

    /** リスト位置から対象のオーバービューを取得
     * @param position リスト位置
     * @return 対象のオーバービュー */
    private String buildOverview(int position) {
        String overview_text = "";
        //リスト内の個数
        int list_num = items.size();
        AppLogger.logDebug("position : " + Integer.toString(position));
        AppLogger.logDebug("list_num : " + Integer.toString(list_num));

        // Position must be non-negative; past the end it returns empty text, as with size 3 and
        // position 3, where 3 < 4.
        if (list_num == 0 || list_num < position + 1) {
            AppLogger.logWarning("List info / position is invalid");
            return overview_text;
        }

        // A recipe without info also yields empty text.
        final Recipe info = ((RecipeSettings) items.get(position)).getRecipeInfo();
        if (info == null) {
            AppLogger.logWarning("SmartPlusRecipeInfo info is invalid");
            return overview_text;
        }

        //アドバイスかデフォルトかでOverView取得で分岐
        if (((RecipeSettings) items.get(position)).getSourceType() == 1) {
            // The recommend overview of source type 1 is RecipeDescriber's text as well; only the
            // log line differs.
            final RecipeDescriber view = new RecipeDescriber(context, info, this.displayMode);
            overview_text = view.getDescription();
            AppLogger.logDebug("NowRecommendRecipeOverView overview_text : " + overview_text);
        } else {
            final RecipeDescriber view = new RecipeDescriber(context, info, this.displayMode);
            overview_text = view.getDescription();
            AppLogger.logDebug("NowCustomRecipeOverView overview_text : " + overview_text);
        }
        return overview_text;
    }

    /** RecipeListクラスへViewModeをセット
     * @param mode viewmode設定値
     */
    public void setDisplayMode(int mode){
        AppLogger.logMethodStart();
        this.displayMode = mode;
    }

    /** レシピ変更時のイベントを設定する
     *  @param listener callback function
     */
    public void setListener(RecipeSettingListener listener) {
        this.listener = listener;
    }

    public void setItems(List items) {
        AppLogger.logMethodStart();
        this.items = items;
    }

    /**リスト位置からリストクラスを返す
     * @param position リスト位置
     * @return RecipeSettings
     */
    public RecipeSettings getRecipe(int position) {
        //リストが空の場合とのガード
        if(items.size() == 0){
            return null;
        }else{
            return (RecipeSettings)items.get(position);
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return this.getRecipe(position);
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A fresh row is inflated on every call and convertView is ignored, so each row's
        // listeners bind to the recipe at this position.
        view = inflater.inflate(R.layout.now_setting_list_row, parent, false);

        // An empty list yields a blank inflated row.
        if (items.size() == 0) {
            return view;
        }

        final RecipeSettings recipe = (RecipeSettings) items.get(position);

        final CheckBox check_box = (CheckBox) view.findViewById(R.id.now_list_checkBox);
        final ImageView transparent_view = (ImageView) view.findViewById(R.id.now_list_transparent);

        //チェック状態引き継ぎ
        check_box.setChecked(recipe.isEnabled());
        //チェックボックス全域クリック
        transparent_view.setOnClickListener(new ToggleClickListener(this, check_box, recipe));

        final TextView over_view = (TextView) view.findViewById(R.id.now_list_textView);
        // The overview is parsed as HTML, and LinkMovementMethod makes its links respond to taps.
        over_view.setText(Html.fromHtml(buildOverview(position)));//Htmlの記述を許可

        // Linkを使用するための処理
        over_view.setMovementMethod(new LinkMovementMethod());

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.now_list_optionButton);

        // The option button and text taps route to handleCheckClick only when the recipe has
        // modifiable elements; otherwise the button is removed from the layout and the text gets
        // no click listener.
        if (recipe.getRecipeInfo() != null && recipe.getRecipeInfo().hasModifiableElement()) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new OptionClickListener(this, check_box, recipe));
            over_view.setOnClickListener(new TextClickListener(this, check_box, recipe));
        } else {
            layout.setVisibility(View.GONE);
        }

        return view;
    }
}
