/*
 * Shows a data set function manager as a tree node and lets the user add functions to it by
 * creating them or by pasting them. Each creation entry calls one of the manager's factory
 * methods, and the new function is then handed to selectAndExpandNodeFor on this node. Pasting
 * checks the dragged or copied object's data flavor against a fixed order of function kinds. If
 * the object belongs to this node's own simulation, it offers a paste type that builds a fresh
 * function of the same kind through the manager. Labels are static localized strings, read once
 * when the class loads.
 */
package star.base.report.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.base.report.CorrelationFilterDataSetFunction;
import star.base.report.CrossCorrelationFilterDataSetFunction;
import star.base.report.CrossFtDataSetFunction;
import star.base.report.DataSetFunction;
import star.base.report.DataSetFunctionManager;
import star.base.report.FtDataSetFunction;
import star.base.report.IftDataSetFunction;
import star.base.report.LineTimeFilterDataSetFunction;
import star.base.report.LineTimeFtDataSetFunction;
import star.base.report.LineTimeHistoryDataSetFunction;
import star.base.report.SpatialFtDataSetFunction;
import star.base.report.SurfaceTimeFilterDataSetFunction;
import star.base.report.SurfaceTimeFtDataSetFunction;
import star.base.report.SurfaceTimeHistoryDataSetFunction;
import star.base.report.TimeDomainFilterDataSetFunction;
import star.common.ui.RenameableTypePasteType;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * The bean behind this node is the manager passed to the constructor. Every creation and paste
 * path below reaches it through getDataSetFunctionManager and does not keep a reference of its
 * own.
 */
public class DataSetFunctionManagerNode extends ClientServerObjectManagerNode {
	public DataSetFunctionManagerNode(DataSetFunctionManager aDataSetFunctionManager) throws IntrospectionException {
		super(aDataSetFunctionManager);
	}

	/**
	 * The cast relies on the constructor having passed a DataSetFunctionManager to the superclass
	 * as the bean, so it cannot fail for nodes built through this constructor.
	 */
	public DataSetFunctionManager getDataSetFunctionManager() {
		return (DataSetFunctionManager) getBean();
	}

	@Override
	protected SystemAction[] createActions() {
		// In a SystemAction array the null entry is the menu separator, which puts the create
		// action in its own group above paste and refresh.
		return new SystemAction[] {
				SystemAction.get(CreateDataSetFunctionAction.class), null,
                SystemAction.get(PasteAction.class),
                SystemAction.get(RefreshAction.class),		
		};
	}
	
	/**
	 * Each label is looked up through Localizer.getField under a key equal to its own field name.
	 * The annotation beside it holds the text for that key.
	 */
	@StarField("Point Time Fourier Transform (G[p])")
	private static final String NEW_FT_LABEL = Localizer.getField("NEW_FT_LABEL");

	@StarField("Point-to-point Time Fourier Transform (G[p,q])")
	private static final String NEW_CROSS_FT_LABEL = Localizer.getField("NEW_CROSS_FT_LABEL");

	@StarField("Point Inverse Time Fourier Transform (h'[G[p]])")
	private static final String NEW_IFT_LABEL = Localizer.getField("NEW_IFT_LABEL");

	@StarField("Point Time History (h[p])")
	private static final String NEW_TIMEHISTORYFILTER_LABEL = Localizer.getField("NEW_TIMEHISTORYFILTER_LABEL");

	@StarField("Point-to-point Time Correlation (R[p,q])")
	private static final String NEW_CROSS_CORRELATIONFILTER_LABEL = Localizer.getField("NEW_CROSS_CORRELATIONFILTER_LABEL");

	@StarField("Surface Time History (h[s])")
	private static final String SURFACE_TIME_HISTORY_LABEL = Localizer.getField("SURFACE_TIME_HISTORY_LABEL");
	
	@StarField("Surface Time Fourier Transform (G[h[s]])")
	private static final String SURFACE_TIME_FT_LABEL = Localizer.getField("SURFACE_TIME_FT_LABEL");
	
	@StarField("Surface Spatial Fourier Transform (F[G[h[s]]]) <to implement>")
	private static final String SURFACE_SPATIAL_FT_LABEL = Localizer.getField("SURFACE_SPATIAL_FT_LABEL");

