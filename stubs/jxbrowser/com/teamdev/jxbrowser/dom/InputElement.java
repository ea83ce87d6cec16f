/*
 * Stand-in for com.teamdev.jxbrowser.dom.InputElement of the commercial embedded browser (not
 * served): an input element; for a file input, the files it is set to hold.
 */
package com.teamdev.jxbrowser.dom;

import java.util.List;
import java.util.Map;

public class InputElement extends Element {

    private volatile List<String> files = List.of();

    public InputElement(Map<String, String> attributes) {
        super("input", attributes);
    }

    /** Sets the files of a file input, as if the user had chosen them. */
    public void file(String... paths) {
        files = List.of(paths);
    }

    public List<String> files() {
        return files;
    }
}
