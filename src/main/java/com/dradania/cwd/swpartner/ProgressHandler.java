/*
 * Handler that delays showing a progress dialog until the tab page it belongs to is on screen. A
 * message whose what is 40962 carries title, message, action and tag in its data. The handler
 * finds the "main" MainFragment and the fragment in its main_frame, and calls
 * activity.showProgress only when that fragment's type matches the tag. Otherwise it reposts a
 * copy 100 ms later and keeps that copy in pendingMessage, so cancelMessage can drop it by what
 * and tag.
 */
package com.dradania.cwd.swpartner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dradania.cwd.swpartner.button.ButtonFragment;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.recipe.NowFragment;
import com.dradania.cwd.swpartner.watchface.WatchFaceFragment;

class ProgressHandler extends Handler {
    final SmartPlusTopActivity activity;
    /**
     * The latest queued retry, or null; handleMessage clears it on entry and sets it again when it
     * reposts.
     */
    Message pendingMessage = null;

    ProgressHandler(SmartPlusTopActivity activity) {
        this.activity = activity;
    }

    public void cancelMessage(int what, String tag) {
        AppLogger.logMethodStart();
        // The tag must equal the queued copy's tag, and tag must be non-null because equals is
        // called on it. removeMessages then drops every queued message with that what.
        if(pendingMessage != null && pendingMessage.what == what) {
            String msgTag = pendingMessage.getData().getString("MSG_ARG_PRG_TAG",null);
            if(tag.equals(msgTag)) {
                removeMessages(what);
                pendingMessage = null;
            }
        }
        AppLogger.logMethodEnd();
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.logMethodStart();
        pendingMessage = null;
        if(msg.what == 40962) {
            AppLogger.logDebug("msg.what : MSG_FRAGMENT_STATUS_CHECK");

            MainFragment tabFragment = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main");
            // With no "main" fragment the check stops here and no retry is queued.
            if (tabFragment == null) {
                AppLogger.logDebug("TabFragment : null");
                return;
            }
            Bundle bundle = msg.getData();

            // Defaults when keys are absent: title 1, message 1, action 2, tag "prg". The default
            // tag matches no case, so such a message is reposted each time.
            int title = bundle.getInt("MSG_ARG_PRG_TITLE", 1);
            int message = bundle.getInt("MSG_ARG_PRG_MSG", 1);
            int action = bundle.getInt("MSG_ARG_PRG_ACTION", 2);
            String tag = bundle.getString("MSG_ARG_PRG_TAG", "prg");
            Fragment fragment = tabFragment.getChildFragmentManager().findFragmentById(R.id.main_frame);
            if (fragment != null) {
                switch (tag) {
                    case "prg_get_now":
                        if (fragment instanceof NowFragment) {
                            AppLogger.logDebug("NowFragment : displayed");
                            activity.showProgress(title, message, action, tag);
                            return;
                        }
                        break;
                    case "prg_get_watch":
                        if (fragment instanceof WatchFaceFragment) {
                            AppLogger.logDebug("WatchFragment : displayed");
                            activity.showProgress(title, message, action, tag);
                            return;
                        }
                        break;
                    case "prg_get_button":
                        if (fragment instanceof ButtonFragment) {
                            AppLogger.logDebug("ButtonFragment : displayed");
                            activity.showProgress(title, message, action, tag);
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }

            // Fragment not shown yet: check again shortly.
            pendingMessage = Message.obtain(msg);
            // Message.obtain(msg) copies the message because the looper recycles msg after
            // dispatch. Example: tag "prg_get_now" while a WatchFaceFragment is shown ends here
            // and is retried every 100 ms until a NowFragment is shown.
            sendMessageDelayed(pendingMessage, 100);
        }
        AppLogger.logMethodEnd();
    }
}
