/*
 * Action labelled "Remove Highlight" that calls ViewUtils.exitHighlightMode on the table it was
 * built with.
 */
package star.coremodule.objectselector.ui;

import java.awt.event.ActionEvent;

import org.jdesktop.swingx.JXTable;

import star.coremodule.actions.LocalizedAbstractAction;
import star.locale.annotation.StarAction;

/**
 * Action that takes the table out of "highlight mode".
 */
@StarAction(display = "Remove Highlight")
class ExitHighlightModeAction extends LocalizedAbstractAction {
  /**
   * Fixed at construction: the action affects only this table, whatever component fires the event.
   */
  private final JXTable sourceTable;

  public ExitHighlightModeAction(JXTable sourceTable) {
    this.sourceTable = sourceTable;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ViewUtils.exitHighlightMode(sourceTable);
  }
}
