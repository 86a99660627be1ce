/*
 * Runs after sendButtonSequence has stored the parsed tools: it fills the owner's HomeState
 * through applyUnitSettings and reports settings, app list, loaded profile and sequence mode with
 * code 0, or reports -1 with nulls and mode 1 when no HomeState exists.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

class ButtonSequenceTask implements Runnable {
   final ToolSettingManager owner;
   final Context ctx;

    ButtonSequenceTask(ToolSettingManager o, Context c) {
        owner = o;
        ctx = c;
    }

    @Override
    public void run(){

        if(owner.applyUnitSettings(ctx)==0) {
            DebugLog.debug("ButtonSeq:SUCCESS");
            owner.callback.onTideResult(0, owner.settings, owner.appList, owner.loadedSettings, owner.sequenceMode);
        }else
        {
            if(owner.callback != null) {
                owner.callback.onTideResult(-1, null, null, null, 1);
            }
        }
    }
}
