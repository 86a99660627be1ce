package com.dradania.cwd.swpartner.FieldTool.widget;

/** Listener of a FrameAnimationImageView's playback; the view keeps it. */
public interface FrameAnimationListener {
}
