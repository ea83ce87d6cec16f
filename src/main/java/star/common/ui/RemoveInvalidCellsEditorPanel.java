/*
 * Embeds a remove invalid cells panel in an editor panel for given regions and ties the panel's
 * enable and disable notices to the editor's widget controls. Apply runs the removal, and moving
 * the mouse into the editor selects and expands the temporary cell set node.
 */
package star.common.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class RemoveInvalidCellsEditorPanel extends SourceEditorPanel implements EnableInvalidCellsRemovalListener
{

    @StarField( "Remove Invalid Cells" )
	private static final String REMOVE_INVALID_CELLS = Localizer.getField( "REMOVE_INVALID_CELLS"  );

	private RemoveInvalidCellsPanel removeInvalidCellsPanel = null;

    public RemoveInvalidCellsEditorPanel(SimulationProcessObject simDataObj, 
                                             Collection regions)
	{
		removeInvalidCellsPanel= new RemoveInvalidCellsPanel(true);
		// The editor registers as a listener before the panel is built, so notices sent from then
		// on reach it.
		removeInvalidCellsPanel.addEnableInvalidCellsRemovalListener(this);
        removeInvalidCellsPanel.buildPanel(simDataObj,regions);

		add(removeInvalidCellsPanel);
        setTitle( String.format(REMOVE_INVALID_CELLS) );
		
		addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				// Each time the pointer enters the editor, the temporary cell set node is selected
				// and expanded again.
				removeInvalidCellsPanel.selectAndExpandTempCellSetNode();
			}
		});
	}

	public void onApply()
	{
		removeInvalidCellsPanel.removeInvalidCells();
	}

	public void onClose()
	{
		removeInvalidCellsPanel = null;
	}

	public void setRemoveButtonState()
	{
		// Asks the panel to resend its enable state, which arrives back through the two methods
		// below.
		removeInvalidCellsPanel.notifyInvalidCellsEnableListeners();
	}
    
	public void enableRemoveInvalidCells() 
	{
		// Switches the editor's widget controls rather than a single button.
		setWidgetControlsEnabled(true);
	}
	public void disableRemoveInvalidCells() 
	{
		setWidgetControlsEnabled(false);
	}
}
