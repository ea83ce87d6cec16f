/*
 * Base class for root-locked export operations; it keeps the chosen target file in a protected
 * field for subclasses.
 */
package star.coremodule.actions;

import java.io.File;

import star.coremodule.RootProcessObject;

public abstract class ExportOperation extends RootLockOperation {
    protected File _selectedFile;

    public ExportOperation(RootProcessObject rootDataObj, File selectedFile) {
        super(rootDataObj);
        _selectedFile = selectedFile;
    }
}
