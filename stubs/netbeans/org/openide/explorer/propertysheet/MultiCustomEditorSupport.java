/*
 * Stand-in for org.openide.explorer.propertysheet.MultiCustomEditorSupport of the patched NetBeans
 * Platform the code was written against (absent from the served RELEASE230). Only the members the
 * callers use.
 */
package org.openide.explorer.propertysheet;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A property editor with more than one custom editor, chosen by where the property's cell was
 * clicked.
 */
public interface MultiCustomEditorSupport {

    /**
     * @param e the click on the property's cell
     * @return whether the click opens a custom editor rather than editing in place
     */
    boolean shouldInvokeCustomEditor(MouseEvent e);

    /**
     * @param e the click on the property's cell
     * @return the custom editor for that click
     */
    Component getCustomEditor(MouseEvent e);
}
