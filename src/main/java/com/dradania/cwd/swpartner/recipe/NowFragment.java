/*
 * Hosts the Now screen and drives the child fragments in its now_main_frame: the recipe list,
 * category lists and recipe detail. It loads recipe settings from app files into the activity, and
 * rebuilds a detail screen from a saved Bundle. Child lists reach it through NowListenerAdapter
 * and NowCallbackAdapter, and the detail fragment calls it directly as its PickerActionListener.
 * It passes events outward to a NowListener. Background steps run on short-lived threads kept in
 * mThread, which onPause interrupts; most callers join them before going on, and the static
 * appContext and recipeBundle are shared by every instance.
 */
package com.dradania.cwd.swpartner.recipe;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.recipe2.Recipe;
import com.dradania.cwd.swpartner.recipe2.RecipeParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Now画面のフラグメントクラス
 * 
 */
public class NowFragment extends Fragment implements PickerActionListener {
	/**
	 * Set by newInstance, or in onAttach from the activity's application context when still null.
	 * loadRecipeList, restoreFromBundle and the preference store read it. Being static, the last
	 * value set is seen by every instance.
	 */
	private static Context appContext = null;
	/**
	 * In this class only onCreateView assigns it, from saved state. While it is non-null, the
	 * start tasks skip their refresh, and restoreFromBundle may rebuild the detail screen.
	 */
	public static Bundle recipeBundle; //レシピデータの保持

	/**
	 * Latest worker thread; each background step replaces it, loadRecipeList clears it when done,
	 * and onPause interrupts it, waits up to 50 ms and clears it.
	 */
	Thread mThread;

	/**
	 * Set in onAttach by casting the context. Read for selectedCategory and the flags
	 * restoreFromBundle checks.
	 */
	SmartPlusTopActivity attachedActivity = null;
	/**
	 * Recipe that could not start, kept until commitPendingRecipe enables it or clearPendingRecipe
	 * drops it.
	 */
	RecipeSettings pendingRecipe = null; //検索可否判定で使用するレシピデータの保持

	NowListener listener;

	/**
	 * Preference変更通知オブザーバー
	 */
	ContentObserver contentObserver;
	/**
	 * カテゴリ情報
	 */
	public
	static int recipeCategory;

	/**
	 * インスタンス生成メソッド
	 * 
	 * @param context
	 *            ファイルとSharedPreferencesのアクセス用コンテキスト
	 * @param listener
	 *            イベント通知先のリスナー
	 */
	public static NowFragment newInstance(Context context, NowListener listener) {
		NowFragment fragment = new NowFragment();
		// The context is stored statically before the fragment attaches, so onAttach keeps it
		// instead of taking the application context.
		appContext = context;
		fragment.setListener(listener);
		return fragment;
	}

	/**
	 * アクティビティイベント捕捉用リスナーを設定します
	 * 
	 * @param listener
	 *            イベント通知先のリスナー
	 */
	private void setListener(NowListener listener) {
		this.listener = listener;
	}

	/**
	 * カテゴリが選択された時の画面遷移を行います
	 */
	final void showCategoryList(int i) {
		AppLogger.logMethodStart();

		FragmentTransaction transaction;

		// The refresh runs on its own thread and is joined, so it finishes before the category
		// list is added; a 20 ms pause follows the join.
		mThread = new Thread(new NowCategoryStartTask(this));
		mThread.start();

		try {
			mThread.join();
			Thread.sleep(20);

			transaction = getChildFragmentManager().beginTransaction();

			// The new list reports back through a NowCallbackAdapter. add with addToBackStack
			// layers it over the current frame content, so going back returns to the screen below.
			NowRecommendListFragment fragment = NowRecommendListFragment.newInstance(i);
			fragment.setListener(new NowCallbackAdapter(this));
			transaction.add(R.id.now_main_frame,
					fragment, "now_category_list");
			transaction.addToBackStack((String) null);
			transaction.commit();

		} catch (InterruptedException ex) {
			// When interrupted, the category list is not added.
			AppLogger.logWarning("DataTask InterruptedException");
		}
	}

	/**
	 * レシピデータの読み込みを行います
	 */
	private void startLoadingRecipes() {
		AppLogger.logMethodStart();

		// The listener hears onSettingsClosed before the load thread starts.
		if(listener != null) {
			listener.onSettingsClosed();
		}

		// The load runs on a new thread kept in mThread; onResume joins it, and onPause can
		// interrupt it.
		mThread = new Thread(new NowRefreshTask(this));
		mThread.start();
	}

