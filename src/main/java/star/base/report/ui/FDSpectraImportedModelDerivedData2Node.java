/*
 * Tree node for FDSpectraImportedModelDerivedData2 that builds its context menu, its child keys
 * and its clipboard content. getChildrenKeys always adds the 2D view. It adds the 3D view only for
 * frequency, Fourier mode or Strouhal abscissas, and then only when the data is not a line or its
 * 2D view's 3D type is nonzero. It also adds the Strouhal number or the band definition that
 * matches the abscissa type. clipboardCopy adds a flavor that
 * FDSpectraImportedModelDerivedDataCollectorNode looks for when offering a paste.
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

import star.base.report.FDSpectraImportedModelDerivedData2;
import star.coremodule.actions.ExportMultiImportedModelDerivedDataAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;
import star.vis.DerivedPlotAbscissaType;

public class FDSpectraImportedModelDerivedData2Node extends
		MultiImportedModelDerivedDataNode {

	/**
	 * Value of getView3DType that means no 3D view; it is an instance field, not a constant.
	 */
	int VIEW_2D = 0;

	// ====================================================================
	// CONSTRUCTORS
	// ====================================================================
	// --------------------------------------------------------------------
	public FDSpectraImportedModelDerivedData2Node(
			FDSpectraImportedModelDerivedData2 fdSpectraImportedModelDerivedData,
			boolean hasKids) throws IntrospectionException {
		super(fdSpectraImportedModelDerivedData, hasKids);
	}

	// --------------------------------------------------------------------
	public FDSpectraImportedModelDerivedData2Node(
			FDSpectraImportedModelDerivedData2 fdSpectraImportedModelDerivedData)
			throws IntrospectionException {
		this(fdSpectraImportedModelDerivedData, true);
	}

	// ====================================================================
	// PUBLIC METHODS
	// ====================================================================
	// --------------------------------------------------------------------
	public FDSpectraImportedModelDerivedData2 getFDSpectraImportedModelDerivedData2() {
		// The cast holds because both constructors accept only FDSpectraImportedModelDerivedData2.
		return (FDSpectraImportedModelDerivedData2) getDerivedData();
	}

	// ====================================================================
	// PROTECTED METHODS
	// ====================================================================
	// --------------------------------------------------------------------
	@Override
	protected SystemAction[] createActions() {
		// The null entries in the action array show as menu separators.
		return new SystemAction[] { SystemAction.get(SimulationCustomizeAction.class), null,
				SystemAction.get(UpdateDerivedDataAction.class), null, SystemAction.get(ExportMultiImportedModelDerivedDataAction.class),
				null, SystemAction.get(CopyAction.class),
				SystemAction.get(PasteAction.class), SystemAction.get(DeleteAction.class), SystemAction.get(RenameObjectAction.class) };
	}

	// --------------------------------------------------------------------
	@Override
	protected Collection getChildrenKeys() {

		// The cast assumes the superclass returns a Vector.
		@SuppressWarnings("unchecked")
		Vector<Object> keys = (Vector<Object>) super.getChildrenKeys();
		// Records whether a 3D view is wanted; it is only acted on in the frequency, Fourier mode
		// and Strouhal branch below.
		boolean addDerivedDataView3D = false;


		// A line gets a 3D view only when its 2D view's 3D type is not VIEW_2D; a non-line always
		// requests one.
		if(getFDSpectraImportedModelDerivedData2().isLine()) {
			keys.add(getMultiImportedModelDerivedData().getDerivedDataView2D());
			if (getMultiImportedModelDerivedData().getDerivedDataView2D().getView3DType()!= VIEW_2D) {
				addDerivedDataView3D = true;
			}
		} else {
			keys.add(getMultiImportedModelDerivedData().getDerivedDataView2D());
			addDerivedDataView3D = true;
		}

		// Example: a non-line with STROUHAL_NUMBER yields the inherited keys, then the 2D view,
		// the 3D view and the Strouhal number. A line with 3D type 0 and OCTAVE_3RD yields the 2D
		// view and the third-octave bands, and no 3D view in either band case.
		if (getFDSpectraImportedModelDerivedData2().getAbscissaTypeEnum() == DerivedPlotAbscissaType.FREQUENCY
				|| getFDSpectraImportedModelDerivedData2().getAbscissaTypeEnum() == DerivedPlotAbscissaType.FOURIER_MODE
				|| getFDSpectraImportedModelDerivedData2().getAbscissaTypeEnum() == DerivedPlotAbscissaType.STROUHAL_NUMBER) {

			if(addDerivedDataView3D){
				keys.add(getFDSpectraImportedModelDerivedData2().getDerivedDataView3D());
			}

			if (getFDSpectraImportedModelDerivedData2().getAbscissaTypeEnum() == DerivedPlotAbscissaType.STROUHAL_NUMBER) {
				keys.add(getFDSpectraImportedModelDerivedData2().getStrouhalNumber());
			}

		} else if (getFDSpectraImportedModelDerivedData2().getAbscissaTypeEnum() == DerivedPlotAbscissaType.OCTAVE_1ST) {
			// First-octave abscissa adds the frequency octave band object.
			keys.add(getFDSpectraImportedModelDerivedData2().getFrequencyOctaveBands());

		} else if (getFDSpectraImportedModelDerivedData2().getAbscissaTypeEnum() == DerivedPlotAbscissaType.OCTAVE_3RD) {
			// Third-octave abscissa adds the third-octave band object.
			keys.add(getFDSpectraImportedModelDerivedData2().getFrequency3rdOctaveBands());

		} else if (getFDSpectraImportedModelDerivedData2().getAbscissaTypeEnum() == DerivedPlotAbscissaType.CUSTOM_BANDS) {
			// Custom bands add their definition; any other abscissa type adds nothing beyond the
			// 2D view.
			keys.add(getFDSpectraImportedModelDerivedData2().getCustomBands());
		}

		return keys;
	}

	// --------------------------------------------------------------------
	// ====================================================================
	// DATA FLAVORS AND TRANSFERABLE OBJECTS
	// ====================================================================
	// --------------------------------------------------------------------
	public static final DataFlavor FDSPECTRA_IMPORTEDMODEL_DERIVEDDATA_FLAVOR_2 =
			new DataFlavor(FDSpectraImportedModelDerivedData2.class, "FDSpectraImportedModelDerivedData2");

	// --------------------------------------------------------------------
	@Override
	public Transferable clipboardCopy() throws IOException {
		// Keeps the superclass flavors and adds this node's own flavor.
		ExTransferable et = ExTransferable.create(super.clipboardCopy());
		et.put(new ExTransferable.Single(FDSPECTRA_IMPORTEDMODEL_DERIVEDDATA_FLAVOR_2) {

			protected Object getData() {
				// _derivedData is the derived-data field held by the superclass.
				return _derivedData;
			}

		});

		return et;

	}
}
