/*
 * Client-side controller for surface mesh diagnostics. It turns check toggles, thresholds,
 * selection requests and problem-area browsing into named server commands or writes on the options
 * object returned by getOptions(). Most setters follow one pattern: pass the method name and its
 * arguments to methodToJournal, then change the option or run the command. Integer indices pick
 * slots in shared vectors: 0 to 4 in the feature-option vector, 6 and 7 for soft and hard feature
 * errors in the enabled, "CheckActive" and "ErrorCount" vectors, and 0 to 5 for the default
 * thresholds of the face, edge and vertex checks. Callbacks invoked from the server hand a
 * notification of the matching NeoSubject to EdtUtils.invokeLater, and listeners registered
 * through the getters react to it. saveOptions must run before restoreOptions.
 */
package star.meshing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import star.base.neo.BooleanVector;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.common.Boundary;
import star.common.PartGroup;
import star.vis.EdtUtils;

/**
 * Extends SurfaceMeshWidgetController and uses its property accessors (getBoolean, getInt,
 * getIntVector, set, setSilently) and its command calls (execute, executeAndWait) against the
 * server-side object named by the key.
 */
public class SurfaceMeshWidgetDiagnosticsController extends SurfaceMeshWidgetController
{

  // Observers
  // Diagnostics observers
  private NeoSubject _problemAreasChangedObservable = new NeoSubject();
  /**
   * Each subject is notified only from a server callback of the same name
   * (diagnosticDisplayChanged, errorCountChanged and so on); the getters expose them so views can
   * add observers.
   */
  private NeoSubject _diagnosticDisplayChangedObservable = new NeoSubject();
  private NeoSubject _errorCountChangedObservable = new NeoSubject();
  // Get server to client observers for the threshold manager
  private NeoSubject _thresholdCountChangedObservable = new NeoSubject();
  /**
   * Notified from thresholdColorChanged; the subject below is notified from
   * rebuildDiagnosticsSlideOut.
   */
  private NeoSubject _thresholdColorChangedObservable = new NeoSubject();
  private NeoSubject _rebuildSlideOutObservable = new NeoSubject();

  // Hold on to the original values of the diagnostic checks and options
  private BooleanVector _savedChecks = null; // Saved diagnostic display boolean vector
  /**
   * Snapshot taken by saveOptions and read by restoreOptions; it stays null until saveOptions
   * runs.
   */
  private BooleanVector _savedCheckFeatureOptions = null;
  private BooleanVector _savedActiveChecks = null;
  /**
   * Starts true, is set true again by the featureModeReset server callback, and is otherwise
   * changed only through setFeatureModeReset.
   */
  private boolean _featureModeReset = true;
  /**
   * Holds the six original-state flags used by the fixed surface mesh support methods; these flags
   * exist only on this client instance and are never journaled or sent to the server.
   */
  private OriginalDiagnosticSettings _origSettings = new OriginalDiagnosticSettings();
  /**
   * Indices 6 and 7 address the enabled, "CheckActive" and "ErrorCount" vectors. Indices 0 to 4
   * below address the separate feature-option vector, so FEATURE_NUMBER_EDGES and PIERCED_FACES
   * can both be 0 without clashing.
   */
  public static int SOFT_FEATURE_ERRORS = 6;
  public static int HARD_FEATURE_ERRORS = 7;
  public static int FEATURE_NUMBER_EDGES = 0;
  public static int FEATURE_LENGTH = 1;
  public static int FEATURE_ANGLE = 2;
  public static int FEATURE_OPEN_CURVE = 3;
  public static int FEATURE_SMALL_REGIONS = 4;

  /**
   * Indices 0 to 5 pick default thresholds through getOptions().getDefaultThreshold and the
   * enabled flags read by getCheckEnabled; they match slots 0 to 5 of OriginalDiagnosticSettings.
   */
  public static final int PIERCED_FACES = 0;
  public static final int POOR_QUALITY_FACES = 1;
  public static final int CLOSE_PROXIMITY_FACES = 2;
  public static final int FREE_EDGES = 3;
  public static final int NONMANIFOLD_EDGES = 4;
  public static final int NONMANIFOLD_VERTICES = 5;

