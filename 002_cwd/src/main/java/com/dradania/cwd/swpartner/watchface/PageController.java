package com.dradania.cwd.swpartner.watchface;

/**
 * Operations for refreshing pages, moving between them and releasing resources.
 */
public interface PageController {

	void refresh();

	void onButtonPicked(int id);

	void setPageAnimated(int page, int offset);

	int getPageOffset(int position);

	void onPageSelected();

	void recycle();

}
