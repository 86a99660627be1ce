/*
 * Hosts a three-tab screen (watch, button, Now) whose selected child fragment fills main_frame,
 * and relays most child callbacks to one static MainListener. onCreateView inflates the tab bar
 * and wires one click listener per tab. onActivityCreated picks the first tab from the start-mode
 * argument or the saved preference. The show*Tab methods swap the child with a slide animation and
 * restyle the tabs. The separate click-listener classes read and write tabIndex, mainFrame and
 * prefs directly, and callbacks do nothing but at most log a warning when no listener is set.
 */
package com.dradania.cwd.swpartner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradania.cwd.swpartner.button.ButtonFragment;
import com.dradania.cwd.swpartner.button.ButtonFragmentListener;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.recipe.NowFragment;
import com.dradania.cwd.swpartner.recipe.NowListener;
import com.dradania.cwd.swpartner.recipe.RecipeSettings;
import com.dradania.cwd.swpartner.watchface.PageController;
import com.dradania.cwd.swpartner.watchface.WatchFaceFragment;

import java.util.Set;

public class MainFragment extends Fragment implements NowListener,
        ButtonFragmentListener,PageController {
    /**
     * Static, so the listener from the latest newInstance or setListener call is shared by every
     * MainFragment instance and outlives fragment re-creation; onCreate finishes the activity
     * while it is still null.
     */
    private static MainListener listener;
    private ImageView  watchImage;
    private TextView   clockLabel;
    private ImageView  buttonImage;
    private TextView   buttonLabel;
    private ImageView  nowImage;
    private ImageView  nowIcon;
    private TextView   nowLabel;
    /**
     * Holds the most recent bitmap decoded in onCreateView, which is the Now icon; onDetach
     * recycles it.
     */
    private Bitmap bitmap;
    /**
     * mainFrame and the three tab layouts are package-visible because the tab click listeners and
     * TabsEnableRunnable use them directly.
     */
    FrameLayout mainFrame;
    RelativeLayout clockLayout;
    RelativeLayout nowLayout;
    RelativeLayout buttonLayout;
    /**
     * Null until onActivityCreated; the tab click listeners save the chosen tab under tabIndexKey
     * through it.
     */
    PreferenceStore prefs;
    // 0: ウォッチ, 1: ボタン, 2: Now, 3: 未選択
    int    tabIndex         = 3;
    /**
     * Kept so that a new tab explanation can cancel the one still on screen.
     */
    private       Toast toast;
    /**
     * Read from the arguments in onCreateView and checked in onActivityCreated: 4097 and 4098
     * force a tab, and any other value restores the saved one.
     */
    private       int   startMode  = 0;
    /**
     * Set in onAttach and cleared in onDetach; it is passed to PreferenceStore and to NowFragment.
     */
    private       SmartPlusTopActivity activity = null;

    public MainFragment() { }

    /**
     * Sets the shared static listener at once, before attachment, and stores startMode in the
     * arguments bundle that onCreateView and onDetailRestore rely on.
     */
    public static MainFragment newInstance(MainListener listener, int startMode) {
        AppLogger.logMethodStart();
        MainFragment fragment = new MainFragment();
        fragment.setListener(listener);
        Bundle b = new Bundle();
        b.putInt("KeyTabStartMode", startMode);
        fragment.setArguments(b);
        return fragment;
    }

    /*
     * ウォッチタブ選択時
     */
    final void showWatchTab() {
        AppLogger.logMethodStart();
        //ウォッチページ
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // tabIndex still holds the previous tab here because callers assign it after this call.
        // The value 3 means nothing has been shown yet and gets no animation; from either other
        // tab the watch page slides in from the left.
        if (tabIndex != 3) {
            transaction.setCustomAnimations(R.anim.slidein_from_left,
                    R.anim.slideout_from_left);
        } else {
            AppLogger.logDebug("index : TAB_UNAVAILABLE");
        }
        // replace drops whatever child main_frame holds; a fresh WatchFaceFragment is created on
        // every switch, and its tag lets refreshMainFrame find it.
        transaction.replace(R.id.main_frame, WatchFaceFragment.newInstance(this), "watch_main");
        // commit only schedules the transaction, so the new child is not yet attached while the
        // tab styling below runs.
        transaction.commit();
        watchImage.setImageResource(R.drawable.switch_maintab_active);
        buttonImage.setImageResource(R.drawable.switch_maintab_negative);
        nowImage.setImageResource(R.drawable.switch_maintab_negative);
        clockLabel.setTextColor(ContextCompat.getColor(getContext(),
                R.color.tab_text_positive));
        buttonLabel.setTextColor(ContextCompat.getColor(getContext(),
                R.color.tab_text_negative));
        nowLabel.setTextColor(ContextCompat.getColor(getContext(),
                R.color.tab_text_negative));
        // The Now tab carries an extra icon, which is grayed here and cleared again only by
        // showNowTab.
        nowIcon.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.tab_icon_gray_filter));
    }
    /*
     * ボタンタブ選択時
     */
    final void showButtonTab() {
        //ボタンページ
        AppLogger.logMethodStart();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // From watch or Now the button page slides in from the right; the first display (3) has no
        // animation.
        if (tabIndex != 3) {
            transaction.setCustomAnimations(R.anim.slidein_from_right,
                    R.anim.slideout_from_right);
        } else {
            AppLogger.logDebug("index : TAB_UNAVAILABLE");
        }
        transaction.replace(R.id.main_frame, ButtonFragment.newInstance(this), "button_main");
        transaction.commit();
        watchImage.setImageResource(R.drawable.switch_maintab_negative);
        buttonImage.setImageResource(R.drawable.switch_maintab_active);
        nowImage.setImageResource(R.drawable.switch_maintab_negative);
        clockLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_text_negative));
        buttonLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_text_positive));
        nowLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_text_negative));
        nowIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.tab_icon_gray_filter));
    }
    /*
     * Nowタブ選択時
     */
    final void showNowTab() {
        AppLogger.logMethodStart();
        //ナウページ
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Example: from watch (0) the Now page slides in from the right, from button (1) it slides
        // in from the left, and any other value gets no animation.
        if (tabIndex == 0) {
            transaction.setCustomAnimations(R.anim.slidein_from_right,
                    R.anim.slideout_from_right);
        } else if (tabIndex == 1) {
            transaction.setCustomAnimations(R.anim.slidein_from_left,
                    R.anim.slideout_from_left);
        } else {
            AppLogger.logDebug("index : TAB_UNAVAILABLE");
        }
        // NowFragment also takes the host activity, so onAttach must already have set activity.
        transaction.replace(R.id.main_frame, NowFragment.newInstance(activity, this), "now_main");
        transaction.commit();

        watchImage.setImageResource(R.drawable.switch_maintab_negative);
        buttonImage.setImageResource(R.drawable.switch_maintab_negative);
        nowImage.setImageResource(R.drawable.switch_maintab_active);
        clockLabel.setTextColor(ContextCompat.getColor(getContext(),
                R.color.tab_text_negative));
        buttonLabel.setTextColor(ContextCompat.getColor(getContext(),
                R.color.tab_text_negative));
        nowLabel.setTextColor(ContextCompat.getColor(getContext(),
                R.color.tab_text_positive));
        // A null filter restores the icon's own colors while Now is active.
        nowIcon.setColorFilter(null);
    }
    /*
     * 選択中タブの説明トースト表示
     */
    final void showTabToast() {
        int stringId;
        // Cancelling the previous toast stops rapid tab switches from queueing several
        // explanations.
        if (toast != null) {
            toast.cancel();
        }
        View explainBaseLayout;
        // Reads tabIndex, so callers must update it first; both 2 and the unselected value 3 fall
        // to the Now text.
        if (tabIndex == 0) {
            stringId = R.string.tab_watch_explanation;
        } else if (tabIndex == 1) {
            stringId = R.string.tab_button_explanation;
        } else {
            stringId = R.string.tab_now_explanation;
        }
        toast = Toast.makeText(getActivity(), stringId, Toast.LENGTH_SHORT);
        if (tabIndex == 0) {
            explainBaseLayout = clockLayout;
        } else if (tabIndex == 1) {
            explainBaseLayout = buttonLayout;
        } else {
            explainBaseLayout = nowLayout;
        }
        View toolBarLayout = getActivity().findViewById(R.id.tool_bar);
        // The toast is pushed down from the top by the tab layout's height plus the toolbar's
        // height, e.g. 120 + 168 = 288 px; both heights are 0 before layout.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                explainBaseLayout.getHeight() + toolBarLayout.getHeight());
        toast.show();
    }

    /**
     * refresh, prepareTransition and onRefresh map to onWatchTab, onButtonTab and onNowTab, in that
     * order.
     */
    @Override
    public void refresh() {
        AppLogger.logMethodStart();
        // With no listener this only logs a warning; the int result of onWatchTab is discarded.
        if (MainFragment.listener != null) {
            MainFragment.listener.onWatchTab();
        } else {
            AppLogger.logWarning("mListener is null");
        }
    }

    @Override
    public void onButtonPicked(int tabIndex) {
        // Forwards the index chosen inside ButtonFragment; the parameter shadows the field, and
        // this fragment's own tabIndex is left unchanged.
        AppLogger.logMethodStart();
        if (MainFragment.listener != null) {
            MainFragment.listener.onTabChanged(tabIndex);
        }
    }

    @Override
    public void showFaceSetting(int faceId, int code) {
        AppLogger.logMethodStart();
        if (MainFragment.listener != null) {
            MainFragment.listener.showFaceSetting(faceId, code);
        }
    }

    /**
     * リスナ設定
     */
    public void setListener(MainListener listener) {
        MainFragment.listener = listener;
    }

    @Override
    public void onRecipeSelected(RecipeSettings recipe) {
        AppLogger.logMethodStart();
        if (MainFragment.listener != null) {
            MainFragment.listener.onResultChanged(recipe);
        }
    }

    @Override
    public void switchFace(int faceId) {
        AppLogger.logMethodStart();
        AppLogger.logDebug("faceId : " + faceId);
        if (MainFragment.listener != null) {
            // switchFace is called only for its effect on the listener; its result does not
            // reach the caller.
            MainFragment.listener.switchFace(faceId);
        }
    }

    @Override
    public void onGuideRequested(int code) {
        AppLogger.logMethodStart();
        if (MainFragment.listener != null) {
            MainFragment.listener.onGuideRequested(code);
        }
    }

    @Override
    public void prepareTransition() {
        AppLogger.logMethodStart();
        if (MainFragment.listener != null) {
            MainFragment.listener.onButtonTab();
        } else {
            AppLogger.logWarning("mListener is null");
        }
    }

    @Override
    public void onRefresh() {
        AppLogger.logMethodStart();
        if (MainFragment.listener != null) {
            MainFragment.listener.onNowTab();
        } else {
            AppLogger.logWarning("mListener is null");
        }
    }

    @Override
    public void showMeasurementGuide(int position) {
        AppLogger.logMethodStart();
        if (MainFragment.listener != null) {
            AppLogger.logDebug("requestShowMeasurementGuide call");
            // Routed to the same listener method as onGuideRequested, with the page position as
            // its argument.
            MainFragment.listener.onGuideRequested(position);
        }
    }

    @Override
    public void onListRefresh() {
        if (MainFragment.listener != null) {
            // The returned status is discarded; only the listener's side effects matter.
            MainFragment.listener.getStatus();
        } else {
            AppLogger.logWarning("mListener is null");
        }
    }

    @Override
    public void onImpossibleStart(int position) {
        AppLogger.logMethodStart();
        // The listener check only gates the call; the work goes to the host activity, cast to
        // SmartPlusTopActivity.
        if (MainFragment.listener != null) {
            ((SmartPlusTopActivity) getActivity()).showImpossibleStart(position);
        }
    }

    @Override
    public void onDetailRestore() {
        AppLogger.logMethodStart();
        // This rewrites the arguments, so the next onCreateView reads start mode 0 and the saved
        // tab, the Now tab, is restored. It requires arguments set by newInstance.
        Bundle b = getArguments();
        b.putInt("KeyTabStartMode",
                0);
        // onFinish runs only after both the start mode and the saved tab have been written.
        prefs.putInt("SmartPlusAppSharedPref", "tabIndexKey", 2);
        if (MainFragment.listener != null) {
            MainFragment.listener.onFinish();
        }
    }

    @Override
    public void onSettingsClosed() {
        AppLogger.logMethodStart();
        if (MainFragment.listener != null) {
            MainFragment.listener.onUserSettingsClosed();
        }
    }

    @Override
    public void onDetailOpened() {
        AppLogger.logMethodStart();
        AppLogger.logDebug("mListener : " + MainFragment.listener);
        if (MainFragment.listener != null) {
            MainFragment.listener.refreshNowLists();
        }
    }

    @Override
    public Set getSavedRecipeNames() {
        AppLogger.logMethodStart();
        // Stays null when no listener is set, so callers get null rather than an empty set.
        Set savedRecipeNames = null;
        if (MainFragment.listener != null) {
            savedRecipeNames = MainFragment.listener.getSupportedSet();
        }
        return savedRecipeNames;
    }
    /**タブの遷移を500ms無効にする*/
    @Override
    public void recycle() {
        // A disabled view does not fire its click listener, so for 500 ms after a switch none of
        // the three tabs reacts until TabsEnableRunnable enables them again.
        clockLayout.setEnabled(false);
        nowLayout.setEnabled(false);
        buttonLayout.setEnabled(false);
        // new Handler() binds to the calling thread's looper; tab clicks arrive on the UI thread,
        // so the re-enable runs there.
        new Handler().postDelayed(new TabsEnableRunnable(this), 500L);
    }
    /**メイン画面のLayoutを変更する*/
    public void refreshMainFrame() {
        // Geometry is read here and passed on only to the watch page; every value is 0 before
        // mainFrame has been laid out.
        int width = mainFrame.getWidth();
        int height = mainFrame.getHeight();
        int mWidth = mainFrame.getMeasuredWidth();
        int mHeight = mainFrame.getMeasuredHeight();
        float left = mainFrame.getLeft();
        float top = mainFrame.getTop();
        float right = mainFrame.getRight();
        float bottom = mainFrame.getBottom();
        // findFragmentById decides which page is current, and the tag lookup then fetches it as
        // its concrete type. Each page gets its own refresh: layout params for watch,
        // showWhenReady for button, restoreFromBundle for Now.
        Fragment child = getChildFragmentManager().findFragmentById(R.id.main_frame);
        WatchFaceFragment watchFragment = null;
        ButtonFragment buttonFragment = null;
        NowFragment nowFragment = null;
        if (child instanceof WatchFaceFragment) {
            AppLogger.logDebug("main_frame display : WatchFragment");
            watchFragment = (WatchFaceFragment) getChildFragmentManager().findFragmentByTag("watch_main");
            AppLogger.logDebug("watchFragment : " + watchFragment);
            if (watchFragment != null) {
                watchFragment.applyLayoutParams(watchFragment.createLayoutParams(width, height, mWidth, mHeight, left, top, right, bottom));
            } else {
                AppLogger.logDebug("WatchFragment Not showing");
            }
        } else if (child instanceof ButtonFragment) {
            AppLogger.logDebug("main_frame display : ButtonFragment");
            buttonFragment = (ButtonFragment) getChildFragmentManager().findFragmentByTag(
                    "button_main");
            AppLogger.logDebug("buttonFragment : " + buttonFragment);
            if (buttonFragment != null) {
                buttonFragment.showWhenReady();
            } else {
                AppLogger.logDebug("ButtonFragment Not showing");
            }
        } else if (child instanceof NowFragment) {
            AppLogger.logDebug("main_frame display : NowFragment");
            nowFragment = (NowFragment) getChildFragmentManager().findFragmentByTag(
                    "now_main");
            AppLogger.logDebug("nowFragment : " + nowFragment);
            if (nowFragment != null) {
                nowFragment.restoreFromBundle();
            } else {
                AppLogger.logDebug("ButtonFragment Not showing");
            }
        } else {
            // Reached when main_frame holds no child yet or a child of another type.
            AppLogger.logDebug("main_frame display : else case");
        }
    }

    public void refreshNowFragment() {
        AppLogger.logMethodStart();
        // Does nothing unless a Now page was added under now_main.
        NowFragment mNowFragment = (NowFragment) getChildFragmentManager().findFragmentByTag(
                "now_main");
        if (mNowFragment != null) {
            mNowFragment.closeSettings();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.logMethodStart();
        // prefs must exist before any tab click, since the click listeners save the chosen tab
        // through it.
        prefs = PreferenceStore.getInstance(activity);

        int id;
        // Start modes 4097 and 4098 overwrite the saved tab so that later launches also open on
        // it; e.g. 4098 saves 0 and shows the watch tab. Any other mode, including 0, reads the
        // saved tab and defaults to 0.
        if (startMode == 4097) {
            prefs.putInt("SmartPlusAppSharedPref", "tabIndexKey", 1);
            id = 1;
        } else if (startMode == 4098) {
            prefs.putInt("SmartPlusAppSharedPref", "tabIndexKey", 0);
            id = 0;
        } else {
            id = prefs.getInt("SmartPlusAppSharedPref", "tabIndexKey",
                    0);
        }
        if (id == 1) {
            showButtonTab();
        } else if (id == 2) {
            showNowTab();
        } else if (id == 0) {
            showWatchTab();
        } else {
            // A stored value outside 0..2 shows the watch tab and is normalized to 0 in tabIndex,
            // while the stored preference keeps its value.
            showWatchTab();
            id = 0;
        }
        // Assigned after the show call, so a fresh fragment's first display still sees 3 and skips
        // the slide animation.
        tabIndex = id;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SmartPlusTopActivity; any other context throws ClassCastException
        // here.
        activity = (SmartPlusTopActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logMethodStart();
        AppLogger.logDebug("mListener : " + listener);
        // A fragment built without newInstance leaves the static listener null unless another
        // instance set it, and the host is then finished; onAttach has already set activity by
        // this point.
        if (listener == null) {
            activity.finish();
        }
        AppLogger.logMethodEnd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        AppLogger.logMethodStart();
        Bundle b = getArguments();
        // getArguments() must return the bundle from newInstance; a fragment made with the bare
        // constructor has none.
        startMode = b.getInt("KeyTabStartMode", 0);
        AppLogger.logDebug("mStartMode : " + startMode);
        // Inflate the layout for this fragment
        View view = inflater
                .inflate(R.layout.fragment_main, container, false);
        watchImage = (ImageView) view.findViewById(R.id.tab_watch_image);
        clockLabel = (TextView) view.findViewById(R.id.tab_clock);
        buttonImage = (ImageView) view.findViewById(R.id.tab_button_image);
        buttonLabel = (TextView) view.findViewById(R.id.tab_button);
        nowImage = (ImageView) view.findViewById(R.id.tab_now_image);
        nowIcon = (ImageView) view.findViewById(R.id.now_icon);
        nowLabel = (TextView) view.findViewById(R.id.tab_now);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; a sample size of 1 decodes
        // at full resolution.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The same inactive tab image is decoded three times so that each tab gets its own Bitmap;
        // the field keeps only the last decode.
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_maintab_negative, options);
        watchImage.setImageBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_maintab_negative, options);
        buttonImage.setImageBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_maintab_negative, options);
        nowImage.setImageBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_tab_moment_setter, options);
        nowIcon.setImageBitmap(bitmap);
        mainFrame = (FrameLayout) view.findViewById(R.id.main_frame);

        clockLayout = (RelativeLayout) view
                .findViewById(R.id.tab_clock_layout);
        // Each tab layout is the tap target, and its listener ignores taps on the tab already
        // shown.
        clockLayout.setClickable(true);
        clockLayout.setOnClickListener(new WatchTabClickListener(this));
        buttonLayout = (RelativeLayout) view
                .findViewById(R.id.tab_button_layout);
        buttonLayout.setClickable(true);
        buttonLayout.setOnClickListener(new ButtonTabClickListener(this));

        nowLayout = (RelativeLayout) view.findViewById(R.id.tab_now_layout);
        nowLayout.setClickable(true);
        nowLayout.setOnClickListener(new NowTabClickListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.logMethodStart();
        // After this, prefs, activity and the view fields are null, so the tab click listeners
        // must not run again.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (watchImage != null) {
            watchImage.setImageDrawable(null);
            watchImage = null;
        }
        if (clockLabel != null) {
            clockLabel.setText(null);
            clockLabel = null;
        }
        if (buttonImage != null) {
            buttonImage.setImageDrawable(null);
            buttonImage = null;
        }
        if (nowImage != null) {
            nowImage.setImageDrawable(null);
            nowImage = null;
        }
        if (nowIcon != null) {
            nowIcon.setImageDrawable(null);
            nowIcon = null;
        }
        if (buttonLabel != null) {
            buttonLabel.setText(null);
            buttonLabel = null;
        }
        if (clockLayout != null) {
            clockLayout = null;
        }
        if (nowLayout != null) {
            nowLayout = null;
        }
        if (buttonLayout != null) {
            buttonLayout = null;
        }
        if (activity != null) {
            activity = null;
        }
        if (prefs != null) {
            prefs = null;
        }
        // Only requests a garbage collection; it does not force one.
        System.gc();
        AppLogger.logMethodEnd();
    }
}
