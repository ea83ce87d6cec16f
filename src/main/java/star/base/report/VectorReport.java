/*
 * Abstract base for reports that produce a vector per part and reduce it to a scalar by projecting
 * it onto a user-chosen direction. The direction is held with a coordinate system.
 * getTransformedDirection maps it to lab coordinates, normalises it and trims it to two or three
 * components, and getReportMonitorValue takes its dot product with the converted report vector.
 * printReport opens a named output tab, runs the subclass's printer into it, journals the call and
 * writes a notice to the server console naming that tab. The printer builds a part table from
 * subclass-supplied columns, first with full vectors and, when enabled, again with projected
 * components, then prints the monitor value.
 */
package star.base.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoSystemOut;
import star.base.neo.NumericNameComparator;
import star.common.CoordinateSystem;
import star.common.Matrix4;
import star.common.VectorPhysicalQuantity;
import star.common.VectorPhysicalQuantityInput;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Provides a base class for reports which get vector values and
 * transform them into an average or a total for each part.
 *
 */
@StarBean(display = "VectorReport", hint = "Vector report")
public abstract class VectorReport extends AnalysisReport
{
    /**
     * Set only by setTabName from the presentation name; setOutputTab recomputes it before every
     * print, so a renamed report writes to a matching tab.
     */
    protected String _tabName;
    @StarField("Part")
    private final static String PART =
        Localizer.getField("PART");
    @StarField("Vectors")
    private final static String VECTORS =
        Localizer.getField("VECTORS");
    @StarField("Totals:")
    private final static String TOTALS =
        Localizer.getField("TOTALS");
    @StarField("Component in direction: %1$s in %2$s coordinate system")
    private final static String COMPONENT_DIR =
        Localizer.getField("COMPONENT_DIR");
    @StarField("Direction: ")
    protected final static String DIRECTION =
        Localizer.getField("DIRECTION");
    @StarField("Coordinate System: %1$s")
    protected final static String COORDINATE_SYSTEM_FMT =
        Localizer.getField("COORDINATE_SYSTEM_FMT");
    @StarField("Monitor value: %1$s")
    protected final static String MONITORED_VALUE =
        Localizer.getField("MONITORED_VALUE");
    /**
     * Both placeholders use argument 1, so the presentation name fills both slots of the notice.
     */
    @StarField("%1$s report written to \"%1$s Report\" console.")
    private final static String NOTIFY_FORM =
        Localizer.getField("NOTIFY_FORM");
    @StarField("%1$s Report")
    private final static String NAME_FORM =
        Localizer.getField("NAME_FORM");

    /**
     * Property name fired when the direction input changes.
     */
    protected final static String DIRECTION_TAG = "Direction";
    public VectorReport(ClientServerObjectKey key)
    {
        super(key);
    }

    protected void setTabName()
    {
        _tabName =
                String.format(NAME_FORM, getPresentationName());
    }


    public VectorPhysicalQuantityInput getDirectionInput()
    {
        return getDirection().getInput();
    }

    public void setDirectionInput(VectorPhysicalQuantityInput newValue)
    {
        getDirection().setInput(newValue);
        // Fired after setInput so listeners read the new direction.
        firePropertyChange(DIRECTION_TAG);
    }

