/*
 * Tree node for FDSpectraImportedModelDerivedData. Its menu includes tabular export and display.
 * Its children are always the 2D view, plus the 3D view when the 2D view's 3D type is nonzero.
 * clipboardCopy adds a flavor that FDSpectraImportedModelDerivedDataCollectorNode checks first
 * when building paste types.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.report.FDSpectraImportedModelDerivedData;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

public class FDSpectraImportedModelDerivedDataNode extends
		MultiImportedModelDerivedDataNode {

	/**
	 * Value of getView3DType that means no 3D view.
	 */
	int VIEW_2D = 0;

	// ====================================================================
	// CONSTRUCTORS
	// ====================================================================
	// --------------------------------------------------------------------
	public FDSpectraImportedModelDerivedDataNode(
			FDSpectraImportedModelDerivedData fdSpectraImportedModelDerivedData,
			boolean hasKids) throws IntrospectionException {
		super(fdSpectraImportedModelDerivedData, hasKids);
	}

	// --------------------------------------------------------------------
	public FDSpectraImportedModelDerivedDataNode(
			FDSpectraImportedModelDerivedData fdSpectraImportedModelDerivedData)
			throws IntrospectionException {
		this(fdSpectraImportedModelDerivedData, true);
	}

	// ====================================================================
	// PUBLIC METHODS
	// ====================================================================
	// --------------------------------------------------------------------
	public FDSpectraImportedModelDerivedData getFDSpectraImportedModelDerivedData() {
		// The cast holds because both constructors accept only FDSpectraImportedModelDerivedData.
		return (FDSpectraImportedModelDerivedData) getDerivedData();
	}

	// ====================================================================
	// PROTECTED METHODS
	// ====================================================================
	// --------------------------------------------------------------------
	@Override
	protected SystemAction[] createActions() {
		// Null entries separate the groups in the menu; unlike the second form, this menu has
		// tabular export and display instead of the multi-data export.
		return new SystemAction[] { SystemAction.get(SimulationCustomizeAction.class), null,
				SystemAction.get(UpdateDerivedDataAction.class), null, SystemAction.get(ExportTabularAction.class),
				null, SystemAction.get(DisplayTabularAction.class), null,  SystemAction.get(CopyAction.class),
				SystemAction.get(PasteAction.class), SystemAction.get(DeleteAction.class), SystemAction.get(RenameObjectAction.class) };
	}

	// --------------------------------------------------------------------
	@Override
	protected Collection getChildrenKeys() {

		// The cast assumes the superclass returns a Vector.
		@SuppressWarnings("unchecked")
		Vector<Object> keys = (Vector<Object>) super.getChildrenKeys();

		// The 2D view is always a child.
		keys.add(getMultiImportedModelDerivedData().getDerivedDataView2D());
		// Example: a 3D type of 0 leaves only the 2D view; any other value also adds the 3D view.
		// Unlike the second form, there is no line or abscissa test here.
		if (getMultiImportedModelDerivedData().getDerivedDataView2D().getView3DType()!= VIEW_2D) {
			keys.add(getMultiImportedModelDerivedData().getDerivedDataView3D());
		}
		return keys;
	}

	// --------------------------------------------------------------------
	// ====================================================================
	// DATA FLAVORS AND TRANSFERABLE OBJECTS
	// ====================================================================
	// --------------------------------------------------------------------
	public static final DataFlavor FDSPECTRA_IMPORTEDMODEL_DERIVEDDATA_FLAVOR =
			new DataFlavor(FDSpectraImportedModelDerivedData.class, "FDSpectraImportedModelDerivedData");

	// --------------------------------------------------------------------
	@Override
	public Transferable clipboardCopy() throws IOException {
		// Keeps the superclass flavors and adds this node's own flavor.
		ExTransferable et = ExTransferable.create(super.clipboardCopy());
		et.put(new ExTransferable.Single(FDSPECTRA_IMPORTEDMODEL_DERIVEDDATA_FLAVOR) {

			protected Object getData() {
				// _derivedData is the derived-data field held by the superclass.
				return _derivedData;
			}

		});

		return et;

	}
}
