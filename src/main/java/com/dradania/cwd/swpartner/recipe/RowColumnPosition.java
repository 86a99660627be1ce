/*
 * Holds integer row and column values, linked to the RecipeSettings passed to the constructor.
 */
package com.dradania.cwd.swpartner.recipe;

public class RowColumnPosition {
    final RecipeSettings owner;
    public int row;
    public int column;

    public RowColumnPosition(RecipeSettings settings, int row, int column) {
        owner = settings;
        this.row = row;
        this.column = column;
    }
}