	@StarField("Line Time History (h[l])")
	private static final String LINE_TIME_HISTORY_LABEL = Localizer.getField("LINE_TIME_HISTORY_LABEL");

	@StarField("Line Time Fourier Transform (G[h[l]])")
	private static final String LINE_TIME_FT_LABEL = Localizer.getField("LINE_TIME_FT_LABEL");

	@StarField("Line Spatial Fourier Transform (F[G[h[l]]])")
	private static final String LINE_SPATIAL_FT_LABEL = Localizer.getField("LINE_SPATIAL_FT_LABEL");

	@StarField("Surface Time Domain Filter")
	private static final String SURFACE_REAL_TIME_FILTER_LABEL = Localizer.getField("SURFACE_REAL_TIME_FILTER_LABEL");

	@StarField("Line Time Domain Filter")
	private static final String LINE_REAL_TIME_FILTER_LABEL = Localizer.getField("LINE_REAL_TIME_FILTER_LABEL");

	/**
	 * Each creation type below follows the same pattern: getName gives the menu label, getHelpCtx
	 * gives a help id, and create asks the manager for a new function of one fixed kind.
	 */
	private class CreateFtDataSetFunction extends NewType {
		@Override
		public String getName() {
			return NEW_FT_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			// The help id is built from the runtime inner class, so each creation entry gets its
			// own id and not a shared one for the node.
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			// The manager's factory method is passed as the supplier and selectAndExpandNodeFor as
			// the consumer, both to EdtUtils.supplyAsync. The function the manager returns is what
			// gets selected and expanded, and create itself returns nothing.
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createFtDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}

	/**
	 * The point-to-point transform entry differs from the single-point one only in its label and
	 * in calling createCrossFtDataSetFunction.
	 */
	private class CreateCrossFtDataSetFunction extends NewType {
		@Override
		public String getName() {
			return NEW_CROSS_FT_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createCrossFtDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}

	/**
	 * The line and surface transform entries call separate factory methods, so a line transform
	 * and a surface transform are distinct kinds even though their labels share the wording.
	 */
	private class CreateLineTimeFtDataSetFunction extends NewType {
		@Override
		public String getName() {
			return LINE_TIME_FT_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createLineTimeFtDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}
	
	private class CreateSurfaceTimeFtDataSetFunction extends NewType {
		@Override
		public String getName() {
			return SURFACE_TIME_FT_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createSurfaceTimeFtDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}


	/**
	 * Although the label says line, create calls createSpatialFtDataSetFunction. The
	 * SpatialFtDataSetFunctionPasteType below calls the same method, so a pasted spatial transform
	 * and a newly created one come from the same factory.
	 */
	private class CreateLineSpatialFtDataSetFunction extends NewType {
		@Override
		public String getName() {
			return LINE_SPATIAL_FT_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createSpatialFtDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}

	private class CreateSurfaceSpatialFtDataSetFunction extends NewType {
		@Override
		public String getName() {
			return SURFACE_SPATIAL_FT_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			// not implemented yet
		}
	}


	/**
	 * The inverse transform entry calls createIftDataSetFunction with no source argument, so any
	 * link to an existing transform has to be set after creation.
	 */
	private class CreateIftDataSetFunction extends NewType {
		@Override
		public String getName() {
			return NEW_IFT_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createIftDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}

	/**
	 * The point time history label is paired with createTimeDomainFilterDataSetFunction, and this
	 * entry comes first in getNewTypes.
	 */
	private class CreateTimeDomainFilterDataSetFunction extends NewType {
		@Override
		public String getName() {
			return NEW_TIMEHISTORYFILTER_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createTimeDomainFilterDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}

	/**
	 * Only the cross correlation filter has a creation entry. The plain correlation filter can be
	 * added here only by pasting.
	 */
	private class CreateCrossCorrelationFilterDataSetFunction extends NewType {
		@Override
		public String getName() {
			return NEW_CROSS_CORRELATIONFILTER_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createCrossCorrelationFilterDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}

	private class CreateSurfaceTimeHistoryDataSetFunction extends NewType {
		@Override
		public String getName() {
			return SURFACE_TIME_HISTORY_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createSurfaceTimeHistoryDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}

	private class CreateLineTimeHistoryDataSetFunction extends NewType {
		@Override
		public String getName() {
			return LINE_TIME_HISTORY_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createLineTimeHistoryDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}

