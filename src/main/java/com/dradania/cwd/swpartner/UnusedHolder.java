/*
 * Declares an empty final class with no fields or methods.
 */
package com.dradania.cwd.swpartner;

public final class UnusedHolder
{
}
