/*
 * Tree node for the feature curve manager, offering a New Feature Curve action and refresh. Its
 * two new types do the creating. The empty type asks the manager for an empty curve, then later
 * selects and expands that curve's child node on the event thread. The mark-edges type hands off
 * to the static feature-edge action. Both labels come from localized fields.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.FeatureCurve;
import star.common.FeatureCurveManager;
import star.coremodule.NodeWithPropertyChildren;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.meshing.actions.CreateFeatureEdgesAction;
import star.vis.EdtUtils;

/**
 * A node for a feature curve manager.
 *
 */
public class FeatureCurveManagerNode extends ClientServerObjectManagerNode implements NodeWithPropertyChildren.MergeExcludable
{
  /**
   * Creates a feature curve manager node for a feature curve manager.
   *
   * @param aFeatureCurveManager the feature curve manager
   *
   * @exception IntrospectionException if introspection based on the bean fails
   */
  public FeatureCurveManagerNode(FeatureCurveManager aFeatureCurveManager) throws IntrospectionException
  {
    super(aFeatureCurveManager);
  }

  /**
   * Returns the feature curve manager.
   *
   * @return the feature curve manager
   */
  public FeatureCurveManager getFeatureCurveManager()
  {
    return (FeatureCurveManager) getBean();
  }

  /**
   * Has no body; the annotation supplies the menu text for the action.
   */
  @StarAction(display = "New Feature Curve")
  public static class NewFeatureCurveAction extends NewObjectAction {}

  @Override
  protected SystemAction[] createActions()
  {
    return new SystemAction[] {
      SystemAction.get(NewFeatureCurveAction.class),
      SystemAction.get(RefreshAction.class)
    };
  }

  @Override
  public NewType[] getNewTypes()
  {
    return new NewType[] {
      new EmptyCurveType(),
      new AutomaticCurveType()
    };
  }

  @StarField("Empty")
  private static final String EMPTY_LABEL = Localizer.getField("EMPTY_LABEL");

  private class EmptyCurveType extends NewType
  {

    public String getName()
    {
      return EMPTY_LABEL;
    }

    public HelpCtx getHelpCtx()
    {
      return new HelpCtx(getClass());
    }

    public void create() throws java.io.IOException
    {
      // The curve is created right away, but selecting its node is deferred with invokeLater so
      // that it runs on the event thread after create returns.
      final FeatureCurve newFeatureCurve = getFeatureCurveManager().createEmptyFeatureCurve();

      EdtUtils.invokeLater(new Runnable()
      {
        public void run()
        {
          // Looks up the new curve's node among this manager node's children, then selects and
          // expands it in the simulation view.
          getSimulationView().selectAndExpandNode(getChildrenNodes().getNode(newFeatureCurve));
        }
      });
    }
  }

  @StarField("Mark Edges...")
  private static final String MARK_EDGES_LABEL = Localizer.getField("MARK_EDGES_LABEL");

  private class AutomaticCurveType extends NewType
  {
    public String getName()
    {
      return MARK_EDGES_LABEL;
    }

    public HelpCtx getHelpCtx()
    {
      return new HelpCtx(getClass());
    }

    public void create() throws java.io.IOException
    {
      // Hands creation entirely to the static mark-edges action; nothing here refers to a
      // resulting curve.
      CreateFeatureEdgesAction.execute();
    }
  }
}
