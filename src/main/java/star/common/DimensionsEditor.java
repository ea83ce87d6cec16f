/*
 * Property-sheet editor for a Dimensions value. It shows the value through Dimensions.toString,
 * turns off text editing and offers a custom panel instead. getCustomEditor copies the current
 * value into edited and shows a PropertyPanel for a node wrapping that copy. envStateChanged then
 * sets the copy as the property's new value.
 */
package star.common;

import java.awt.Component;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.logging.Logger;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.base.neo.NeoErrorManager;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanNodeInstantiator;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.coremodule.ui.outlineeditor.PropertyPanel;

public class DimensionsEditor extends NodePropertyEditorSupport {

  private static Logger logger =
    Logger.getLogger(DimensionsEditor.class.getName());

  private Dimensions edited = null;

  @Override
  public void attachEnv(PropertyEnv env) {
    super.attachEnv(env);

    // Turns off typed text input, so changes go through the custom panel.
    property.setValue("canEditAsText", Boolean.FALSE);
  }

  @Override
  public String getAsText() {
    return getValue().toString();
  }

  @Override
  public boolean supportsCustomEditor() {
    return true;
  }

  @Override
  public void envStateChanged(PropertyChangeEvent evt) {
    // edited stays null until getCustomEditor has run, so an earlier state change sets null.
    setValue(edited);
  }

  @Override
  public Component getCustomEditor() {

    StarBeanNode node = null;

    try {
      // Edits go to a copy built from the current vector, so the property changes only when
      // envStateChanged applies it.
      edited = new Dimensions(((Dimensions)getValue()).getDimensions());

      node = StarBeanNodeInstantiator.createNode(edited);
    } catch (IntrospectionException e) {
      logger.log(
        NeoErrorManager.EXCEPTION_WITH_DETAILS,
        "Failed to create node for input object.",
        e);

      // Returning null gives no custom editor when the node cannot be built.
      return null;
    }

    Node[] sourceNodes = getSourceNodes();

    // Needs at least one source node; the panel takes its label and tooltip from the first one.
    node.setDisplayName(sourceNodes[0].getDisplayName());
    node.setShortDescription(sourceNodes[0].getShortDescription());

    try {
      return new PropertyPanel(node);

    } catch (PropertyVetoException e) {

      logger.log(
        NeoErrorManager.EXCEPTION_WITH_DETAILS,
        "Failed to get properties for node.",
        e);

      return null;
    }
  }
}
