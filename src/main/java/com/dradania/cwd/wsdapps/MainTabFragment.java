/*
 * Hosts a two-tab screen whose lower frame swaps between a tool-button settings child fragment
 * tagged "button_main" and a now child fragment tagged "now_main". The chosen tab is read from and
 * written to SettingsStore under "tabIndexKey" (0 for tool buttons, 1 for now), so
 * onActivityCreated restores the last tab and the tab click handlers persist each change. Both
 * child fragments call back into this class through their listener interfaces, and each callback
 * forwards to the MainTabListener given at creation, skipping the call when none is set. Views are
 * bound in onCreateView and released in onDetach.
 */
package com.dradania.cwd.wsdapps;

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

import com.dradania.cwd.wsdapps.button.ToolSettingFragment;
import com.dradania.cwd.wsdapps.common.AppLog;
import com.dradania.cwd.wsdapps.common.SettingsStore;
import com.dradania.cwd.wsdapps.now.NowFragment;
import com.dradania.cwd.wsdapps.now.RecipeEditor;
import com.dradania.cwd.wsdapps.Service.WearModels.ToolItem;

public class MainTabFragment extends Fragment implements ToolSettingFragment.ToolSettingListener, NowFragment.NowListener {
    /**
     * Index of the tab on screen, 0 for tool buttons and 1 for now; it starts at 2, which matches
     * neither, so the first show after creation runs without a slide animation and the first click
     * on either tab is not ignored.
     */
    private int               selectedTab = 2;

    private Context     context = null;
    private SettingsStore       prefs;
    private MainTabListener     listener;
    private ImageView           toolButtonImage;
    private TextView            buttonLabel;
    private ImageView           nowImage;
    private ImageView           nowIcon;
    private RelativeLayout nowLayout;
    private RelativeLayout buttonLayout;
    /**
     * Holds only the most recently decoded bitmap; onCreateView assigns it three times, and
     * onDetach recycles whichever one it holds then.
     */
    private Bitmap              bitmap;
    private FrameLayout         mainFrame;
    /**
     * Passed to NowFragment.newInstance every time the now tab is shown.
     */
    private String              nowArgument = null;
    /**
     * Kept so that a new explanation toast can cancel the one still showing.
     */
    private Toast               toast;


    /**
     * Places the now-tab explanation just below the tab strip: the vertical offset is the tab
     * layout height plus the activity toolbar height, read at call time, so the views must already
     * be laid out and the activity must contain R.id.tool_bar.
     */
    private void showNowExplanationToast () {
        // Cancelling first keeps repeated clicks from queuing several toasts.
        if (this.toast != null) {
            this.toast.cancel ();
        }

        this.toast = Toast.makeText (this.getActivity (), R.string.tab_now_explanation, Toast.LENGTH_SHORT);

        View        now = this.nowLayout;
        View        toolbar = this.getActivity ().findViewById (R.id.tool_bar);
        this.toast.setGravity (Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, now.getHeight () + toolbar.getHeight ());
        this.toast.show ();

        return;
    }


