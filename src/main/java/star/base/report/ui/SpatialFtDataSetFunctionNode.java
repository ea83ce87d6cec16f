/*
 * Tree node for a spatial Ft data set function whose label and property display follow the
 * function's license state. An observer on the function's change notifications recomputes that
 * state on every change, and the constructor computes it once at creation. Copying also puts the
 * function on the clipboard under its own flavor.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.report.SpatialFtDataSetFunction;

public class SpatialFtDataSetFunctionNode extends MultiFtDataSetFunctionNode

{

  /**
   * Reference to the observer registered in the constructor.
   */
  LicenseStateChangedObserver licenseStateChangedObserver = null;

  private class LicenseStateChangedObserver extends NeoObserver
  {
    SpatialFtDataSetFunctionNode _spatialFtDataSetFunctionNode = null;

    public LicenseStateChangedObserver(SpatialFtDataSetFunctionNode spatialFtDataSetFunctionNode)
    {
      _spatialFtDataSetFunctionNode = spatialFtDataSetFunctionNode;
      // The observer registers itself on construction, so creating it is enough to start receiving
      // change updates.
      spatialFtDataSetFunctionNode.getSpatialFtDataSetFunction().getChangedObservable().addObserver(this);
    }

    @Override
    public void update(NeoSubject subject, Object arg)
    {
      _spatialFtDataSetFunctionNode.updateLicenseState();
    }
  }

  public SpatialFtDataSetFunctionNode(SpatialFtDataSetFunction dataSetFunction) throws IntrospectionException
  {
    super(dataSetFunction);
    // Created after super so that getDataSetFunction already returns the function the observer
    // registers on.
    licenseStateChangedObserver = new LicenseStateChangedObserver(this);
    updateLicenseState();
  }

  /**
   * When licensed, the current display name is set again unchanged; otherwise the function's
   * unlicensed message is appended to it. Both branches then fire property-set and icon change
   * events so views redraw.
   */
  public void updateLicenseState()
  {
    if (this.getSpatialFtDataSetFunction().isLicensed())
    {
      setDisplayName(getDisplayName());
    }
    else

    setDisplayName(getDisplayName() + getSpatialFtDataSetFunction().unlicensedMessage());

    firePropertySetsChange(null, null);
    fireIconChange();
  }

  protected SpatialFtDataSetFunction getSpatialFtDataSetFunction()
  {
    return (SpatialFtDataSetFunction) getDataSetFunction();
  }

  /**
   * Flavor for the function object, added beside the inherited flavors in clipboardCopy.
   */
  public static final DataFlavor SPATIALFTDATASETFUNCTION_FLAVOR =
    new DataFlavor(SpatialFtDataSetFunction.class,
                   "SpatialFtDataSetFunction");

  public Transferable clipboardCopy() throws IOException
  {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(SPATIALFTDATASETFUNCTION_FLAVOR) {
           protected Object getData()
           {
             return getSpatialFtDataSetFunction();
           }
         });
    return et;
  }
}
