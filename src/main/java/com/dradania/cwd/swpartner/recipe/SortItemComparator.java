package com.dradania.cwd.swpartner.recipe;

import java.io.Serializable;
import java.util.Comparator;

/**
 * ソート項目用Comparator
 *
 */
class SortItemComparator implements Serializable,
		Comparator {

	/**
	 * Comparator用処理
	 *
	 * @see Comparator
	 */
	public int compareRecipes(RankedRecipe r1, RankedRecipe r2) {
		// Orders by ascending rank. Equal ranks return 0.
		if (r1.rank < r2.rank){
			return -1;
		}else if (r1.rank > r2.rank){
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
		// Both arguments must be RankedRecipe, or the cast throws ClassCastException.
		return compareRecipes((RankedRecipe) o1, (RankedRecipe) o2);
	}
}
