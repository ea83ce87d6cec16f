/*
 * Tree node for a file-backed table whose menu offers export, reload and display, then copy,
 * paste, delete and rename; all other behaviour comes from TableNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.common.FileTable;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.ReloadFileTableAction;
import star.coremodule.actions.RenameObjectAction;

public class FileTableNode extends TableNode
{
  public FileTableNode(FileTable aTable) throws IntrospectionException
  {
    super(aTable);
  }

	@Override
	protected SystemAction[] createActions()
	{
		// The null entry separates the table data actions from the clipboard and naming actions.
		return new SystemAction[] {
			SystemAction.get(ExportTabularAction.class),
			SystemAction.get(ReloadFileTableAction.class),
			SystemAction.get(DisplayTabularAction.class),
			null,
			SystemAction.get(CopyAction.class),
			SystemAction.get(PasteAction.class),
			SystemAction.get(DeleteAction.class),
			SystemAction.get(RenameObjectAction.class)
		};
	}
}
