/*
 * Stand-in for org.openide.explorer.propertysheet.CustomEditorInvoker of the patched NetBeans
 * Platform the code was written against (absent from the served RELEASE230). No caller uses a
 * member of it.
 */
package org.openide.explorer.propertysheet;

/**
 * Marks a property editor that opens its custom editor itself.
 */
public interface CustomEditorInvoker {
}
