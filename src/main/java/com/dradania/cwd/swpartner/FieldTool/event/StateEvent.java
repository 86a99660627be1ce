package com.dradania.cwd.swpartner.FieldTool.event;

/** A change of state (the hub's states channel); as it is, a change of the values the tools show. */
public class StateEvent {
}
