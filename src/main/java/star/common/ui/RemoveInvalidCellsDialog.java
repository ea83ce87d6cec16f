/*
 * Dialog that shows a remove invalid cells panel for a set of regions and runs the removal when
 * its Apply button, relabelled Remove, is pressed. The inner panel creates the shared removal
 * panel and builds it on update. The dialog listens to that panel so it can enable or disable the
 * Remove button.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractButton;

import star.common.Region;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.ApplyCloseSimulationDialog;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog
(
	title = "Remove Invalid Cells"
)
public class RemoveInvalidCellsDialog extends ApplyCloseSimulationDialog implements EnableInvalidCellsRemovalListener
{
	
	@StarField( "Mesh Quality Metrics" )
	public static final String MESH_QUALITY_METRICS = Localizer.getField( "MESH_QUALITY_METRICS" );

	@StarField( "Remove" )
	public static final String REMOVE = Localizer.getField( "REMOVE" );

	
	private Vector<Region> regions = null;
	private AbstractButton removeButton = null;
	private RemoveInvalidCellsPanel removeInvalidCellsPanel = null;

	/**
	 * Constructor.
	 */
	public RemoveInvalidCellsDialog( Collection regs )
	{
		// Copies the given regions into a Vector so the dialog keeps its own list for buildPanel.
		regions = new Vector<>(regs);
	}

    protected void onOpen() 
	{
		super.onOpen();
		// Finds the dialog's Apply button, which gets renamed and toggled. Without it, no listener
		// is registered.
		removeButton = BasicDialog.findOption(getDialog(), BasicDialog.LBL_APPLY);
		if (removeButton != null)
		{
			removeButton.setText(REMOVE);
			if (removeInvalidCellsPanel != null)
				removeInvalidCellsPanel.addEnableInvalidCellsRemovalListener(this);
			removeInvalidCellsPanel.notifyInvalidCellsEnableListeners();
		}
	}
	
	protected void onClose()
	{
		super.onClose();
		// Drops the panel reference when the dialog closes.
		removeInvalidCellsPanel = null;
	}
	 
	protected Object getInitialOption()
	{
		return null;
	}

	protected Panel createPanel()
	{
		return new Panel();
	}

	private class Panel extends SimpleSimulationPanel
	{
        
		public Panel()
		{
			// The shared panel is created here, so it exists only once the dialog's content panel
			// has been built.
			removeInvalidCellsPanel = new RemoveInvalidCellsPanel();
		}

		public void update(SimulationProcessObject simDataObj)
		{
			super.update(simDataObj);
            
            // Rebuilds the removal panel for the current simulation object and the dialog's
            // regions, then places it in the center.
            removeInvalidCellsPanel.buildPanel(simDataObj,regions);

			setLayout(new BorderLayout());
			add(removeInvalidCellsPanel, BorderLayout.CENTER);
		}

		public void onApply()
		{
			removeInvalidCellsPanel.removeInvalidCells();
		}
	}
	
	public void enableRemoveInvalidCells() 
	{
		// Called by the panel's listener notifications. It uses removeButton, which onOpen sets.
		removeButton.setEnabled(true);
	}
	public void disableRemoveInvalidCells() 
	{
		removeButton.setEnabled(false);
	}
}