    /**
     * The editor omits the spherical, cylindrical and block-mapped coordinate system classes
     * listed under excludeClass.
     */
    @StarBeanProperty(display="Coordinate System",
                      hint = "Coordinate system of Direction or Axis",
                      stringValues = @StarBeanProperty.StringValue(key = "excludeClass",
                                                                   value = "SphericalCoordinateSystem,CylindricalCoordinateSystem,BlockMappedCoordinateSystem"))
    public CoordinateSystem getCoordinateSystem()
    {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    public void setCoordinateSystem(CoordinateSystem v)
    {
        set("CoordinateSystem", v);
    }

    /**
     * Gets the transformed direction vector
     *
     * @return A DoubleVector containing the transformed direction vector
     */
    protected DoubleVector getTransformedDirection()
    {
        DoubleVector direction = getDirection().getVector();
        // The direction is taken as given in the chosen coordinate system and mapped through that
        // system's lab transform.
        Matrix4 transform = this.getCoordinateSystem().getLabTransform();
        DoubleVector xformed = transform.multiply(direction);
        // Length is taken over the first three components only.
        double len = 0;
        for (int i = 0; i < 3; i++)
        {
            double c = xformed.getComponent(i);
            len += c * c;
        }
        len = Math.sqrt(len);
        // A zero-length direction is left as zeros rather than divided by zero; for example,
        // (3,4,0) under an identity transform has length 5 and becomes (0.6,0.8,0).
        if (len > 0.0)
        {
            for (int i = 0; i < 3; i++)
            {
                xformed.setComponent(i, xformed.getComponent(i) / len);
            }
        }
        // Drops the component at index 3, leaving three; a direction that is not 3D then also
        // loses index 2, so (0.6,0.8,0) becomes (0.6,0.8).
        xformed.remove(3);
        if (!this.getDirection().is3D())
        {
            xformed.remove(2);
        }
        return xformed;
    }

    /**
     * Provides direction for the report.
     *
     * @return The vector PhysicalQuantity
     */
    public VectorPhysicalQuantity getDirection()
    {
        return (VectorPhysicalQuantity) getClientServerObject("Direction");
    }

    /**
     * Provides explicit spell-out for object hierarchy when used for
     * object journaling.
     *
     * @param child the object to generate instructions to access
     * @return java journaling instructions to access the sub object
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        if (child == getDirection())
        {
            j += "getDirection()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public double getReportMonitorValue()
    {
        // The loop runs over the report vector's size, so the direction must have at least that
        // many components; for example, report (10,20,30) with direction (0.6,0.8,0) gives 6+16+0
        // = 22.
        DoubleVector reportValue = getConvertedDoubleVector(this);
        DoubleVector direction = getTransformedDirection();
        double dotProduct = 0;

        for (int i = 0; i < reportValue.size(); i++)
        {
            dotProduct += direction.getComponent(i) * reportValue.getComponent(i);
        }

        return dotProduct;
    }

    private void setOutputTab()
    {
        setTabName();
        // Asks the console to show the tab before anything is written to it.
        NeoSystemOut.getSingleton().requestVisible(_tabName);
    }

    @Override
    public void printReport()
    {
        // The tab name must be set before the printer is pointed at it.
        setOutputTab();

        ReportPrinter pr = getReportPrinter();
        pr.setOutputStream(_tabName);
        pr.print();
        // Journaled with no arguments, so replay simply reprints.
        NeoJournableArgument[] args_array = {};
        methodToJournal("printReport", args_array);

        // print "Report written to Console" in system console
        NeoSystemOut.print(getServer().getOutputName(), "");
        // The notice goes to the server's own output, not to the report tab.
        NeoSystemOut.println(getServer().getOutputName(),
                String.format(NOTIFY_FORM, getPresentationName()));
    }

    @Override
    protected void printErrorLogImpl()
    {
        setOutputTab();
        // The error log goes to the same tab as the report output.
        NeoSystemOut.print(_tabName, getErrorLog());
    }


    /**
     * Subclasses supply the column count, the headers, the per-part values and the report-specific
     * header text. By default there is one row per part, the component table is printed, and
     * totals are values of the report itself.
     */
    protected abstract class VectorReportPrinter extends ReportPrinter
    {
        protected VectorReportPrinter()
        {
            super();
        }

        abstract protected void reportSpecificInfo();

        abstract protected int getNumDataColumns();

        abstract protected String getDataColumnHeader(int dataColumn);

        abstract protected Object getPartValue(NamedObject part, int partRow, int dataColumn);

        /**
         * Deals with converting the values to strings
         */
        private abstract class Stringifier
        {
            abstract String stringify(Object value);
        }

        protected boolean printComponent()
        {
            return true;
        }

        protected int getNumRowsPerPart()
        {
            return 1;
        }

        protected String getErrorMessage(NamedObject part, int partRow)
        {
            return VectorReport.this.getErrorMessage(part);
        }

        protected String getTotalErrorMessage(int row)
        {
            return VectorReport.this.getErrorMessage();
        }

        protected Object getTotalValue(int row, int dataColumn)
        {
            // Passes the report itself as the part, so totals come from the same getPartValue
            // logic as each part.
            return getPartValue(VectorReport.this, row, dataColumn);
        }

        protected NamedObject isValidPart(NamedObject part)
        {
            // Returning null makes printTable skip the part entirely.
            return part;
        }

        @Override
        public void print()
        {
            // Prints each vector component as %13.6e; strings pass through unchanged and anything
            // else becomes NO_VALUE.
            Stringifier vectorPrinter = new Stringifier()
            {
                @Override
                String stringify(Object o)
                {
                    if (o instanceof DoubleVector)
                    {
                        return ((DoubleVector) o).sprintf("%13.6e");
                    }
                    else if (o instanceof String)
                    {
                        return (String) o;
                    }
                    else
                    {
                        return NO_VALUE;
                    }
                }
            };

            Stringifier componentPrinter = new Stringifier()
            {
                @Override
                String stringify(Object o)
                {
                    if (o instanceof DoubleVector)
                    {
                        DoubleVector v = (DoubleVector) o;
                        // The transformed direction is recomputed for each cell, and the loop runs
                        // over its size, so a 2D direction projects only x and y.
                        DoubleVector directionV = VectorReport.this.getTransformedDirection();

                        double dotProd = 0;
                        for (int i = 0; i < directionV.size(); i++)
                        {
                            dotProd += v.getComponent(i) * directionV.getComponent(i);
                        }

                        return String.format(Locale.US, "%13.6e", dotProd);
                    }
                    else if (o instanceof String)
                    {
                        return (String) o;
                    }
                    else
                    {
                        return NO_VALUE;
                    }
                }
            };

            // Order of output: subclass info, the optional "Vectors" heading, the vector table,
            // the optional direction line with the component table, then the monitor value.
            reportSpecificInfo();
            skip();
            if (printComponent())
            {
                println(VECTORS);
                skip();
            }
            printTable(vectorPrinter);
            if (printComponent())
            {
                // Shows the direction as entered, before transformation or normalisation, with the
                // coordinate system's name.
                printf(String.format(COMPONENT_DIR, VectorReport.this.getDirection().getVector().sprintf("%13.6e"), VectorReport.this.getCoordinateSystem().
                        getPresentationName()));
                skip();
                printTable(componentPrinter);
            }
            println(String.format(Locale.US, MONITORED_VALUE,
                    VectorReport.this.getReportMonitorValue()));
            skip();
        }

        private void printTable(Stringifier printer)
        {
            // Columns are Part, one per data column, then Errors, hence two more than the data
            // columns.
            int numTotalColumns = getNumDataColumns() + 2;

            String[] columnHeaders = new String[numTotalColumns];
            columnHeaders[0] = PART;
            for (int i = 0; i < getNumDataColumns(); i++)
            {
                columnHeaders[i + 1] = getDataColumnHeader(i);
            }
            int errorColumn = numTotalColumns - 1;
            columnHeaders[errorColumn] = ERRORS;

            // Copies the parts so sorting by NumericNameComparator leaves the report's own
            // collection untouched.
            ArrayList<NamedObject> parts = new ArrayList<NamedObject>(VectorReport.this.getParts().getObjects());
            Collections.sort(parts, new NumericNameComparator());

            // Sized for every part; skipped parts leave unused rows at the end, which resetting
            // numPartRows to row later excludes.
            int numPartRows = getNumRowsPerPart() * parts.size();
            String[][] partTable = new String[numPartRows][];
            int row = 0;
            // Computed once over all parts and passed to getPartString for each row label.
            Set<NamedObject> subSurfaces = getSubSurfacesIntersection(parts);
            for (NamedObject part : parts)
            {
                if (isValidPart(part) == null)
                {
                    continue;
                }

                for (int partRow = 0; partRow < getNumRowsPerPart(); partRow++)
                {
                    partTable[row] = new String[numTotalColumns];

                    partTable[row][0] = getPartString(part, subSurfaces);

                    for (int dataColumn = 0; dataColumn < getNumDataColumns(); dataColumn++)
                    {
                        final Object partValue = getPartValue(part, partRow, dataColumn);
                        partTable[row][dataColumn + 1] = printer.stringify(partValue);
                    }

                    partTable[row][errorColumn] = getErrorMessage(part, partRow);
                    row++;
                }
            }
            numPartRows = row;

            String[][] totalTable = new String[getNumRowsPerPart()][];
            for (row = 0; row < getNumRowsPerPart(); row++)
            {
                totalTable[row] = new String[numTotalColumns];

                // Only the first totals row carries the Totals label; later rows leave the Part
                // column empty.
                totalTable[row][0] = (row == 0) ? TOTALS : "";

                for (int dataColumn = 0; dataColumn < getNumDataColumns(); dataColumn++)
                {
                    Object totalValue = getTotalValue(row, dataColumn);
                    totalTable[row][dataColumn + 1] = printer.stringify(totalValue);
                }

                totalTable[row][errorColumn] = getTotalErrorMessage(row);
            }

            int[] columnWidths = new int[numTotalColumns];
            Arrays.fill(columnWidths, 0);
            for (row = 0; row < numPartRows; row++)
            {
                for (int col = 0; col < partTable[row].length; col++)
                {
                    // Widths come from cell contents first; headers are applied afterwards.
                    columnWidths[col] = Math.max(columnWidths[col], partTable[row][col].length());
                }
            }
            for (row = 0; row < totalTable.length; row++)
            {
                for (int col = 0; col < totalTable[row].length; col++)
                {
                    columnWidths[col] = Math.max(columnWidths[col], totalTable[row][col].length());
                }
            }

            for (int col = 0; col < numTotalColumns; col++)
            {
                // A column whose cells are all empty keeps width 0 and is then omitted from every
                // row, header included; for example, an Errors column with no messages disappears.
                if (columnWidths[col] > 0)
                {
                    columnWidths[col] = Math.max(columnWidths[col], columnHeaders[col].length());
                }
            }

            String[] dividingLines = new String[numTotalColumns];
            for (int col = 0; col < numTotalColumns; col++)
            {
                dividingLines[col] = makeString("-", columnWidths[col]);
            }

            printTableRow(columnHeaders, columnWidths);
            printTableRow(dividingLines, columnWidths);
            for (row = 0; row < numPartRows; row++)
            {
                printTableRow(partTable[row], columnWidths);
            }
            printTableRow(dividingLines, columnWidths);
            for (row = 0; row < getNumRowsPerPart(); row++)
            {
                printTableRow(totalTable[row], columnWidths);
            }
            skip();
        }

        private void printTableRow(String[] row, int[] columnWidths)
        {
            for (int col = 0; col < row.length; col++)
            {
                if (columnWidths[col] > 0)
                {
                    String entry = row[col];
                    // Pads each entry to its column width plus one space; for example, a
                    // 10-character entry in a 13-wide column gets 4 spaces.
                    print(entry + makeString(" ", columnWidths[col] - entry.length() + 1));
                }
            }
            skip();
        }
    }
}
