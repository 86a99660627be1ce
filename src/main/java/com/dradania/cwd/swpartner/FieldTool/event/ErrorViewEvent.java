package com.dradania.cwd.swpartner.FieldTool.event;

/** An event of the Field Tool's error overlay (the hub's errors channel). */
public abstract class ErrorViewEvent {
}
