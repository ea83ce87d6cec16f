package star.vis;

import java.util.Iterator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.report.AnalysisReport;
import star.base.report.Report;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * FrontalAreaReport is using the front facing surfaces that are seen from
 * a parallel projection in a given normal direction. The chosen normal determines
 * what's in the front and what's back. The projected surface area in the specified
 * normal direction is computed. The projected surface is surface that you would
 * see when looking along the normal direction. The projected area is measured in units^2.
 */

@StarBean(display = "Frontal Area", hint = "Projected Area Report")
public class FrontalAreaReport extends AnalysisReport
{
  @StarField("Frontal Area")
  private static final String REPORT_TITLE = Localizer.getField("REPORT_TITLE");
  @StarField("Normal")
  private static final String NORMAL    = Localizer.getField("NORMAL");
  @StarField("Viewup")
  private static final String VIEWUP    = Localizer.getField("VIEWUP");
  @StarField("Parts")
  private static final String PARTS     = Localizer.getField("PARTS");
  @StarField("Total")
  private static final String TOTAL     = Localizer.getField("TOTAL");
  @StarField("(in Lab Coordinate System)")
  private static final String LABCS    = Localizer.getField("LABCS");

  /**
   * Prints the title, the lab-frame normal and view up, one line per part name, then the total
   * with units and any error text.
   */
  protected class FrontalAreaReportPrinter extends Report.ReportPrinter
  {
    protected FrontalAreaReportPrinter()
    {
      super();
    }
    /**
     * Called to print the report
     */
    @Override
    public void print()
    {
      skip();
      print("\t\t");
      println(getPrinterTitle());
      skip();
      print(NORMAL + " ");
      // Each component uses %13.6e, e.g. 1 prints as " 1.000000e+00".
      print(new DoubleVector(getLabNormal()).sprintf("%13.6e"));
      println(" " + LABCS);
      print(VIEWUP + " ");
      print(new DoubleVector(getLabViewUp()).sprintf("%13.6e"));
      println(" " + LABCS);
      skip();
      println(PARTS);
      println(makeString("-", 20));
      setFormat("  %-30s");
      // Each part's presentation name is printed on its own line.
      for (final Iterator it = getParts().getObjects().iterator(); it.hasNext();)
      {
        final NamedObject no = (NamedObject)it.next();
        printflnLastFormat(no.getPresentationName());
      }
      println(makeString("-", 20));

      printf("%-30s\t%13.6e %s", TOTAL, getValue(), getUnitsString());
      // Error text is appended to the total line only when non-empty, so getErrorMessage must not
      // return null.
      String errorDescription = getErrorMessage();
      if (!errorDescription.isEmpty())
      {
        printf(" %s %s",
            "Errors:", errorDescription);
      }
      print("\n");
    }
  }

  @Override
  protected String getReportTitle()
  {
    return REPORT_TITLE;
  }

  @Override
  protected ReportPrinter getReportPrinter()
  {
    return new FrontalAreaReportPrinter();
  }


  /**
   * @return Double value represented by the report.
   */
  public double getValue()
  {
    // The reported area is the report monitor value, so it reflects the last monitor update.
    return getReportMonitorValue();
  }

  /**
   * This report can be evaluated on surface representations.
   */
  @Override
  public boolean supportsSurfaceRep()
  {
    return true;
  }

