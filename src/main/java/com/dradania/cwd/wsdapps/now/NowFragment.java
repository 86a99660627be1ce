/*
 * Hosts the recipe screen: it shows a recommend card in now_main_frame and, on the user's choices,
 * a category list and a recipe detail screen, passing user actions to the NowListener given to
 * newInstance. startLoading runs scanRecipeFiles on a worker thread. That scan reads app-private
 * files whose names match the recipe pattern and hands the resulting list to the attached
 * SmartPlusTopActivity. onResume registers a preference observer and waits for the scan. If a
 * recipe detail was saved by onSaveInstanceState, it then rebuilds that recipe and redisplays the
 * card, category and detail screen in that order. The static appContext and savedRecipeInfo are
 * shared across instances, and the categoryPending and detailPending flags carry a pending refresh
 * to the next updateRecipeInfo call.
 */
package com.dradania.cwd.wsdapps.now;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.cwd.wsdapps.MainTabFragment;
import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.common.AppLog;
import com.dradania.cwd.wsdapps.common.SettingsStore;
import com.dradania.cwd.wsdapps.recipe.Recipe;
import com.dradania.cwd.wsdapps.recipe.RecipeParser;
import com.dradania.cwd.wsdapps.settings.TideSettingFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <h1>NowFragment activity</h1>
 * <p/>
 * NowFragment Screen
 * display recommend card
 *
 * @see android.support.v4.app.Fragment
 * @see NowDetailFragment
 * @see CategoryListFragment
 */
