/*
 * A one-method hook that returns a yes or no decision.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

/** Decides whether an InterceptFrameLayout takes a touch from its children. */
public interface InterceptListener {
	boolean intercept();
}
