/*
 * Holds a caption string and an integer order, linked to the RecipeSettings passed to the
 * constructor.
 */
package com.dradania.cwd.swpartner.recipe;

public class CaptionedOrder {
    final RecipeSettings owner;
    public String caption;
    public int order;

    public CaptionedOrder(RecipeSettings settings, String caption, int order) {
        owner = settings;
        this.caption = caption;
        this.order = order;
    }
}
