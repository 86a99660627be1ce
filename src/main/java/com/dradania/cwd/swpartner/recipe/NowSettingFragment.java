/*
 * Shows the activity's custom recipes, those with source type 3, in a list whose adapter also
 * receives the profile's unit. Row events are forwarded to the RecipeSelectionCallback.
 * onCreateView finds the ListView, and onActivityCreated then builds the adapter. fitListHeight
 * then sets the list's height to fit every row, so the list itself never needs to scroll.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class NowSettingFragment extends Fragment {
    private ListView listView;
    private RecipeListAdapter adapter;
    /**
     * When null, row events are dropped.
     */
    RecipeSelectionCallback listener;

    public static NowSettingFragment newInstance() {
        return new NowSettingFragment();
    }

    public void setListener(RecipeSelectionCallback listener) {
        this.listener = listener;
    }

    /**
     * Computes the height as padding plus the row count times the first row's height plus dividers
     * between rows. For example, 10 + 10 padding, 4 rows of 120 and a 2-pixel divider give 20 +
     * 480 + 6 = 506. Every row is assumed to be as tall as row 0.
     */
    private void fitListHeight() {
        AppLogger.logMethodStart();
        int totalHeight = 0;

        AppLogger.logDebug("mListView.getPaddingTop() : " + listView.getPaddingTop());
        AppLogger.logDebug("mListView.getPaddingBottom() : " + listView.getPaddingBottom());

        totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();

        AppLogger.logDebug("totalHeight : " + totalHeight);

        int listNum = adapter.getCount();

        AppLogger.logDebug("listNum : " + listNum);

        // Builds an unattached copy of row 0 only to measure it.
        View listItem = adapter.getView(0, null, listView);
        AppLogger.logDebug("listItem : " + listItem);

        // Zero for both specs means UNSPECIFIED, so the row reports its natural height.
        listItem.measure(0, 0);

        int listItemHeight = listItem.getMeasuredHeight();

        AppLogger.logDebug("listItemHeight : " + listItemHeight);

        totalHeight += listNum * listItemHeight;

        AppLogger.logDebug("totalHeight : " + totalHeight);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<RecipeSettings> recipeList = ((SmartPlusTopActivity) getActivity()).getRecipeSettingsList();
        List<RecipeSettings> filterList = new ArrayList<RecipeSettings>();

        // カスタムレシピだけ
        for (RecipeSettings recipe: recipeList) {
            if (recipe.getSourceType() == 3) {
                filterList.add(recipe);
            }
        }

        // The unit is read once here, so the adapter keeps it until the fragment's activity is
        // created again.
        int meterId = ((SmartPlusTopActivity) getActivity()).getProfileState().getUnit();
        adapter = new RecipeListAdapter(getActivity(), filterList, meterId);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Row events go to the tab bar's listener, as on the recommended list.
        adapter.setListener(new RecipeSettingListener() {
            public void onCheckBlocked(int reason, RecipeSettings recipe) {
                if (listener != null) listener.onImpossibleStart(reason, recipe);
            }
            public void onCheckRequest(boolean checkRequested, RecipeSettings recipe) {
                if (listener != null) listener.onSelected(checkRequested, recipe);
            }
            // onCheckApplied is forwarded as onDeselected with the applied state, whatever that
            // state is.
            public void onCheckApplied(boolean checkState, RecipeSettings recipe) {
                if (listener != null) listener.onDeselected(checkState, recipe);
            }
        });

        // Runs after the adapter is set, since the height comes from the adapter's count and row
        // view.
        fitListHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.now_setting_custom_list, container, false);

        // Must be set here, because onActivityCreated uses it and runs later.
        listView = (ListView) view.findViewById(R.id.now_listView);

        return view;
    }
}
