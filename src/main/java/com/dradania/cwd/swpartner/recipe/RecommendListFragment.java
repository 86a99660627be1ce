/*
 * Shows recommended recipes in a ListView. The activity's RecipeSettings with source type 1 or 2
 * are ranked by recipeOrder, sorted, and handed to a RecipeListAdapter whose events reach the
 * listener through RecommendSelectionListener. The list position is kept in the static scrollX
 * (first visible row) and scrollY (that row's top offset). onSaveInstanceState captures it,
 * onActivityCreated restores it from the bundle, and onResume or loadRecipes posts a runnable that
 * applies it and resets both to zero. onActivityCreated creates the adapter that loadRecipes
 * relies on.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RecommendListFragment extends Fragment
{
    private RecipeListAdapter adapter;
    // Sort rank given to each recommended recipe, in the order they are listed
    private final int[] recipeOrder = {
        1, 2, 3, 4, 5, 6, 7, 8, 10,
        11, 12, 13, 15, 16, 17, 18, 19, 20,
        21, 22, 23, 24, 25, 26, 27, 28, 29,
        30, 31, 32, 33, 35, 36, 37, 38, 40,
        41, 42, 43, 44, 45, 46, 49, 50, 51
    };
    ListView listView;
    /**
     * Set by NowRecipeFragment before the transaction commits; may be null, which
     * RecommendSelectionListener checks.
     */
    RecipeSelectionCallback listener;
    /**
     * Static, so the position is shared by every instance and survives replacing this fragment;
     * holds the first visible row index, and 0 means nothing is restored.
     */
    public static int scrollX = 0;
    /**
     * Pixel offset of that row's top from the list top, passed to setSelectionFromTop.
     */
    public static int scrollY = 0;

    public RecommendListFragment()
    {

    }

    public static RecommendListFragment newInstance()
    {
        return new RecommendListFragment();
    }

    public void setListener(RecipeSelectionCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Expects at least two entries, {row, offset}; it only stores them, and a runnable posted
     * later applies them.
     */
    public void restoreScroll(int[] position)
    {
        scrollX = position[0];
        scrollY = position[1];
    }

    /**
     * Rebuilds the items from the activity's current list and refreshes the existing adapter;
     * onActivityCreated must have created the adapter first.
     */
    public void loadRecipes()
    {
        AppLogger.logMethodStart();
        SmartPlusTopActivity activity = (SmartPlusTopActivity)getActivity();
        List recipeSettingsList = activity.getRecipeSettingsList();
        ArrayList recipeList = new ArrayList();
        List sortList = new ArrayList();
        int counter = 0;
        // Only source types 1 and 2 get a rank, taken from recipeOrder in encounter order: the
        // first such recipe gets 1, and the ninth gets 10 because 9 is absent. A 46th such recipe
        // would run past the 45 entries and throw ArrayIndexOutOfBoundsException.
        for (Object o : recipeSettingsList) {
            RecipeSettings recipe = (RecipeSettings) o;
            switch (recipe.getSourceType()) {
                case 1:
                case 2:
                    sortList.add(new RankedRecipe(recipeOrder[counter], recipe));
                    counter++;
            }
        }
        Collections.sort(sortList, new SortItemComparator());
        Iterator recipeWalker = sortList.iterator();
        while (recipeWalker.hasNext())
            recipeList.add(((RankedRecipe)recipeWalker.next()).recipe);
        adapter.setItems(recipeList);
        adapter.setDisplayMode(activity.getProfileState().getUnit());
        adapter.notifyDataSetChanged();
        AppLogger.logMethodStart();
        AppLogger.logDebug("mScrollX : " + scrollX);
        AppLogger.logDebug("mScrollY : " + scrollY);
        // A position is restored only when the first visible row is above 0; an offset saved
        // within row 0 is not applied.
        if (scrollX > 0) {
            Handler handler = new Handler();
            handler.post(new ScrollRestoreRunnable(this));
        }
    }

    /**
     * Uses an offset of 0 when there is no visible row, since getChildAt(0) returns null then.
     */
    public int[] captureScroll() {
        View firstRow = listView.getChildAt(0);
        int top = (firstRow == null) ? 0 : firstRow.getTop();
        AppLogger.logDebug("mScrollView : " + top);
        AppLogger.logDebug("mScrollX : " + listView.getFirstVisiblePosition());
        // Pairs the first visible row with its top: for example, {12, -40} when row 12 is scrolled
        // 40 pixels above the list top.
        return new int[]{listView.getFirstVisiblePosition(), top};
    }

    /**
     * Builds the same ranked list as loadRecipes but creates the adapter. A saved bundle only
     * refills the static scroll fields, and onResume, which runs after this, applies them.
     */
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        AppLogger.logMethodStart();
        SmartPlusTopActivity activity = (SmartPlusTopActivity)getActivity();
        List recipeSettingsList = activity.getRecipeSettingsList();
        ArrayList recipeList = new ArrayList();
        List sortList = new ArrayList();
        int counter = 0;
        for (Object o : recipeSettingsList) {
            RecipeSettings recipe = (RecipeSettings) o;
            switch (recipe.getSourceType()) {
                case 1:
                case 2:
                    sortList.add(new RankedRecipe(recipeOrder[counter], recipe));
                    counter++;
            }
        }
        Collections.sort(sortList, new SortItemComparator());
        Iterator recipeWalker = sortList.iterator();
        while (recipeWalker.hasNext())
            recipeList.add(((RankedRecipe)recipeWalker.next()).recipe);
        int displayMode = activity.getProfileState().getUnit();
        adapter = new RecipeListAdapter(getActivity(), recipeList, displayMode);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener(new RecommendSelectionListener(this));
        if(savedInstanceState != null)
        {
            int[] position = new int[2];
            position[0] = savedInstanceState.getInt("mScrollX");
            position[1] = savedInstanceState.getInt("mScrollY");
            restoreScroll(position);
            AppLogger.logDebug("mScrollView : " + scrollY);
            AppLogger.logDebug("mScrollX : " + scrollX);
        }

    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        AppLogger.logMethodStart();
        View view = layoutinflater.inflate(R.layout.now_setting_recommend_list, viewgroup, false);
        listView = (ListView)view.findViewById(R.id.now_listView);
        return view;
    }

    /**
     * Applies a pending position once: the runnable zeroes both fields, so later resumes do
     * nothing until the fields are set again.
     */
    public void onResume()
    {
        AppLogger.logMethodStart();
        super.onResume();
        AppLogger.logDebug("mScrollX : " + scrollX);
        AppLogger.logDebug("mScrollY : " + scrollY);
        if(scrollX > 0)
            (new Handler()).post(new ScrollRestoreOnResumeRunnable(this));
    }

    /**
     * The keys mScrollX and mScrollY must match the ones onActivityCreated reads back.
     */
    public void onSaveInstanceState(Bundle outState)
    {
        AppLogger.logMethodStart();
        int position[] = captureScroll();
        outState.putInt("mScrollX", position[0]);
        outState.putInt("mScrollY", position[1]);
        super.onSaveInstanceState(outState);
        AppLogger.logDebug("outState : " + outState);
        AppLogger.logMethodEnd();
    }
}
