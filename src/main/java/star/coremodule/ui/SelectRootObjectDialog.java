/*
 * Modal picker that lets the user choose one root process object from a list. selectRootObject
 * builds a descriptor whose content is a single-selection list with the first entry preselected.
 * It shows the dialog centred on the main window and reads the choice back from the static list,
 * but only when OK was pressed.
 */
package star.coremodule.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.windows.WindowManager;

import star.base.neo.NeoGui;
import star.base.neo.NeoNamedVerticalList;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SelectRootObjectDialog
{

  @StarField("Select Simulation")
  private final static String SELECT_SIM = Localizer.getField("SELECT_SIM");
  
  private final static Object[] OPTIONS = { DialogDescriptor.OK_OPTION, DialogDescriptor.CANCEL_OPTION };
  /**
   * Set by getContent each time a descriptor is built and read by selectRootObject after the
   * dialog closes, so it always holds the list from the latest call.
   */
  private static NeoNamedVerticalList _selector;
  
  /**
   * Modal descriptor with OK and Cancel options, no initial value and help keyed to this class.
   */
  private DialogDescriptor getDescriptor(final RootProcessObject[] allRpos) {
    return new DialogDescriptor(getContent(allRpos), SELECT_SIM, true, OPTIONS, null,
                                DialogDescriptor.DEFAULT_ALIGN, new HelpCtx(getClass()),
                                null);
  }
  
  private Dialog createDialog(DialogDescriptor descriptor) {
    final Dialog aDialog = DialogDisplayer.getDefault().createDialog(descriptor);
    
    aDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
    return aDialog;
  }
  
  /**
   * The dialog is modal, so show() blocks until it closes. Only OK returns the list selection; any
   * other way of closing returns null.
   */
  public RootProcessObject selectRootObject(final RootProcessObject[] allRpos) {
    final DialogDescriptor dd = getDescriptor(allRpos);
    
    createDialog(dd).show();
    if (dd.getValue() != DialogDescriptor.OK_OPTION) {
      return null;
    }
    
    return (RootProcessObject) _selector.getSelected();
  }
  
  /**
   * Requires a non-empty array: the first element is preselected, so an empty array throws
   * ArrayIndexOutOfBoundsException.
   */
  private Component getContent(final RootProcessObject[] rpos) {
    final JPanel top = NeoGui.createBorderPanel();
    
    top.setBorder(NeoGui.createSpacedBorder(12));
    // Fixed preferred size of 320 by 240 inside a 12-unit spaced border.
    top.setPreferredSize(new Dimension(320, 240));
    
    _selector = new NeoNamedVerticalList(SELECT_SIM, 0);
    _selector.setSingleSelection(true);
    _selector.replaceItemsWith((Object[])rpos);
    _selector.setSelected(rpos[0]);
    top.add(_selector);
    
    return top;
  }
  
}
