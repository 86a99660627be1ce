/*
 * Lists the recipes of one activity type under category header rows and lets the user act on them
 * through NowSettingAdapter. onCreateView inflates the layout, titles it by activity type and
 * keeps the ListView. onActivityCreated then parses each recipe file, sorts and filters the
 * recipes, interleaves category numbers with matching RecipeItems and builds the adapter, whose
 * events go on to the CategoryListener. rebuildList repeats the grouping without reparsing, so it
 * relies on recipe info set earlier. The other public methods use the adapter and need
 * onActivityCreated to have run; scroll position lives in static fields shared by every instance.
 */
package com.dradania.cwd.wsdapps.now;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.common.AppLog;
import com.dradania.cwd.wsdapps.recipe.RecipeParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryListFragment extends Fragment
    implements View.OnClickListener{

	private final int[] knownRecipeIds = new int[]{
		1,  2,  3,  4,  5, 6, 7, 8,10,52,53,11,12,13,14,
		15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,
		31,32,34,35,36,37,38,39,40,41,42,43,44,45,46,49,
		50,51,60,61,62,63,64,67,68,69,70,71,72,73,76,77,
		78,79,80
	};

	/** 除外するレシピID */
	private final static int[] excludedIds = new int[]{77, 78};

	/** 除外するかのチェック（現状は常に除外しない） */
	private boolean isExcluded(int recipeId) {
		// Returns false for every id, so the skip in both list-building loops never fires and
		// excludedIds is not consulted.
		return false;
	}

	private ImageView backButton;

	/**
	 * Null until onActivityCreated creates it, so refreshList, rebuildList, collapseAll,
	 * resetAdapter, setSelectedItem and setEditMode must be called after that point.
	 */
	private NowSettingAdapter adapter;

	/** 前回スクロール位置保存領域 */
	public static int scrollX = 0;
	/**
	 * Static, so these values are shared by all instances and outlive any one fragment; scrollX
	 * holds the first visible row position and scrollY that row's top offset in pixels.
	 */
	public static int scrollY = 0;

	/**
	 * Set in onCreateView, which the fragment lifecycle runs before onActivityCreated and
	 * onResume, both of which use it.
	 */
	private ListView listView;

	/**
	 * Key under which newInstance stores the activity type; onCreateView, onActivityCreated and
	 * rebuildList read it back.
	 */
	private static final String ARG_ACTIVE_TYPE = "ARG_ACTIVE_TYPE";

	/**
	 * May stay null; most adapter callbacks check for null before forwarding.
	 */
	private CategoryListener listener;

	/**
	 * Factoryメソッド
	 * @param activeType
	 * @return インスタンス
	 */
	public static CategoryListFragment newInstance(int activeType) {
		AppLog.logMethodStart();
        // Keeping the type in the arguments Bundle rather than a field lets it survive when the
        // system recreates the fragment.
        final Bundle args = new Bundle();
        args.putInt(ARG_ACTIVE_TYPE, activeType);
        final CategoryListFragment fragment = new CategoryListFragment();
        fragment.setArguments(args);
		return fragment;
	}


	/**
	 * 設定変更時のリスト更新
	 */
	public void refreshList(){
		AppLog.logMethodStart();
		adapter.restoreCheck();
		return;
	}


	/**
	 * 再設定時の行き先リスト再作成
	 */
	public void rebuildList(){
		AppLog.logMethodStart();
        final Bundle args = getArguments();
		// If the key is missing, getInt returns 0, which falls to the final else branch below.
		int activeType = args.getInt(ARG_ACTIVE_TYPE);
		/* アクティビティ種別ごとのカテゴリ表示順 */
		List<Integer> categories = new ArrayList<Integer>();
		// Header order per activity type; for example, type 2 gives categories 4, 1, 2. Unlike
		// onActivityCreated, the else branch here covers type 6 and any unknown type with 4, 1, 3.
		if (activeType == 1) {
			categories.add(2);
			categories.add(1);
			categories.add(3);
			categories.add(4);
		} else if (activeType == 2) {
			categories.add(4);
			categories.add(1);
			categories.add(2);
		} else if (activeType == 3) {
			categories.add(2);
			categories.add(3);
			categories.add(4);
		} else if (activeType == 9) {
			categories.add(2);
			categories.add(1);
		} else if (activeType == 4 || activeType == 5) {
			categories.add(2);
			categories.add(4);
			categories.add(1);
		} else {
			categories.add(4);
			categories.add(1);
			categories.add(3);
		}

		/* レシピ読み込み */
		final List<RecipeEditor> editors = 
				((SmartPlusTopActivity)getActivity()).getRecipeList();
		/* 選択中のアクティビティから表示レシピを検索 */
		List<RecipeItem> targets = new ArrayList<RecipeItem>();
		// list collects every recipe of source type 1 or 2; targets later keeps only those whose
		// activity type matches.
		ArrayList<RecipeItem> list = new ArrayList<>();
		for (int index = 0; index < editors.size(); index++) {
			final RecipeEditor editor = editors.get(index);
			final int sourceType = editor.getSourceType();
			// Takes the recipe id from the file name:
			// "smartplus_recipe_recommend_preinstall_12.xml" gives 12. A name leaving other text
			// after stripping throws NumberFormatException and aborts the whole build.
			final int id = Integer.parseInt(
					editor.getFileName()
						.replace("smartplus_recipe_recommend_preinstall_", "")
						.replace(".xml", ""));
			/* ソース種別 1 または 2 が対象 */
			if (1 == sourceType 
					|| 2 == sourceType 
					) {

				// 除外対象のレシピはスキップ
				if (isExcluded(id)) continue;

				// 表示順設定
				RecipeItem info = new RecipeItem(id, editor);
				list.add(info);
			}
		}
		// Sorts ascending by sort index, which is the id; Collections.sort is stable, so duplicate
		// ids keep their order from the recipe list.
		Collections.sort(list, new CategoryComparator());

		// No parsing happens here; the activity lookup relies on onActivityCreated having set
		// recipe info on these same editors.
		for (RecipeItem item : list) {
			/* アクティビティを取得 */
			int aa = item.getRecipe().getRecipeInfo()
					.getConditionInfo()
					.getActivity()
					.getActiveType();
			if(aa == activeType) {
				targets.add(item);
			}
		}
		/* 表示用データ作成 */
		final List<Object> dstListData = new ArrayList<Object>();
		// Each category is added as a header even when no recipe matches it, and recipes of a type
		// not listed are dropped. For example, categories 4, 1, 2 with A (type 1) and B (type 4)
		// give [4, B, 1, A, 2], with items in id order under each header.
		for(int type : categories) {
			dstListData.add(type);
			for( RecipeItem item : targets) {
				if(type == item.getRecipe().getRecipeType()) {
					dstListData.add(item);
				}
			}

		}

		/* リスト更新 */
		adapter.setItems(dstListData);
		/* 表示設定の反映 */
		adapter.setOverviewStyle(((SmartPlusTopActivity)getActivity()).getGoalSetting());
		// Display settings are read again from the activity, so a rebuild also picks up changed
		// goal and settings codes.
		adapter.setOverviewOption(((SmartPlusTopActivity)getActivity()).getSettingsCode());
		/* データセットの変更を通知(再描画させる) */
		adapter.notifyDataSetChanged();
		return;	
	}

	/**
	 * リストアダプタ用の比較クラス
	 */
	private static class CategoryComparator implements Comparator<RecipeItem> ,Serializable{

		@Override
		public int compare(RecipeItem r1, RecipeItem r2) {
			// Compares with < and > rather than subtracting, so large or negative indexes cannot
			// overflow into a wrong sign.
			if (r1.getSortIndex() < r2.getSortIndex()) {
				return -1;
			} else if (r1.getSortIndex() > r2.getSortIndex()) {
				return 1;
			} else {
				return 0;
			}
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.logMethodStart();
        final Bundle args = getArguments();
        int activeType = args.getInt(ARG_ACTIVE_TYPE);
		/* アクティビティ種別ごとのカテゴリ表示順 */
		List<Integer> categories = new ArrayList<Integer>();
		// Same orders as rebuildList, except that only type 6 gets 4, 1, 3; any other type logs an
		// error and leaves categories empty, so the list shows no rows.
		if (activeType == 1) {
			categories.add(2);
			categories.add(1);
			categories.add(3);
			categories.add(4);
		} else if (activeType == 2) {
			categories.add(4);
			categories.add(1);
			categories.add(2);
		} else if (activeType == 3) {
			categories.add(2);
			categories.add(3);
			categories.add(4);
		} else if (activeType == 9) {
			categories.add(2);
			categories.add(1);
		} else if (activeType == 4 || activeType == 5) {
			categories.add(2);
			categories.add(4);
			categories.add(1);
		} else if (activeType == 6) {
			categories.add(4);
			categories.add(1);
			categories.add(3);
		} else {
			AppLog.logError("NOT ACTIVIE TYPE");
		}
		
		/* リストビュー表示用意 */
		/* レシピ読み込み */
		final List<RecipeEditor> editors = 
				((SmartPlusTopActivity)getActivity()).getRecipeList();
		/* 選択中のアクティビティから表示レシピを検索 */
		List<RecipeItem> targets = new ArrayList<RecipeItem>();
		ArrayList<RecipeItem> list = new ArrayList<>();
		for (int index = 0; index < editors.size(); index++) {
			final RecipeEditor editor = editors.get(index);
			final int sourceType = editor.getSourceType();
			// Same file-name-to-id derivation as in rebuildList.
			final int id = Integer.parseInt(
					editor.getFileName()
						.replace("smartplus_recipe_recommend_preinstall_", "")
						.replace(".xml", ""));
			/* ソース種別 1 または 2 が対象 */
			if (1 == sourceType 
					|| 2 == sourceType 
					) {

				// 除外対象のレシピはスキップ
				if (isExcluded(id)) continue;

				/* レシピ解析 */
				String fileName = editor.getFileName();
				final Context context = getContext();
				// Parses each qualifying recipe file with the fragment's context and stores the
				// result on the editor, which rebuildList later reads without reparsing.
				editor.setRecipeInfo(RecipeParser.loadFromFile(context, fileName).parse());
				// 表示順設定
				RecipeItem info = new RecipeItem(id, editor);
				list.add(info);
			}
		}
		Collections.sort(list, new CategoryComparator());
		for (RecipeItem item : list) {
			/* アクティビティを取得 */
			int aa = item.getRecipe().getRecipeInfo()
					.getConditionInfo()
					.getActivity()
					.getActiveType();
			String ff = item.getRecipe().getFileName();
			AppLog.logDebug("activeType : " + aa);
			AppLog.logDebug("activeAA : " + ff);
			AppLog.logDebug("argActiveType : " + activeType);
			// Keeps only recipes whose activity type equals the argument; the sorted order carries
			// over into targets.
			if(aa == activeType) {
				targets.add(item);
				AppLog.logDebug("sortIndex[list] : "  + item.getSortIndex());
			}
		}
		/* 表示用データ作成 */
		final List<Object> dstListData = new ArrayList<Object>();
		// Builds the mixed list of Integer headers and RecipeItem rows that the adapter receives.
		for(int type : categories) {
			dstListData.add(type);
			for( RecipeItem item : targets) {
				if(type == item.getRecipe().getRecipeType()) {
					dstListData.add(item);
					AppLog.logDebug("sortIndex[category]info : "  + item.getSortIndex());
				}
			}

		}
		int goalSetting = ((SmartPlusTopActivity)getActivity()).getGoalSetting();
		int opSetting = ((SmartPlusTopActivity)getActivity()).getSettingsCode();
		/* リストビュー準備 */
		adapter = new NowSettingAdapter(getActivity(), dstListData, goalSetting, opSetting);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		/* 親へのイベント通知用リスナ生成 */
		adapter.setListener(
			    new NowSettingAdapter.SettingListener() {
					@Override
					public void onCheckChanged(boolean addFlag, final RecipeEditor recipe) {
						AppLog.logMethodStart();
						// The event is dropped when no listener has been set.
						if(listener != null) {
							AppLog.logDebug("onCheckboxClicked call");
							listener.onCheckboxClicked(addFlag, recipe);
						}
					}

					@Override
					public void onSettingChanged(boolean active, RecipeEditor recipe) {
						AppLog.logMethodStart();
						if(listener != null) {
							AppLog.logDebug("onSettingClicked call");
							listener.onSettingClicked(active, recipe);
						}						
					}

					@Override
					public void onGpsError(int gpsErrorCode,final RecipeEditor recipe) {
						AppLog.logMethodStart();
						if(listener != null) {
							AppLog.logDebug("notifyImpossibleStart call");
							listener.onImpossibleStart(gpsErrorCode, recipe);
						}
					}

					@Override
					public void onPendingAction() {
						listener.onListClosed();						
					}

					@Override
					public String getModelCode() {
						// The adapter's model code is whatever title the listener supplies.
						return listener.getTitle();
					}
			    }
			);

		// Copies the position saved by onSaveInstanceState into the static fields; onResume
		// performs the actual scroll.
		if (savedInstanceState != null) {
			int [] pos = new int[2];
			pos[0] = savedInstanceState.getInt("mScrollX");
			pos[1] = savedInstanceState.getInt("mScrollY");
			setScrollPosition(pos);
			AppLog.logDebug("mScrollView : " + scrollY);
			AppLog.logDebug("mScrollX : " + scrollX);
		}
		AppLog.logMethodEnd();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, in onCreateView.
		if(v == backButton){
			getActivity().onBackPressed();
		}
	}



	/* (非 Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.logMethodStart();
        final Bundle args = getArguments();
		int activeType = args.getInt(ARG_ACTIVE_TYPE);

		View v  = inflater.inflate(R.layout.now_setting_coategory_list, container, false);
		// アクションバー用のパーツ取得/表示
		backButton = (ImageView)v.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		// Types 1 to 5 and 9 each get their own title string; every other value, including 6,
		// shows now_recd_other.
		TextView titleText = (TextView)v.findViewById(R.id.titleText);

		/* アクティビティ種別に応じたタイトル表示に切替 */
		titleText.setText(
				activeType == 1? 
						R.string.now_recd_treck :
					activeType == 2? 
						R.string.now_recd_cycling:
					activeType == 3? 
						R.string.now_recd_fish:
					activeType == 4? 
						R.string.now_recd_surfing:
					activeType == 5? 
						R.string.now_recd_ski:
					activeType == 9? 
						R.string.now_recd_sport:
							R.string.now_recd_other
			);
		/* リストビュー準備 */
		listView = (ListView) v.findViewById(R.id.now_listView);
		AppLog.logMethodEnd();
		return v;
	}

	@Override
	public void onResume() {
		AppLog.logMethodStart();
		super.onResume();
		AppLog.logDebug("mScrollX : " + scrollX);
		AppLog.logDebug("mScrollY : " + scrollY);
		// Restores only when the first visible position is above 0, so a list scrolled within its
		// first row is not restored. The Handler posts to the main thread's queue, so the
		// selection runs after the current lifecycle work.
		if(scrollX >0){
			Handler handler = new Handler();
			handler.post (new Runnable () {
					public void run () {
						listView.setSelectionFromTop(scrollX, scrollY);
						// Cleared so a later onResume does not scroll again.
						scrollX = 0;
						scrollY = 0;
					}
				}
				);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		AppLog.logMethodStart();
		int[] pos = getScrollPosition();
		// These keys must match the ones read back in onActivityCreated.
		outState.putInt("mScrollX", pos[0]);
		outState.putInt("mScrollY", pos[1]);
		super.onSaveInstanceState(outState);
		AppLog.logDebug("outState : " + outState);
	}

	/**
	 * 現在のスクロール位置を返す.
	 * @return int[2] 0:先頭の表示位置、1:先頭行の上端位置
	 */
	public int[] getScrollPosition() {
		// Uses an offset of 0 when there is no visible row, since getChildAt(0) returns null then.
		View firstRow = listView.getChildAt(0);
		int top = (firstRow == null) ? 0 : firstRow.getTop();
		AppLog.logDebug("mScrollView : " + top);
		AppLog.logDebug("mScrollX : " + listView.getFirstVisiblePosition());
		int[] pos = new int[2];
		// The first element is the first visible position; the second is that row's top, which is
		// 0 or negative when the row is partly scrolled off.
		pos[0] = listView.getFirstVisiblePosition();
		pos[1] = top;
		return pos;
	}

	/**
	 * タップ待ち状態を解除する.
	 */
	public void collapseAll() {
		AppLog.logMethodStart();
		adapter.setWaitTap(false);
	}

	/**
	 * アダプタのチェック状態を再適用する.
	 */
	public void resetAdapter() {
		AppLog.logMethodStart();
		adapter.reapplyCheck();
	}


	/** 画面回転時のスクロール位置復帰用 */
	public void setScrollPosition(int [] pos){
		// Only stores the values; the scroll happens in the next onResume.
		scrollX = pos[0];
		scrollY = pos[1];
	}

	/**
	 * アダプタへ結果を通知する.
	 */
	public void setSelectedItem(int recipeId) {
		AppLog.logMethodStart();
		adapter.onGpsResult(recipeId);

		return;

	}

	public void setListener(CategoryListener listener) {
		// Replaces any earlier listener; the adapter callbacks read this field when they fire, so
		// it can be set before or after onActivityCreated.
		this.listener = listener;
	}

	/**
	 * アダプタへ結果を通知する
	 */
	public void setEditMode(boolean activeAction) {
		adapter.onRecordResult(activeAction);		
	}

	/**
	 * リスト操作のイベント通知用
	 */
	public interface CategoryListener{
		void onListClosed(); 

		/**
		 * @param addFlag 追加、削除区分 true:Add,false:Remove
		 * @param recipe　CategoryItem
		 */
		void onCheckboxClicked(boolean addFlag, RecipeEditor recipe);

		/**
		 * @param active 開始、中止区分 true:開始,false:中止
		 * @param recipe CategoryItem
		 */
		void onSettingClicked(boolean active ,RecipeEditor recipe);

		/**
		 * 開始/設定が出来ない状態の通知.
		 * @param recipe
		 */
		void onImpossibleStart(int recipeId ,RecipeEditor recipe);

		/**
		 * @return 親から渡されるタイトル
		 */
		String getTitle();
	}




}