  public SurfaceMeshWidgetDiagnosticsController(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Looks up the child object stored under "Options" and casts it; nearly every getter and setter
   * below goes through this result.
   */
  public SurfaceMeshWidgetDiagnosticsOptions getOptions()
  {
    return (SurfaceMeshWidgetDiagnosticsOptions) getClientServerObject("Options");
  }

  /***
   * *********************************************************************************************************************************************************Feature
   * related options and checks
   ***/

  /**
   * Save the current feature check options.
   */
  public void saveOptions()
  {
    // The whole vector is kept as one object so restoreOptions can compare it entry by entry
    // later.
    _savedCheckFeatureOptions = getOptions().getCheckFeatureOptions();
  }

  /**
   * Restore the saved feature check options.
   */
  public void restoreOptions()
  {
    // For each option, if the current value differs from the saved value, restore it
    BooleanVector checkFeatureOptions = getOptions().getCheckFeatureOptions();
    // Only entries that differ are written back, and each goes through the public setter, so each
    // restored option is journaled separately. For example, if only FEATURE_ANGLE changed from
    // true to false since the save, only setCheckFeatureAngle(true) runs.
    if (checkFeatureOptions.get(FEATURE_NUMBER_EDGES) != _savedCheckFeatureOptions.get(FEATURE_NUMBER_EDGES))
      setCheckFeatureNumberEdges(_savedCheckFeatureOptions.get(FEATURE_NUMBER_EDGES));
    if (checkFeatureOptions.get(FEATURE_LENGTH) != _savedCheckFeatureOptions.get(FEATURE_LENGTH))
      setCheckFeatureLength(_savedCheckFeatureOptions.get(FEATURE_LENGTH));
    if (checkFeatureOptions.get(FEATURE_ANGLE) != _savedCheckFeatureOptions.get(FEATURE_ANGLE))
      setCheckFeatureAngle(_savedCheckFeatureOptions.get(FEATURE_ANGLE));
    if (checkFeatureOptions.get(FEATURE_OPEN_CURVE) != _savedCheckFeatureOptions.get(FEATURE_OPEN_CURVE))
      setCheckFeatureOpenCurve(_savedCheckFeatureOptions.get(FEATURE_OPEN_CURVE));
    if (checkFeatureOptions.get(FEATURE_SMALL_REGIONS) != _savedCheckFeatureOptions.get(FEATURE_SMALL_REGIONS))
      setCheckFeatureSmallRegions(_savedCheckFeatureOptions.get(FEATURE_SMALL_REGIONS));
  }

  
  /**
   * Reads one entry of the "CheckActive" boolean vector; callers pass SOFT_FEATURE_ERRORS or
   * HARD_FEATURE_ERRORS.
   */
  public boolean getFeatureCheckActive(int check)
  {
    BooleanVector active = getBooleanVector("CheckActive");
    return active.get(check);
  }

  public void setFeatureCheckActive(int check, boolean val)
  {
    // Read-modify-write: the whole vector is fetched, one entry is changed and the whole vector is
    // written back, so the other entries keep their current values.
    BooleanVector active = getBooleanVector("CheckActive");
    active.set(check, val);
    // Written with setSilently rather than set; the journal entry comes from the public callers
    // setSoftFeatureErrorsActive and setHardFeatureErrorsActive.
    setSilently("CheckActive", active);
  }

  /*
   * ****************************************************************************** Feature Stuff
   */

  public NeoSubject getProblemAreasChangedObservable()
  {
    return _problemAreasChangedObservable;
  }

  // Get methods if you want to add observers
  public NeoSubject getDiagnosticDisplayChangedObservable()
  {
    return _diagnosticDisplayChangedObservable;
  }

  public NeoSubject getErrorCountChangedObservable()
  {
    return _errorCountChangedObservable;
  }

  /**
   * Package-private; gives code in this package the threshold manager held by the options object.
   */
  SurfaceMeshWidgetThresholdManager getThresholdManager()
  {
    return getOptions().getThresholdDiagnosticsManager();
  }


  /*
   * ****************************************************************************** Soft Features
   */

  public boolean getCheckSoftFeatureErrors()
  {
    // The enabled flag for a feature check is kept on the options object, apart from the
    // "CheckActive" vector used by getSoftFeatureErrorsActive.
    return getOptions().getFeatureCheckEnabled(SOFT_FEATURE_ERRORS);
  }

  public void setCheckSoftFeatureErrors(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    // Journaled before the option changes, so the journal records the call even when the value is
    // unchanged.
    methodToJournal("setCheckSoftFeatureErrors", args_array);
    getOptions().setFeatureCheckEnabled(SOFT_FEATURE_ERRORS, val);

  }

  public boolean getSoftFeatureErrorsActive()
  {
    return getFeatureCheckActive(SOFT_FEATURE_ERRORS);
  }

  public void setSoftFeatureErrorsActive(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setSoftFeatureErrorsActive", args_array);
    setFeatureCheckActive(SOFT_FEATURE_ERRORS, val);
  }


  /**
   * Comes from slot 6 of the "ErrorCount" vector, because getErrorCount handles the two feature
   * indices apart from the threshold-based checks.
   */
  public int getNumSoftFeatureErrors()
  {
    return getErrorCount(SOFT_FEATURE_ERRORS);
  }

  /**
   * The no-argument form passes add=false to the overload below.
   */
  public void selectSoftFeatureErrorEdges()
  {
    selectSoftFeatureErrorEdges(false);
  }

  public void selectSoftFeatureErrorEdges(boolean add)
  {
    methodToJournal("selectSoftFeatureErrorEdges");
    // "SoftFeatureErrors" is the type string passed to the shared select command; the hard variant
    // passes "HardFeatureErrors".
    doSelect("SoftFeatureErrors", add);
  }



  /*
   * ****************************************************************************** Hard Features
   */

  public boolean getCheckHardFeatureErrors()
  {
    return getOptions().getFeatureCheckEnabled(HARD_FEATURE_ERRORS);
  }

  public void setCheckHardFeatureErrors(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckHardFeatureErrors", args_array);
    getOptions().setFeatureCheckEnabled(HARD_FEATURE_ERRORS, val);

  }

  public boolean getHardFeatureErrorsActive()
  {
    return getFeatureCheckActive(HARD_FEATURE_ERRORS);
  }

  public void setHardFeatureErrorsActive(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setHardFeatureErrorsActive", args_array);
    setFeatureCheckActive(HARD_FEATURE_ERRORS, val);
  }


  public int getNumHardFeatureErrors()
  {
    return getErrorCount(HARD_FEATURE_ERRORS);
  }

  public void selectHardFeatureErrorEdges()
  {
    selectHardFeatureErrorEdges(false);
  }

  public void selectHardFeatureErrorEdges(boolean add)
  {
    methodToJournal("selectHardFeatureErrorEdges");
    doSelect("HardFeatureErrors", add);
  }


  /*
   * ****************************************************************************** Feature Options
   */

  public boolean getCheckFeatureNumberEdges()
  {
    // The five feature-option getters each read one index, 0 to 4, of the options' feature-option
    // vector, the same vector that saveOptions copies.
    return getOptions().getCheckFeatureOption(FEATURE_NUMBER_EDGES);
  }

  public boolean getCheckFeatureLength()
  {
    return getOptions().getCheckFeatureOption(FEATURE_LENGTH);
  }

  public boolean getCheckFeatureAngle()
  {
    return getOptions().getCheckFeatureOption(FEATURE_ANGLE);
  }

  public boolean getCheckFeatureOpenCurve()
  {
    return getOptions().getCheckFeatureOption(FEATURE_OPEN_CURVE);
  }

  public boolean getCheckFeatureSmallRegions()
  {
    return getOptions().getCheckFeatureOption(FEATURE_SMALL_REGIONS);
  }

  /**
   * The five feature-option setters share one shape: journal with a NeoBoolArg, then write the
   * index on the options object.
   */
  public void setCheckFeatureNumberEdges(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckFeatureNumberEdges", args_array);
    getOptions().setCheckFeatureOption(FEATURE_NUMBER_EDGES, val);

  }

  public void setCheckFeatureLength(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckFeatureLength", args_array);
    getOptions().setCheckFeatureOption(FEATURE_LENGTH, val);
  }

  public void setCheckFeatureAngle(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckFeatureAngle", args_array);
    getOptions().setCheckFeatureOption(FEATURE_ANGLE, val);
  }

  public void setCheckFeatureOpenCurve(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckFeatureOpenCurve", args_array);
    getOptions().setCheckFeatureOption(FEATURE_OPEN_CURVE, val);
  }

  public void setCheckFeatureSmallRegions(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckFeatureSmallRegions", args_array);
    getOptions().setCheckFeatureOption(FEATURE_SMALL_REGIONS, val);

  }

  /**
   * The numeric feature limits below forward to the options object; each setter journals the value
   * with the matching NeoIntArg or NeoDoubleArg first.
   */
  public int getMinNumberEdges()
  {
    return getOptions().getMinNumberEdges();
  }

  public void setMinNumberEdges(int val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoIntArg(val);
    methodToJournal("setMinNumberEdges", args_array);
    getOptions().setMinNumberEdges(val);

  }

  public double getMinFeatureLength()
  {
    return getOptions().getMinFeatureLength();
  }

  public void setMinFeatureLength(double val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoDoubleArg(val);
    methodToJournal("setMinFeatureLength", args_array);
    getOptions().setMinFeatureLength(val);

  }

  public double getMaxFeatureAngle()
  {
    return getOptions().getMaxFeatureAngle();
  }

  public void setMaxFeatureAngle(double val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoDoubleArg(val);
    methodToJournal("setMaxFeatureAngle", args_array);
    getOptions().setMaxFeatureAngle(val);
  }

  /**
   * The region-area limit is exposed here as MinFeatureRegionArea but stored on the options as
   * MinRegionArea.
   */
  public double getMinFeatureRegionArea()
  {
    return getOptions().getMinRegionArea();
  }

  public void setMinFeatureRegionArea(double val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoDoubleArg(val);
    methodToJournal("setMinFeatureRegionArea", args_array);
    getOptions().setMinRegionArea(val);
  }

  /**
   * Plain client-side flag with no journal entry or server call; see _featureModeReset.
   */
  public boolean getFeatureModeReset()
  {
    return _featureModeReset;
  }

  public void setFeatureModeReset(boolean val)
  {
    _featureModeReset = val;
  }

  /*
   * ****************************************************************************** Options
   */

  public boolean getMergeProblemAreas()
  {
    // Read from and written to this controller's own "MergeProblemAreas" property, not the options
    // object; the setter is not journaled.
    return getBoolean("MergeProblemAreas");
  }

  public void setMergeProblemAreas(boolean val)
  {
    set("MergeProblemAreas", val);
  }

  /**
   * Sends the "SurfaceMeshDiagnosticsResetColors" command with no arguments after journaling;
   * resetThresholdColors below uses a different command.
   */
  public void resetColors()
  {
    methodToJournal("resetColors");
    execute("SurfaceMeshDiagnosticsResetColors");
  }


  // *************************************************************************************************

  public void runFeatureDiagnostics()
  {
    methodToJournal("runFeatureDiagnostics");
    // Sent through executeAndWait with an empty NeoProperty, as runDiagnostics and
    // runThresholdDiagnostics also are.
    executeAndWait("RunFeatureDiagnostics", new NeoProperty());
  }

  /**
   * The vector is indexed by check number; getErrorCount reads only slots 6 and 7 from it.
   */
  public IntVector getErrorCounts()
  {
    return getIntVector("ErrorCount");
  }

  /***********************************************************************************************************************************************************************Select Command*/

  private void doSelect(String type, boolean add)
  {
    // Shared by the soft and hard feature selection methods: the type string and the add flag are
    // the only two named arguments of the select command.
    NeoProperty args = new NeoProperty();
    args.put("Type", type);
    args.put("Add", add);
    execute("SurfaceMeshDiagnosticsSelectCommand", args);
  }


  // ------------------------------------------------------------------------------------
  // Problem area browser options and code

  public boolean atFirstProblemArea()
  {
    // Both boundary flags and the count are read from controller properties, not computed here;
    // they reflect the position after the last browse command.
    return getBoolean("AtFirstProblemArea");
  }

  public boolean atLastProblemArea()
  {
    return getBoolean("AtLastProblemArea");
  }

  public int getNumProblemAreas()
  {
    return getInt("NumProblemAreas");
  }

  /**
   * Not journaled itself; the four wrappers below journal their own name and then call this with
   * "First", "Previous", "Next" or "Last". The NeoProperty returned by execute is passed back to
   * the caller unchanged.
   */
  public NeoProperty selectProblemArea(String type, boolean resetDisplayed)
  {
    NeoProperty args = new NeoProperty();
    args.put("Type", type);
    args.put("ResetDisplayed", resetDisplayed);
    return execute("SurfaceMeshDiagnosticsBrowseProblemAreas", args);
  }



  /**
   * Each browse wrapper journals only resetDisplayed, since the direction is fixed by which
   * wrapper is called.
   */
  public NeoProperty selectFirstProblemArea(boolean resetDisplayed)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(resetDisplayed);
    methodToJournal("selectFirstProblemArea", args_array);
    return selectProblemArea("First", resetDisplayed);
  }