	/**
	 * レシピデータの読み込みを実行します
	 */
	final synchronized void loadRecipeList() {
		AppLogger.logMethodStart();

        List<RecipeSettings> lstRecipes = new ArrayList<RecipeSettings>();
        // Matches names such as smartplus_recipe_recommend_preinstall_001.xml or
        // smartplus_recipe_custom_original_123.xml: recommend or custom, then preinstall, download
        // or original, then three digits. Only the start is anchored, so longer names with that
        // prefix also match.
        Pattern pattern = Pattern.compile("^smartplus_recipe_(recommend|custom)_(preinstall|download|original)_\\d{3}.xml");

        // Stays null when no listener is set, and then every recipe loads as inactive.
        Set<String> savedRecipeNames = null;
        if (listener != null) {
            savedRecipeNames = listener.getSavedRecipeNames();
        }
        String[] appFiles = appContext.fileList();
        // Sorted so the recipe list follows file name order.
        Arrays.sort(appFiles);
        String fileName = "";

        for (int i = 0; i < appFiles.length; i++) {
            // Thread.interrupted also clears the flag. When onPause interrupts, the scan stops
            // early and the activity's recipe list is left unchanged.
            if (Thread.interrupted() == true) {
                //スレッド終了
				mThread = null;
                return;
            }
            fileName = appFiles[i];

            if (pattern.matcher(fileName).find() == true) {
                AppLogger.logDebug("Find recipe file : " + fileName);

                RecipeParser parser = RecipeParser.open(appContext, fileName);
                Recipe info = parser.parseRecipe();

                // Files that parse to null are logged and skipped.
                if(info == null) {
                    AppLogger.logWarning("Recipe data is NULL");
                }else {
                	// The defaults, type original and category 0, stay when the recipe has no info
                	// block. This local recipeCategory shadows the static field, which is left
                	// unchanged.
                	String recipeType = "original"; //カテゴリ情報
                	int recipeCategory = 0; //カテゴリ情報

                	if ( info != null && info.getInfo() != null ) {
						recipeType = info.getInfo().getType();
						recipeCategory = info.getInfo().getCategory();
					}

                	boolean isRecipeActive = false;
                	// A recipe is active when its file name equals one of the saved names,
                	// compared exactly and case-sensitively.
                	if(savedRecipeNames != null) {
	                    for (Iterator<String> iterator = savedRecipeNames
	                            .iterator(); iterator.hasNext();) {
	                        String string = iterator.next();
	    					if ( string.equals(fileName) ) {
	    						isRecipeActive = true;
	    					}
	                    }
                	}

                    lstRecipes.add(new RecipeSettings(isRecipeActive, fileName, recipeType, recipeCategory, info));
                }
            }
        }
        // Replaces the activity's list on the load thread; an empty list is passed when no file
        // matches.
        attachedActivity.setRecipeList(lstRecipes);

		// Clearing mThread lets onPause skip the interrupt once loading has finished.
		mThread = null;
	}

	/**
	 * レシピ詳細画面の検索可否判定でNOの場合に通知されます
	 */
	@Override
	public void onCancel() {
		AppLogger.logMethodStart();

		NowRecipeFragment recipeFragment = null;
		RecommendListFragment recommendFragment = null;
		NowRecommendListFragment categoryFragment = null;

		// Refreshes whichever lists exist: the recommend list nested in the recipe list fragment,
		// and the category list. Either may be absent.
		FragmentManager fm = getChildFragmentManager();
		recipeFragment = (NowRecipeFragment) fm.findFragmentByTag("now_recipe_list");

		if (recipeFragment != null) {
			recommendFragment = (RecommendListFragment) recipeFragment.getChildFragmentManager().findFragmentByTag("now_recommend_list");
			if (recommendFragment != null) {
				AppLogger.logWarning("Update list on NowRecommendListFragment");
				recommendFragment.loadRecipes();
			}
		}

		categoryFragment = (NowRecommendListFragment) fm.findFragmentByTag("now_category_list");

		if (categoryFragment != null) {
			AppLogger.logWarning("Update list on NowCategoryListFragment");
			categoryFragment.refreshList();
		}
	}

