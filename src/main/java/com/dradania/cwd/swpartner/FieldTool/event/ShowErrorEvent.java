/*
 * Posted on the errors channel; TidegraphFragment posts one lasting 3 seconds when the service
 * gives its demonstration tide.
 */
package com.dradania.cwd.swpartner.FieldTool.event;

/** Shows message on the error overlay for durationSec seconds. */
public class ShowErrorEvent extends ErrorViewEvent {
    public final CharSequence message;
    public final int durationSec;

    public ShowErrorEvent(CharSequence message, int durationSec) {
        this.message = message;
        this.durationSec = durationSec;
    }
}