	/**
	 * The surface and line time domain filter entries call separate factory methods, and their
	 * labels come from the two constants that end in REAL_TIME_FILTER_LABEL.
	 */
	private class CreateSurfaceTimeFilterDataSetFunction extends NewType {
		@Override
		public String getName() {
			return SURFACE_REAL_TIME_FILTER_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createSurfaceTimeFilterDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}

	private class CreateLineTimeFilterDataSetFunction extends NewType {
		@Override
		public String getName() {
			return LINE_REAL_TIME_FILTER_LABEL;
		}

		@Override
		public HelpCtx getHelpCtx() {
			return new HelpCtx(getClass());
		}

		@Override
		public void create() {
			EdtUtils.supplyAsync(getDataSetFunctionManager()::createLineTimeFilterDataSetFunction, DataSetFunctionManagerNode.this::selectAndExpandNodeFor);
		}
	}

	@Override
	public NewType[] getNewTypes() {
		// Array order is the order of the entries offered for this node. Here that is the point
		// kinds first, then the line kinds, then the surface kinds, with the two surface and line
		// time domain filters at the end. A fresh set of twelve instances is built on every call,
		// so no creation state carries over between calls.
		return new NewType[] { 
				new CreateTimeDomainFilterDataSetFunction(),
				new CreateFtDataSetFunction(),
				new CreateCrossFtDataSetFunction(),
				new CreateCrossCorrelationFilterDataSetFunction(),
				new CreateIftDataSetFunction(),
				new CreateLineTimeHistoryDataSetFunction(),
				new CreateLineTimeFtDataSetFunction(),
				new CreateLineSpatialFtDataSetFunction(),
				new CreateSurfaceTimeHistoryDataSetFunction(),
				new CreateSurfaceTimeFtDataSetFunction(),
				new CreateSurfaceTimeFilterDataSetFunction(),
				new CreateLineTimeFilterDataSetFunction()
		};
	}

	/**
	 * This one label is passed to every paste type constructor below, so all paste entries share
	 * the same text whatever kind of function they paste.
	 */
	@StarField("Copy Plot")
	private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

	// these ones allow pasting a copy of a data set function into this manager
	private class FtDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		/**
		 * The function taken from the transferable is passed to the superclass together with this
		 * node and the label. The subclass supplies only the creation step.
		 */
		public FtDataSetFunctionPasteType(FtDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		/**
		 * The new target comes from the same manager factory method the matching creation entry
		 * uses, so a pasted function is made the same way as one created from the menu.
		 */
		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createFtDataSetFunction();
		}
	}

	private class CrossFtDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public CrossFtDataSetFunctionPasteType(CrossFtDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createCrossFtDataSetFunction();
		}
	}

	private class LineTimeFtDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public LineTimeFtDataSetFunctionPasteType(LineTimeFtDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createLineTimeFtDataSetFunction();
		}
	}

	private class SurfaceTimeFtDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public SurfaceTimeFtDataSetFunctionPasteType(SurfaceTimeFtDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createSurfaceTimeFtDataSetFunction();
		}
	}

	/**
	 * Pairs with CreateLineSpatialFtDataSetFunction: both go through
	 * createSpatialFtDataSetFunction.
	 */
	private class SpatialFtDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public SpatialFtDataSetFunctionPasteType(SpatialFtDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createSpatialFtDataSetFunction();
		}
	}

	private class IftDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public IftDataSetFunctionPasteType(IftDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createIftDataSetFunction();
		}
	}

	private class TimeDomainFilterDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public TimeDomainFilterDataSetFunctionPasteType(TimeDomainFilterDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createTimeDomainFilterDataSetFunction();
		}
	}

	/**
	 * This is the only way this node adds a plain correlation filter, because getNewTypes has no
	 * matching creation entry.
	 */
	private class CorrelationFilterDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public CorrelationFilterDataSetFunctionPasteType(CorrelationFilterDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createCorrelationFilterDataSetFunction();
		}
	}

	/**
	 * The constructor takes a CrossCorrelationFilterDataSetFunction, which is distinct from the
	 * plain correlation filter type above. Each flavor maps to exactly one of these paste classes.
	 */
	private class CrossCorrelationFilterDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public CrossCorrelationFilterDataSetFunctionPasteType(CrossCorrelationFilterDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createCrossCorrelationFilterDataSetFunction();
		}
	}