	/**
	 * レシピ詳細画面の検索可否判定でNGの場合に通知されます
	 */
	@Override
	public void onIndexChanged(int index) {
		AppLogger.logMethodStart();

		// Unlike the adapters' handlers for a blocked start, this stores no pending recipe, so
		// commitPendingRecipe has nothing to enable from this path.
		if (listener != null) {
			AppLogger.logDebug("notifyImpossibleStart call");
			listener.onImpossibleStart(index);
		}
	}

	/**
	 * レシピ詳細より遷移先から戻った時に通知されます
	 */
	@Override
	public void onResult(RecipeSettings recipeInfo) {
		AppLogger.logMethodStart();

		if (listener != null) {
			listener.onRecipeSelected(recipeInfo);
		}
	}

	/**
	 * 環境設定値が更新された時に呼び出されます
	 * 
	 * @param recipeFile
	 *            更新された環境設定ファイル名
	 * @param recipeName
	 *            更新された環境設定ファイル内の環境設定名
	 */
	public void onPreferenceChanged(String recipeFile, String recipeName) {
		AppLogger.logMethodStart();

		// Only the now_active_recipe_info key is recognised, and it is only logged; recipeFile and
		// other keys are ignored.
		if ("now_active_recipe_info".equals(recipeName)) {
			AppLogger
					.logDebug("onSharedPreferenceChanged : NOW_ACTIVE_RECIPE_KEY");
		}
	}

	/**
	 * レシピの有効状態を変更します
	 */
	@Override
	public
	synchronized void onResultWithFlag(boolean isRecipeActive,
			RecipeSettings recipeInfo) {
		AppLogger.logMethodStart();
		// The flag is set on the passed object, then the activity stores and redraws. Both this
		// method and loadRecipeList are synchronized on this fragment, so this waits while a load
		// is running.
		recipeInfo.setEnabled(isRecipeActive);
		((SmartPlusTopActivity) getActivity()).updateRecipeSettings(recipeInfo);
		((SmartPlusTopActivity) getActivity()).refreshView();
	}

	/**
	 * リセット機能の実装
	 */
	@Override
	public void onReset() {
		AppLogger.logMethodStart();

		listener.onDetailRestore();
	}

	/**
	 * レシピ詳細画面の表示
	 * @param isRecipeActive
	 * @param recipeInfo
	 */
	public void showRecipeDetail(boolean isRecipeActive, RecipeSettings recipeInfo){
		AppLogger.logMethodStart();
		FragmentTransaction transaction;

		//カテゴリを保持する
		recipeCategory = ((SmartPlusTopActivity) getActivity()).selectedCategory;

		// The activity's selected category was first copied to the static recipeCategory. The
		// detail is added over the frame with a back stack entry under tag now_recipe_detail,
		// which showActiveDetail and closeSettings look up.
		transaction = getChildFragmentManager().beginTransaction();

		NowDetailFragment fragment = NowDetailFragment.newInstance(isRecipeActive, recipeInfo);
		fragment.setListener(NowFragment.this);
		transaction.add(R.id.now_main_frame, fragment,
				"now_recipe_detail");
		transaction.addToBackStack((String) null);
		transaction.commit();
	}

	/**
	 * 環境設定画面が閉じた時に呼び出されます
	 */
	@Override
	public void onDismiss() {
		AppLogger.logMethodStart();

		listener.onDetailOpened();
	}

	/**
	 * レシピ一覧の表示
	 */
	public void showRecipeList(){
		AppLogger.logMethodStart();
		FragmentTransaction transaction;

		transaction = getChildFragmentManager().beginTransaction();
		NowRecipeFragment recipeFragment = NowRecipeFragment.newInstance();
		recipeFragment.setListener(new NowListenerAdapter(this));
		// replace clears the frame and adds no back stack entry, so this list is the base screen;
		// category and detail screens are added above it.
		transaction.replace(R.id.now_main_frame, recipeFragment, "now_recipe_list");
		transaction.commit();
	}

	/**
	 * RecipeDetailFragmentの表示
	 */
	public void showActiveDetail(){
		AppLogger.logMethodStart();

		NowDetailFragment fragment = (NowDetailFragment)getChildFragmentManager().findFragmentByTag("now_recipe_detail");
        if(fragment != null) {
        	// When the detail needs a reload, its flag and recipe are read and the old fragment
        	// removed. A new detail is then built from the same values under the same tag.
        	if(fragment.needsReload()) {
        		Boolean isRecipeActive = fragment.isRecipeActive();
        		RecipeSettings recipeInfo = fragment.getRecipeInfo();
        		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        		transaction.remove(fragment);
        		transaction.commit();
        		showRecipeDetail(isRecipeActive, recipeInfo);
        	}
        }
	}

