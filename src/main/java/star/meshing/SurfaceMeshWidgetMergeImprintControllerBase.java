/*
 * Provides the client side of the merge and imprint tools: choosing source and destination parts
 * or regions, browsing close part pairs, running part-contact queries and performing merges.
 * Almost every method builds a NeoProperty, puts this controller under MergeImprintController, and
 * sends a named command through execute or executeAndWait. User actions are first passed to
 * methodToJournal with their arguments. Server notifications reach the four handler methods, which
 * queue an InvokeNotifyLater on EdtUtils.invokeLater, so observers of the four NeoSubjects run
 * later rather than inside the handler. Source and destination face-set operations delegate to the
 * inherited first and second subset methods.
 */
package star.meshing;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.StringHelper;
import star.vis.EdtUtils;

public abstract class SurfaceMeshWidgetMergeImprintControllerBase extends SurfaceMeshWidgetSubsetControllerBase {
	// Private Member Variables
	//~~~~~~~~~~~~~~~~~~~~~~~~~~ Private Member Variables ~~~~~~~~~~~~~~~~~~~~~~~~~~
	private NeoSubject _partContactQueryDataChangedObservable = new NeoSubject();
	private NeoSubject _closePartBrowserChangedObservable = new NeoSubject();
	private NeoSubject _destPartChangedObservable = new NeoSubject();
	private NeoSubject _srcPartChangedObservable = new NeoSubject();

	public SurfaceMeshWidgetMergeImprintControllerBase(ClientServerObjectKey controllerKey) {
		super(controllerKey);
	}
	
	// Public Getters
	//~~~~~~~~~~~~~~~~~~~~~~~~ Public Getters ~~~~~~~~~~~~~~~~~~~~~~~~
	public NeoSubject getClosePartBrowserChangedObservable() {
		return _closePartBrowserChangedObservable;
	}

	public NeoSubject getDestPartChangedObservable() {
		return _destPartChangedObservable;
	}

	public NeoSubject getSrcPartChangedObservable() {
		return _srcPartChangedObservable;
	}

	public NeoSubject getPartContactQueryDataChangedObservable() {
		return _partContactQueryDataChangedObservable;
	}
	
	/**
	 * The looked-up object is cast, so a ClassCastException follows if the object registered under
	 * that name is of another type.
	 */
	public PartContactDataWidgetInfo getImprintReviewWidgetInfo() {
		PartContactDataWidgetInfo info = 
		        (PartContactDataWidgetInfo)
		        this.getClientServerObject("TotalPartContactDataWidgetInfo"); //TODO: Remove hard-coded string literal.
		return info;
	}

	// Public Methods
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Public Methods ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	@Internal
    public void exportMultiPartImprintMetricResults() {
        // This command is not passed to methodToJournal.
        NeoProperty args = new NeoProperty();
        args.put("MergeImprintController", this);
        execute("ExportMultiPartImprintReviewResults", args);
    }
	
	// Notification Handlers
	//~~~~~~~~~~~~~~~~~~~~~~~~~~ Notification Handlers ~~~~~~~~~~~~~~~~~~~~~~~~~~
	public void partContactQueryDataChanged(NeoProperty props) {
		// The notification is queued instead of sent directly, so observers run after this handler
		// has returned.
		EdtUtils.invokeLater(new InvokeNotifyLater(_partContactQueryDataChangedObservable, props));
	}
	
	// Public Methods
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Public Methods ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	public int getImprintReviewRunStatus() {
		// Returns the stored int as it is; this class gives no meaning to particular status
		// values.
		return getInt("PartContactQueryRunStatus");
	}
	
	@Internal
	public int getPartContactMetricQueryResultCount() {
	    NeoProperty args = new NeoProperty();
	    args.put("MergeImprintController", this);
	    NeoProperty response = execute("GetPartContactQueryMetricResultCount", args);
	    // The count comes from the command's response rather than from a stored property.
	    return response.getInt("MetricQueryCount");
	}

