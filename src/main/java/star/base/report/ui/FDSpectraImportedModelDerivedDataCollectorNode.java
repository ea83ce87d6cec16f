/*
 * Group node for FDSpectra imported-model derived data of both forms; it creates a matching child
 * node for each and handles paste. createPasteTypes reads the clipboard for either node flavor.
 * When the data is connected and belongs to this simulation, it offers a paste type whose paste
 * creates a new object in this group, copies the source's properties and sets a copy name from the
 * derived data manager. The menu offers creation of the second form only.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.report.DerivedData;
import star.base.report.DerivedDataGroup;
import star.base.report.FDSpectraImportedModelDerivedData;
import star.base.report.FDSpectraImportedModelDerivedData2;
import star.base.report.ImportedDerivedDataGroup;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateFDSpectraImportedModelDerivedData2Action;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class FDSpectraImportedModelDerivedDataCollectorNode extends
		ImportedModelDerivedDataCollectorNode {

	// ====================================================================
	// CONSTRUCTORS
	// ====================================================================
	// --------------------------------------------------------------------
	public FDSpectraImportedModelDerivedDataCollectorNode(
			DerivedDataGroup collector) throws IntrospectionException {
		super(collector);
	}

	// ====================================================================
	// PROTECTED METHODS
	// ====================================================================
	// --------------------------------------------------------------------
	@Override
	protected StarBeanNode createNode(Object obj) throws IntrospectionException {
		// Each form gets its own node type, both created with hasKids true.
		if (obj instanceof FDSpectraImportedModelDerivedData) {
			return new FDSpectraImportedModelDerivedDataNode(
					(FDSpectraImportedModelDerivedData) obj, true);
		} else if (obj instanceof FDSpectraImportedModelDerivedData2) {
			return new FDSpectraImportedModelDerivedData2Node(
					(FDSpectraImportedModelDerivedData2) obj, true);
		}
		// Any other object gets null instead of a node.
		return null;
	}

	// --------------------------------------------------------------------
	@Override
	protected SystemAction[] createActions() {
		// Create action for the second form, then a separator, Paste and Refresh.
		return new SystemAction[] { SystemAction
				.get(CreateFDSpectraImportedModelDerivedData2Action.class),
				null, SystemAction.get(PasteAction.class),
				SystemAction.get(RefreshAction.class) };
	}

	// ====================================================================
	// PRIVATE MEMBERS
	// ====================================================================
	// --------------------------------------------------------------------
	@StarField("Link DerivedData")
	private static final String LINK_LABEL = Localizer.getField("LINK_LABEL");

	// --------------------------------------------------------------------
	private class FDSpectraImportedModelDerivedDataPasteType extends PasteType {

		/**
		 * Source object taken from the clipboard; its properties are copied into the new object.
		 */
		private FDSpectraImportedModelDerivedData _pasteNode;

		// --------------------------------------------------------------------
		public FDSpectraImportedModelDerivedDataPasteType(
				FDSpectraImportedModelDerivedData pasteNode) {
			_pasteNode = pasteNode;
		}

		// --------------------------------------------------------------------
		public String getName() {
			// Both paste types show the same localized label.
			return LINK_LABEL;
		}

		// --------------------------------------------------------------------
		@Override
		public Transferable paste() throws IOException {
			// Checks again at paste time that the source still belongs to this simulation; a
			// mismatch throws NeoException and nothing is created.
			if (getSimulation() != _pasteNode.getSimulation()) {
				throw new NeoException("Simulations must match");
			}
			// The copy name is formatted from the source before the new object is created.
			String name = getSimulation().getDerivedDataManager()
					.formatDisplayNameForCopy(_pasteNode);
			// The new object is created inside this node's group; only copyProperties and
			// setPresentationName are used on it.
			DerivedData imdd = getSimulation().getDerivedDataManager()
					.createFDSpectraImportedModelDerivedData(
							getDerivedDataGroup());
			imdd.copyProperties(_pasteNode);
			imdd.setPresentationName(name);
			return null;
		}
	}
	/**
	 * Same as the paste type above, except that it creates the new object with
	 * createFDSpectraImportedModelDerivedData2.
	 */
	private class FDSpectraImportedModelDerivedData2PasteType extends PasteType {

		private FDSpectraImportedModelDerivedData2 _pasteNode;

		// --------------------------------------------------------------------
		public FDSpectraImportedModelDerivedData2PasteType(
				FDSpectraImportedModelDerivedData2 pasteNode) {
			_pasteNode = pasteNode;
		}

		// --------------------------------------------------------------------
		public String getName() {
			return LINK_LABEL;
		}

		// --------------------------------------------------------------------
		@Override
		public Transferable paste() throws IOException {
			// Same simulation check as in the first paste type.
			if (getSimulation() != _pasteNode.getSimulation()) {
				throw new NeoException("Simulations must match");
			}
			String name = getSimulation().getDerivedDataManager()
					.formatDisplayNameForCopy(_pasteNode);
			// Only this creation call differs from the first paste type.
			DerivedData imdd = getSimulation().getDerivedDataManager()
					.createFDSpectraImportedModelDerivedData2(
							getDerivedDataGroup());
			imdd.copyProperties(_pasteNode);
			imdd.setPresentationName(name);
			return null;
		}
	}
	// ====================================================================
	// DATA FLAVORS AND TRANSFERABLE OBJECTS
	// ====================================================================
	// --------------------------------------------------------------------
	public static final DataFlavor COLLECTOR_FLAVOR = new DataFlavor(
			ImportedDerivedDataGroup.class, "Collector");

	// --------------------------------------------------------------------
	@Override
	@SuppressWarnings("unchecked")
	protected void createPasteTypes(Transferable t, List l) {
		// Any exception from getTransferData or the casts is printed, and no paste type is added.
		try {
			// The two flavors are tried with else-if, so a transferable that supports both offers
			// only the first-form paste type.
			if (t
					.isDataFlavorSupported(FDSpectraImportedModelDerivedDataNode.FDSPECTRA_IMPORTEDMODEL_DERIVEDDATA_FLAVOR)) {
				FDSpectraImportedModelDerivedData derivedData = (FDSpectraImportedModelDerivedData) t
						.getTransferData(FDSpectraImportedModelDerivedDataNode.FDSPECTRA_IMPORTEDMODEL_DERIVEDDATA_FLAVOR);
				// Offers a paste only for non-null data from this simulation that is connected;
				// otherwise the list is left unchanged.
				if (derivedData != null
						&& derivedData.getSimulation() == getSimulation() && derivedData.isConnected()) {
					l.add(new FDSpectraImportedModelDerivedDataPasteType(
							derivedData));
				}
			} else if (t
					.isDataFlavorSupported(FDSpectraImportedModelDerivedData2Node.FDSPECTRA_IMPORTEDMODEL_DERIVEDDATA_FLAVOR_2)) {
				FDSpectraImportedModelDerivedData2 derivedData = (FDSpectraImportedModelDerivedData2) t
						.getTransferData(FDSpectraImportedModelDerivedData2Node.FDSPECTRA_IMPORTEDMODEL_DERIVEDDATA_FLAVOR_2);
				// Same three conditions for the second form.
				if (derivedData != null
						&& derivedData.getSimulation() == getSimulation() && derivedData.isConnected()) {
					l.add(new FDSpectraImportedModelDerivedData2PasteType(
							derivedData));
				}
			}
		} catch (Exception e) {
			// Errors are printed and not rethrown, so a bad transferable just yields no paste
			// option.
			e.printStackTrace();
		}
	}

}