	/**
	 * 詳細設定画面を取り下げる
	 */
	public void closeSettings(){
		AppLogger.logMethodStart();

        // This looks in the activity's own fragment manager, not this fragment's children.
        Fragment tideSettingFragment = getActivity().getSupportFragmentManager().findFragmentByTag("tide_setting");
        if (tideSettingFragment != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(tideSettingFragment);
            transaction.commit();
        }

        // The open detail, if there is one, then closes its own settings.
        NowDetailFragment fragment = (NowDetailFragment)getChildFragmentManager().findFragmentByTag("now_recipe_detail");
        if( fragment != null ) {
        	fragment.dismissSettings();
        }
	}

	/**
	 * 保存されたレシピ情報から画面を復帰させます
	 */
	public void restoreFromBundle(){
		AppLogger.logMethodStart();

		AppLogger.logDebug("attachedActivity.isActive() : " + attachedActivity.isActive());
		AppLogger.logDebug("attachedActivity.StartPermission : " + attachedActivity.startPermission);
		AppLogger.logDebug("attachedActivity.isAnimation : " + attachedActivity.isAnimation);
		AppLogger.logDebug("recipeBundle : " + recipeBundle);

        // Runs only when the activity is active, startPermission and isAnimation are both false,
        // and a saved Bundle exists; otherwise nothing happens.
        if(attachedActivity.isActive() &&
        		!attachedActivity.startPermission &&
        		!attachedActivity.isAnimation &&
        		recipeBundle != null) {
            boolean isRecipeActive = recipeBundle.getBoolean("isActive");
            String fileName = recipeBundle.getString("fileName");
            String recipeType = recipeBundle.getString("type");
            int recipeCategory = recipeBundle.getInt("category");

            // The recipe file is parsed again, and info is passed on even if null.
            RecipeParser parser = RecipeParser.open(appContext, fileName);
        	Recipe info = parser.parseRecipe();

        	RecipeSettings recipeInfo = new RecipeSettings(isRecipeActive, fileName, recipeType, recipeCategory, info);
            AppLogger.logDebug("isRecipeActive : " + isRecipeActive);
            AppLogger.logDebug("fileName : " + fileName);
            AppLogger.logDebug("recipeType : " + recipeType);
            AppLogger.logDebug("recipeCategory : " + recipeCategory);
            AppLogger.logDebug("parser : " + parser);
            AppLogger.logDebug("info : " + info);
            AppLogger.logDebug("recipeInfo : " + recipeInfo);

            //再表示
            mThread = new Thread(new NowShowListTask(this));
            // Three steps run in order, each on a new thread joined before the next: show the
            // recipe list, reopen the category list, then refresh through the listener. Only then
            // is the detail shown, and an interrupt at any join skips every later step.
            mThread.start();
            try {
            	mThread.join();

                mThread = new Thread(new NowCategoryTask(this));
                mThread.start();
                try {
                	mThread.join();

                    AppLogger.logDebug("SHOW DETAILSETTING");
                    mThread = new Thread(new NowDetailSettingTask(this));
                    mThread.start();
                    try {
                    	mThread.join();

                        showRecipeDetail(isRecipeActive, recipeInfo);
                    } catch (InterruptedException ex) {
                        AppLogger.logWarning("DataTask InterruptedException");
                    }
                } catch (InterruptedException ex) {
                    AppLogger.logWarning("DataTask InterruptedException");
                }
            } catch (InterruptedException ex) {
            	AppLogger.logWarning("DataTask InterruptedException");
            }
        }
	}

	/**
	 * 保留中のレシピを有効にして画面を更新します
	 */
	public void commitPendingRecipe(){
		AppLogger.logMethodStart();

        if (pendingRecipe != null) {
            onResultWithFlag(true, pendingRecipe);
            pendingRecipe = null;
        }
        onCancel();
        showActiveDetail();
	}