	public void setImprintReviewInputParts(Vector<ClientServerObject> parts) {
	    // The whole parts vector is journaled as one argument, and the command receives the same
	    // parts under ReviewImprintInputParts.
	    NeoJournableArgument[] args_array = 
			{ 
				new NeoJournalObjectVectorArg(parts)           	
			};
		methodToJournal("setImprintReviewInputParts", args_array);
        NeoProperty args = new NeoProperty();
        args.put("MergeImprintController", this);
        // NeoCommandHelper adds the parts to args under the ReviewImprintInputParts key.
        NeoCommandHelper.addClientServerObjectsTo(args,"ReviewImprintInputParts",parts);
        execute("SetImprintReviewInputParts", args);
	}
	
	public void selectMultiPartImprintReviewResult(int index, boolean append, boolean resetDisplayed) {
		// The journal argument order is index, append, resetDisplayed, which matches the method
		// signature.
		NeoJournableArgument[] args_array = { new NeoIntArg(index), new NeoBoolArg(append), new NeoBoolArg(resetDisplayed) };
		methodToJournal("selectMultiPartImprintReviewResult", args_array);
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
		args.put("ReviewTableSelectionIndex",index);
		args.put("ResetDisplayed",resetDisplayed);
		args.put("Append",append);
		execute("SelectMultiPartImprintReviewResult",args);
	}
	
	public void imprintReviewTableUpdateDisplay(ReviewTableDisplayOption opt, int index) {
		// The journal gets a symbolic text made of the option's class name and its journal symbol
		// joined by a dot, while the server gets the ordinal below.
		String argStr = StringHelper.getJustClassName(opt) + "." + opt.getJournalSymbol();
		NeoJournableArgument[] args_array = { new NeoPrimitiveArgument(argStr), new NeoIntArg(index) };
		methodToJournal("imprintReviewTableUpdateDisplay", args_array);
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
		args.put("ReviewTableSelectionIndex",index);
		// Because the ordinal is sent, reordering ReviewTableDisplayOption constants changes the
		// int the server receives.
		args.put("ReviewTableDisplayOption",opt.ordinal());
		execute("UpdateDisplayFromReviewTable",args);
	}

	public void runPartContactQuery() {
		methodToJournal("runPartContactQuery");
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
		execute("RunPartContactQuery",args);
	}

	public ImprintPartsOperationInterface createImprintOperation(String solidImprintOperationName) {
	    NeoJournableArgument[] args_array = 
			{ 
				new NeoStringArg(solidImprintOperationName)         	
			};
		methodToJournal("createImprintOperation", args_array);
	    NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
		args.put("OperationName",solidImprintOperationName);
		// The response carries the new operation's key under ImprintOperation, which is resolved
		// through this object's registry and then cast, so a ClassCastException follows if the
		// resolved object does not implement ImprintPartsOperationInterface.
		NeoProperty response = execute("MergeImprintCreateImprintOperation",args);
		ClientServerObjectKey newOperationKey = response.getObjectKey("ImprintOperation",getObjectRegistry());
		return (ImprintPartsOperationInterface)newOperationKey.getObject();
	}

	public void startClosePartBrowser(boolean resetDisplayed) {
		NeoJournableArgument[] args_array = { new NeoBoolArg(resetDisplayed) };
		methodToJournal("startClosePartBrowser", args_array);
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
		args.put("ResetDisplayed",resetDisplayed);
	    // Uses executeAndWait, while stopClosePartBrowser sends its command with plain execute.
	    executeAndWait("MergeImprintStartClosePartBrowser",args);
	}

	public void stopClosePartBrowser() {
		methodToJournal("stopClosePartBrowser");
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
	    execute("MergeImprintStopClosePartBrowser",args);
	}

	public void mergeAllCloseParts() {
		methodToJournal("mergeAllCloseParts");
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
	    // Uses executeAndWait, as startClosePartBrowser does.
	    executeAndWait("MergeImprintMergeAllCloseParts",args);
	}

	public boolean getShowNeighborhood() {
		return getBoolean("ShowNeighborhood");
	}
	
	/**
	 * The setters from here down write properties directly and are not passed to methodToJournal.
	 */
	public void setShowNeighborhood(boolean showIt) {
		set("ShowNeighborhood",showIt);
	}
	
	public boolean getSelectAllCloseSource() {
		return getBoolean("SelectAllCloseSource");
	}
	
	public void setSelectAllCloseSource(boolean showIt) {
		set("SelectAllCloseSource",showIt);
	}

	public void setShowImprintNeighborParts(boolean active) {
		set("ShowImprintNeighborParts",active);
	}
	
