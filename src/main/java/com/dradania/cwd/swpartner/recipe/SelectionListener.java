/*
 * Callbacks for a list position being selected or deselected, and for the whole selection being
 * reset.
 */
package com.dradania.cwd.swpartner.recipe;

/**
 * リスト選択のインターフェース
 * 
 */
public interface SelectionListener{

	public abstract void onItemSelected(int position);
	
	public abstract void onItemDeselected(int position);

	public abstract void onReset();

}
