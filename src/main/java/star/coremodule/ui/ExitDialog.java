/*
 * Shows a modal prompt at exit that lists the modified simulations that can be saved, and reports
 * whether exit may go on. showDialog checks the application's modified root objects. If any is
 * still modified, it builds this panel, whose constructor fills the list model, and wraps it in a
 * dialog with Save, Save All, Discard All and Cancel buttons. The call then blocks until the
 * dialog is disposed. Each successful save removes that object from the list model, and an empty
 * model triggers discard. Discard clears every modified flag, sets the shared static result to
 * true and disposes the dialog, while Cancel only disposes it, so showDialog returns false.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.BeanInfo;
import java.util.Collection;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.windows.WindowManager;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.actions.SaveAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class is used to display a warning dialog when exiting the program, if
 * one or more simulations are still modified. From this dialog, the user can
 * decide what to do with the modified simulations: save, discard...
 *
 */
public class ExitDialog extends JPanel {

  @StarField("List")
  private static final String LIST = Localizer.getField("LIST");
  @StarField("List of changed simulations which can be saved.")
  private static final String LIST_TO_SAVE = Localizer.getField("LIST_TO_SAVE");
  @StarField("Dialog for save any changes")
  private static final String DIAG_TO_SAVE = Localizer.getField("DIAG_TO_SAVE");
  @StarField("Save")
  private static final String SAVE = Localizer.getField("SAVE");
  @StarField("Save All")
  private static final String SAVE_ALL = Localizer.getField("SAVE_ALL");
  @StarField("Discard All")
  private static final String DISCARD_ALL = Localizer.getField("DISCARD_ALL");
  @StarField("Cancel")
  private static final String CANCEL = Localizer.getField("CANCEL");
  @StarField("An exception occurred while saving")
  private static final String EXC_SAVE = Localizer.getField("EXC_SAVE");

  /**
   * Used for the top, left and bottom insets of the panel; the right inset is zero.
   */
  private static final int gap = 10;
  private static final Logger logger = Logger.getLogger(ExitDialog.class.getName());
  /**
   * Shared by the static showDialog and the instance handlers: showDialog resets it to false
   * before showing, and only discard sets it to true, so it holds the answer once the modal dialog
   * closes.
   */
  private static boolean result = false;

  /**
   * Created lazily by getDialog, so showDialog and every action dispose the same window.
   */
  private Dialog dialog = null;
  private JList list;
  private DefaultListModel listModel;

  /**
   * The list is filled here, so it reflects the modified objects at construction time and is not
   * refreshed afterwards.
   */
  public ExitDialog() {
    setLayout(new BorderLayout());
    add(getContent(), BorderLayout.CENTER);
    setBorder(new EmptyBorder(gap, gap, gap, 0));

    getAccessibleContext().setAccessibleDescription(DIAG_TO_SAVE);
  }

  /**
   * Enforces a minimum of 300 by 150; for example, a preferred size of 200 by 400 becomes 300 by
   * 400.
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension prev = super.getPreferredSize();
    return new Dimension(Math.max(300, prev.width),
            Math.max(150, prev.height));
  }

  private Component getContent() {
    // Create the list of changed simulations
    listModel = new DefaultListModel();

    Set<RootProcessObject> rpos = ApplicationManager.getSingleton().
            getModifiedRootProcessObjects();

    // Only objects that are still modified, have a root object and whose application mode enables
    // save are listed; other modified objects cannot be saved here, but discard still clears their
    // flag.
    for (RootProcessObject rpo : rpos) {
      if (rpo.isModified() == true &&
              rpo.getRootObject() != null &&
              rpo.getRootObject().getApplicationMode().shouldEnableSave()) {
        listModel.addElement(rpo);
      }
    }
    list = new JList(listModel);
    list.setBorder(NeoGui.createSpacedBorder(2));
    // The renderer's constructor reads list.getBackground(), so the list must already be assigned
    // at this point.
    list.setCellRenderer(new ListCellRenderer());
    list.getAccessibleContext().setAccessibleName(LIST);
    list.getAccessibleContext().setAccessibleDescription(LIST_TO_SAVE);
    // Selecting the first entry makes Save start enabled; an empty list has no selection, so Save
    // stays disabled.
    if (listModel.isEmpty() == false) {
      list.setSelectedIndex(0);
    }
    JScrollPane scroll = new JScrollPane(list);
    return scroll;
  }

  /**
   * Built once; the descriptor is modal, so setVisible in showDialog blocks until an action
   * disposes the dialog. The actions are created here, so SaveSelectedAction attaches its
   * selection listener to the list on the first call.
   */
  private Dialog getDialog() {
    if (dialog == null) {
      Object[] options = new Object[]{
        new JButton(new SaveSelectedAction()),
        new JButton(new SaveAllAction()),
        new JButton(new DiscardAction())};

      Object cancelButton = new JButton(new CancelAction());
      DialogDescriptor descriptor = new DialogDescriptor(
              this, SAVE,
              true,
              options,
              cancelButton,
              DialogDescriptor.RIGHT_ALIGN,
              new HelpCtx(ExitDialog.class.getName() + ".dialog"),
              null);

      // Cancel is both the initial value and an additional option, so it appears apart from the
      // three main buttons.
      descriptor.setAdditionalOptions(new Object[]{cancelButton});

      dialog = DialogDisplayer.getDefault().createDialog(descriptor);
    }
    return dialog;
  }

