package com.dradania.cwd.swpartner.FieldTool.event;

/** Hides the error overlay. */
public class HideErrorEvent extends ErrorViewEvent {
}
