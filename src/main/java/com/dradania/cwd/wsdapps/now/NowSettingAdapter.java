/*
 * Drives the Now-tab settings list, which mixes category headers (Integer items) with recipe rows
 * (RecipeItem items). A tap on a recipe row sets waitTap to block further taps. It then either
 * validates at once, through handleCheck for the checkbox or handleTap for the option button, or
 * parks the row's checkbox and editor in pendingCheckBox and pendingItem and calls onPendingAction
 * on the host. The host resumes through reapplyCheck, onGpsResult, onRecordResult or restoreCheck,
 * all of which read those pending fields, so a tap must have filled them first.
 */
package com.dradania.cwd.wsdapps.now;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.common.AppLog;
import com.dradania.cwd.wsdapps.common.PermissionHelper;
import com.dradania.cwd.wsdapps.recipe.RecipeParser;
import com.dradania.cwd.wsdapps.recipe.SmartPlusRecipeInfo;

import java.util.List;

public class NowSettingAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    Context context;
    List<Object> items;
    private SettingListener listener;
    /**
     * Set by every recipe-row tap and cleared by handleTap once it validates, by onGpsResult, by
     * restoreCheck, or by the host through setWaitTap(false). While it is true, further row taps
     * are ignored.
     */
    private boolean waitTap = false;
    /**
     * The checkbox and editor of the row waiting on a host callback. Both tap paths and all resume
     * methods share them, so a newer tap replaces an older pending one.
     */
    private CheckBox pendingCheckBox;
    private RecipeEditor pendingItem;
    /**
     * Set to true when the checkbox path starts validation and passed into
     * validateRecipeRequirements. restoreCheck uses it to decide which checkbox state to put back.
     */
    private boolean listClicked = false;
    /**
     * True when the pending action came from the option button or the overview text, false for the
     * checkbox path. reapplyCheck, onGpsResult and onRecordResult branch on it.
     */
    private boolean setting = false;
    /**
     * Holds -1 until onGpsResult stores the host's value. handleCheck and handleTap reset it, and
     * their own validations pass -1 directly.
     */
    private int gpsMode = -1;
    private int gpsResult;
    /**
     * Passed to RecipeOverviewBuilder for each recipe row, so the setters below take effect the
     * next time getView builds a row.
     */
    private int overviewStyle;
    private int overviewOption;

    public NowSettingAdapter(Context context, List<Object> items, int overviewStyle, int overviewOption) {
        this.context = context;
        this.items = items;
        this.overviewStyle = overviewStyle;
        this.overviewOption = overviewOption;
        inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches getItemViewType: 0 for category headers and 1 for recipe rows.
        return 2;
    }

    private boolean isListClicked2() {
        AppLog.logDebug(" isListClicked?" + listClicked);
        return listClicked;
    }

    private boolean isSetting() {
        AppLog.logDebug(" mIsSetting?" + setting);
        return setting;
    }

    private boolean isWaitTap() {
        AppLog.logDebug(" isWaitTap?" + waitTap);
        return waitTap;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a RecipeItem is treated as a header, and getView then unboxes it as
        // an Integer category code.
        if (items.get(position) instanceof RecipeItem) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final Object item = items.get(position);
        int viewType = getItemViewType(position);

        if (viewType == 1) {

            // A new row is inflated on every call and convertView is not used, so the listeners
            // below are always attached to that new row.
            v = inflater.inflate(R.layout.now_setting_list_row, parent, false);
            final RecipeEditor editor = ((RecipeItem) item).getRecipe(); //recipe
            // The checkbox starts from the editor's enabled state. Toggling is driven by the
            // overlay image's click listener below.
            final CheckBox checkBox = (CheckBox) v.findViewById(R.id.now_list_checkBox);
            ImageView transparent = (ImageView) v.findViewById(R.id.now_list_transparent);


            checkBox.setChecked(editor.isEnabled());
            transparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLog.logMethodStart();
                    // A checked box is turned off directly. An unchecked one either waits for
                    // recorded data through onPendingAction, with setting false so the resume
                    // methods take the checkbox path, or is turned on through handleCheck.
                    if(!isWaitTap()) {
                        setWaitTap(true);
                        if(checkBox.isChecked()){
                            handleCheck(false, checkBox, editor);
                        } else if(editor.needsRecordedData()) {
                            pendingCheckBox = checkBox;
                            pendingItem = editor;
                            setSettingState(false);
                            listener.onPendingAction();
                        } else {
                            handleCheck(true, checkBox, editor);
                        }
                    }
                    AppLog.logMethodEnd();
                }
            });

            TextView textView = (TextView) v.findViewById(R.id.now_list_textView);
            SmartPlusRecipeInfo info = editor.getRecipeInfo();
            String recipeText = "";

            if (null == info) {
                AppLog.logWarning("SmartPlusRecipeInfo info is invalid");
            } else if (editor.getSourceType() == 1){
                recipeText = new RecipeOverviewBuilder(context, editor, overviewStyle, overviewOption).buildOverview();
                AppLog.logDebug("NowRecommendRecipeOverView recipeText : " + recipeText);
            } else {
                recipeText = "";
                AppLog.logError("Not NowRecommendRecipeOverView recipeText");
            }
            // Html.fromHtml(String, int) exists only from API 24, so M and older use the
            // one-argument form. Both render the overview as HTML markup.
            textView.setText(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ?
                    Html.fromHtml(recipeText):
                    Html.fromHtml(recipeText, Html.FROM_HTML_MODE_LEGACY));

            LinearLayout optionButton = (LinearLayout) v.findViewById(R.id.now_list_optionButton);

            if (null != info) {
                // The option button and the overview text get identical handlers, and are
                // clickable only when the recipe info offers an option button.
                if (info.hasOptionButton()) {
                    optionButton.setVisibility(View.VISIBLE);
                    optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isWaitTap()) {
                                ;
                            } else {
                                AppLog.logMethodStart();
                                setWaitTap(true);
                                // Setting this to true makes reapplyCheck call handleTap, and
                                // makes onGpsResult and onRecordResult report through
                                // onSettingChanged.
                                setSettingState(true);
                                if (editor.needsRecordedData()) {
                                    pendingCheckBox = checkBox;
                                    pendingItem = editor;
                                    listener.onPendingAction();
                                } else {
                                    handleTap(checkBox, editor);
                                }
                            }
                        }
                    });
                    // A copy of the option-button handler, so tapping the overview text acts the
                    // same way.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isWaitTap()) {
                                ;
                            } else {
                                AppLog.logMethodStart();
                                setWaitTap(true);
                                setSettingState(true);
                                if (editor.needsRecordedData()) {
                                    pendingCheckBox = checkBox;
                                    pendingItem = editor;
                                    listener.onPendingAction();
                                } else {
                                    handleTap(checkBox, editor);
                                }
                            }
                        }
                    });
                } else {
                    optionButton.setVisibility(View.GONE);
                }
            } else {
                optionButton.setVisibility(View.GONE);
            }
        } else {
            int resourceId = 0;
            v = inflater.inflate(R.layout.now_setting_category_row, parent, false);
            TextView category = (TextView) v.findViewById(R.id.category_text);
            // The header item is unboxed to an int. Codes 1 to 4 pick a category label. Any other
            // code leaves resourceId at 0, so the layout's own text stays.
            switch ((int) item) {
                case 4:
                    resourceId = R.string.now_cotegory_opportunity;
                    break;
                case 3:
                    resourceId = R.string.now_cotegory_status;
                    break;
                case 2:
                    resourceId = R.string.now_cotegory_progress;
                    break;
                case 1:
                    resourceId = R.string.now_cotegory_change;
                    break;
            }
            if (resourceId != 0) {
                category.setText(resourceId);
            }
        }
        return v;
    }

    /**
     * Handles a checkbox-path toggle: checked is written to the box and read back as checkedpre.
     * Turning on sets listClicked and the pending pair. If the model code lacks "F10" it shows
     * info and stops. Otherwise it clears the box, validates with gpsMode -1, and reports
     * onCheckChanged(true) on result 0 or onGpsError otherwise. Turning off puts the box back to
     * checked and reports onCheckChanged(false). waitTap is not cleared here.
     */
    private void handleCheck(boolean checked, CheckBox checkBox, RecipeEditor recipeItem) {
        AppLog.logMethodStart();
        String modelCode = "";
        checkBox.setChecked(checked);

        if (null != this.listener) {
            boolean checkedpre = checkBox.isChecked();
            pendingCheckBox = null;
            pendingItem = null;
            gpsMode = -1;
            pendingCheckBox = checkBox;

            if (checkedpre) {
                setListClicked(true);
                setSettingState(false);
                pendingItem = recipeItem;
                modelCode = listener.getModelCode();
                if (modelCode.indexOf("F10") == -1) {
                    AppLog.logDebug("isInfo : "+pendingItem.getFileName());
                    checkBox.setChecked(false);
                    ((SmartPlusTopActivity) context).showInfo();
                    return;
                } else {
			// NowタブでONして常にFalse表示
                    checkBox.setChecked(false);
                    // Validates with listClicked just set to true and -1 as the mode, the same
                    // value gpsMode was reset to above.
                    int result = recipeItem.validateRecipeRequirements(context, isListClicked2(), -1);
                    if (result == 0) {
                        listener.onCheckChanged(checkedpre, recipeItem);
                    } else {
                        setListClicked(false);

                        // 位置情報パーミッション許可が行われていない場合、監視作業へ移行しない
                        if(result == 4101){
                            // 位置情報パーミッション許可リクエストダイアログ表示中でない場合に、ダイアログを表示する
                            if(!PermissionHelper.getInstance().isRequestInProgress()){
                                // The callback reruns handleCheck(true) once permission is
                                // granted. Request code 2 selects that path in onPermissionResult.
                                PermissionHelper.getInstance().showErrorAndRequest((android.support.v4.app.i)context,
                                                                                   Manifest.permission.ACCESS_FINE_LOCATION,
                                                                                   new LocationPermissionCallback(checkBox, recipeItem),                                                                                   2);
                            }
                        }

                        // Reported for every nonzero result, including 4101 after the permission
                        // request has been started.
                        listener.onGpsError(result, recipeItem);
                    }
                }
            } else {
                AppLog.logError("not Checked ");
                // The box is put back to checked, and the host decides the outcome from
                // onCheckChanged(false).
                checkBox.setChecked(true);
                listener.onCheckChanged(checkedpre, recipeItem);
            }
        } else {
            AppLog.logError("not mListener ");
        }
        AppLog.logMethodEnd();
    }

    private void setSettingState(boolean state) {
        AppLog.logDebug(" before;" + setting + " after:" +state);
        setting = state;
    }

    private void setListClicked(boolean state) {
        AppLog.logDebug(" before;" + listClicked + " after:" + state);
        listClicked = state;
    }

    /**
     * Handles the option-button path: sets the pending pair and reparses the recipe file into the
     * editor. If the model code contains "F10", it validates with gpsMode -1. Result 0 reports
     * onSettingChanged with the box's current state. Any other result reports onGpsError, and 4101
     * also starts a location permission request tagged 3. waitTap is then cleared. Without that
     * substring, it shows info and returns with waitTap still set.
     */
    private void handleTap(CheckBox checkBox, RecipeEditor recipeItem) {
        int result;
        if (null != this.listener) {
            pendingCheckBox = null;
            pendingItem = null;
            gpsMode = -1;
            pendingCheckBox = checkBox;
            pendingItem = recipeItem;

            String fileName = recipeItem.getFileName();
            // The file is parsed again on each call, so validation and the listener see the recipe
            // info as stored at this moment.
            SmartPlusRecipeInfo recipe = RecipeParser.loadFromFile(context, fileName).parse();
            pendingItem.setRecipeInfo(recipe);

            if(!(listener.getModelCode().indexOf("F10") == -1)) {
                result = recipeItem.validateRecipeRequirements(context, isListClicked2(), -1);
                if (result == 0) {
                    listener.onSettingChanged(checkBox.isChecked(), recipeItem);
                } else {
                    // 位置情報パーミッション許可が行われていない場合、監視作業へ移行しない
                    if(result == 4101){
                        // 位置情報パーミッション許可リクエストダイアログ表示中でない場合に、ダイアログを表示する
                        if(!PermissionHelper.getInstance().isRequestInProgress()){
                            PermissionHelper.getInstance().showErrorAndRequest((android.support.v4.app.i)context,
                                                                               Manifest.permission.ACCESS_FINE_LOCATION,
                                                                               new LocationPermissionCallback(checkBox, recipeItem),
                                                                               3);
                        }
                    }

                    listener.onGpsError(result, recipeItem);
                }
            } else {
                AppLog.logDebug("isInfo : "+pendingItem.getFileName());
                ((SmartPlusTopActivity) context).showInfo();
                return;
            }
            setWaitTap(false);
        }
    }

    /**
     * Resumes the pending action: setting picks handleTap for the option path, or
     * handleCheck(true) for the checkbox path. pendingCheckBox and pendingItem must already have
     * been set by a tap.
     */
    public void reapplyCheck() {
        AppLog.logMethodStart();
        if (isSetting()) {
            handleTap(pendingCheckBox, pendingItem);
        } else {
            handleCheck(true, pendingCheckBox, pendingItem);
        }
    }

    /**
     * Carries the row's checkbox and editor, so a granted location permission resumes the same
     * action. The request code tells which path to take.
     */
    public class LocationPermissionCallback implements PermissionHelper.PermissionCallback {

        // イベント発生元のCheck Box
        CheckBox checkBox;

        RecipeEditor item = null;

        LocationPermissionCallback(CheckBox checkbox, RecipeEditor item) {
            this.checkBox = checkbox;
            this.item = item;
        }

        /**
         * Only grantResults[0] is read; a denial, or an empty result of an interrupted request, only
         * logs.
         */
        @Override
        public void onPermissionResult(int requestCode, String permissions[], int[] grantResults) {
            // 許可された場合
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Code 3 comes from handleTap and code 2 from handleCheck.
                switch (requestCode) {
                    // 設定ボタン押下
                    case 3:
                        // The resume is posted, and while the activity reports itself inactive it
                        // re-posts itself every 50 ms. It therefore runs only once the activity is
                        // active again.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (((SmartPlusTopActivity) context).isActivityActive()) {
                                    handleTap(checkBox, item);
                                } else {
                                    new Handler().postDelayed(this, 50);
                                }
                            }
                        });
                        break;
                    // ON/OFFチェックボックス
                    case 2:
                        // Uses the same polling as code 3 but resumes the checkbox path with
                        // checked set to true.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {

                                if (((SmartPlusTopActivity) context).isActivityActive()) {
                                    handleCheck(true, checkBox, item);
                                } else {
                                    new Handler().postDelayed(this, 50);
                                }
                            }
                        });
                        break;
                    default:
                        AppLog.logDebug("permission does not granted");
                        break;
                }
            }else{
                AppLog.logDebug("permission does not granted");
            }
        }
    }

    /**
     * The host's answer after onPendingAction or a GPS prompt: it revalidates pendingItem with the
     * given mode and clears waitTap. Result 4118 hands control to checkWearConnection. Result 0
     * reports through onSettingChanged, clearing setting, or through onCheckChanged(true),
     * depending on the path. Any other result unchecks the box and reports onGpsError. pendingItem
     * must be non-null, since it is read for logging first.
     */
    public void onGpsResult(int isGps) {
        AppLog.logMethodStart();
        gpsMode = isGps;
        AppLog.logDebug("mIsGps : " + gpsMode);
        AppLog.logDebug("isInfo : "+pendingItem.getFileName());
        gpsResult = pendingItem.validateRecipeRequirements(context, isListClicked2(), gpsMode);
        AppLog.logDebug("startGpsCheck : " + gpsResult);
        setWaitTap(false);
        if (4118 == gpsResult) {
            setListClicked(false);
            ((SmartPlusTopActivity) context).checkWearConnection();
        } else if (gpsResult == 0) {
            if (isSetting()) {
                setSettingState(false);
                listener.onSettingChanged(pendingCheckBox.isChecked(), pendingItem);
            } else {
                listener.onCheckChanged(true, pendingItem);
            }
        } else {
            setListClicked(false);
            pendingCheckBox.setChecked(false);
            listener.onGpsError(gpsResult, pendingItem);
        }
    }

    public void setListener(SettingListener value) {
        this.listener = value;
    }

    /**
     * The host's answer on recorded data. Success finishes the pending action like onGpsResult's 0
     * case, except that the checkbox path also sets listClicked. Failure unchecks the box and
     * reports onGpsError with 4118. waitTap is left unchanged.
     */
    public void onRecordResult(boolean resultFlg) {
        AppLog.logMethodStart();
        AppLog.logDebug("isInfo : "+pendingItem.getFileName() + " recordFlg:" + resultFlg);
        if (resultFlg) {
            if (isSetting()) {
                setSettingState(false);
                listener.onSettingChanged(pendingCheckBox.isChecked(), pendingItem);
            } else {
                setListClicked(true);
                listener.onCheckChanged(true, pendingItem);
            }
        } else {
            pendingCheckBox.setChecked(false);
            listener.onGpsError(4118, pendingItem);
        }
    }

    /**
     * Rolls back a pending row: the box shows checked only if listClicked was set. Both
     * listClicked and waitTap are then cleared, so taps are accepted again.
     */
    public void restoreCheck() {
        AppLog.logMethodStart();
        AppLog.logDebug("isListClicked() : " + isListClicked2());
        if (isListClicked2()) {
            pendingCheckBox.setChecked(true);
        } else {
            pendingCheckBox.setChecked(false);
        }
        setListClicked(false);
        setWaitTap(false);
    }

    public void setWaitTap(boolean value) {
        AppLog.logDebug(" before;" + this.waitTap + " after:" + value);
        waitTap = value;
    }

    /**
     * The host's callbacks. getModelCode is read on each validation attempt and must not return
     * null, because its result is searched with indexOf.
     */
    public interface SettingListener {
        String getModelCode();
        void onCheckChanged(boolean clicked, RecipeEditor item);
        void onSettingChanged(boolean clicked, RecipeEditor item);
        void onGpsError(int errorNumber, RecipeEditor error);
        void onPendingAction();
    }

    public void setOverviewOption(int overviewOption) {
        AppLog.logMethodStart();
        this.overviewOption = overviewOption;
    }

    /**
     * Replaces only the list reference. The list view shows the change after notifyDataSetChanged
     * is called.
     */
    public void setItems(List<Object> items) {
        AppLog.logMethodStart();
        this.items = items;
    }

    public void setOverviewStyle(int overviewStyle) {
        AppLog.logMethodStart();
        this.overviewStyle = overviewStyle;
    }
}