  /**
   * The index is overwritten for every object, including ones not in the model, and is used to
   * reselect near the last one. For example, with A, B, C listed, saving C (index 2) leaves size
   * 2, so the index is clamped to 1 and B is selected. If the last object is absent, the index is
   * -1 and becomes 0.
   */
  private void save(Collection<RootProcessObject> objects) {
    int index = -1;
    for (RootProcessObject object : objects) {
      index = listModel.indexOf(object);
      if (index != -1) {
        save(object);
      }
    }

    // Once nothing savable remains, discard finishes the exit.
    if (listModel.isEmpty()) {
      discard();
    }
    else {
      if (index < 0) {
        index = 0;
      }
      else if (index > listModel.size() - 1) {
        index = listModel.size() - 1;
      }
      list.setSelectedIndex(index);
    }

  }

  /**
   * Observers are notified before each save; if the save returns false or throws, the object stays
   * in the list so the user can retry or discard it.
   */
  private void save(RootProcessObject rpo) {
    try {

      // notify the save observers before saving
      SaveAction action = SystemAction.get(SaveAction.class);
      action.notifySaveObserver();

      if (rpo.save()) {
        rpo.enableRootProcessNode();
        listModel.removeElement(rpo);
      }

    }
    catch (Exception exc) {
      logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, EXC_SAVE, exc);
    }
  }

  /**
   * Clears the flag on every object the manager reports, including unlisted ones. Setting result
   * before dispose matters, because dispose ends the modal wait in showDialog.
   */
  private void discard() {
    Set<RootProcessObject> rpos = ApplicationManager.getSingleton().
            getModifiedRootProcessObjects();

    for (RootProcessObject rpo : rpos) {
      rpo.setModified(false);
    }
    result = true;
    getDialog().dispose();
  }

  /**
   * Returns true without any dialog when no object is modified. The first modified object found
   * opens the dialog even if none is savable, in which case only Discard All and Cancel can act.
   */
  public static boolean showDialog() {
    Set<RootProcessObject> rpos = ApplicationManager.getSingleton().
            getModifiedRootProcessObjects();

    for (RootProcessObject rpo : rpos) {
      if (rpo.isModified() == true) {
        result = false;
        Dialog dialog = new ExitDialog().getDialog();
        dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dialog.setVisible(true);
        return result;
      }
    }
    return true;
  }

  // Helper class for building the list for selection of the modified simulations.
  private class ListCellRenderer extends DefaultListCellRenderer {

    /**
     * All three are one-pixel line borders, so a cell keeps the same size as its focus and
     * selection state changes.
     */
    private Border focusBorder;
    private Border selectBorder;
    private Border defaultBorder;

    public ListCellRenderer() {
      focusBorder = new LineBorder(UIManager.getColor("List.focusCellHighlight"));
      selectBorder = new LineBorder(UIManager.getColor("List.selectionBackground"));
      defaultBorder = new LineBorder(list.getBackground());
    }

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value, // value to display
            int index, // cell index
            boolean isSelected, // is the cell selected
            boolean cellHasFocus) // the list and the cell have the focus 
    {
      // The cast holds because getContent adds only RootProcessObject entries to the model.
      RootProcessObject obj = (RootProcessObject) value;
      Node node = obj.getRootProcessNode();
      setIcon(new ImageIcon(node.getIcon(BeanInfo.ICON_COLOR_16x16)));
      setText(node.getDisplayName());

      if (isSelected) {
        setBackground(UIManager.getColor("List.selectionBackground"));
        setForeground(UIManager.getColor("List.selectionForeground"));
        setBorder(cellHasFocus ? focusBorder : selectBorder);
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
        setBorder(cellHasFocus ? focusBorder : defaultBorder);
      }
      return this;
    }
  } // ListCellRenderer

  /**
   * Enabled only while a selection exists. The listener keeps that in sync, and the call at the
   * end of the constructor sets the state at creation; all selected values are saved together.
   */
  private class SaveSelectedAction extends AbstractAction {

    public SaveSelectedAction() {
      super(SAVE);
      this.putValue(AbstractAction.MNEMONIC_KEY,
              KeyEvent.VK_S);
      list.addListSelectionListener(new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent evt) {
          setEnabled(list.getSelectedIndex() != -1);
        }
      });
      setEnabled(list.getSelectedIndex() != -1);
    }

    public void actionPerformed(ActionEvent e) {
      save(list.getSelectedValuesList());
    }
  }

  /**
   * Asks the manager again rather than the list; save(Collection) skips objects that are not in
   * the model.
   */
  private class SaveAllAction extends AbstractAction {

    public SaveAllAction() {
      super(SAVE_ALL);
      this.putValue(
              AbstractAction.MNEMONIC_KEY,
              KeyEvent.VK_A);
    }

    public void actionPerformed(ActionEvent e) {
      save(ApplicationManager.getSingleton().
              getModifiedRootProcessObjects());
    }
  }

  private class DiscardAction extends AbstractAction {

    public DiscardAction() {
      super(DISCARD_ALL);
      this.putValue(
              AbstractAction.MNEMONIC_KEY,
              KeyEvent.VK_D);
    }

    public void actionPerformed(ActionEvent e) {
      discard();
    }
  }

  /**
   * Escape triggers this action; it disposes the dialog without setting result, so showDialog
   * returns false.
   */
  private class CancelAction extends AbstractAction {

    public CancelAction() {
      super(CANCEL);
      KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      this.putValue(Action.ACCELERATOR_KEY, keyStroke);
    }

    public void actionPerformed(ActionEvent e) {
      getDialog().dispose();
    }
  }
}
