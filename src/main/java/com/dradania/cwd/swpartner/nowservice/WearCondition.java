/*
 * A value object built from one phone message, plus the engine's bookkeeping for it. The engine
 * writes the mutable fields and keeps the last reply so it can be resent unchanged.
 */
package com.dradania.cwd.swpartner.nowservice;

import org.json.JSONObject;

/**
 * A condition that the phone's Now engine set on the watch for one of its recipes (the monitor's
 * nowmsg 3 or 9: recipeid, aid, cond, arg1, arg2, darg1, darg2), with what the recipe engine keeps
 * while it watches it; as an accident, a reply of one that did not reach the phone.
 */
final class WearCondition {
    /**
     * recipeId and aid together identify a condition; the engine keeps at most one per pair.
     */
    final int recipeId;
    final int aid;
    final int cond;
    final long arg1;
    final long arg2;
    final double darg1;
    final double darg2;
    /** When the engine began to watch it, and the day's steps then (-1 unknown). */
    long startTime;
    int startSteps;
    /** Whether it held at the last reading; null before one. */
    Boolean met;
    /** Whether the phone was last told that it holds. */
    boolean reported;
    /** What the reply carries in darg1 or arg1: the change within the hour (A9, A11), what is left to the goal (A12). */
    double value;
    /** The sun or fishing time that its alarm is for (A13, A14); 0 when the alarm only looks again. */
    long eventTime;
    /** The last reply (nowmsg 4) to the phone. */
    byte[] reply;

    WearCondition(JSONObject message) {
        // A missing recipeid or aid gives -1; a missing cond or arg gives 0.
        recipeId = message.optInt("recipeid", -1);
        aid = message.optInt("aid", -1);
        cond = message.optInt("cond");
        arg1 = message.optLong("arg1");
        arg2 = message.optLong("arg2");
        darg1 = message.optDouble("darg1", 0.0);
        darg2 = message.optDouble("darg2", 0.0);
    }

    /** Sends the last reply to the phone again. */
    void sendConditionUpdateValue(SmartPlusWearNowService service) {
        // Nothing is sent until the engine has replied at least once.
        if (reply != null) {
            service.sendMsgToPhone(WearRecipeEngine.TO_PHONE, reply);
        }
    }
}