    /**
     * Replaces the frame with a new ToolSettingFragment, then makes the tool-button tab image
     * active and grays the now icon. selectedTab is left unchanged here; callers set it
     * afterwards, so the animation check below still sees the previous tab.
     */
    private void showToolButtonTab () {
        AppLog.logMethodStart ();

        // The listener may be null when the framework re-created this fragment, so it is checked
        // first.
        if (this.listener != null) {
            this.listener.onNowRequested ();
        }

        FragmentTransaction transaction = this.getChildFragmentManager ().beginTransaction ();
        // Slides in from the right except on the first show, when selectedTab still holds its
        // initial 2.
        if(this.selectedTab != 2) {
            transaction.setCustomAnimations (R.anim.slidein_from_right, R.anim.slideout_from_right);
        } else {
            AppLog.logDebug ("index : TAB_UNAVAILABLE");
        }
        Fragment fragment = ToolSettingFragment.newInstance(this);
        transaction.replace(R.id.main_frame, fragment, "button_main");

        // commit only schedules the replacement, while the tab images below change at once.
        transaction.commit();

        this.toolButtonImage.setImageResource(R.drawable.switch_maintab_active);
        this.nowImage.setImageResource(R.drawable.switch_maintab_negative);
        this.buttonLabel.setTextColor(ContextCompat.getColor(this.getContext(), R.color.tab_text_positive));
        this.nowIcon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.tab_icon_gray_filter));
    }

    /**
     * Replaces the frame with a new NowFragment built from the attached context, this fragment as
     * its listener and nowArgument, then marks the now tab active and removes the gray filter from
     * its icon.
     */
    private void showNowTab () {
        AppLog.logMethodStart ();

        FragmentTransaction transaction = this.getChildFragmentManager ().beginTransaction ();

        // Animates only when coming from the tool-button tab (0); from the initial 2 it swaps
        // without a slide.
        if (this.selectedTab == 0) {
            transaction.setCustomAnimations (R.anim.slidein_from_left, R.anim.slideout_from_left);
        } else {
            AppLog.logDebug ("index : TAB_UNAVAILABLE");
        }
        Fragment fragment = NowFragment.newInstance(this.context, this, this.nowArgument);
        transaction.replace (R.id.main_frame, fragment, "now_main");

        transaction.commit ();

        this.toolButtonImage.setImageResource (R.drawable.switch_maintab_negative);
        this.nowImage.setImageResource (R.drawable.switch_maintab_active);
        this.buttonLabel.setTextColor (ContextCompat.getColor (this.getContext (), R.color.tab_text_negative));
        this.nowIcon.setColorFilter (null);
    }

    /**
     * Listener and argument are kept in fields rather than in the arguments bundle, so they are
     * present only on an instance made through this method.
     */
    public static MainTabFragment newInstance (MainTabFragment.MainTabListener listener, String nowArgument) {
        AppLog.logMethodStart();
        MainTabFragment fragment = new MainTabFragment ();
        fragment.setListener(listener);
        fragment.nowArgument = nowArgument;
        return fragment;
    }

    /**
     * Disables both tab layouts, so they take no clicks, and re-enables them 500 ms later through
     * a Handler on the calling thread's looper. Both layouts are used without null checks, so
     * onCreateView must have run first.
     */
    public void disableTabsBriefly () {
        this.nowLayout.setEnabled (false);
        this.buttonLayout.setEnabled (false);

        Handler        handler = new Handler ();
        // 一定時間後にタブを再び有効化
        Runnable       runnable = new Runnable () {
            @Override
            public void run () {
                // 待機中にデタッチされた場合はビューが破棄済み
                if (nowLayout != null) {
                    nowLayout.setEnabled (true);
                }
                if (buttonLayout != null) {
                    buttonLayout.setEnabled (true);
                }
            }
        };
        long        delay = 500; // ミリ秒
        handler.postDelayed (runnable, delay);
    }

    /**
     * Looks up the now child by its tag and asks it to reset its detail; nothing happens when no
     * fragment tagged "now_main" is present.
     */
    public void refreshNowFragment () {
        AppLog.logMethodStart ();
        NowFragment        nowFragment = (NowFragment) this.getChildFragmentManager ().findFragmentByTag ("now_main");

        if (nowFragment != null) {
            nowFragment.resetDetail ();
        }
    }

    public void setListener(MainTabListener listener) {
        this.listener = listener;
    }

    @Override
    public String getModel() {
        // Returns the listener's title, or an empty string when no listener is set.
        return this.listener != null?this.listener.getTitle():"";
    }

    @Override
    public void onRecipeClicked(RecipeEditor r) {
        AppLog.logMethodStart();
        if(this.listener != null) {
            this.listener.onToolSelected(r);
        }

    }

    @Override
    public void onImpossibleStart(int index) {
        AppLog.logMethodStart();
        if(this.listener != null) {
            this.listener.onToolIndexSelected(index);
        }

    }

    @Override
    public void onDataReady() {
        if(this.listener != null) {
            this.listener.onTabBackRequested();
        } else {
            AppLog.logWarning("mListener is null");
        }

    }

    @Override
    public String[] getRecipeFiles() {
        AppLog.logMethodStart();
        String[] returnValue = new String[0];
        if(this.listener != null) {
            returnValue = this.listener.getToolNames();
        }

        // An empty array, not null, comes back when no listener is set.
        return returnValue;
    }

    @Override
    public void onRecipeSelected(RecipeEditor r) {
        AppLog.logMethodStart();
        if(this.listener != null) {
            this.listener.onToolAdded(r);
        }

    }

    @Override
    public void openButtonSettings(int index) {
        AppLog.logMethodStart();
        if(this.listener != null) {
            this.listener.onToolRemoved(index);
        }

    }

    @Override
    public void onShowDetail() {
        AppLog.logMethodStart();
        if(this.listener != null) {
            this.listener.onToolsChanged();
        }

    }

    @Override
    public int applyToolSettings(ToolItem[] buttons) {
        // Yields -1 when no listener is set; otherwise the listener's result is passed back
        // unchanged.
        return this.listener != null?this.listener.saveToolButtons(buttons):-1;
    }

    @Override
    public void onRecipeUpdate() {
        AppLog.logMethodStart();
        if(this.listener != null) {
            this.listener.onSettingsOpened();
        }

    }

    @Override
    public void showError(int errorType) {
        AppLog.logMethodStart();
        if(this.listener != null) {
            this.listener.onTabChanged(errorType);
        }

    }

    @Override
    public void onToolSelected() {
        AppLog.logMethodStart();
        if(this.listener != null) {
            this.listener.onNowRequested();
        } else {
            AppLog.logWarning("mListener is null");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.logMethodStart();

        this.prefs = SettingsStore.getInstance(this.context);
        int newTab = 1;
        int currentIndex = prefs.getInt( "SmartPlusAppSharedPref", "tabIndexKey", 1);

        if(1 == currentIndex) {
            currentIndex = 1;
        }

        // Depending currentIndex, display Image For tab.
        if(currentIndex == 0) {
            this.showToolButtonTab();
            newTab = currentIndex;
        } else {
            this.showNowTab();
            if(currentIndex == 1) {
                newTab = currentIndex;
            }
        }

        // Assigned only after the show call, so that method's animation check still sees the
        // initial 2 and skips the slide.
        this.selectedTab = newTab;
    }

    // Context引数を取得
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for SettingsStore and for building NowFragment instances.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logMethodStart();
        AppLog.logDebug("mListener : " + this.listener);
        AppLog.logMethodEnd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logMethodStart();
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        toolButtonImage = (ImageView) rootView.findViewById(R.id.tab_button_image);
        buttonLabel = (TextView) rootView.findViewById(R.id.tab_button);
        nowImage = (ImageView) rootView.findViewById(R.id.tab_now_image);
        nowIcon = (ImageView) rootView.findViewById(R.id.now_icon);


        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        // A sample size of 1 decodes at full resolution.
        options.inSampleSize = 1;
        Bitmap myBitmap = this.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.switch_maintab_negative, options);
        this.toolButtonImage.setImageBitmap(myBitmap);
        Bitmap newBitmap = this.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.switch_maintab_negative, options);
        this.nowImage.setImageBitmap(newBitmap);
        Bitmap icon = this.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_tab_moment_setter, options);
        this.nowIcon.setImageBitmap(icon);

        this.mainFrame = (FrameLayout) rootView.findViewById(R.id.main_frame);

        //ボタンTabのクリック処理
        this.buttonLayout = (RelativeLayout) rootView.findViewById(R.id.tab_button_layout);
        this.buttonLayout.setClickable(true);

        this.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching from the other tab. The frame is hidden while the tabs
                // are disabled for 500 ms and the transaction is queued; selectedTab is set after
                // showToolButtonTab so its animation check sees the old tab; the index is then
                // persisted for onActivityCreated to restore.
                if(MainTabFragment.this.selectedTab != 0) {
                    MainTabFragment.this.mainFrame.setVisibility(View.INVISIBLE);
                    MainTabFragment.this.disableTabsBriefly();
                    MainTabFragment.this.showToolButtonTab();
                    MainTabFragment.this.selectedTab = 0;
                    MainTabFragment.this.prefs.putInt("SmartPlusAppSharedPref", "tabIndexKey", 0);
                    MainTabFragment.this.mainFrame.setVisibility(View.VISIBLE);
                }
            }
        });

        //今Tabのクリック処理
        this.nowLayout = (RelativeLayout) rootView.findViewById(R.id.tab_now_layout);
        this.nowLayout.setClickable(true);
        this.nowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the tool-button tab, plus the explanation toast, which appears
                // only on a click and not when onActivityCreated restores the now tab.
                if(MainTabFragment.this.selectedTab != 1) {
                    MainTabFragment.this.mainFrame.setVisibility(View.INVISIBLE);
                    MainTabFragment.this.disableTabsBriefly();
                    MainTabFragment.this.showNowTab();
                    MainTabFragment.this.selectedTab = 1;
                    MainTabFragment.this.showNowExplanationToast();
                    MainTabFragment.this.prefs.putInt("SmartPlusAppSharedPref", "tabIndexKey", 1);
                    MainTabFragment.this.mainFrame.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.logMethodStart();

        if (this.bitmap != null) {
            this.bitmap.recycle ();
            this.bitmap = null;
        }

        if (this.toolButtonImage != null) {
            toolButtonImage.setImageDrawable(null);
            toolButtonImage = null;
        }

        if (this.nowImage != null) {
            nowImage.setImageDrawable(null);
            nowImage = null;
        }

        if (this.nowIcon != null) {
            nowIcon.setImageDrawable(null);
            nowIcon = null;
        }

        if (this.buttonLabel != null) {
            this.buttonLabel.setText (null);
            this.buttonLabel = null;
        }

        if (this.nowLayout != null) {
            this.nowLayout = null;
        }

        if (this.buttonLayout != null) {
            this.buttonLayout = null;
        }

        if (this.prefs != null) {
            this.prefs = null;
        }

        AppLog.logMethodEnd();
    }

    /**
     * Checks which child class occupies the frame, fetches it again by its tag, and calls
     * loadTools for the tool-button tab or onIdle for the now tab. Only when the frame holds one
     * of those classes but the tag lookup returns null does control reach the final log line.
     */
    public void refreshMainFrame() {
        Fragment fragment = this.getChildFragmentManager().findFragmentById(R.id.main_frame);
        if(fragment instanceof ToolSettingFragment) {
            AppLog.logDebug("main_frame display : ToolButtonSettingsFragment");
            ToolSettingFragment toolSettingFragment = (ToolSettingFragment)this.getChildFragmentManager().findFragmentByTag("button_main");
            AppLog.logDebug("mToolButtonSettingsFragment : " + toolSettingFragment);
            if(toolSettingFragment != null) {
                toolSettingFragment.loadTools();
                return;
            }
        } else if(fragment instanceof NowFragment) {
            AppLog.logDebug("main_frame display : NowFragment");
            NowFragment now = (NowFragment)this.getChildFragmentManager().findFragmentByTag("now_main");
            AppLog.logDebug("nowFragment : " + now);
            if(now != null) {
                now.onIdle();
                return;
            }
        } else {
            AppLog.logDebug("main_frame display : else case");
            return;
        }

        AppLog.logDebug("ToolButtonSettingsFragment Not showing");
    }

    /**
     * Implemented by the host; each callback the child fragments make into this fragment is passed
     * on to one of these methods.
     */
    public interface MainTabListener {
        /**
         * ツール選択
         */
        void onToolSelected(RecipeEditor recipe);
        void onToolIndexSelected(int index);
        int onTabBackRequested();
        String[] getToolNames();

        void onToolAdded(RecipeEditor r);

        void onToolRemoved(int index);

        void onToolsChanged();

        int saveToolButtons(ToolItem[] buttons);

        void onSettingsOpened();

        void onTabChanged(int mode);

        int onNowRequested();

        String getTitle();
    }

}
