/*
 * Tree node for a single feature curve, acting as its icon provider, display source and clipboard
 * source. A static block registers the FeatureCurve flavor for render windows in both single and
 * multi form. Copy and cut wrap the default transferable and add that flavor, which yields the
 * curve itself, so that targets asking for the flavor receive the curve. Delete removes the curve
 * through its manager and is not allowed while the curve is being edited.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.NamedObject;
import star.base.neo.ui.DataFlavorRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.common.Displayable;
import star.common.FeatureCurve;
import star.common.ProvidesIcon;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.meshing.actions.AddEdgesToFeatureCurveAction;
import star.meshing.actions.CombineFeatureCurvesAction;
import star.meshing.actions.EditFeatureCurveAction;
import star.meshing.actions.FillHolesInFeatureCurvesAction;
import star.meshing.actions.SplitNonContiguousFeatureCurvesAction;
import star.meshing.actions.ZipEdgesInFeatureCurvesAction;

public class FeatureCurveNode extends NamedObjectNode implements Displayable, ProvidesIcon
{
  private FeatureCurve _featureCurve;

  /**
   * Keyed to the FeatureCurve class; it is registered in the static block and added to copied and
   * cut transferables.
   */
  public static final DataFlavor FEATURE_CURVE_FLAVOR = new DataFlavor(FeatureCurve.class, "FeatureCurve");

  static
  {
    DataFlavorRegistry.registerRenderWindowDataFlavor(FEATURE_CURVE_FLAVOR);

    DataFlavorRegistry.registerRenderWindowMultiFlavor(FEATURE_CURVE_FLAVOR);
  }

  /**
   * Creates a feature curve node for a feature curve.
   *
   * @param aFeatureCurve the feature curve
   *
   * @exception IntrospectionException if introspection based on the bean fails
   */
  public FeatureCurveNode(FeatureCurve aFeatureCurve) throws IntrospectionException
  {
    super(aFeatureCurve, aFeatureCurve);

    // Makes the curve request its icon from this node, which getIcon below serves.
    aFeatureCurve.setIconProvider(this);

    _featureCurve = aFeatureCurve;
  }

  /**
   * Returns the feature curve.
   *
   * @return the feature curve
   */
  public FeatureCurve getFeatureCurve()
  {
    return _featureCurve;
  }

  public Action getPreferredAction()
  {
    // The default action highlights the curve in the current scene, the same action as the first
    // menu entry.
    return SystemAction.get(HighlightPartCurrentSceneAction.class);
  }

  protected SystemAction[] createActions()
  {
    return new SystemAction[] {
      SystemAction.get(HighlightPartCurrentSceneAction.class),
      SystemAction.get(SplitNonContiguousFeatureCurvesAction.class),
      SystemAction.get(FillHolesInFeatureCurvesAction.class),
      SystemAction.get(ZipEdgesInFeatureCurvesAction.class),
      null,
      SystemAction.get(EditFeatureCurveAction.class),
      SystemAction.get(AddEdgesToFeatureCurveAction.class),
      null,
      SystemAction.get(CombineFeatureCurvesAction.class),
      null,
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class),
    };
  }

  public Collection<NamedObject> getObjectsToDisplay()
  {
    // A one-element collection, so displaying this node shows only its own curve.
    Vector<NamedObject> ret = new Vector<NamedObject>();
    ret.add(_featureCurve);
    return ret;
  }

  public Transferable clipboardCopy() throws IOException
  {
    Transferable deflt = super.clipboardCopy();

    // ExTransferable.create keeps the default flavors and lets the curve flavor be added alongside
    // them.
    ExTransferable et = ExTransferable.create(deflt);
    et.put(new ExTransferable.Single(FEATURE_CURVE_FLAVOR)
    {
      protected Object getData()
      {
        // Called when a consumer requests FEATURE_CURVE_FLAVOR; it returns the curve this node
        // holds.
        return getFeatureCurve();
      }
    });
    return et;
  }

  public Transferable clipboardCut() throws IOException
  {
    // Wraps the cut transferable the same way clipboardCopy wraps the copy.
    ExTransferable et = ExTransferable.create(super.clipboardCut());
    et.put(new ExTransferable.Single(FEATURE_CURVE_FLAVOR)
    {
      protected Object getData()
      {
        return getFeatureCurve();
      }
    });
    return et;
  }

  /**
   *
   * Override canDestroy to prevent Destroy from being called on select actions while a feature curve is being edited
   *
   */
  public boolean canDestroy()
  {
    // Returns false while the curve is being edited, so destroy is not offered then.
    return !_featureCurve.isBeingEdited();
  }

  public void destroy() throws IOException
  {
    // The node does not remove the curve itself; it asks the curve's own manager to remove it.
    _featureCurve.getManager().remove(_featureCurve);
  }


  public ImageIcon getIcon()
  {
    // Wraps the node's 16x16 color icon image in an ImageIcon.
    return new ImageIcon(getIcon(BeanInfo.ICON_COLOR_16x16));
  }
}