public class NowFragment
        extends Fragment
        implements NowDetailFragment.NowDetailListener,
        RecommendCardFragment.RecommendCardListener {

    /**
     * Callbacks through which the fragment reports to its host: recipe clicks, saves and selection
     * changes, start errors with their code, readiness after a list or detail closes, and requests
     * for an update; it also supplies the recipe file names that mark recipes as active and the
     * model name shown on the recommend card.
     */
    public interface NowListener {
        public void onRecipeClicked(RecipeEditor recipe);

        public void onImpossibleStart(int arg);

        public void onDataReady();

        public String[] getRecipeFiles();

        public String getModel();

        public void onRecipeSelected(RecipeEditor recipe);

        public void onShowDetail();

        public void onRecipeUpdate();
    }

    // end interface

    private static Context appContext;

    /**
     * Set in onAttach; scanRecipeFiles hands its result to it, and onResume reads its active,
     * permission and animation state before restoring.
     */
    private SmartPlusTopActivity activity = null;
    private CategoryListFragment categoryFragment; //CategoryListFragment クラスのインスタンス
    /**
     * Model name passed to the recommend card; taken from newInstance, then replaced in
     * showRecommendCard by the listener's model or the saved one, and written back under setModel
     * when state is saved.
     */
    private String modelName = null;
    /**
     * Set once the category list has closed and its readiness thread has finished;
     * updateRecipeInfo clears it and resets the category list's adapter instead of rebuilding the
     * list.
     */
    private boolean categoryPending = false;
    /**
     * Set by onDismiss when a detail fragment exists; updateRecipeInfo clears it and calls
     * onRecordChecked on that detail, which takes priority over the other refreshes there.
     */
    private boolean detailPending = false;
    /**
     * Category chosen on the recommend card, with -1 meaning none; onCategorySelected stores it,
     * and showCategoryList uses it once and puts -1 back, so a second call without a new selection
     * does nothing.
     */
    private int categoryIndex = -1;
    /**
     * Static, so it outlives a fragment instance; it is filled in onCreateView with the keys
     * written by onSaveInstanceState, and while it is non-null the readiness calls in
     * onCategorySelected and onListClosed and the brief card disabling are skipped.
     */
    public static Bundle savedRecipeInfo;

    private NowListener listener;

    private void setListener(NowListener listener) {
        this.listener = listener;
    }

    /**
     * Every readiness signal in this class passes through here, so without a listener it is
     * dropped.
     */
    private void notifyReady() {
        AppLog.logMethodStart();
        if (this.listener != null) {
            this.listener.onDataReady();
        }
    }

    private boolean isExcluded(int current) {
        boolean result = false;
        return result;
    }

    /**
     * The context goes into the static appContext, replacing the one kept for any earlier
     * instance; onAttach fills it only while it is still null, so this value wins.
     */
    public static NowFragment newInstance(Context context, NowListener listener, String modelName) {
        NowFragment fragment = new NowFragment();
        appContext = context;
        fragment.setListener(listener);
        fragment.modelName = modelName;

        return fragment;
    }

    ContentObserver prefObserver;

    /**
     * Called by the observer registered in onResume with the path segment before the key as
     * prefName; for the active recipe key it only logs.
     */
    public void onPrefChanged(String prefName, String key) {
        AppLog.logMethodStart();

        if ("now_active_recipe_info".equals(key)) {
            AppLog.logDebug("onSharedPreferenceChanged : NOW_ACTIVE_RECIPE_KEY");
        }
    }

    /**
     * show record category select screen
     */
    public void showCategoryList() {
        AppLog.logMethodStart();

        // -1 means no category was selected since the last display, so nothing is shown.
        if (categoryIndex != -1) {

            FragmentTransaction transaction = this.getChildFragmentManager().a();

            categoryFragment = CategoryListFragment.newInstance(categoryIndex);
            categoryFragment.setListener(new CategoryListFragment.CategoryListener() {

                @Override
                public String getTitle() {
                    // The list's title is the model name reported by the outer listener.
                    return listener.getModel();
                }

                @Override
                public void onImpossibleStart(int arg0, RecipeEditor arg1) {
                    AppLog.logMethodStart();
                    if (listener != null) {
                        AppLog.logDebug("notifyImpossibleStart call");
                        listener.onImpossibleStart(arg0);
                    }
                }

                @Override
                public void onCheckboxClicked(boolean isChecked, RecipeEditor recipe) {
                    AppLog.logMethodStart();
                    setRecipeActive(isChecked, recipe);
                }

                @Override
                public void onSettingClicked(boolean isChecked, RecipeEditor recipe) {
                    AppLog.logMethodStart();
                    showRecipeDetail(isChecked, recipe);
                }

                @Override
                public void onListClosed() {
                    // notifyReady runs on a separate thread that is joined at once, so the caller
                    // waits; readiness is skipped while saved recipe info is being restored, and
                    // categoryPending is set only when the join finishes without interruption.
                    workerThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (savedRecipeInfo == null) {
                                notifyReady();
                            }
                        }
                    });

                    workerThread.start();
                    try {
                        workerThread.join();
                        categoryPending = true;
                    } catch (InterruptedException e) {
                        AppLog.logWarning("DataTask InterruptedException");
                    }
                }
            });
            // Resetting the index makes the selection single-use; onCategorySelected must run
            // again before the list can be shown anew.
            categoryIndex = -1;

            // add categoryFragment to FrameLayout
            transaction.b(R.id.now_main_frame, categoryFragment, "now_category_list");
            // It set that return the transition when back key is pressed. (showCategoryList)
            transaction.d("now_category_list");
            transaction.f();

        }
    }

    public void refreshCategoryList() {
        AppLog.logMethodStart();
        // Does nothing before showCategoryList has created the list fragment.
        if (categoryFragment != null) {
            AppLog.logWarning("Update list on NowCategoryListFragment");
            categoryFragment.rebuildList();
        }
    }

    /**
     * Removes the tide setting fragment and
     * refreshes the category list and the recipe detail overview.
     */
    public void resetDetail() {
        AppLog.logMethodStart();

        
        TideSettingFragment settingFragment = (TideSettingFragment) this.getActivity().getSupportFragmentManager()
                .d("tide_setting");

        if (settingFragment != null) {
            FragmentTransaction trans1 = this.getActivity().getSupportFragmentManager().a();
            trans1.h(settingFragment);
            trans1.e();
        }

        // The category list is rebuilt in place, and the detail overview is refreshed only if the
        // lookup by the now_recipe_detail tag finds a detail fragment.
        refreshCategoryList();

        NowDetailFragment detail = (NowDetailFragment) this.getChildFragmentManager()
                .d("now_recipe_detail");

        if (detail != null) {
            detail.refreshOverview();
        }
    }

    /**
     * Synchronized like scanRecipeFiles, so a checkbox change cannot run on this instance while it
     * is scanning; the recipe's enabled flag is changed before the listener sees the recipe.
     */
    public synchronized void setRecipeActive(boolean enabled, RecipeEditor recipe) {
        AppLog.logMethodStart();

        recipe.setEnabled(enabled);
        if (this.listener != null) {
            this.listener.onRecipeSelected(recipe);
        }
    }

    /**
     * Load and scan recipe files.
     */
    public void startLoading() {
        AppLog.logMethodStart();

        // The listener hears onShowDetail before the scan starts.
        if (this.listener != null) {
            this.listener.onShowDetail();
        }

        // The scan thread is kept in workerThread but not joined here; callers that need the
        // result, such as onResume and updateRecipeInfo, join it, and onPause interrupts it.
        workerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                scanRecipeFiles();
            }
        });

        workerThread.start();

    }

    /**
     * レシピの詳細（設定）画面を表示する
     */
    public void showRecipeDetail(boolean isChecked, RecipeEditor recipe) {
        AppLog.logMethodStart();

            FragmentTransaction transaction = this.getChildFragmentManager().a();

            NowDetailFragment fragment = NowDetailFragment.newInstance(isChecked, recipe);
            // The detail screen reports back through this class's NowDetailListener methods:
            // onSaveRecipe, onError, onRetry and onDismiss.
            fragment.setDetailListener(NowFragment.this);

            // The now_recipe_detail tag is the one onDismiss, resetDetail and updateRecipeInfo
            // look up.
            transaction.b(R.id.now_main_frame, fragment, "now_recipe_detail");
            transaction.d(null);
            transaction.e();
    }

    /**
     * showing Recommend card screen
     */
    public void showRecommendCard() {
        AppLog.logMethodStart();

        FragmentTransaction transaction = this.getChildFragmentManager().a();

        // The listener supplies the model on a fresh start and the saved setModel value supplies
        // it when restoring; with no listener and no saved info, the name from newInstance stays.
        if ((listener != null) && (savedRecipeInfo == null)) {
            modelName = listener.getModel();
        } else if (savedRecipeInfo != null) {
            modelName = savedRecipeInfo.getString("setModel");
        }
        AppLog.logDebug("setModel : " + modelName);

        // This fragment is handed to the card as its RecommendCardListener.
        transaction.i(R.id.now_main_frame,
                RecommendCardFragment.newInstance(this, modelName),
                "now_recommend_card");

        transaction.e();

        RecommendCardFragment card = (RecommendCardFragment) this.getChildFragmentManager()
                .d("now_recommend_card");

        // Cards are disabled briefly only on a fresh display; when saved info is being restored
        // they stay enabled.
        if (card != null && savedRecipeInfo == null) {
            card.disableCardsBriefly();
        }

    }

    /**
     * Set a recipe.
     *
     * @param recipe Recipe data
     */
    @Override
    public void onSaveRecipe(RecipeEditor recipe) {
        AppLog.logMethodStart();

        // Saving a recipe in the detail screen is reported to the host as a recipe click.
        if (this.listener != null) {
            this.listener.onRecipeClicked(recipe);
        }

    }

    @Override
    public void onError(int arg0) {
        AppLog.logMethodStart();

            // The error code from the detail screen is forwarded unchanged as an impossible-start
            // code.
            if (listener != null) {
                AppLog.logDebug("notifyImpossibleStart call");
                listener.onImpossibleStart(arg0);
            }
    }

    @Override
    public void onRetry() {
        AppLog.logMethodStart();
        listener.onRecipeUpdate();
    }

    @Override
    public void onDismiss() {
        AppLog.logMethodStart();
        // If the detail screen is still present as it closes, detailPending defers onRecordChecked
        // to the next updateRecipeInfo; readiness is signalled either way.
        if (this.getChildFragmentManager().d("now_recipe_detail") != null) {
            detailPending = true;
        }
        notifyReady();
    }

    private static final int[] requestCodes = {77, 78};

    private Thread workerThread;

    @Override
    public void onCategorySelected(final int categoryIndex) {

        AppLog.logMethodStart();

        // As in onListClosed, readiness is signalled on a joined thread and skipped while
        // restoring; the index is stored only after the join, so an interrupt leaves the previous
        // index in place.
        workerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (savedRecipeInfo == null) {
                    notifyReady();
                }
            }
        });

        workerThread.start();
        try {
            workerThread.join();
            this.categoryIndex = categoryIndex;
        } catch (InterruptedException e) {
            AppLog.logWarning("DataTask InterruptedException");
        }
    }

    /**
     * Called when the Activity is created.<br>
     * Display the fragment.
     *
     * @param savedInstanceState Bundle that contains the state when resumed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.logMethodStart();
        // The recommend card is the first screen shown once the activity exists.
        showRecommendCard();
    }

    /**
     * Keeps the attached activity.
     *
     * @param context Context information.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be a SmartPlusTopActivity, since any other class makes this cast throw
        // ClassCastException; appContext gets the application context only when newInstance left
        // it null.
        this.activity = (SmartPlusTopActivity) context;
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Callback used when creating view.<br>
     * Get and display the container view by inflating the layout resource.
     *
     * @param inflater           the self instance used by attach to layout resource.
     * @param container          the parent container where to display self.
     * @param savedInstanceState Bundle that contains the state when this screen had been destroyed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        AppLog.logMethodStart();
        View v = inflater.inflate(com.dradania.cwd.wsdapps.R.layout.fragment_now, container, false);

        // Only a non-null saved state overwrites savedRecipeInfo; a fresh creation leaves any
        // earlier value in the static field.
        if (savedInstanceState != null) {
            savedRecipeInfo = savedInstanceState.getBundle("recipeInfo");
        }
        return v;
    }

    /**
     * pause event process.<br>
     * Stops the loading thread and unregisters the preference observer.
     */
    @Override
    public void onPause() {
        super.onPause();

        AppLog.logMethodStart();
        // Interrupting stops scanRecipeFiles at its next file check, and clearing the field in
        // finally keeps later code from joining this thread.
        if (workerThread != null) {
             try {
                 workerThread.interrupt();
             } finally {
                 workerThread = null;
             }
        }
        // The observer is unregistered and dropped because onResume registers a new one on each
        // resume.
        if (prefObserver != null) {
                SettingsStore store;
                store = SettingsStore.getInstance(appContext);
                store.unregisterObserver(prefObserver);
                prefObserver = null;
        }
    }

    /**
     * Called when the Activity is resumed.<br>
     * Register observer for observe shared preferences.<br>
     * Load recipe file.<br>
     * If record details be saved, show the recommend card again and transit detail screen.<br>
     */
    @Override
    public void onResume() {

        AppLog.logMethodStart();
        super.onResume();

        prefObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The URI's last two path segments are taken as preference name and key; a URI
                // ending in /SmartPlusAppSharedPref/now_active_recipe_info yields that name and
                // key and reaches onPrefChanged, while other names are ignored.
                String[] segments = uri.toString().split("/");
                String authority = segments[segments.length - 2];
                String key = segments[segments.length - 1];

                if ("SmartPlusAppSharedPref".equals(authority)) {
                    onPrefChanged(authority, key);
                }
            }
        };
        SettingsStore store = SettingsStore.getInstance(appContext);
        store.registerObserver("SmartPlusAppSharedPref", prefObserver);

        // The thread is copied to a local before joining because scanRecipeFiles sets workerThread
        // to null when it finishes, possibly before the join; waiting here hands the recipe list
        // to the activity before any restore below.
        startLoading();
                Thread loader = workerThread;
                try {
                    if (loader != null) {
                        loader.join();
                    }
                } catch (InterruptedException e) {
                    AppLog.logWarning("DataTask InterruptedException");
                }
        AppLog.logDebug("attachedActivity.isActive() : " + activity.isActivityActive());
        AppLog.logDebug("attachedActivity.StartPermission : " + activity.permissionDialogPending);
        AppLog.logDebug("attachedActivity.isAnimation : " + activity.isWaitAnimating);
        // Restoring happens only when the activity is active, no permission dialog is pending and
        // no wait animation runs; otherwise nothing is restored on this resume.
        if (activity.isActivityActive()
                && !activity.permissionDialogPending
                && !activity.isWaitAnimating) {

            boolean isRecipeActive;
            String fileName;
            String recipeType;
            int recipeCategory;
            if (savedRecipeInfo != null) {
                isRecipeActive = savedRecipeInfo.getBoolean("isActive");
                fileName = savedRecipeInfo.getString("fileName");
                recipeType = savedRecipeInfo.getString("type");
                recipeCategory = savedRecipeInfo.getInt("category");

                // The recipe is parsed again from its file and combined with the saved flag, type
                // and category into a RecipeEditor for the detail screen.
                RecipeParser parser = RecipeParser.create(appContext, fileName);
                Recipe recipe = parser.parse();
                RecipeEditor recipeInfo = new RecipeEditor(isRecipeActive, fileName, recipeType, recipeCategory, recipe);

                AppLog.logDebug("isRecipeActive : " + isRecipeActive);
                AppLog.logDebug("fileName : " + fileName);
                AppLog.logDebug("recipeType : " + recipeType);
                AppLog.logDebug("recipeCategory : " + recipeCategory);
                AppLog.logDebug("parser : " + parser);
                AppLog.logDebug("info : " + recipe);
                AppLog.logDebug("recipeInfo : " + recipeInfo);

                // Each step runs on its own thread that is joined right away, so the steps run
                // strictly in order: recommend card, category selection, readiness, then the
                // detail screen, which opens on the calling thread.
                workerThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        showRecommendCard();
                    }
                });
                workerThread.start();
                try {
                    workerThread.join();
                    workerThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Indexes 0 to 8 select that category, 10 means no category list, and
                            // anything else is only logged; with index 3, onCategorySelected
                            // stores 3 but skips its own readiness call because savedRecipeInfo is
                            // set.
                            if (SmartPlusTopActivity.nowCategoryIndex < 9 &&
                                    SmartPlusTopActivity.nowCategoryIndex > -1) {
                                onCategorySelected(SmartPlusTopActivity.nowCategoryIndex);
                                AppLog.logDebug("CATEGORY LIST : " + SmartPlusTopActivity.nowCategoryIndex);
                            } else if (SmartPlusTopActivity.nowCategoryIndex == 10) {
                                AppLog.logDebug("NOT CATEGORY LIST");
                            } else {
                                AppLog.logDebug("NOT LIST ERROR");
                            }

                        }
                    });
                    workerThread.start();
                    try {
                        workerThread.join();
                        AppLog.logDebug("SHOW DETAILSETTING");
                        workerThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                   // Readiness is signalled directly here because
                                   // onCategorySelected skipped it during restore.
                                   notifyReady();
                            }
                        });
                        workerThread.start();
                        try {
                            workerThread.join();
                            showRecipeDetail(isRecipeActive, recipeInfo);
                        } catch (InterruptedException e) {
                            AppLog.logWarning("DataTask InterruptedException");
                        }
                    } catch (InterruptedException e) {
                        AppLog.logWarning("DataTask InterruptedException");
                    }
                } catch (InterruptedException e) {
                    AppLog.logWarning("DataTask InterruptedException");
                }
            }
        }

        AppLog.logMethodEnd();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        AppLog.logMethodStart();

            MainTabFragment mainFragment =
                    (MainTabFragment) activity
                            .getSupportFragmentManager()
                            .d("main");

            // The chain runs from the activity's main fragment through main_frame to
            // now_main_frame; only a NowDetailFragment at the end causes recipe info to be saved.
            Fragment nowFragment = mainFragment.getChildFragmentManager()
                    .c(R.id.main_frame)
                    .getChildFragmentManager()
                    .c(R.id.now_main_frame);

            if (nowFragment instanceof NowDetailFragment) {
                RecipeEditor recipeInfo = ((NowDetailFragment) nowFragment).getRecipeInfo();
                if (recipeInfo != null) {
                    // The file is parsed again to read type and category from its header, with the
                    // scan's defaults when it has none; these keys must match the ones read back in
                    // onResume.
                    Recipe recipe = RecipeParser.create(appContext, recipeInfo.getFileName()).parse();
                    String recipeType = "original";
                    int recipeCategory = 0;
                    if (recipe.getHeader() != null) {
                        recipeType = recipe.getHeader().getType();
                        recipeCategory = recipe.getHeader().getCategory();
                    }
                    Bundle info = new Bundle();
                    info.putBoolean("isActive", recipeInfo.isEnabled());
                    info.putString("fileName", recipeInfo.getFileName());
                    info.putString("type", recipeType);
                    info.putInt("category", recipeCategory);
                    info.putString("setModel", modelName);

                    // Stored under recipeInfo, the key onCreateView reads back into
                    // savedRecipeInfo.
                    bundle.putBundle("recipeInfo", info);
                    AppLog.logDebug("isRecipeActive : " + recipeInfo.isEnabled());
                    AppLog.logDebug("fileName : " + recipeInfo.getFileName());
                    AppLog.logDebug("recipeType : " + recipeType);
                    AppLog.logDebug("recipeCategory : " + recipeCategory);
                    AppLog.logDebug("parser : " + info);
                    AppLog.logDebug("recipeInfo : " + info);

                }
            }
            AppLog.logMethodEnd();
    }

    /**
     * Scan recipe file.
     * Pass the found recipes to the activity.
     */
    protected synchronized void scanRecipeFiles() {

        AppLog.logMethodStart();

        // Found recipes collect here and reach the activity in one call, and only if the loop
        // finishes.
        List<RecipeEditor> recipes = new ArrayList<RecipeEditor>();
        // Example match: smartplus_recipe_recommend_preinstall_007.xml; names with another prefix
        // or without three digits after the source word are skipped.
        Pattern pattern = Pattern.compile(
                "^smartplus_recipe_(recommend|custom)_(preinstall|download|original)_\\d{3}.xml");

        // Without a listener, no file counts as recommended.
        String[] recommended = new String[] {};
        if (listener != null) {
            recommended = listener.getRecipeFiles();
        }

        String[] files = appContext.fileList(); // should not called Main Thread !!!
        // Sorting makes the list follow file names, so recipe 001 comes before 002.
        java.util.Arrays.sort(files);

        for (String currentName : files) {
            // Thread.interrupted clears the flag while testing it; an interrupt from onPause ends
            // the scan without updating the activity.
            if (Thread.interrupted()) {
                workerThread = null;
                return;
            }

            Matcher matcher = pattern.matcher(currentName);
            if (matcher.find() == true) {
                AppLog.logDebug("Find recipe file : " + currentName);
                RecipeParser parser =
                        RecipeParser.create(appContext, currentName);

                // Files that yield no parser or no recipe are skipped, and the scan goes on.
                if(parser == null) {
                    continue;
                }

                Recipe recipe = parser.parse();
                if (recipe == null) {
                    AppLog.logWarning("Recipe data is NULL");
                    continue;
                }

                String recipeType;
                int recipeCategory;

                // Without a header the recipe gets type original and category 0, the same defaults
                // onSaveInstanceState uses.
                if (recipe.getHeader() != null) {
                    recipeType = recipe.getHeader().getType();
                    recipeCategory = recipe.getHeader().getCategory();
                } else {
                    // default settings
                    recipeType = "original";
                    recipeCategory = 0;
                }
                boolean isRecipeActive = false;

                // A recipe is marked active when its exact file name is in the listener's list.
                if (recommended != null) {
                    for (String eachFile : recommended) {
                        if (eachFile.equals(currentName)) {
                            isRecipeActive = true;
                        }
                    }
                }
                // For smartplus_recipe_recommend_preinstall_007.xml the two replacements leave
                // 007, which parses to 7 and goes to isExcluded; tmp is parsed only for names with
                // the preinstall prefix.
                String tmp = currentName.replace("smartplus_recipe_recommend_preinstall_", "");
                tmp = tmp.replace(".xml", "");
                // only preinstalled recipe names end in a plain number
                boolean excluded = false;
                if (currentName.startsWith("smartplus_recipe_recommend_preinstall_")) {
                    int cutted = Integer.parseInt(tmp);
                    excluded = isExcluded(cutted);
                }
                if (!excluded) {
                    recipes.add(new RecipeEditor(isRecipeActive, currentName, recipeType, recipeCategory, recipe));
                }

            }
        }
        
        // Handing over the list and clearing workerThread mark the end of the scan that
        // startLoading began.
        this.activity.updateRecipeList(recipes);

        workerThread = null;
    }

    public void updateRecipeInfo() {
        AppLog.logMethodStart();

        startLoading();
        // Same wait as in onResume: the local copy keeps the scan's clearing of workerThread from
        // skipping the join.
        Thread loader = workerThread;
        try {
            if (loader != null) {
                loader.join();
            }
        
            NowDetailFragment detail = (NowDetailFragment) this.getChildFragmentManager()
                    .d("now_recipe_detail");
            // Refreshes by priority: a detail pending from onDismiss, then a detail being
            // restored, then a category list pending from onListClosed, else a category list
            // rebuild; only the first matching branch runs, and each flag is cleared only in its
            // own branch.
            if (detail != null && detailPending == true) {
                detailPending = false;
                detail.onRecordChecked();
            } else if (detail != null && savedRecipeInfo != null) {
                detail.reloadRecipeState();
            } else if (categoryFragment != null && categoryPending == true) {
                AppLog.logDebug("categoryFragment");
                categoryPending = false;
                categoryFragment.resetAdapter();
            } else {
                AppLog.logDebug("onUpdateRecipeInfo");
                refreshCategoryList();
            }
        } catch (InterruptedException e) {
            AppLog.logWarning("DataTask InterruptedException");
        }
    }

    public void onIdle() {
        // Only logs; no state changes here.
        AppLog.logMethodStart();
    }
}