  /**
   * Constructor.
   * @param key object key.
   */
  public FrontalAreaReport(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Get the normal vector in the laboratory coordinate system.
   *
   * @return the normal vector in the laboratory coordinate system.
   */
  public DoubleVector getLabNormal()
  {
    // The lab vector is the internal vector minus the coordinate system origin, component by
    // component. For example, internal (0, 0, 1) with origin (1, 2, 3) gives (-1, -2, -2).
    final DoubleVector n = getNormal();
    final double[] norm = n.toDoubleArray();
    final DoubleVector ret = new DoubleVector(norm);
    final double[] o = getCoordinateSystem().getOriginVector().toDoubleArray();
    for(int i=0;i<3;++i)
    {
      // Only components 0 to 2 are rewritten, so the normal and the origin need at least three
      // components.
      ret.setComponent(i, norm[i] - o[i]);
    }
    return ret;
  }

  /**
   * Get the view up vector in the laboratory coordinate system.
   *
   * @return the view up vector in the laboratory coordinate system.
   */
  public DoubleVector getLabViewUp()
  {
    // Same origin subtraction as getLabNormal, applied to the view up vector.
    final DoubleVector n = getViewUp();
    final double[] vu = n.toDoubleArray();
    final DoubleVector ret = new DoubleVector(vu);
    final double[] o = getCoordinateSystem().getOriginVector().toDoubleArray();
    for(int i=0;i<3;++i)
    {
      ret.setComponent(i, vu[i] - o[i]);
    }
    return ret;
  }

  /**
   * Get the normal vector in the internal coordinate system.
   *
   * @return the normal vector in the internal coordinate system.
   */
  public DoubleVector getNormal()
  {
    return getNormalCoordinate().getInternalVector();
  }

  /**
   * Set the internal normal vector.
   *
   * @param vals The values of normal vector.
   */
  public void setNormal(DoubleVector vals)
  {
    // Vectors that are empty or not exactly three long are ignored without any error.
    if (!vals.isEmpty())
    {
      if (vals.size() == 3)
      {
        getNormalCoordinate().setValue(vals);
      }
    }
  }

  /**
   * Get the view up vector in the internal coordinate system.
   *
   * @return the view up vector in the internal coordinate system.
   */
  public DoubleVector getViewUp()
  {
    return getViewUpCoordinate().getInternalVector();
  }

  /**
   * Set the internal view up vector.
   *
   * @param vals The values of view up vector.
   */
  public void setViewUp(DoubleVector vals)
  {
    if (!vals.isEmpty())
    {
      if (vals.size() == 3)
      {
        // Like setNormal, this only accepts exactly three components and otherwise does nothing.
        getViewUpCoordinate().setValue(vals);
      }
    }
  }

  /**
   * Get the normal coordinate object.
   *
   * @return the normal coordinate object.
   */
  public Coordinate getNormalCoordinate()
  {
    // The child is looked up by name, and journalChild matches it by identity against this result.
    return (Coordinate) getClientServerObject("Normal");
  }

  public Coordinate getViewUpCoordinate()
  {
    return (Coordinate) getClientServerObject("ViewUp");
  }

  @StarBeanProperty(display="View Up", hint="Up vector for projection", editor=CoordinateInputEditor.class)
  public CoordinateInput getViewUpInput()
  {
    return getViewUpCoordinate().getInput();
  }

  public void setViewUpInput(CoordinateInput v)
  {
    getViewUpCoordinate().setInput(v);
  }

  @StarBeanProperty(display="Normal", hint="Normal vector for projection", editor=CoordinateInputEditor.class)
  public CoordinateInput getNormalInput()
  {
    return getNormalCoordinate().getInput();
  }

  public void setNormalInput(CoordinateInput v)
  {
    getNormalCoordinate().setInput(v);
  }

  public void setCoordinateSystem(CoordinateSystem csys)
  {
    set("CoordinateSystem", csys);
  }

  @Override
  public boolean getSmooth()
  {
    return getBoolean("Smooth");
  }

  /**
   * Spherical, cylindrical and block-mapped coordinate systems are excluded from the choices.
   */
  @StarBeanProperty(display = "Coordinate System", hint = "Coordinate System",
      stringValues={@StarBeanProperty.StringValue(key="excludeClass", value="SphericalCoordinateSystem,CylindricalCoordinateSystem,BlockMappedCoordinateSystem")})
  public CoordinateSystem getCoordinateSystem()
  {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }

  @Override
  public String  journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Children are compared by identity. Each known child is journaled through its getter, and any
    // other child is left to the superclass.
    if(child == getCoordinateSystem())
    {
      j+="getCoordinateSystem()";
    }
    else if(child == getNormalCoordinate())
    {
      j+="getNormalCoordinate()";
    }
    else if(child == getViewUpCoordinate())
    {
      j+="getViewUpCoordinate()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
