/*
 * A single callback through which the watch's recipes are all stopped.
 */
package com.dradania.cwd.swpartner.nowservice;

/**
 * The watch's Now service as the owner of its recipes: getCardType() stops them all (its recipe
 * manager's stop).
 */
interface WearRecipeOwner {
    void getCardType();
}
