/*
 * Carries a command name as a StateEvent, so the dispatcher sends it to the states channel.
 */
package com.dradania.cwd.swpartner.FieldTool.event;

/** A command to the Field Tool by its name (action.Command). */
public class CommandEvent extends StateEvent {
    public final String command;

    public CommandEvent(String command) {
        this.command = command;
    }
}
