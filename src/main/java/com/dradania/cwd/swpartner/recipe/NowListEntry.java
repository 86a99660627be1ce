/*
 * Pairs a recipe with the position key that the list fragment assigns to it, which
 * NowListEntryComparator sorts on. Both values are fixed at construction.
 */
package com.dradania.cwd.swpartner.recipe;

import java.io.Serializable;

/*
 * 一覧のエントリー
 */
public class NowListEntry implements Serializable {

	private int sortIndex = 0;
	private RecipeSettings item;

	public NowListEntry(int sortIndex, RecipeSettings item) {
		this.sortIndex = sortIndex;
		this.item = item;
	}

	public int getSortIndex() {
		return this.sortIndex;
	}

	public RecipeSettings getItem() {
		return this.item;
	}
}