	public void setUseBrowserInputParts(boolean active) {
		set("UseBrowserInputParts",active);
	}


	/**
	 * Builds its command like setImprintReviewInputParts, but takes NamedObject entries and sends
	 * them under BrowserInputParts.
	 */
	public void setBrowserInputParts(Vector<NamedObject> parts) {
	    NeoJournableArgument[] args_array = 
			{ 
				new NeoJournalObjectVectorArg(parts)         	
			};
		methodToJournal("setBrowserInputParts", args_array);
        NeoProperty args = new NeoProperty();
        args.put("MergeImprintController", this);
        NeoCommandHelper.addClientServerObjectsTo(args,"BrowserInputParts",parts);
        execute("SetClosePartBrowserInputParts", args);
	}

	public boolean atFirstPair() {
		return getBoolean("AtFirstPair");
	}

	public boolean atLastPair() {
		return getBoolean("AtLastPair");
	}

	public boolean hasPrevUnmergedPair() {
		return getBoolean("HasPrevUnmergedPair");
	}

	public boolean hasNextUnmergedPair() {
		return getBoolean("HasNextUnmergedPair");
	}

	/**
	 * The seven pair-navigation methods send the same MergeImprintSelectPartPair command and
	 * differ only in the WhichPart value: Next, Prev, NextUnmerged, PrevUnmerged, Last, First or
	 * Current.
	 */
	public void selectNextPartPair(boolean resetDisplayed) {
		NeoJournableArgument[] args_array = { new NeoBoolArg(resetDisplayed) };
		methodToJournal("selectNextPartPair", args_array);
        NeoProperty args = new NeoProperty();
        args.put("WhichPart","Next");
        args.put("MergeImprintController", this);
		args.put("ResetDisplayed",resetDisplayed);
	    execute("MergeImprintSelectPartPair", args);
	}

	public void selectPreviousPartPair(boolean resetDisplayed) {
		NeoJournableArgument[] args_array = { new NeoBoolArg(resetDisplayed) };
		methodToJournal("selectPreviousPartPair", args_array);
	    NeoProperty args = new NeoProperty();
	    args.put("WhichPart","Prev");
	    args.put("MergeImprintController", this);
	    args.put("ResetDisplayed",resetDisplayed);
	    execute("MergeImprintSelectPartPair", args);
	}

	public void selectNextUnmergedPartPair(boolean resetDisplayed) {
		NeoJournableArgument[] args_array = { new NeoBoolArg(resetDisplayed) };
		methodToJournal("selectNextUnmergedPartPair", args_array);
	    NeoProperty args = new NeoProperty();
	    args.put("WhichPart","NextUnmerged");
	    args.put("MergeImprintController", this);
	    args.put("ResetDisplayed",resetDisplayed);
	    execute("MergeImprintSelectPartPair", args);
	}

	public void selectPreviousUnmergedPartPair(boolean resetDisplayed) {
		NeoJournableArgument[] args_array = { new NeoBoolArg(resetDisplayed) };
		methodToJournal("selectPreviousUnmergedPartPair", args_array);
	    NeoProperty args = new NeoProperty();
	    args.put("WhichPart","PrevUnmerged");
	    args.put("MergeImprintController", this);
	    args.put("ResetDisplayed",resetDisplayed);
	    execute("MergeImprintSelectPartPair", args);
	}

	public void selectLastPartPair(boolean resetDisplayed) {
		NeoJournableArgument[] args_array = { new NeoBoolArg(resetDisplayed) };
		methodToJournal("selectLastPartPair", args_array);
	    NeoProperty args = new NeoProperty();
	    args.put("WhichPart","Last");
	    args.put("MergeImprintController", this);
	    args.put("ResetDisplayed",resetDisplayed);
	    execute("MergeImprintSelectPartPair", args);
	}

	public void selectFirstPartPair(boolean resetDisplayed) {
		NeoJournableArgument[] args_array = { new NeoBoolArg(resetDisplayed) };
		methodToJournal("selectFirstPartPair", args_array);
	    NeoProperty args = new NeoProperty();
	    args.put("WhichPart","First");
	    args.put("MergeImprintController", this);
	    args.put("ResetDisplayed",resetDisplayed);
	    execute("MergeImprintSelectPartPair", args);
	}

