/*
 * Scrolls scrollView to x 0 and to the fragment's scrollY as read when the runnable runs.
 */
package com.dradania.cwd.swpartner.recipe;

class ScrollToTopRunnable implements Runnable {

	// 外部インスタンス
	final NowDetailFragment owner;
	
	// コンストラクタ
	ScrollToTopRunnable(NowDetailFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.scrollView.scrollTo(0, owner.scrollY);
	}
	
}
