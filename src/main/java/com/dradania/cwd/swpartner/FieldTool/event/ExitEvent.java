package com.dradania.cwd.swpartner.FieldTool.event;

/** The Field Tool is closing: input is no longer taken. */
public class ExitEvent extends StateEvent {
}
