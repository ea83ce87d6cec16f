/*
 * Property editor for a monitor group that has no text form; its in-place editor pops up a
 * MonitorsCustomEditor for the selected node's group. connect builds the custom editor, a holder
 * component and a popup menu. getComponent hands out the holder, and when Swing adds the holder,
 * its addNotify shows the popup right below it. getValue reads from the custom editor, and clear
 * drops every reference.
 */
package star.common;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;

import star.base.report.MonitorGroup;
import star.base.report.MonitorGroupProvider;
import star.common.ui.MonitorsCustomEditor;
import star.coremodule.beaninfo.NodePropertyEditorSupport;

public class MonitorsSupportEditor extends NodePropertyEditorSupport {

  public MonitorsSupportEditor() {
    super();
  }

  @Override
  public InplaceEditor getInplaceEditor() {
      return new MonitorsInplaceEditor();
  }

  // no text representation for the MonitorGroup value
  @Override
  public void setAsText(String t) throws IllegalArgumentException {
  }

  /**
   * The selected-option accessors forward to the editor's own value.
   */
  protected Object getSelectedOption() {
    return getValue();
  }

  protected void setSelectedOption(Object selected) {
    setValue(selected);
  }

  /**
   * Returns the monitor group of the selected node, or null if it does not provide one.
   */
  public MonitorGroup getMonitorGroup() {
    // The group comes only from a node implementing MonitorGroupProvider; any other node yields
    // null.
    if (getSelectedNode() instanceof MonitorGroupProvider) {
      return ((MonitorGroupProvider) getSelectedNode()).getMonitorGroup();
    }
    return null;
  }

  private class MonitorsInplaceEditor implements InplaceEditor {
    private PropertyEditor _pe = null;
    private PropertyModel _pm = null;
    private MonitorsCustomEditor _pce = null;
    private TestButton _button;
    private JPopupMenu _menu;

    /** Creates a new instance of MonitorsInplaceEditor */
    public MonitorsInplaceEditor() {
    }

    @Override
    public void clear() {
      _pe = null;
      _pm = null;
      _pce = null;
      _menu = null;
      _button = null;
    }

    public void connect(PropertyEditor pe, PropertyEnv env) {
      _pe = pe;

      // The selected node must provide a non-null group, since dsg is dereferenced on the next
      // line.
      MonitorGroup dsg = MonitorsSupportEditor.this.getMonitorGroup();
      _pce = new MonitorsCustomEditor(dsg, dsg.getSimulation(), true);
      _button = new TestButton();
      _menu = new JPopupMenu();
      _menu.add(_pce.getContent());
    }

    @Override
    public JComponent getComponent() {
      // The component handed to the property sheet is the TestButton, which is itself a
      // JPopupMenu.
      return _button;
    }

    public KeyStroke[] getKeyStrokes() {
      return null;
    }

    /**
     * Listener registration is ignored, so this editor sends no action events.
     */
    public void addActionListener(ActionListener al) {
    }

    public void removeActionListener(ActionListener al) {
    }

    public PropertyEditor getPropertyEditor() {
      return _pe;
    }

    public PropertyModel getPropertyModel() {
      return _pm;
    }

    public Object getValue() {
      // The value is read from the custom editor, so connect must have run first.
      return _pce.getPropertyValue();
    }

    public boolean isKnownComponent(Component c) {
      return false;
    }

    public void reset() {
    }

    public void setPropertyModel(PropertyModel pm) {
      _pm = pm;
    }

    /**
     * The incoming value is ignored; edits only flow out through getValue.
     */
    @Override
    public void setValue(Object o) {
    }

    public boolean supportsTextEntry() {
      return false;
    }

    private class TestButton extends JPopupMenu {
      public TestButton() {
      }

      @Override
      public void addNotify() {
        super.addNotify();
        // Once added, the holder focuses the popup and shows it at x 0, y equal to its own height,
        // which places the custom editor just below the cell.
        _menu.requestFocus();
        _menu.show(
          this,
          0,
          getHeight());
      }
    }
  }
}