	/**
	 * 保留中のレシピを解除します
	 */
	public void clearPendingRecipe(){
		AppLogger.logMethodStart();

        pendingRecipe = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLogger.logMethodStart();

        // The list is shown on a fresh start, or on restore when category 0 through 8 is selected;
        // otherwise no list is shown here.
        if ( recipeBundle == null
        		|| ( attachedActivity.selectedCategory < 9
        				&& attachedActivity.selectedCategory > -1 ) ) {
			showRecipeList();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The cast throws ClassCastException if the host is not a SmartPlusTopActivity.
		attachedActivity = (SmartPlusTopActivity) context;
		// A context already given to newInstance is kept.
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.logMethodStart();

		View view = inflater.inflate(R.layout.fragment_now, container, false);

		// Only restored state sets recipeBundle; a fresh start keeps the previous static value.
		// Without a saved recipe entry, getBundle gives null.
		if (savedInstanceState != null) {
			recipeBundle = savedInstanceState.getBundle("recipeInfo");
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLogger.logMethodStart();

		// The current worker is interrupted and given at most 50 ms. mThread is cleared in finally
		// even if the wait is interrupted, so the thread is no longer tracked after that.
		if (mThread != null) {
			mThread.interrupt();

            try {
                mThread.join(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            finally {
                mThread = null;
            }
        }
        // Removes the observer registered in onResume, so each resume holds one registration.
        if (contentObserver != null) {
			PreferenceStore.getInstance(appContext).unregisterObserver(contentObserver);
			contentObserver = null;
		}
	}

	@Override
	public void onResume() {
		AppLogger.logMethodStart();
		super.onResume();

        // A new observer is made on each resume. Its Handler uses the current thread's looper, so
        // change callbacks arrive on that thread.
        contentObserver = new PrefsChangeObserver(this, new Handler());
		PreferenceStore.getInstance(appContext).registerObserver("SmartPlusAppSharedPref",
                contentObserver);

		startLoadingRecipes();

        try {
            // mThread is copied because the load thread sets it to null when done. Joining the
            // copy blocks until loading ends, and the listener then refreshes with the new list.
            Thread loadThread = mThread;
            if (loadThread != null) {
                loadThread.join();
            }
        } catch (InterruptedException ex) {
            AppLogger.logWarning("DataTask InterruptedException");
        }
        if (listener != null) {
			listener.onListRefresh();
		}
        AppLogger.logMethodEnd();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		AppLogger.logMethodStart();

		Fragment homeFragment = null;
		Fragment mainFragment = null;
		FragmentManager fm = null;

		// Walks from the activity's main fragment into its main_frame child, then that child's
		// now_main_frame, to find the top screen; each step dereferences the result of the one
		// before.
		homeFragment = attachedActivity.getSupportFragmentManager().findFragmentByTag("main");
		fm = homeFragment.getChildFragmentManager();
		homeFragment = fm.findFragmentById(R.id.main_frame);
		fm = homeFragment.getChildFragmentManager();
		mainFragment = fm.findFragmentById(R.id.now_main_frame);
		// Only a detail screen is saved. For any other screen outState gets no recipe entry, so
		// recipeBundle is null after restore.
		if (mainFragment instanceof NowDetailFragment) {
			boolean isRecipeActive;
			RecipeSettings recipeInfo;

			recipeInfo = (((NowDetailFragment) mainFragment).getRecipeInfo());
            // The file is parsed again for type and category, which default to original and 0
            // without info. The Bundle keys match those read in restoreFromBundle.
            Recipe info = RecipeParser.open(appContext, recipeInfo.getFilePath()).parseRecipe();

        	if (recipeInfo != null) {
        		isRecipeActive = recipeInfo.isEnabled();
				String recipeType = "original";
				int recipeCategory = 0;
				if (info != null && info.getInfo() != null) {
					recipeType = info.getInfo().getType();
					recipeCategory = info.getInfo().getCategory();
				}
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("isActive", isRecipeActive);
				mBundle.putString("fileName", recipeInfo.getFilePath());
				mBundle.putString("type", recipeType);
				mBundle.putInt("category", recipeCategory);
				outState.putBundle("recipeInfo", mBundle);
				AppLogger.logDebug("isRecipeActive : " + isRecipeActive);
				AppLogger.logDebug("fileName : " + recipeInfo.getFilePath());
				AppLogger.logDebug("recipeType : " + recipeType);
				AppLogger.logDebug("recipeCategory : " + recipeCategory);
				AppLogger.logDebug("parser : " + mBundle);
				AppLogger.logDebug("recipeInfo : " + mBundle);
			}
		}
		AppLogger.logMethodEnd();
	}
}