	/**
	 * WhichPart is Current, so the command targets the pair already selected.
	 */
	public void resetCurrentPartPair(boolean resetDisplayed) {
		NeoJournableArgument[] args_array = { new NeoBoolArg(resetDisplayed) };
		methodToJournal("resetCurrentPartPair", args_array);
	    NeoProperty args = new NeoProperty();
	    args.put("WhichPart","Current");
	    args.put("MergeImprintController", this);
	    args.put("ResetDisplayed",resetDisplayed);
	    execute("MergeImprintSelectPartPair", args);
	}

	// Bounds stuff
	private double[] getBoundsOfMergeSets(String which) {
	    NeoProperty args = new NeoProperty();
	    args.put("WhatSubset",which);
	    args.put("MergeImprintController",this);
	    NeoProperty response = execute("MergeImprintComputeSubsetBounds",args);
	    return response.getDoubleVector("Bounds").toDoubleArray();
	}
	
	public double[] getBoundsOfMergeSets() {
		return getBoundsOfMergeSets("Both");
	}

	public double[] getBoundsOfSourceSet() {
		return getBoundsOfMergeSets("Source");
	}

	public double[] getBoundsOfDestSet() {
		return getBoundsOfMergeSets("Dest");
	}

	public boolean hasClosePartsGenerated() {
		return getBoolean("HasClosePartsGenerated");
	}
	
	// Merge with stuff
	public NeoProperty merge() {
		methodToJournal("merge");
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
	    return execute("MergeOrImprintUsingOptions",args);
	}

	public NeoProperty mergeMultiPart() {
		methodToJournal("mergeMultiPart");
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
	    return execute("MergeImprintMultiPart",args);
	}
	
	public NeoProperty mergeCurrentPair() {
		methodToJournal("mergeCurrentPair");
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
		return execute("MergeImprintMergeCurrentPair",args);
	}

	// TODO - Eliminate duplicate code
	public NeoProperty mergeFacesAndDeleteMerged(double tolerance) {
		NeoJournableArgument[] args_array = { new NeoDoubleArg(tolerance) };
		methodToJournal("mergeFacesAndDeleteMerged", args_array);
		NeoProperty args = new NeoProperty();
		args.put("Tolerance",tolerance);
		args.put("MergedFaceOption",SurfaceMeshWidgetMergedFaceOption.DELETE_MERGED.ordinal());
		args.put("MergeImprintController",this);
		return execute("MergeSrcWithDest",args);		
	}

	// TODO - Eliminate duplicate code
	public NeoProperty mergeFacesToDestination(double tolerance) {
		NeoJournableArgument[] args_array = { new NeoDoubleArg(tolerance) };
		methodToJournal("mergeFacesToDestination", args_array);
		NeoProperty args = new NeoProperty();
		args.put("Tolerance",tolerance);
		args.put("MergeImprintController",this);
		args.put("MergedFaceOption",SurfaceMeshWidgetMergedFaceOption.MAINTAIN_DEST_BOUNDARY.ordinal());
		return execute("MergeSrcWithDest",args);		
	}
	
	public NeoProperty setSrcRegion(NamedObject r, boolean resetDisplayed) {
		// The region is journaled as the NamedObject itself, and the same object is sent under
		// SrcRegion.
		NeoJournableArgument[] args_array = { r, new NeoBoolArg(resetDisplayed) };
		methodToJournal("setSrcRegion", args_array);
		NeoProperty args = new NeoProperty();
		args.put("SrcRegion",r);
		args.put("MergeImprintController",this);
		args.put("ResetDisplayed",resetDisplayed);
		return execute("MergeImprintSetSrcRegion",args);		
	}

	/**
	 * Mirrors setSrcRegion, but sends the region under DestRegion with the
	 * MergeImprintSetDestRegion command.
	 */
	public NeoProperty setDestRegion(NamedObject r, boolean resetDisplayed) {
		NeoJournableArgument[] args_array = { r, new NeoBoolArg(resetDisplayed) };
		methodToJournal("setDestRegion", args_array);
		NeoProperty args = new NeoProperty();
		args.put("DestRegion",r);
		args.put("MergeImprintController",this);
		args.put("ResetDisplayed",resetDisplayed);
		return execute("MergeImprintSetDestRegion",args);		
	}

