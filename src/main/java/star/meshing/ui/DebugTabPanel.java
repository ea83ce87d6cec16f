/*
 * Builds a tab holding one developer debug widget pane. buildWidgets creates that pane and adds it
 * to the inherited task pane container, and getTabPanes builds it on first use, then returns it as
 * a one-element vector. enter, leave and onClose only pass through to the base class.
 */
package star.meshing.ui;

import java.awt.event.KeyEvent;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Tab panel holding the developer debug surface repair tools.
 */
@SuppressWarnings("serial")
public class DebugTabPanel extends SurfaceMeshRepairTabPanelBase {

  /**
   * Localized tab label, used both by setName in the constructor and by getName.
   */
  @StarField("  Debug  ")
  private static final String DEBUG_TAB_PANEL = Localizer.getField("DEBUG_TAB_PANEL");

  @StarField("Developer debug surface repair tools (Alt-B)")
  private static final String DEBUG_TOOLTIP = Localizer.getField("DEBUG_TOOLTIP");


  private SurfaceMeshWidgetDebugPanel _debugPane = null;

  /**
   * Default constructor.
   */
  public DebugTabPanel(SurfaceMeshRepairPanel panel) {
    super(panel);
    setName(DEBUG_TAB_PANEL);
  }

  @Override
  public void buildWidgets() {
    super.buildWidgets();

    _debugPane = new SurfaceMeshWidgetDebugPanel(getPanel());
    _taskPaneContainer.addTaskPane(_debugPane);
  }

  @Override
  public Vector<SurfaceMeshWidgetPane> getTabPanes() {

    Vector<SurfaceMeshWidgetPane> panes = new Vector<SurfaceMeshWidgetPane>();

    // If buildWidgets has not run yet, it runs here so the returned vector never holds null; later
    // calls reuse the same pane.
    if (null == _debugPane) {
      buildWidgets();
    }

    panes.add(_debugPane);

    return panes;
  }

  @Override
  public void enter() {
    super.enter();

  }

  @Override
  public void leave() {
    super.leave();
  }

  @Override
  public void onClose() {
    super.onClose();
  }

  //////////////////////////////////////////////////////////////////////////////////
  // Implementation Overrides
  //////////////////////////////////////////////////////////////////////////////////
  @Override
  public String getName() {
    return DEBUG_TAB_PANEL;
  }

  @Override
  public int getMnemonic() {
    // VK_B matches the Alt-B shortcut named in the tooltip text.
    return KeyEvent.VK_B;
  }

  @Override
  public String getToolTipText() {
    return DEBUG_TOOLTIP;
  }

}
