/*
 * Creates a user field function from an object selector's toolbar. getToolbarPresenter looks up
 * the selector in the action's context and builds one AddAction for each user-creatable field
 * function type allowed by the "DesiredTypes" bit mask in the descriptor's context map. When more
 * than one type qualifies it shows a split button with a menu; otherwise it shows a plain button.
 * An AddAction creates the function and hands it to a dialog with a name field and a property
 * sheet. OK applies the name, reloads the selector, then selects and reveals the new function.
 * Cancel deletes it again.
 */
package star.coremodule.objectselector.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.SplitButton;
import star.common.FieldFunctionManager;
import star.common.FieldFunctionTypeOption;
import star.common.UserFieldFunction;
import star.common.ui.NewFieldFunction;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.ui.StarPropertySheet;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display = "Create New Field Function")
public class NewFieldFunctionAction extends ActiveSimulationAction {

  @StarField("Display Name")
  private static final String DISPLAY_NAME = Localizer.getField("DISPLAY_NAME");
  @StarField("New Field Function")
  private static final String NEW_FIELD_FUNCTION = Localizer.getField("NEW_FIELD_FUNCTION");

  public static final String ICON = "star/coremodule/icons/AddRow.png";

  @StarField("Create New Field Function")
  private static final String CREATE_NEW_FIELD_FUNCTION =
          Localizer.getField("CREATE_NEW_FIELD_FUNCTION");

  private static final Logger logger = Logger.getLogger(NewFieldFunctionAction.class.getName());

  NewFieldFunctionAction() {
    putValue("ShortDescription", CREATE_NEW_FIELD_FUNCTION);
  }

  /**
   * Adds the selector to the lookup, so getToolbarPresenter can find it. Toolbar use relies on an
   * instance created this way.
   */
  public Action createContextAwareInstance(ObjectSelector parent) {
    InstanceContent ic = new InstanceContent();
    ic.add(parent);
    return super.createContextAwareInstance(new ProxyLookup(new Lookup[] {getContext(), new AbstractLookup(ic)}));
  }

  /**
   * Used when exactly one type qualifies: the AddAction placed in the lookup is what performAction
   * later finds and runs.
   */
  private Action createContextAwareInstance(AddAction act) {
    InstanceContent ic = new InstanceContent();
    ic.add(act);
    return super.createContextAwareInstance(new ProxyLookup(new Lookup[] {getContext(), new AbstractLookup(ic)}));
  }

  @Override
  protected Component getToolbarPresenter(Action action) {
    ObjectSelector parent = getContext().lookup(ObjectSelector.class);
    ModelDescriptor desc = parent.getModelDescriptor();
    FieldFunctionManager mgr = desc.getRootObject().get(FieldFunctionManager.class);
    // A null mask lets every user-creatable type through.
    Integer types = (Integer) desc.getContextMap().get("DesiredTypes");
    parent.getModelDescriptor().getContextMap();
    // A type passes when all of its bits are set in the mask. For example, a mask of 0b0110 admits
    // a type whose bits are 0b0100 but not one whose bits are 0b0101.
    AddAction[] actions = Arrays.stream(FieldFunctionTypeOption.Type.values())
            .filter(FieldFunctionTypeOption.Type::isUserCreatable)
            .filter(
                    t -> types == null
                            || (t.getBitwiseType() & types) == t.getBitwiseType())
            .map(t -> new NewFieldFunction<>(t, mgr, null))
            .map(t -> new AddAction(t, parent))
            .toArray(AddAction[]::new);

    AbstractButton btn;
    // Several types: each one becomes a menu item on a split button.
    if (actions.length > 1) {
      JPopupMenu menu = new JPopupMenu();
      Arrays.asList(actions).stream().forEach(act -> menu.add(new JMenuItem(act)));
      btn = new SplitButton(this, menu);
      btn.setMargin(new Insets(2, 2, 2, 2));
    } else {
      // Exactly one type: the button runs a context-aware copy carrying that AddAction. No types:
      // it falls back to the action that was passed in.
      btn = new JButton(actions.length == 1 ? createContextAwareInstance(actions[0]) : action);
    }
    // Clears any label so the button shows no text.
    btn.setText(null);
    return btn;
  }

  @Override
  public void performAction() {
    // Does nothing when the context holds no AddAction.
    AddAction act = getContext().lookup(AddAction.class);
    if (act != null) {
      act.actionPerformed(null);
    }
  }

  protected String iconResource() {
    return ICON;
  }

  private static class AddAction extends AbstractAction {
    private final NewFieldFunction fn;
    private final ObjectSelector parent;
    /**
     * Holds the function this action created most recently. It is set in create and read by show
     * and remove.
     */
    private UserFieldFunction uff;

    public AddAction(NewFieldFunction fn, ObjectSelector parent) {
      this.fn = fn;
      this.parent = parent;
      putValue(Action.NAME, fn.getName());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The function returned by create is the value that show receives.
      EdtUtils.supplyAsync(this::create, this::show);
    }

    private UserFieldFunction create() {
      uff = fn.getManager().createFieldFunction();
      // Gives the new function the type this menu entry stands for.
      uff.getTypeOption().setSelected(fn.getType());
      return uff;
    }

    private void show(UserFieldFunction func) {
      uff.getPresentationName();
      EditPanel panel = new EditPanel(func);
      // On OK, a name that is blank after trimming is not applied, so the function keeps the name
      // it was created with.
      if (NeoGui.showOkCancelDialog(NEW_FIELD_FUNCTION, panel)) {
        String name = panel.getPresentationName();
        if (!name.isBlank()) {
          func.setPresentationName(name);
        }
        // Selection and scrolling wait until the reload completes, so the new function is already
        // in the reloaded list when it is selected.
        parent.reload().thenRun(() -> EdtUtils.invoke(() -> {
          parent.setSelected(List.of(func));
          parent.scrollToVisible(func);
        }));
      } else {
        // On Cancel, the function created for the dialog is deleted again.
        EdtUtils.runAsync(this::remove);
      }
    }

    private void remove() {
      try {
        fn.getManager().remove(uff);
      } catch (Exception ex) {
        logger.log(NeoErrorManager.USER_INFO,
                "Failed deleting temporary User Field Fuction: " + uff.getPresentationName(), ex);
      }
    }
  }

  /**
   * Dialog content: the name field sits at the top and a property sheet for the new function fills
   * the centre.
   */
  private static class EditPanel extends JPanel {
    private JTextField nameField = new JTextField(45);

    EditPanel(UserFieldFunction uff) {
      BorderLayout lay = new BorderLayout();
      lay.setVgap(5);
      setLayout(lay);

      nameField.setText(uff.getPresentationName());

      JPanel settings;
      JLabel label;

      label = new JLabel(DISPLAY_NAME);
      label.setLabelFor(nameField);

      settings = NeoGui.createGroupLayoutPanel(label, nameField);
      add(settings, BorderLayout.PAGE_START);

      StarPropertySheet propSheet = new StarPropertySheet();
      try {
        propSheet.setNodes(new Node[] {new StarBeanNode(uff)});
      } catch (IntrospectionException ie) {
        ErrorManager.getDefault().notify(ie);
      }
      add(propSheet, BorderLayout.CENTER);
    }

    /**
     * Trimmed, so "  Speed " becomes "Speed" and a name of only spaces becomes empty.
     */
    String getPresentationName() {
      return nameField.getText().trim();
    }
  }
}
