/*
 * Tree node for imported derived data; the one-argument constructor defaults hasKids to false, and
 * getImportedModelDerivedData returns the node's derived data cast to ImportedModelDerivedData.
 */
package star.base.report.ui;

import star.base.report.ImportedDerivedData;
import star.base.report.ImportedModelDerivedData;

public class ImportedDerivedDataNode extends DerivedDataNode
{
    public ImportedDerivedDataNode(ImportedDerivedData importedDerivedData, boolean hasKids) 
            throws java.beans.IntrospectionException
    {
        super(importedDerivedData, hasKids);
    }

    public ImportedDerivedDataNode(ImportedDerivedData importedDerivedData) 
            throws java.beans.IntrospectionException
    {
        this(importedDerivedData, false);
    }

    public ImportedModelDerivedData getImportedModelDerivedData() {
        return (ImportedModelDerivedData) getDerivedData();
    }
}
