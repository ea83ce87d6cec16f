/*
 * Supplies background and text colours for selected and unselected cells, including a second text
 * colour pair.
 */
package star.coremodule.ui.treeselector;

import java.awt.Color;

interface SelectorStyleDescriptor
{
    public Color getSelectedCellBackgroundColor();
    public Color getCellBackgroundColor();
    public Color getSelectedCellTextColor();
    public Color getCellTextColor();
    public Color getSelectedCellTextColor2();
    public Color getCellTextColor2();
}
