/*
 * Shows the recipes of one activity category as a list grouped under heading rows, and saves and
 * restores its scroll position. The category comes from the arguments that newInstance sets.
 * onActivityCreated and refreshList both build the rows from the activity's recipe list and hand
 * them to a NowSettingListAdapter. A FragmentActionForwarder passes the adapter's row events to
 * the registered FragmentActionListener. Scroll positions are saved to a PreferenceStore in
 * onSaveInstanceState and read back by a ScrollRestoreTask, which refreshList posts.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NowRecommendListFragment extends Fragment implements View.OnClickListener {

	private static final String ARG_ACTIVE_TYPE = "ARG_ACTIVE_TYPE";

	private ImageView backButton;
	/**
	 * Holds the adapter position of the first visible row, used as the selection index when
	 * scrolling back. It is static, so every instance shares it.
	 */
	public static int savedScrollX;

	private NowSettingListAdapter adapter;
	/**
	 * Posted to handler rather than started; Thread.run delegates to the wrapped
	 * ScrollRestoreTask.
	 */
	private Thread scrollThread;
	/**
	 * Created by the first refreshList call. While it is null, there is no pending restore for
	 * onSaveInstanceState to cancel.
	 */
	private Handler handler = null;


	/** 並び順
	 *
	 */

	private final int[] sortIndexes = {1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 15, 16, 17, 18, 19, 20, 21, 22,
			 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 35, 36, 37, 38, 40, 41, 42, 43, 44, 45, 46, 49, 50, 51};

	/**
	 * Holds the pixel offset of that row's top from the list's top. It is static like
	 * savedScrollX.
	 */
	public static int savedScrollY;

	/**
	 * Stores categoryIndex in the arguments, which is where onCreateView, onActivityCreated and
	 * refreshList read it from.
	 */
	public static NowRecommendListFragment newInstance(int categoryIndex) {
		AppLogger.logMethodStart();
		Bundle args = new Bundle();
		args.putInt(ARG_ACTIVE_TYPE, categoryIndex);
		NowRecommendListFragment fragment = new NowRecommendListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * May stay null, in which case FragmentActionForwarder drops every row event.
	 */
	FragmentActionListener listener = null;
	/**
	 * Assigned in onCreateView. onActivityCreated, getScrollPosition and ScrollRestoreTask all
	 * need it set first.
	 */
	ListView listView = null;

	/** リスナー
	 * @param listener
     */
	public void setListener(FragmentActionListener listener) {
		this.listener = listener;
	}



	public NowRecommendListFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		AppLogger.logMethodStart();
		final int CategoryID = getArguments().getInt(ARG_ACTIVE_TYPE);

		View view = inflater.inflate(R.layout.now_setting_coategory_list, container, false);

		//戻るボタン
		backButton = (ImageView)view.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		//タイトルテキスト
		TextView title = (TextView)view.findViewById(R.id.titleText);
		int resId = 0;
		// Categories 1 to 3 have their own titles; any other value, including 0 from a missing
		// key, gets the generic one.
		switch (CategoryID) {
			case 1:
				resId = R.string.now_recd_treck;
				break;
			case 2:
				resId = R.string.now_recd_fish;
				break;
			case 3:
				resId = R.string.now_recd_cycling;
				break;
			default:
				resId = R.string.now_recd_other;
				break;
		}
		title.setText(resId);

		//リスト

		listView = (ListView)view.findViewById(R.id.now_listView);

		AppLogger.logMethodEnd();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AppLogger.logMethodStart();

		final int CategoryID = getArguments().getInt(ARG_ACTIVE_TYPE);
		List categoryList = new ArrayList();

		// Sets which headings appear and in what order for each category. For example, category 1
		// shows headings 2, 1, 3, 4, and category 3 shows 2, 3, 4.
		if (CategoryID == 1) {
			categoryList.add(2);
			categoryList.add(1);
			categoryList.add(3);
			categoryList.add(4);
		}
		else if (CategoryID == 2) {
			categoryList.add(4);
			categoryList.add(1);
			categoryList.add(2);
		}
		else if (CategoryID == 3) {
			categoryList.add(2);
			categoryList.add(3);
			categoryList.add(4);
		}
		else {
			categoryList.add(4);
			categoryList.add(1);
			categoryList.add(3);
		}
		List orignalList = ((SmartPlusTopActivity) getActivity()).getRecipeSettingsList();

		List recordList = new ArrayList();

		ArrayList nowList = new ArrayList();
		int l = 0;

		// Keeps recipes of source type 1 or 2 and gives the nth kept recipe the nth value of
		// sortIndexes. sortIndexes has 45 values, so a 46th kept recipe would index past its end.
		for (Iterator i = orignalList.iterator(); i.hasNext();) {
			RecipeSettings record = (RecipeSettings)i.next();
			boolean isVisible = false;

			int sourceType = record.getSourceType();

			if (sourceType == 1) {//レコメンド
				isVisible = true;
			}
			else if (sourceType == 2) {//カスタム
				isVisible = true;
			}
			else {
				continue;
			}

			if (isVisible) {
				NowListEntry entry = new NowListEntry(sortIndexes[l], record);
				nowList.add(entry);
				AppLogger.logDebug("sortIndex[sortNum] : " + sortIndexes[l]);
				l++;

			}
		}

		// sortIndexes rises and is handed out in iteration order, so this sort keeps the source
		// order.
		Collections.sort(nowList, new NowListEntryComparator());

		for (Iterator i = nowList.iterator(); i.hasNext();) {

			NowListEntry entry  = (NowListEntry)i.next();
			// Keeps only the entries whose recipe's activity measure equals this fragment's
			// category; for category 2, only recipes measuring 2 remain.
			int sortIndex = entry .getItem().getRecipeInfo().getConditions().getCommonCondition().getActivityMeasure();
			if (sortIndex == CategoryID) {

				recordList.add(entry );
				AppLogger.logDebug("sortIndex[list] : " + entry.getSortIndex());

			}
		}

		List items = new ArrayList();

		// Each heading is added as an Integer and followed by the entries whose recipe's own
		// getSortIndex, not the entry's key, equals it. A recipe matching no heading is left out,
		// and a heading can end up with no rows.
		for (Iterator i = categoryList.iterator(); i.hasNext();) {
			int category = (Integer)i.next();

			items.add((Integer)category);

			for (Iterator j = recordList.iterator(); j.hasNext();) {
				NowListEntry entry  = (NowListEntry)j.next();

				int recordCategory = entry .getItem().getSortIndex();
				if (category == recordCategory) {
					items.add(entry);
					AppLogger.logDebug("sortIndex[category]info : " + entry.getSortIndex());
				}
			}
		}


		// The adapter gets the unit system, which the overview text is written in.
		int categoryIndex = ((SmartPlusTopActivity)getActivity()).getProfileState().getUnit();

		adapter = new NowSettingListAdapter(getActivity(), items, categoryIndex);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Row events reach this fragment's listener only through this forwarder.
		adapter.setListener(new FragmentActionForwarder(this));



		// A restored fragment reloads the saved row position and offset from the preference store
		// into the static fields.
		if (savedInstanceState != null){


			restoreScrollPosition(
									new int[]{savedInstanceState.getInt("mScrollX"),savedInstanceState.getInt("mScrollY")});

				AppLogger.logDebug("mScrollView : "+savedScrollY);
				AppLogger.logDebug("mScrollX : "+savedScrollX);
				AppLogger.logDebug("mScrollY : "+savedScrollY);
		}
		AppLogger.logMethodEnd();


	}
	@Override
	public void onResume() {
		AppLogger.logMethodStart();
		super.onResume();
	}



	/**
	 * Loads both values from the preference store, each 0 if never saved. It does not move the
	 * list; ScrollRestoreTask does that.
	 */
	public void restoreScrollPosition(int [] mScroll) {

		savedScrollX = PreferenceStore.getInstance(getActivity().getApplicationContext()).getInt("SmartPlusAppSharedPref", "SmartPlusscrollX", 0);
		savedScrollY = PreferenceStore.getInstance(getActivity().getApplicationContext()).getInt("SmartPlusAppSharedPref", "SmartPlusscrollY", 0);
	}

	public int [] getScrollPosition() {
		int [] mScroll = null;
		// Returns null when there is no visible row or the top row sits exactly at offset 0, so
		// nothing is saved then.
		final View firstRow = listView.getChildAt(0);
		if (firstRow == null) {
			return null;
		}
		final int top = firstRow.getTop();
		if (top != 0) {
			// Pairs the adapter position of the top visible row with its pixel top. For example,
			// {5, -42} means row 5 is scrolled 42 px above the list's top.
			mScroll = new int[]{listView.getFirstVisiblePosition(), top};
			AppLogger.logDebug("mScroll : " + mScroll);
		}
		return mScroll;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		AppLogger.logMethodStart();
		// Removes a restore that refreshList posted but that has not run yet.
		if (handler != null) {
			handler.removeCallbacks(scrollThread);
		}
		if (listView != null) {
			final int [] mScroll = getScrollPosition();

			// The pair goes to both the preference store and outState. ScrollRestoreTask and
			// restoreScrollPosition read the preference copy.
			if (mScroll != null) {

				PreferenceStore.getInstance(getActivity().getApplicationContext()).putInt("SmartPlusAppSharedPref", "SmartPlusscrollX", mScroll[0]);
				PreferenceStore.getInstance(getActivity().getApplicationContext()).putInt("SmartPlusAppSharedPref", "SmartPlusscrollY", mScroll[1]);

				outState.putInt("mScrollX", mScroll[0]);
				outState.putInt("mScrollY", mScroll[1]);

				super.onSaveInstanceState(outState);
				AppLogger.logDebug("outState : " + outState);
			}
		}
	}


	/**
	 * Rebuilds the rows exactly as onActivityCreated does, then swaps the adapter's items and
	 * unit. The adapter must already exist, so onActivityCreated has to run first.
	 */
	public void refreshList() {
		AppLogger.logMethodStart();

		final int CategoryID = getArguments().getInt(ARG_ACTIVE_TYPE);
		List categoryList = new ArrayList();

		if (CategoryID == 1) {
			categoryList.add(2);
			categoryList.add(1);
			categoryList.add(3);
			categoryList.add(4);
		}
		else if (CategoryID == 2) {
			categoryList.add(4);
			categoryList.add(1);
			categoryList.add(2);
		}
		else if (CategoryID == 3) {
			categoryList.add(2);
			categoryList.add(3);
			categoryList.add(4);
		}
		else {
			categoryList.add(4);
			categoryList.add(1);
			categoryList.add(3);
		}

		List orignalList = ((SmartPlusTopActivity)getActivity()).getRecipeSettingsList();

		List recordList = new ArrayList();

		ArrayList nowList = new ArrayList();
		int l = 0;

		for (Iterator i = orignalList.iterator(); i.hasNext();) {
			RecipeSettings record = (RecipeSettings)i.next();
			boolean isVisible = false;

			int sourceType = record.getSourceType();

			if (sourceType == 1) {//レコメンド
				isVisible = true;
			}
			else if (sourceType == 2) {//カスタム
				isVisible = true;
			}
			else {
				continue;
			}

			if (isVisible) {

				NowListEntry entry = new NowListEntry(sortIndexes[l], record);
				nowList.add(entry);
				AppLogger.logDebug("sortIndex[sortNum] : " + sortIndexes[l]);
				l++;

			}
		}

		Collections.sort(nowList, new NowListEntryComparator());

		for (Iterator i = nowList.iterator(); i.hasNext();) {

			NowListEntry entry  = (NowListEntry)i.next();
			int sortIndex = entry.getItem().getRecipeInfo().getConditions().getCommonCondition().getActivityMeasure();
			if (sortIndex == CategoryID) {

				recordList.add(entry);

			}
		}

		List items = new ArrayList();

		for (Iterator i = categoryList.iterator(); i.hasNext();) {
			int category = (Integer)i.next();

			items.add((Integer)category);

			for (Iterator j = recordList.iterator(); j.hasNext();) {
				NowListEntry entry  = (NowListEntry)j.next();

				int recordCategory = entry .getItem().getSortIndex();
				if (category == recordCategory) {
					items.add(entry);
				}
			}
		}

		adapter.setItems(items);

		// The unit is re-read, so a profile change shows in the summaries after a refresh.
		int index = ((SmartPlusTopActivity)getActivity()).getProfileState().getUnit();
		adapter.setSelectedIndex(index);
		adapter.notifyDataSetChanged();

		AppLogger.logDebug("isActive : " + ((SmartPlusTopActivity)getActivity()).isActive());
		SmartPlusTopActivity wk = ((SmartPlusTopActivity)getActivity());
		AppLogger.logDebug("isActive : " + wk.isActive());
		// A new task is built on every call, but it is posted only when handler is still null,
		// which is on the first call. Later calls only replace the reference that
		// onSaveInstanceState cancels.
		scrollThread = new Thread(new ScrollRestoreTask(this));

		if (handler == null) {
			handler = new Handler();
			handler.post(scrollThread);
		}
	}
	/**
	 * ボタンリスナー
	 */
	@Override
	public void onClick(View v) {

		//戻るボタン
		if(v == backButton){
			getFragmentManager().popBackStack();
		}

	}

}
