/*
 * Hosts a two-tab recipe screen: the left tab shows recommended recipes as cards (NowCardFragment)
 * or as a list (RecommendListFragment), and the right tab shows custom recipes
 * (NowSettingFragment), each swapped into now_sub_frame by a child fragment transaction. tabState
 * and subTabState record what is showing and decide which clicks in onClick act. View changes from
 * clicks are mostly deferred through Handler-posted runnables. Selection events from the list and
 * custom children come back through RecipeListListener to the NowRecipeCallback set with
 * setListener.
 */
package com.dradania.cwd.swpartner.recipe;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;

public class NowRecipeFragment extends Fragment implements View.OnClickListener, SelectionListener
{
    /**
     * 0 until a tab is shown, then 1 for the recommended (left) tab and 2 for the custom (right)
     * tab.
     */
    private int tabState;
    /**
     * 0 until a view is shown, then 1 for cards, 2 for the recommend list and 3 for the custom
     * list; onClick uses it so the card and list buttons only act when switching away from the
     * current view.
     */
    private int subTabState;
    private ImageView mTabLeft;
    private ImageView mTabRight;
    private LinearLayout mRecommendBottom;
    private LinearLayout mCustomBottom;
    private LinearLayout mCardBottom;
    /**
     * Package-private so EnableTabRunnable can re-enable it after onReset disables it.
     */
    LinearLayout mListBottom;
    private LinearLayout mNewBottom;
    private LinearLayout mDeleteBottom;
    private SmartPlusTopActivity activity = null;
    /**
     * May be null; RecipeListListener and ImpossibleCheckRunnable read it directly and skip the
     * call when it is.
     */
    NowRecipeCallback listener;
    public static NowRecipeFragment newInstance()
    {
        return new NowRecipeFragment();
    }

    {
        tabState = 0;
        subTabState = 0;
    }

