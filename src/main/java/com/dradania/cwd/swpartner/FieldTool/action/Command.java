/*
 * Enum whose entries carry a string name, returned by getName; DEFAULT's is "default".
 */
package com.dradania.cwd.swpartner.FieldTool.action;

/** The commands a CommandEvent names; DEFAULT returns to the watch's home screen. */
public enum Command {
    DEFAULT("default");

    private final String name;

    Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
