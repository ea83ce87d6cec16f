/*
 * Places a caller-supplied node view beside a PropertySheetView in a split pane, with a Customize
 * Node label above. The constructor stores the view and orientation, marks the component never to
 * be persisted, and builds the layout once. Subclasses can keep the split pane out of the layout
 * by overriding addSplitPane.
 */
package star.coremodule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

import org.openide.explorer.propertysheet.PropertySheetView;

import star.coremodule.ui.StarExplorerPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ExploreWithPropertiesPanel extends StarExplorerPanel {

  @StarField("Customize Node")
  private static final String CUSTOMIZE_NODE = Localizer.getField("CUSTOMIZE_NODE");

  private JComponent _nodeView;

  private JSplitPane _splitPane;

  private PropertySheetView _propertySheetView;

  private int orientation = JSplitPane.HORIZONTAL_SPLIT;

  /**
   * Constructs an explorer panel with the given view next to a property sheet.
   *
   * @param widget A view with which to display nodes
   */
  public ExploreWithPropertiesPanel(JComponent widget) {
    // The default orientation puts the node view on the left and the property sheet on the right.
    this(widget, JSplitPane.HORIZONTAL_SPLIT);
  }

  public ExploreWithPropertiesPanel(JComponent widget, int orientation) {
    _nodeView = widget;

    // Never persist the component
    putClientProperty("PersistenceType", "Never");

    // Must be set before initComponents, which passes it to the JSplitPane.
    this.orientation = orientation;

    initComponents();
  }

  /** Override in sub class if you don't want to use the split pane */
  public boolean addSplitPane() {
    return true;
  }
  
  private void initComponents() {

    _propertySheetView = new PropertySheetView();
    JLabel label = new JLabel();

    setLayout(new BorderLayout(0, 2));

    setBorder(new EmptyBorder(new Insets(12, 12, 0, 11)));

    _nodeView.setPreferredSize(new Dimension(200, 320));
    _propertySheetView.setPreferredSize(new Dimension(100, 300));
    _splitPane = new JSplitPane(orientation, true, _nodeView, _propertySheetView);
    _splitPane.setDividerSize(5);
    if (addSplitPane())
      add(_splitPane, BorderLayout.CENTER);
    

    label.setText( CUSTOMIZE_NODE );

    label.setLabelFor(_nodeView);
    add(label, BorderLayout.NORTH);
    setPreferredSize(new Dimension(480, 320));
  }

  protected Dimension getSuggestedSize() {
    return new Dimension(300, 400);
  }

  public JComponent getNodeView() {
    return _nodeView;
  }

  protected JSplitPane getSplitPane() {
    return _splitPane;
  }
  
}
