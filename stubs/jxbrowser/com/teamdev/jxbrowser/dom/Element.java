/*
 * Stand-in for com.teamdev.jxbrowser.dom.Element of the commercial embedded browser (not served):
 * an element of a document, its tag name and attributes.
 */
package com.teamdev.jxbrowser.dom;

import java.util.Map;

public class Element {

    private final String tagName;
    private final Map<String, String> attributes;

    public Element(String tagName, Map<String, String> attributes) {
        this.tagName = tagName;
        this.attributes = attributes;
    }

    public String tagName() {
        return tagName;
    }

    /** The attribute's value, null when the element has none of that name. */
    public String attribute(String name) {
        return attributes.get(name);
    }
}
