/*
 * Node for a derived data group that adds nothing to DerivedDataCollectorNode beyond its
 * constructor.
 */
package star.base.report.ui;

import star.base.report.DerivedDataGroup;

public class ImportedModelDerivedDataCollectorNode extends DerivedDataCollectorNode
{
    public ImportedModelDerivedDataCollectorNode(DerivedDataGroup collector) 
       throws java.beans.IntrospectionException 
    {
        super(collector);
    }

}