	public boolean getSrcAndDestSwapped() {
		return getBoolean("SrcAndDestSwapped");
	}

	/**
	 * This reset command is not passed to methodToJournal.
	 */
	public NeoProperty resetDisplayedMergeSubsets() {
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
		return execute("MergeImprintResetDisplayed",args);		
	}

	public NeoProperty removeCurrentPairFromBrowser() {
		methodToJournal("removeCurrentPairFromBrowser");
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
		return execute("MergeImprintRemoveCurrentPairFromBrowser",args);		
	}

	// Returns the merge/imprint options of the widget's repair controller
	public SurfaceMeshWidgetMergeImprintOptions getMergeImprintOptions() {
		methodToJournal("getMergeImprintOptions");
		// Reaches the options through the widget's repair controller, so it returns that
		// controller's options and not a copy held by this class.
		return getWidget().getRepairController().getOptions().getMergeImprintOptions();
	}
	
	/**
	 * Like the other change handlers, it captures props in an InvokeNotifyLater so observers
	 * receive them later.
	 */
	public void closePartBrowserChanged(NeoProperty props) {
		EdtUtils.invokeLater(new InvokeNotifyLater(_closePartBrowserChangedObservable, props));
	}

	public void destPartChanged(NeoProperty props) {
		EdtUtils.invokeLater(new InvokeNotifyLater(_destPartChangedObservable, props));
	}

	public void srcPartChanged(NeoProperty props) {
		EdtUtils.invokeLater(new InvokeNotifyLater(_srcPartChangedObservable, props));
	}

	
	public int getNumClosePairs() {
		// When no close parts have been generated, 0 is returned without reading NumClosePairs.
		if (!getBoolean("HasClosePartsGenerated")) {
			return 0;
		}
		
		return getInt("NumClosePairs");
	}

	/**
	 * The source side maps to the inherited first subset and the destination side to the second;
	 * each wrapper below keeps that mapping.
	 */
	public int getSrcSubsetSize() {
		return getFirstSubsetSize();
	}

	public int getDestSubsetSize() {
		return getSecondSubsetSize();
	}
	
	public NeoProperty addSelectedToSrcFaceSet() {
		return addSelectedToFirstFaceSet();
	}	

	public NeoProperty addSelectedToDestFaceSet() {
		return addSelectedToSecondFaceSet();
	}	

	public NeoProperty removeSelectedFromSrcFaceSet() {
		return removeSelectedFromFirstFaceSet();
	}	

	public NeoProperty removeSelectedFromDestFaceSet() {
		return removeSelectedFromSecondFaceSet();
	}
	
	/**
	 * Delegates to swapFirstAndSecondFaces; getSrcAndDestSwapped reads a separate stored flag.
	 */
	public NeoProperty swapSrcAndDestFaces() {
		return swapFirstAndSecondFaces();
	}	

	public NeoProperty selectSrcFaceSet(boolean append) {
		return selectFirstFaceSet(append);
	}	

	public NeoProperty selectDestFaceSet(boolean append) {
		return selectSecondFaceSet(append);
	}	

	public NeoProperty clearSrcFaceSet() {
		return clearFirstFaceSet();
	}	

	public NeoProperty clearDestFaceSet() {
		return clearSecondFaceSet();
	}	
	
	@Override
	public String journalChild(ClientServerObject child){
		// The prefix is kept only on the first branch, because the else branch replaces j with the
		// parent's result entirely.
		String j = asJournal() + ".";
		// Compares by reference against a fresh lookup of the review widget info, so only that
		// exact registered object gets the getImprintReviewWidgetInfo() journal form.
		if ( child == getImprintReviewWidgetInfo()) {
			j += "getImprintReviewWidgetInfo()";
		} else {
			j = super.journalChild(child);
		}
		return j;
	}

	/**
	 * Holds a subject and the notification's props until run is called, then passes the props to
	 * notifyObservers.
	 */
	private class InvokeNotifyLater implements Runnable {
		NeoSubject _subject;
		NeoProperty _props;
		public InvokeNotifyLater(NeoSubject subj, NeoProperty props) {
			_subject = subj;
			_props = props;
		}
		@Override
		public void run() {
			_subject.notifyObservers(_props);
		}
	}

}
