/*
 * Tree node for an FtDataSetFunction that adds its own clipboard flavor and uses the bean's class
 * for help lookup. Its deprecated int constants give integer access to entries of the
 * DerivedPlotAbscissaType and DerivedPlotAutoOrdinateType enums.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.ExTransferable;

import star.base.report.FtDataSetFunction;
import star.vis.DerivedPlotAbscissaType;
import star.vis.DerivedPlotAutoOrdinateType;

public class FtDataSetFunctionNode extends SignalDataSetFunctionNode
{

  /**
   * Each constant is the getValue int of the matching enum entry, fixed when the class loads.
   */
  @Deprecated
  static final public int STROUHAL_NUMBER = DerivedPlotAbscissaType.STROUHAL_NUMBER.getValue();
  @Deprecated
  static final public int CUSTOM_BANDS = DerivedPlotAbscissaType.CUSTOM_BANDS.getValue();
  @Deprecated
  static final public int SOUND_PRESSURE_LEVEL = DerivedPlotAutoOrdinateType.DERIVED_ORDINATE_SPL.getValue();
  @Deprecated
  static final public int A_WEIGHTED_SPL = DerivedPlotAutoOrdinateType.DERIVED_ORDINATE_A_SPL.getValue();
  @Deprecated
  static final public int B_WEIGHTED_SPL = DerivedPlotAutoOrdinateType.DERIVED_ORDINATE_B_SPL.getValue();
  @Deprecated
  static final public int C_WEIGHTED_SPL = DerivedPlotAutoOrdinateType.DERIVED_ORDINATE_C_SPL.getValue();

    public FtDataSetFunctionNode(FtDataSetFunction dataSetFunction) 
      throws java.beans.IntrospectionException
    {
        super(dataSetFunction);
    }

    protected FtDataSetFunction getFtDataSetFunction() {
        return (FtDataSetFunction)getDataSetFunction();
    }

    public static final DataFlavor FTDATASETFUNCTION_FLAVOR = 
        new DataFlavor(FtDataSetFunction.class, "FtDataSetFunction");

    /**
     * Uses the same wrapping as the other data set function nodes: the superclass flavors come
     * first, then this flavor, which returns the function.
     */
    public Transferable clipboardCopy() throws IOException {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(FTDATASETFUNCTION_FLAVOR) {
            protected Object getData() {
                return getFtDataSetFunction();
            }
        });
        return et;
    }

    /**
     * A HelpCtx built from a class uses that class's name as its help ID, so each bean class gets
     * its own ID.
     */
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getBean().getClass());
    }
}
