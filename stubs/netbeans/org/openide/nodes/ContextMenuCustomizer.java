/*
 * Stand-in for org.openide.nodes.ContextMenuCustomizer of the patched NetBeans Platform the code
 * was written against (absent from the served RELEASE230). Only the members the callers use.
 */
package org.openide.nodes;

import java.util.List;

import javax.swing.Action;

/**
 * Changes the actions of a node's context menu before the menu is shown.
 */
public interface ContextMenuCustomizer {

    /**
     * @param node the node whose menu is built
     * @param actions the menu's actions so far
     * @return the actions the menu shows
     */
    List<Action> customizeMenuActions(Node node, List<Action> actions);

    /**
     * @param nodes the selected nodes whose common menu is built
     * @param actions the menu's actions so far
     * @return the actions the menu shows
     */
    List<Action> customizeMenuActions(List<Node> nodes, List<Action> actions);
}
