/*
 * Lists the choices for a part curve's feature curve property: the feature curves of the region
 * owning the curve's part, with null first. If the part has no region, the list is empty.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.common.ui.PartCurveNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * NodeComboPropertyEditor for PartCurve's FeatureCurve property.
 */
public class PartCurveFeatureCurveEditor extends NodeComboPropertyEditor
{
  /**
   * @see star.coremodule.beaninfo.NodeComboPropertyEditor#getOptions(org.openide.nodes.Node)
   */
  public Collection getOptions(Node node)
  {
    // The node must be a PartCurveNode, otherwise the cast throws ClassCastException.
    PartCurve partCurve = ((PartCurveNode)node).getPartCurve();

    GeometryPart p = partCurve.getPart();
    Region r = p.hasRegion();
    if(r != null)
    {
      Vector<FeatureCurve> curves = new Vector<FeatureCurve>(r.getFeatureCurveManager().getFeatureCurves());
      curves.add(0, null); // Can only be tied to 1 feature line or none
      return curves;
    }
    return new Vector();
  }
}