  public NeoProperty selectPreviousProblemArea(boolean resetDisplayed)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(resetDisplayed);
    methodToJournal("selectPreviousProblemArea", args_array);
    return selectProblemArea("Previous", resetDisplayed);
  }

  public NeoProperty selectNextProblemArea(boolean resetDisplayed)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(resetDisplayed);
    methodToJournal("selectNextProblemArea", args_array);
    return selectProblemArea("Next", resetDisplayed);
  }

  public NeoProperty selectLastProblemArea(boolean resetDisplayed)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(resetDisplayed);
    methodToJournal("selectLastProblemArea", args_array);
    return selectProblemArea("Last", resetDisplayed);
  }


  /*
   * ****************************************************************************** Methods called from java server, to fire server to client observers
   * and update gui
   */

  public void problemAreasChanged(NeoProperty props)
  {
    // The props argument is not read; the callback only defers notifying the subject through
    // EdtUtils.invokeLater, so observers are not run inside this call.
    EdtUtils.invokeLater(new InvokeNotifyLater(_problemAreasChangedObservable));
  }

  public void diagnosticDisplayChanged(NeoProperty props)
  {
    EdtUtils.invokeLater(new InvokeNotifyLater(_diagnosticDisplayChangedObservable));
  }

  public void errorCountChanged(NeoProperty props)
  {
    EdtUtils.invokeLater(new InvokeNotifyLater(_errorCountChangedObservable));
  }

  /**
   * Unlike the other server callbacks, this one does not notify a subject; it only sets the flag
   * that getFeatureModeReset returns.
   */
  public void featureModeReset(NeoProperty props)
  {
    _featureModeReset = true;
  }

  // *****************************************************
  // *** Fixed Surface Mesh Support
  // *****************************************************

  /*
   * Methods to set the reset state variables for each problem type.
   */


  public void setPiercedFacesOriginalState(boolean val)
  {
    // The six getter and setter pairs use fixed slots 0 to 5, in the same order as PIERCED_FACES
    // to NONMANIFOLD_VERTICES; every slot starts false because a new boolean array is all false.
    _origSettings._originalDiagSettings[0] = val;
  }

  public boolean getPiercedFacesOriginalState()
  {
    return _origSettings._originalDiagSettings[0];
  }

  public void setPoorQualityFacesOriginalState(boolean val)
  {
    _origSettings._originalDiagSettings[1] = val;
  }

  public boolean getPoorQualityFacesOriginalState()
  {
    return _origSettings._originalDiagSettings[1];
  }

  public void setCloseProximityFacesOriginalState(boolean val)
  {
    _origSettings._originalDiagSettings[2] = val;
  }

  public boolean getCloseProximityFacesOriginalState()
  {
    return _origSettings._originalDiagSettings[2];
  }

  public void setFreeEdgesOriginalState(boolean val)
  {
    _origSettings._originalDiagSettings[3] = val;
  }

  public boolean getFreeEdgesOriginalState()
  {
    return _origSettings._originalDiagSettings[3];
  }

  public void setNonManifoldEdgesOriginalState(boolean val)
  {
    _origSettings._originalDiagSettings[4] = val;
  }

  public boolean getNonManifoldEdgesOriginalState()
  {
    return _origSettings._originalDiagSettings[4];
  }

  public void setNonManifoldVerticesOriginalState(boolean val)
  {
    _origSettings._originalDiagSettings[5] = val;
  }

  public boolean getNonManifoldVerticesOriginalState()
  {
    return _origSettings._originalDiagSettings[5];
  }


  // *****************************************************
  // *** End - Fixed Surface Mesh Support
  // *****************************************************

  // *****************************************************
  // *** Diagnostics Update Commands
  // *****************************************************

  // Create a surface mesh diagnostic threshold
  public void createDiagnosticThreshold(String thresholdName, int thresholdType, int operator, int color, boolean enabledState, double val1, double val2, double val3,
      double val4, double val5, double val6)
  {
    // Shorter overload that passes checkBoxState=false to the full version.
    createDiagnosticThreshold(thresholdName, thresholdType, operator, color, enabledState, val1, val2, val3, val4, val5, val6, false);
  }


  public void createDiagnosticThreshold(String thresholdName, int thresholdType, int operator, int color, boolean enabledState, double val1, double val2, double val3,
      double val4, double val5, double val6, boolean checkBoxState)
  {
    // Diagnostics surface mesh diagnostic threshold create system command
    // set the journal arguments
    NeoJournableArgument[] args_array = new NeoJournableArgument[12];
    // The twelve journal entries follow the parameter order exactly, so a replayed journal calls
    // the twelve-argument overload.
    args_array[0] = new NeoStringArg(thresholdName);
    args_array[1] = new NeoIntArg(thresholdType);
    args_array[2] = new NeoIntArg(operator);
    args_array[3] = new NeoIntArg(color);
    args_array[4] = new NeoBoolArg(enabledState);
    args_array[5] = new NeoDoubleArg(val1);
    args_array[6] = new NeoDoubleArg(val2);
    args_array[7] = new NeoDoubleArg(val3);
    args_array[8] = new NeoDoubleArg(val4);
    args_array[9] = new NeoDoubleArg(val5);
    args_array[10] = new NeoDoubleArg(val6);
    args_array[11] = new NeoBoolArg(checkBoxState);
    methodToJournal("createDiagnosticThreshold", args_array);

    // set the named argument map
    NeoProperty args = new NeoProperty();
    // The server command reads these named keys, so the key strings must stay in step with the
    // command.
    args.put("ThresholdName", thresholdName);
    args.put("ThresholdType", thresholdType);
    args.put("ThresholdOperator", operator);
    args.put("ThresholdColor", color);
    args.put("IsEnabled", enabledState);
    args.put("ThresholdValue1", val1);
    args.put("ThresholdValue2", val2);
    args.put("CheckBoxState", checkBoxState);

    // execute the command
    executeAndWait("SurfaceMeshCreateDiagnosticThreshold", args);
  }

  /**
   * Shows or hides the given thresholds in the view by sending the list and the flag to
   * "SurfaceMeshChangeDisplayedDiagnostics".
   */
  public void changeDisplayedThresholds(List<SurfaceMeshWidgetThresholdBase> displayedDiagnostics, boolean showDiagnostics)
  {
    // Show/Hide surface mesh diagnostics in the view
    // Set the named argument map
    NeoProperty args = new NeoProperty();
    // set the journal arguments
    NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
    argsArray[0] = new NeoJournalObjectVectorArg(displayedDiagnostics);
    argsArray[1] = new NeoBoolArg(showDiagnostics);

    // The controller passes itself to the command under its class name, alongside the show flag.
    args.put("SurfaceMeshWidgetDiagnosticsController", this);
    args.put("ShowDiagnostics", showDiagnostics);
    // NeoCommandHelper adds the client-server objects of the list to the argument map under
    // "displayedDiagnostics".
    NeoCommandHelper.addClientServerObjectsTo(args, "displayedDiagnostics", displayedDiagnostics);

    // Journaled after the argument map is built but before the command runs, with the list wrapped
    // as a NeoJournalObjectVectorArg.
    methodToJournal("changeDisplayedThresholds", argsArray);

    // Run the command
    execute("SurfaceMeshChangeDisplayedDiagnostics", args);
  }

  /**
   * Both input setters write integer controller properties directly with set and are not
   * journaled.
   */
  public void setDiagnosticsModeType(int val)
  {
    set("DiagnosticsModeType", val);
  }

  public void setDiagnosticsInputType(int val)
  {
    set("DiagnosticsInputType", val);
  }

  /**
   * The part group stored under "DiagnosticsInputParts"; both input setters below replace its
   * contents, and journalChild names it.
   */
  public PartGroup getDiagnosticsPartsGroup()
  {
    return (PartGroup) getClientServerObject("DiagnosticsInputParts");
  }


  /**
   * Replaces the group's objects with the given list.
   */
  public void setDiagnosticsInputParts(List<NamedObject> selectedParts)
  {
    PartGroup inputParts = getDiagnosticsPartsGroup();
    inputParts.setObjects(selectedParts);
  }

  public void setDiagnosticsInputBoundaries(List<Boundary> selectedBoundaries)
  {
    // A List<Boundary> cannot be passed where a List<NamedObject> is expected, so the boundaries
    // are copied into a new list of the wider type before being handed to the same part group.
    List<NamedObject> selectedBound = new ArrayList<NamedObject>(selectedBoundaries);
    PartGroup inputParts = getDiagnosticsPartsGroup();
    inputParts.setObjects(selectedBound);
  }

  /**
   * Journals, then sends "SurfaceMeshUpdateDisplayedSets" with an empty argument map.
   */
  public void updateDisplayedSets()
  {
    // Update displayed sets system command
    NeoProperty args = new NeoProperty();
    // set the journal arguments
    methodToJournal("updateDisplayedSets");

    // run the command
    execute("SurfaceMeshUpdateDisplayedSets", args);
  }

  /**
   * Calls setIsEnabled on each threshold key with its Boolean value; an empty map changes nothing,
   * and no journal entry is made here.
   */
  public void updateThresholdEnabledStates(Map<SurfaceMeshWidgetThresholdBase, Boolean> updates)
  {
    updates.forEach((k, v) -> k.setIsEnabled(v));
  }

  /**
   * Journals, then sends "SurfaceMeshRunThresholdDiagnostics" through executeAndWait with an empty
   * argument map.
   */
  public void runThresholdDiagnostics()
  {
    // Run surface mesh diagnostics system command
    NeoProperty args = new NeoProperty();
    // set the journal arguments
    methodToJournal("runThresholdDiagnostics");

    // run the command
    executeAndWait("SurfaceMeshRunThresholdDiagnostics", args);
  }

  /**
   * Journals, then sends "SurfaceMeshResetThresholdColors" with no arguments.
   */
  public void resetThresholdColors()
  {
    methodToJournal("resetThresholdColors");
    execute("SurfaceMeshResetThresholdColors", new NeoProperty());
  }

  /**
   * Server callback that defers notifying the slide-out subject through EdtUtils.invokeLater;
   * props is not read.
   */
  public void rebuildDiagnosticsSlideOut(NeoProperty props)
  {
    EdtUtils.invokeLater(new InvokeNotifyLater(_rebuildSlideOutObservable));
  }

  public NeoSubject getRebuildSlideOutChangedObservable()
  {
    return _rebuildSlideOutObservable;
  }

  /**
   * Both threshold callbacks follow the same deferred-notify pattern as the problem-area
   * callbacks.
   */
  public void thresholdCountChanged(NeoProperty props)
  {
    EdtUtils.invokeLater(new InvokeNotifyLater(_thresholdCountChangedObservable));
  }

  public NeoSubject getThresholdCountChangedObservable()
  {
    return _thresholdCountChangedObservable;
  }

  public void thresholdColorChanged(NeoProperty props)
  {
    EdtUtils.invokeLater(new InvokeNotifyLater(_thresholdColorChangedObservable));
  }

  public NeoSubject getThresholdColorChangedObservable()
  {
    return _thresholdColorChangedObservable;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // The prefix is built first but kept only for the part-group child; in every other case the
    // string is replaced by the parent's result.
    String j = asJournalSymbol() + ".";
    // Identity comparison against the object returned now by getDiagnosticsPartsGroup. For
    // example, if asJournalSymbol() gives "X", the part group is journaled as
    // "X.getDiagnosticsPartsGroup()".
    if (child == getDiagnosticsPartsGroup())
      j += "getDiagnosticsPartsGroup()";
    else
      j = super.journalChild(child);
    return j;
  }

  /***********************************************************************************************************************************************************************Diagnostics*/

  // get the count for the check
  public int getErrorCount(int check)
  {
    // Any index other than 6 or 7 is treated as a threshold check and counted through its default
    // threshold; 6 and 7 are read from the "ErrorCount" vector instead.
    if (check != SOFT_FEATURE_ERRORS && check != HARD_FEATURE_ERRORS)
    {
      SurfaceMeshWidgetThresholdBase thresh = null;
      
      // Returns 0 when there is no options object or no default threshold for the index. For
      // example, getErrorCount(2) returns the close-proximity threshold's count, or 0 if there is
      // no such threshold.
      if (getOptions() != null)
      {
        thresh = getOptions().getDefaultThreshold(check);
        if (thresh != null)
          return thresh.getThresholdCount();
      }
      return 0;
    }
    
    // get the error counts
    IntVector errorCount = getErrorCounts();
    // For example, getErrorCount(7) returns entry 7 of "ErrorCount".
    return errorCount.get(check);
    
  }

  // get active status
  public boolean getCheckActive(int check)
  {
    // Active status for the threshold checks is the threshold's displayed flag; it is false when
    // there is no default threshold for the index.
    SurfaceMeshWidgetThresholdBase thresh = getOptions().getDefaultThreshold(check);
    if (thresh != null)
      return thresh.getIsDisplayed();
    return false;
  }
  // set active status
  public void setCheckActive(int check, boolean val)
  {
    // Does nothing when there is no default threshold for the index.
    SurfaceMeshWidgetThresholdBase thresh = getOptions().getDefaultThreshold(check);
    if (thresh != null)
      thresh.setIsDisplayed(val);
  }
  
  // set all active statuses at once
  public void setCheckAll(boolean val)
  {
    // Journaled with a single flag, then passed to enableAllThresholdsSilently on the options, so
    // the individual thresholds are not journaled one by one.
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckAll", args_array);
    getOptions().enableAllThresholdsSilently(val);
  }

  // Pierced Faces
  public boolean getCheckPiercedFaces()
  {
    // Each threshold check below uses the same four parts: an enabled flag on the options, an
    // active flag taken from the default threshold's displayed state, a count from getErrorCount
    // and a selection through doSelectThreshold.
    return getOptions().getCheckEnabled(PIERCED_FACES);
  }

  public void setCheckPiercedFaces(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckPiercedFaces", args_array);
    getOptions().setCheckEnabled(PIERCED_FACES, val);
  }

  public boolean getPiercedFacesActive()
  {
    return getCheckActive(PIERCED_FACES);
  }

  public void setPiercedFacesActive(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setPiercedFacesActive", args_array);
    setCheckActive(PIERCED_FACES, val);
  }

  public int getNumPiercedFaces()
  {
    return getErrorCount(PIERCED_FACES);
  }
  
  /**
   * Asks the default threshold for the index to show its selection, passing add through.
   */
  private void doSelectThreshold(int type, boolean add)
  {
    getOptions().getDefaultThreshold(type).showThresholdSelection(add);
  }
  
  /**
   * The no-argument form passes add=false; the overload journals only its method name, not the add
   * flag.
   */
  public void selectPiercedFaces()
  {
    selectPiercedFaces(false);
  }

  public void selectPiercedFaces(boolean add)
  {
    methodToJournal("selectPiercedFaces");
    doSelectThreshold(PIERCED_FACES, add);
  }

  // Poor Quality Faces
  public boolean getCheckPoorQualityFaces()
  {
    return getOptions().getCheckEnabled(POOR_QUALITY_FACES);
  }

  public void setCheckPoorQualityFaces(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckPoorQualityFaces", args_array);
    getOptions().setCheckEnabled(POOR_QUALITY_FACES, val);
  }

  public boolean getPoorQualityFacesActive()
  {
    return getCheckActive(POOR_QUALITY_FACES);
  }

  public void setPoorQualityFacesActive(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setPoorQualityFacesActive", args_array);
    setCheckActive(POOR_QUALITY_FACES, val);
  }

  public int getNumPoorQualityFaces()
  {
    return getErrorCount(POOR_QUALITY_FACES);
  }

  public void selectPoorQualityFaces()
  {
    selectPoorQualityFaces(false);
  }

  public void selectPoorQualityFaces(boolean add)
  {
    methodToJournal("selectPoorQualityFaces");
    doSelectThreshold(POOR_QUALITY_FACES, add);
  }

  /**
   * Face quality and face proximity limits are separate option values next to the check flags;
   * their setters journal a NeoDoubleArg first.
   */
  public double getMinimumFaceQuality()
  {
    return getOptions().getMinimumFaceQuality();
  }

  public void setMinimumFaceQuality(double val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoDoubleArg(val);
    methodToJournal("setMinimumFaceQuality", args_array);
    getOptions().setMinimumFaceQuality(val);
  }

  // Close Proximity Faces
  public boolean getCheckCloseProximityFaces()
  {
    return getOptions().getCheckEnabled(CLOSE_PROXIMITY_FACES);
  }

  public void setCheckCloseProximityFaces(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckCloseProximityFaces", args_array);
    getOptions().setCheckEnabled(CLOSE_PROXIMITY_FACES, val);
  }

  public boolean getCloseProximityFacesActive()
  {
    return getCheckActive(CLOSE_PROXIMITY_FACES);
  }

  public void setCloseProximityFacesActive(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCloseProximityFacesActive", args_array);
    setCheckActive(CLOSE_PROXIMITY_FACES, val);
  }

  public int getNumCloseProximityFaces()
  {
    return getErrorCount(CLOSE_PROXIMITY_FACES);
  }

  public void selectCloseProximityFaces()
  {
    selectCloseProximityFaces(false);
  }

  public void selectCloseProximityFaces(boolean add)
  {
    methodToJournal("selectCloseProximityFaces");
    doSelectThreshold(CLOSE_PROXIMITY_FACES, add);
  }

  public double getMinimumFaceProximity()
  {
    return getOptions().getMinimumFaceProximity();
  }

  public void setMinimumFaceProximity(double val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoDoubleArg(val);
    methodToJournal("setMinimumFaceProximity", args_array);
    getOptions().setMinimumFaceProximity(val);
  }

  // Free Edges
  public boolean getCheckFreeEdges()
  {
    return getOptions().getCheckEnabled(FREE_EDGES);
  }

  public void setCheckFreeEdges(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckFreeEdges", args_array);
    getOptions().setCheckEnabled(FREE_EDGES, val);
  }

  public boolean getFreeEdgesActive()
  {
    return getCheckActive(FREE_EDGES);
  }

  public void setFreeEdgesActive(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setFreeEdgesActive", args_array);
    setCheckActive(FREE_EDGES, val);
  }

  public int getNumFreeEdges()
  {
    return getErrorCount(FREE_EDGES);
  }

  public void selectFreeEdges()
  {
    selectFreeEdges(false);
  }

  public void selectFreeEdges(boolean add)
  {
    methodToJournal("selectFreeEdges");
    doSelectThreshold(FREE_EDGES, add);
  }

  // NonManifold Edges
  public boolean getCheckNonmanifoldEdges()
  {
    return getOptions().getCheckEnabled(NONMANIFOLD_EDGES);
  }

  public void setCheckNonmanifoldEdges(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckNonmanifoldEdges", args_array);
    getOptions().setCheckEnabled(NONMANIFOLD_EDGES, val);
  }

  public boolean getNonmanifoldEdgesActive()
  {
    return getCheckActive(NONMANIFOLD_EDGES);
  }

  public void setNonmanifoldEdgesActive(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setNonmanifoldEdgesActive", args_array);
    setCheckActive(NONMANIFOLD_EDGES, val);
  }

  public int getNumNonmanifoldEdges()
  {
    return getErrorCount(NONMANIFOLD_EDGES);
  }

  public void selectNonmanifoldEdges()
  {
    selectNonmanifoldEdges(false);
  }

  public void selectNonmanifoldEdges(boolean add)
  {
    methodToJournal("selectNonmanifoldEdges");
    doSelectThreshold(NONMANIFOLD_EDGES, add);
  }

  // NonManifold Vertices
  public boolean getCheckNonmanifoldVertices()
  {
    return getOptions().getCheckEnabled(NONMANIFOLD_VERTICES);
  }

  public void setCheckNonmanifoldVertices(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setCheckNonmanifoldVertices", args_array);
    getOptions().setCheckEnabled(NONMANIFOLD_VERTICES, val);
  }

  public boolean getNonmanifoldVerticesActive()
  {
    return getCheckActive(NONMANIFOLD_VERTICES);
  }

  public void setNonmanifoldVerticesActive(boolean val)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(val);
    methodToJournal("setNonmanifoldVerticesActive", args_array);
    setCheckActive(NONMANIFOLD_VERTICES, val);
  }

  public int getNumNonmanifoldVertices()
  {
    return getErrorCount(NONMANIFOLD_VERTICES);
  }

  public void selectNonmanifoldVertices()
  {
    selectNonmanifoldVertices(false);
  }

  public void selectNonmanifoldVertices(boolean add)
  {
    methodToJournal("selectNonmanifoldVertices");
    doSelectThreshold(NONMANIFOLD_VERTICES, add);
  }

  /**
   * Journals, then sends "RunSurfaceMeshDiagnostics" through executeAndWait with an empty argument
   * map.
   */
  public void runDiagnostics()
  {
    methodToJournal("runDiagnostics");
    executeAndWait("RunSurfaceMeshDiagnostics", new NeoProperty());
  }

  /*
   * ******************************************************************************** Helper Classes
   * *********************************************************************************
   */

  public class OriginalDiagnosticSettings
  {
    /**
     * Inner class, so each instance belongs to one controller; its only content is the flag array
     * below.
     */
    public OriginalDiagnosticSettings()
    {
    }

    /**
     * Eight slots are allocated, but only indices 0 to 5 are read or written by the controller's
     * getters and setters.
     */
    public boolean[] _originalDiagSettings = new boolean[8];
  }
}