	private class LineTimeHistoryDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public LineTimeHistoryDataSetFunctionPasteType(LineTimeHistoryDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createLineTimeHistoryDataSetFunction();
		}
	}

	private class SurfaceTimeHistoryDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public SurfaceTimeHistoryDataSetFunctionPasteType(SurfaceTimeHistoryDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createSurfaceTimeHistoryDataSetFunction();
		}
	}

	private class SurfaceTimeFilterDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public SurfaceTimeFilterDataSetFunctionPasteType(SurfaceTimeFilterDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createSurfaceTimeFilterDataSetFunction();
		}
	}

	private class LineTimeFilterDataSetFunctionPasteType
			extends RenameableTypePasteType<DataSetFunction> {
		public LineTimeFilterDataSetFunctionPasteType(LineTimeFilterDataSetFunction data) {
			super(DataSetFunctionManagerNode.this, data, COPY_LABEL);
		}

		@Override
		protected DataSetFunction createNew() {
			return getDataSetFunctionManager().createLineTimeFilterDataSetFunction();
		}
	}

	/**
	 * Builds the paste choices for one transferable. The list it fills is shared with the
	 * superclass, so entries are appended, never replaced.
	 */
	@Override
	protected void createPasteTypes(Transferable t, List<PasteType> l) {
		// The superclass runs first, so its paste types stay ahead of the function-specific one
		// added below and are kept even if that later step throws.
		super.createPasteTypes(t, l);
		// The flavor tests form an else-if chain. At most one function-specific paste type is
		// added per call, and if the transferable supports several of these flavors, the first one
		// in this order wins.
		try {
			// Each test uses the flavor constant published by the node class for that function
			// kind. The cast that follows matches the class paired with that flavor.
			if (t.isDataFlavorSupported(FtDataSetFunctionNode.FTDATASETFUNCTION_FLAVOR)) {
				FtDataSetFunction dataSetFunction = (FtDataSetFunction) t.getTransferData(FtDataSetFunctionNode.FTDATASETFUNCTION_FLAVOR);
				// Simulations are compared by identity. For example, a transform copied from
				// another open simulation passes the flavor test, yet nothing is added for it, so
				// only the superclass entries are offered.
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new FtDataSetFunctionPasteType(dataSetFunction));
				}
			} 
			else if (t.isDataFlavorSupported(CrossFtDataSetFunctionNode.CROSSFTDATASETFUNCTION_FLAVOR)) {
				CrossFtDataSetFunction dataSetFunction = (CrossFtDataSetFunction) t.getTransferData(CrossFtDataSetFunctionNode.CROSSFTDATASETFUNCTION_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new CrossFtDataSetFunctionPasteType(dataSetFunction));
				}
			} 
			else if (t.isDataFlavorSupported(LineTimeFtDataSetFunctionNode.LINEFTDATASETFUNCTION_FLAVOR)) {
				LineTimeFtDataSetFunction dataSetFunction = (LineTimeFtDataSetFunction) t.getTransferData(LineTimeFtDataSetFunctionNode.LINEFTDATASETFUNCTION_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new LineTimeFtDataSetFunctionPasteType(dataSetFunction));
				}
			} 
			else if (t.isDataFlavorSupported(SurfaceTimeFtDataSetFunctionNode.SURFACEFTDATASETFUNCTION_FLAVOR)) {
				SurfaceTimeFtDataSetFunction dataSetFunction = (SurfaceTimeFtDataSetFunction) t.getTransferData(SurfaceTimeFtDataSetFunctionNode.SURFACEFTDATASETFUNCTION_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new SurfaceTimeFtDataSetFunctionPasteType(dataSetFunction));
				}
			} 
			else if (t.isDataFlavorSupported(SpatialFtDataSetFunctionNode.SPATIALFTDATASETFUNCTION_FLAVOR)) {
				SpatialFtDataSetFunction dataSetFunction = (SpatialFtDataSetFunction) t.getTransferData(SpatialFtDataSetFunctionNode.SPATIALFTDATASETFUNCTION_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new SpatialFtDataSetFunctionPasteType(dataSetFunction));
				}
			}
			else if (t.isDataFlavorSupported(IftDataSetFunctionNode.IFTDATASETFUNCTION_FLAVOR)) {
				// An inverse transform is matched by its own flavor, separately from the forward
				// transforms tested above.
				IftDataSetFunction dataSetFunction = (IftDataSetFunction) t.getTransferData(IftDataSetFunctionNode.IFTDATASETFUNCTION_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new IftDataSetFunctionPasteType(dataSetFunction));
				}
			} 
			else if (t.isDataFlavorSupported(TimeDomainFilterDataSetFunctionNode.TIMEDOMAINFILTERDATASETFUNCTION_FLAVOR)) {
				TimeDomainFilterDataSetFunction dataSetFunction = (TimeDomainFilterDataSetFunction) t.getTransferData(TimeDomainFilterDataSetFunctionNode.TIMEDOMAINFILTERDATASETFUNCTION_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new TimeDomainFilterDataSetFunctionPasteType(dataSetFunction));
				}
			} 
			else if (t.isDataFlavorSupported(CorrelationFilterDataSetFunctionNode.CORRELATIONFILTERDATASETFUNCTION_FLAVOR)) {
				CorrelationFilterDataSetFunction dataSetFunction = (CorrelationFilterDataSetFunction) t.getTransferData(CorrelationFilterDataSetFunctionNode.CORRELATIONFILTERDATASETFUNCTION_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new CorrelationFilterDataSetFunctionPasteType(dataSetFunction));
				}
			} 
			else if (t.isDataFlavorSupported(CrossCorrelationFilterDataSetFunctionNode.CROSSCORRELATIONFILTERDATASETFUNCTION_FLAVOR)) {
				CrossCorrelationFilterDataSetFunction dataSetFunction = (CrossCorrelationFilterDataSetFunction) t.getTransferData(CrossCorrelationFilterDataSetFunctionNode.CROSSCORRELATIONFILTERDATASETFUNCTION_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new CrossCorrelationFilterDataSetFunctionPasteType(dataSetFunction));
				}
			} 
			else if (t.isDataFlavorSupported(LineTimeHistoryDataSetFunctionNode.LINETIMEHISTORY_DATASETFUNCTION_FLAVOR)) {
				LineTimeHistoryDataSetFunction dataSetFunction = (LineTimeHistoryDataSetFunction) t.getTransferData(LineTimeHistoryDataSetFunctionNode.LINETIMEHISTORY_DATASETFUNCTION_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new LineTimeHistoryDataSetFunctionPasteType(dataSetFunction));
				}
			} 
			else if (t.isDataFlavorSupported(SurfaceTimeHistoryDataSetFunctionNode.SURFACETIMEHISTORY_DATASETFUNCTION_FLAVOR)) {
				SurfaceTimeHistoryDataSetFunction dataSetFunction = (SurfaceTimeHistoryDataSetFunction) t.getTransferData(SurfaceTimeHistoryDataSetFunctionNode.SURFACETIMEHISTORY_DATASETFUNCTION_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new SurfaceTimeHistoryDataSetFunctionPasteType(dataSetFunction));
				}
			} 
			else if (t.isDataFlavorSupported(SurfaceTimeFilterDataSetFunctionNode.SurfaceTimeFilterDataSetFunction_FLAVOR)) {
				SurfaceTimeFilterDataSetFunction dataSetFunction = (SurfaceTimeFilterDataSetFunction) t.getTransferData(SurfaceTimeFilterDataSetFunctionNode.SurfaceTimeFilterDataSetFunction_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new SurfaceTimeFilterDataSetFunctionPasteType(dataSetFunction));
				}
			}
			else if (t.isDataFlavorSupported(LineTimeFilterDataSetFunctionNode.LineTimeFilterDataSetFunction_FLAVOR)) {
				LineTimeFilterDataSetFunction dataSetFunction = (LineTimeFilterDataSetFunction) t.getTransferData(LineTimeFilterDataSetFunctionNode.LineTimeFilterDataSetFunction_FLAVOR);
				if (dataSetFunction.getSimulation() == getSimulation()) {
					l.add(new LineTimeFilterDataSetFunctionPasteType(dataSetFunction));
				}
			}
		} catch (Exception e) {
			// The stack trace is the only record of the failure, because the method returns
			// normally and the caller sees just a shorter list.
			e.printStackTrace();
		}
	}
}
