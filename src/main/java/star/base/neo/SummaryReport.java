/*
 * Declares the callbacks a report writer implements: paired begin and end calls bracket sections,
 * node lists, single nodes, their property lists, tables and table rows, while the two filter
 * methods return a boolean for a bean or for one of its properties.
 */
package star.base.neo;

public interface SummaryReport
{
    public boolean filterBean(final Object bean);

    public boolean filterProperty(final Object bean,
                                  final Object property);

    public void beginSection(final String heading);
    public void endSection();

    public void beginNodes();
    public void endNodes();

    public void beginNode(final String name,
                          final boolean expanded,
                          final boolean selected,
                          final boolean leaf);
    public void beginNodeProperties();
    public void addNodeProperty(final String name,
                                final String value,
                                final boolean includeColor);
    public void endNodeProperties();
    public void endNode();

    public void beginTable();
    public void endTable();
    public void beginTableRow();
    public void endTableRow();
    public void addTableData(final String data);
    public void addTableData(final int data);
    public void addTableData(final double data);
    /**
     * The overloads let a table cell take text, an int, a double or a NeoProperty.
     */
    public void addTableData(final NeoProperty data);
}
