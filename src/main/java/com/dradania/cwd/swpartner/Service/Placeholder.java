/*
 * Declares an empty package-private class with no fields or behavior.
 */
package com.dradania.cwd.swpartner.Service;

class Placeholder {
    Placeholder() {
    }
}
