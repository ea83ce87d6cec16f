/*
 * Offers the feature curves of a FeatureCurveSelector on the "from" side of a TransferSelector,
 * optionally limited to a single region. The user moves curves to the "to" side, and
 * getSelectedFeatureCurveNodes turns every item there into its tree node.
 */
package star.coremodule.ui;

import java.util.Collection;
import java.util.Iterator;

import org.openide.nodes.Node;

import star.common.FeatureCurve;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A transfer selector panel that allows the user to select feature curves from
 * a pre-determined group.
 */
@Deprecated
public class FeatureCurveTransferSelector extends TransferSelector
{
  @StarField("Feature Curves")
  private final static String TITLE = Localizer.getField("TITLE");

  // constructor
  public FeatureCurveTransferSelector(Simulation aSimulation)
  {
    // The no-argument constructor builds the panels first; update then fills them from the
    // simulation.
    this();
    update(aSimulation);
  }

  public FeatureCurveTransferSelector(Region region)
  {
    super(TITLE, new FeatureCurveSelector(region));
  }

  public FeatureCurveTransferSelector()
  {
    super(TITLE, new FeatureCurveSelector());
  }

  public Node[] getSelectedFeatureCurveNodes(SimulationProcessObject simDataObj)
  {
    FeatureCurveSelector fcs = (FeatureCurveSelector)getFromSelector();
    // Every item on the "to" side is used, not only the highlighted ones. The array keeps the
    // iteration order and has one entry per item.
    Collection<?>      c = getToSelector().getAllItems();
    Iterator<?>        it = c.iterator();
    Node[]             na = new Node[c.size()];

    int i = 0;
    while (it.hasNext())
    {
      FeatureCurve b = (FeatureCurve) it.next();
      // The "from" selector's lookup is reused, so simDataObj supplies the node tree for each
      // curve.
      na[i] = fcs.getNodeForFeatureCurve(b,simDataObj);
      i++;
    }

    return na;
  }

  public void setFromSelected(Object featureCurve)
  {
    ((FeatureCurveSelector)getFromSelector()).setSelected(featureCurve);
  }
}
