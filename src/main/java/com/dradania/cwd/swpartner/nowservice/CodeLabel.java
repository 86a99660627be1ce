/*
 * Pairs an int code with a String label, both package-visible and set by the constructor.
 */
package com.dradania.cwd.swpartner.nowservice;

class CodeLabel {
    int     code;
    String  label;

    CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
