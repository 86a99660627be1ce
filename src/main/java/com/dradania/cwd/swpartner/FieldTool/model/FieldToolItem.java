/*
 * Turns one flag into either no error at all or a phone-unreachable error event that the caller
 * can post.
 */
package com.dradania.cwd.swpartner.FieldTool.model;

import android.content.Context;

import com.dradania.cwd.swpartner.FieldTool.event.ErrorViewEvent;
import com.dradania.cwd.swpartner.FieldTool.event.ShowErrorEvent;
import com.dradania.cwd.swpartner.R;

/**
 * A setting that the watch hands to the phone (the home town and harbour are chosen in the phone
 * app): active when the watch service could ask the phone to open it.
 */
public class FieldToolItem {
    /**
     * Fixed at construction and the only value that resolve reads.
     */
    final boolean active;

    public FieldToolItem(boolean active) {
        this.active = active;
    }

    /**
     * null when the phone took the setting over (the caller then shows "open on phone"); otherwise
     * the error that the phone can't be reached, for the event hub (ErrorEvent.dispatcher).
     */
    public ErrorViewEvent resolve(Context context) {
        // Each inactive call builds a fresh ShowErrorEvent whose text is read through the given
        // context, so it follows that context's current locale.
        return active ? null : new ShowErrorEvent(context.getString(R.string.ft_error_phone_unreachable), 3);
    }
}
