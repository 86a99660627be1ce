/*
 * Implemented by the host of HomeTownFragment, which gets the tapped city once per tap.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

import com.dradania.cwd.swpartner.CommonSettings.model.HomeTownInfo;

/**
 * Told the city chosen on the home-town page.
 */
public interface HomeTownSelectListener {
    int onHomeTownSelected(HomeTownInfo homeTownInfo);
}
