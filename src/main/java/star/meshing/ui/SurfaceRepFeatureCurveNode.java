/*
 * Tree node for a single surface feature curve that keeps its name and display name equal to the
 * curve's presentation name. A listener registered in the constructor refreshes both on each
 * "PresentationName" change, and finish removes that listener again.
 */
package star.meshing.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.base.neo.ui.ClientServerObjectNode;
import star.meshing.SurfaceRepFeatureCurve;

public class SurfaceRepFeatureCurveNode extends ClientServerObjectNode
{
  private SurfaceRepFeatureCurve _surfaceFeatureCurve;
  private NameChangeListener _nameChangeListener = new NameChangeListener();

  public SurfaceRepFeatureCurveNode(SurfaceRepFeatureCurve aSurfaceRepFeatureCurve)
    throws IntrospectionException
  {
    super(aSurfaceRepFeatureCurve);
    _surfaceFeatureCurve = aSurfaceRepFeatureCurve;
    _surfaceFeatureCurve.addPropertyChangeListener(_nameChangeListener);
    superSetName();
  }

  public void finish()
  {
    // Unregister before the base cleanup so the curve stops calling back into this node once it is
    // finished.
    _surfaceFeatureCurve.removePropertyChangeListener(_nameChangeListener);
    super.finish();
  }

  private void superSetName()
  {
    super.setName(_surfaceFeatureCurve.getPresentationName());
    setDisplayName(_surfaceFeatureCurve.getPresentationName());
  }

  private class NameChangeListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Changes to any other property leave the names as they are.
      if(evt.getPropertyName().equals("PresentationName"))
        SurfaceRepFeatureCurveNode.this.superSetName();
    }
  }

}
