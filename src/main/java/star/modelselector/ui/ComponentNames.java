package star.modelselector.ui;

import javax.swing.JComponent;

import star.common.ui.ComponentNameUtils;

/** Utilities for managing component names */
public final class ComponentNames
{
  /** The preamble for <tt>this</tt> package */
  private static final String NAME_PREFIX = "ModelsSelector";

  /** The accessibility name for the Continuum Models Panel */
  public static final String SELECTOR_NAME = NAME_PREFIX;

  /** Utility class constructor. */
  private ComponentNames()
  {
    //utility constructor
  }

  /**
   * Sets accessibility names and help contexts for <tt>comp</tt>,
   * computed from <tt>base</tt>.
   * @param comp
   *        the component to affect
   * @param base
   *        the base name for this component. This will be prepended with
   *        a standard prefix specific to this package.
   */
  public static void setNameAndHelpContext(JComponent comp, String base)
  {
    // NAME_PREFIX is passed separately from base; ComponentNameUtils builds the final name, so
    // changing NAME_PREFIX renames every component registered through this class.
    ComponentNameUtils.setNameAndHelpContext(comp, NAME_PREFIX, base);
  }
}
