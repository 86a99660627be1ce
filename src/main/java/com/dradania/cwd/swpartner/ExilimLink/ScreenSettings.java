package com.dradania.cwd.swpartner.ExilimLink;

/**
 * The remote's screen settings holder; MainActivity creates one and keeps nothing in it.
 */
public class ScreenSettings
{
}
