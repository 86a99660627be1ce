package com.dradania.cwd.swpartner.recipe;

import java.io.Serializable;
import java.util.Comparator;

/**
 * ソート項目用Comparator
 *
 */
class NowListEntryComparator implements Serializable,
		Comparator {

	/**
	 * Comparator用処理
	 *
	 * @see Comparator
	 */
	public int compareItems(NowListEntry r1, NowListEntry r2) {
		// Orders by ascending sortIndex. Ties return 0.
		if (r1.getSortIndex() < r2.getSortIndex()){
			return -1;
		}else if (r1.getSortIndex() > r2.getSortIndex()){
			return 1;
		}else{
			return 0;
		}
	}

	/**
	 * Comparator用処理
	 *
	 * @see Comparator
	 */
	public int compare(Object o1, Object o2) {
		return compareItems((NowListEntry) o1, (NowListEntry) o2);
	}
}