    /**
     * Package-private and final so the posted runnables can call it; replaces the sub frame with a
     * new card fragment, shows the recommend buttons and marks the left tab active.
     */
    final void showCardTab()
    {
        AppLogger.logMethodStart();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.now_sub_frame, NowCardFragment.newInstance(this), "now_recommend_card");
        ft.commit();
        mCustomBottom.setVisibility(View.GONE);
        mRecommendBottom.setVisibility(View.VISIBLE);
        mTabLeft.setImageResource(R.drawable.switch_subtab_active);
        mTabRight.setImageResource(R.drawable.switch_subtab_negative);
        tabState = 1;
        subTabState = 1;
        // commit() only schedules the transaction, so this lookup returns whatever card fragment
        // is attached at this moment, not necessarily the one just created; a null result skips
        // disableCards.
        NowCardFragment fragment = (NowCardFragment)getChildFragmentManager().findFragmentByTag("now_recommend_card");
        if(fragment != null)
            fragment.disableCards();
    }

    /**
     * Shows the recommend list, wiring its selections through a RecipeListListener so they reach
     * this fragment's callback.
     */
    public void showListTab()
    {
        AppLogger.logMethodStart();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        RecommendListFragment fragment = RecommendListFragment.newInstance();
        fragment.setListener(new RecipeListListener(this));


        ft.replace(R.id.now_sub_frame, fragment, "now_recommend_list");
        ft.commit();
        mCustomBottom.setVisibility(View.GONE);
        mRecommendBottom.setVisibility(View.VISIBLE);
        mTabLeft.setImageResource(R.drawable.switch_subtab_active);
        mTabRight.setImageResource(R.drawable.switch_subtab_negative);
        tabState = 1;
        subTabState = 2;
    }

    /**
     * Shows the custom list in the sub frame, swaps which bottom bar is visible and marks the
     * right tab active.
     */
    private void showCustomTab()
    {
        AppLogger.logMethodStart();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        NowSettingFragment fragment = NowSettingFragment.newInstance();
        fragment.setListener(new RecipeListListener(this));
        ft.replace(R.id.now_sub_frame, fragment, "now_custom_list");
        ft.commit();
        mCustomBottom.setVisibility(View.VISIBLE);
        mRecommendBottom.setVisibility(View.GONE);
        mTabLeft.setImageResource(R.drawable.switch_subtab_negative);
        mTabRight.setImageResource(R.drawable.switch_subtab_active);
        tabState = 2;
        subTabState = 3;
    }

    /**
     * Chooses the first sub view. now is freshly constructed, so a null recipeBundle shows cards.
     * Otherwise a selectedCategory from 0 to 8 shows cards, and any other value, such as the 10
     * the list button sets, shows the list. activity must already be set by onAttach.
     */
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        AppLogger.logMethodStart();
        NowFragment now = new NowFragment();
        if(now.recipeBundle == null)
        {
            showCardTab();
        } else
        if(activity.selectedCategory < 9 && activity.selectedCategory > -1)
            showCardTab();
        else
            showListTab();
    }

    /**
     * Casts the context to SmartPlusTopActivity, so attaching to any other activity throws
     * ClassCastException; onActivityCreated and onClick use the stored reference.
     */
    public void onAttach(Context context)
    {
        AppLogger.logMethodStart();
        super.onAttach(context);
        activity = (SmartPlusTopActivity)context;
    }

    /**
     * Runs an ImpossibleCheckRunnable on a new thread, so onRefresh, if called, runs off this
     * thread; it then waits with join and sleeps 20 ms before dispatching. Each view acts only
     * from the opposite state: the left tab from tabState 2, the right tab from 1, the card button
     * from the list (subTabState 2), and the list button from cards (1). A click matching no case
     * is only logged.
     */
    public void onClick(View view)
    {
        AppLogger.logMethodStart();
        NowFragment now = new NowFragment();
        Thread threadA = new Thread(new ImpossibleCheckRunnable(this, now));
        threadA.start();
        try
        {
            threadA.join();
            Thread.sleep(20L);
            if(view == mTabLeft && tabState == 2)
            {
                AppLogger.logDebug("mTabLeft clicked");
                Handler handler = new Handler();
                handler.postDelayed(new ShowCardTabRunnable(this), 10L);

            } else
            if(view == mTabRight && tabState == 1)
            {
                AppLogger.logDebug("mTabRight clicked");
                showCustomTab();
            } else
            if(view == mCardBottom && subTabState == 2)
            {
                AppLogger.logDebug("mCardBottom clicked");
                Handler handler = new Handler();
                // ShowCardRunnable also makes the activity's main_frame invisible before showing
                // the cards, which the left-tab path does not do.
                handler.postDelayed(new ShowCardRunnable(this), 10L);
            } else
            if(view == mListBottom && subTabState == 1)
            {
                // 10 lies outside 0..8, so a later onActivityCreated with a recipe bundle present
                // picks the list view.
                activity.selectedCategory = 10;
                AppLogger.logDebug("mListBottom clicked");
                Handler handler = new Handler();
                handler.postDelayed(new ShowListRunnable(this), 10L);
            } else
            if(view == mNewBottom)
                AppLogger.logDebug("mNewBottom clicked");
            else
            if(view == mDeleteBottom)
                AppLogger.logDebug("mDeleteBottom clicked");
            else
            {
                AppLogger.logDebug("No process case");
                return;
            }
            return;

        }
        catch (InterruptedException e)
        {
            // Reached if this thread is interrupted during join or sleep; the click is then
            // dropped without being dispatched.
            AppLogger.logWarning("DataTask InterruptedException");
        }
    }

    /**
     * Binds the tab images and bottom buttons and routes six clicks to onClick; mRecommendBottom
     * and mCustomBottom get no listener and are only shown or hidden.
     */
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        AppLogger.logMethodStart();
        View view = layoutinflater.inflate(R.layout.fragment_now_recipe, viewgroup, false);
        mTabLeft = (ImageView)view.findViewById(R.id.left_tab);
        mTabRight = (ImageView)view.findViewById(R.id.right_tab);
        mTabLeft.setOnClickListener(this);
        mTabRight.setOnClickListener(this);
        mRecommendBottom = (LinearLayout)view.findViewById(R.id.recommend_button);
        mCardBottom = (LinearLayout)view.findViewById(R.id.now_card_layout);
        mListBottom = (LinearLayout)view.findViewById(R.id.now_list_layout);
        mCardBottom.setOnClickListener(this);
        mListBottom.setOnClickListener(this);
        mCustomBottom = (LinearLayout)view.findViewById(R.id.custom_button);
        mNewBottom = (LinearLayout)view.findViewById(R.id.new_button_layout);
            mDeleteBottom = (LinearLayout)view
                        .findViewById(R.id.delete_button_layout);
        mNewBottom.setOnClickListener(this);
        mDeleteBottom.setOnClickListener(this);

        return view;
    }

    /**
     * Forwards the index to the callback's onProgress, not to onRecipeDeselected.
     */
    public void onItemDeselected(int i)
    {
        AppLogger.logMethodStart();
        if(listener != null)
            listener.onProgress(i);
    }

    /**
     * Forwards the index to the callback's onTabChanged.
     */
    public void onItemSelected(int i)
    {
        AppLogger.logMethodStart();
        if(listener != null)
            listener.onTabChanged(i);
    }

    /**
     * Disables the list button and re-enables it 100 ms later through EnableTabRunnable, so taps
     * in that window produce no click.
     */
    public void onReset()
    {
        AppLogger.logMethodStart();
        mListBottom.setEnabled(false);
        (new Handler()).postDelayed(new EnableTabRunnable(this), 100L);
    }

    /**
     * Null is accepted; each forwarding path checks for it.
     */
    public void setListener(NowRecipeCallback nowrecipecallback)
    {
        listener = nowrecipecallback;
    }
}
