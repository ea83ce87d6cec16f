/*
 * Drives surface mesh debugging operations on the server. These include mesh id labels, named
 * subsets and a current subset, selecting vertices, edges and faces by id, drawing points,
 * segments and triangles from coordinates, text debug commands, and conformal edge and face edits.
 * Most action methods first record the call with methodToJournal, passing their arguments as
 * journable args. They then build a NeoProperty of named arguments and call execute with a command
 * name. Two NeoSubject fields let observers hear about changes to the stored range and to the
 * saved subsets. storedRangeChanged and savedSubsetsChanged pass incoming properties on to those
 * observers.
 */
package star.meshing;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.StringVector;
import star.base.neo.StringVectorArg;
import star.locale.annotation.StarBean;

@StarBean(display = "Surface Mesh Debug Control", hint = "Surface mesh debug controller")

public class SurfaceMeshWidgetDebugController extends SurfaceMeshWidgetController
{
  // Observer for Stored range Values
  private NeoSubject _rangeChangedObservable = new NeoSubject();
  // Observer for Saved Subnames
  private NeoSubject _savedSubsetsChangedObservable = new NeoSubject();

  public SurfaceMeshWidgetDebugController(ClientServerObjectKey key)
  {
    super(key);
  }

  public void setDisplayMeshIdLabels(boolean state){
    set("DisplayMeshIdLabels", state);
  }

  public void setSelectFaceMeshIdLabel(boolean state){
    set("SelectFaceMeshIdLabel", state);
  }

  public void setSelectEdgeMeshIdLabel(boolean state){
    set("SelectEdgeMeshIdLabel", state);
  }

  public void setSelectVertexMeshIdLabel(boolean state){
    set("SelectVertexMeshIdLabel", state);
  }

  public void deleteAllMeshIdLabels(){
    // The journal entry is written before the command runs, and it holds only the method name
    // because the call takes no arguments.
    methodToJournal("deleteAllMeshIdLabels");
    execute("SMWDebugDeleteAllMeshIdLabels");
  }

  public boolean getBuildModelTopology(){
    return getBoolean("BuildModelTopology");
  }

  public void setBuildModelTopology(boolean value){
    set("BuildModelTopology", value);
  }

  /**
   * Returns the same subject on every call, so observers added once keep receiving whatever is
   * passed to storedRangeChanged.
   */
  public NeoSubject getRangeChangedObservable(){
    return _rangeChangedObservable;
  }

  public NeoSubject getSavedSubsetsChangedObservable(){
    return _savedSubsetsChangedObservable;
  }

  public DoubleVector getRange() {
    // RangeMin is fetched first and RangeMax appended to it, so the result lists the min
    // components and then the max components; for example, min (0,0,0) and max (1,2,3) give
    // [0,0,0,1,2,3].
    DoubleVector vec = getDoubleVector("RangeMin");
    vec.addAll(getDoubleVector("RangeMax"));
    return vec;
  }

  public String getCurrentSetName() {
    return getString("CurrentSetName");
  }

  public Vector<String> getSavedSetNames() {
    return getStringVector("SavedSetNames");
  }

  public void clearCurrentSubset() {
    methodToJournal("clearCurrentSubset");
    execute("SMWDebugClearCurrentSubset");
  }

  public void removeSelectedFromCurrentSet() {
    methodToJournal("removeSelectedFromCurrentSet");

    // Append is fixed to true here and in the other current-set and select-set methods, so callers
    // cannot choose another mode through these methods.
    NeoProperty args = new NeoProperty();
    args.put("Append", true);
    execute("SMWDebugRemoveSelectedFromCurrentSubset", args);
  }

  public void removeDisplayedFromCurrentSet() {
    methodToJournal("removeDisplayedFromCurrentSet");

    NeoProperty args = new NeoProperty();
    args.put("Append", true);
    execute("SMWDebugRemoveDisplayedFromCurrentSubset", args);
  }

  public void saveSelectedToCurrentSet() {
    methodToJournal("saveSelectedToCurrentSet");

    NeoProperty args = new NeoProperty();
    args.put("Append", true);
    execute("SMWDebugSaveSelectedToCurrentSubset", args);
  }

  public void saveDisplayedToCurrentSet() {
    methodToJournal("saveDisplayedToCurrentSet");

    NeoProperty args = new NeoProperty();
    args.put("Append", true);
    execute("SMWDebugSaveDisplayedToCurrentSubset", args);
  }

  public void selectCurrentSet() {
    methodToJournal("selectCurrentSet");

    NeoProperty args = new NeoProperty();
    args.put("Append", true);
    execute("SMWDebugSelectCurrentSubset", args);
  }

  public void invertSelected() {
    methodToJournal("invertSelected");
    execute("SMWDebugInvertSelected");
  }

  public void invertDisplayed(){
    methodToJournal("invertDisplayed");
    execute("SMWDebugInvertDisplayed");
  }

  public void deleteSubset(String setName){
    // The same set name is journalled as a string argument and sent to the command under the key
    // SetName.
    NeoJournableArgument[] args_array = {new NeoStringArg(setName)};
    methodToJournal("deleteSubset", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SetName", setName);
    execute("SMWDebugDeleteNamedSet", args);
  }

  public void createSubset(String setName){
    NeoJournableArgument[] args_array = {new NeoStringArg(setName)};
    methodToJournal("createSubset", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SetName", setName);
    execute("SMWDebugCreateNamedSet", args);
  }

  public void setCurrentSubset(String setName){
    NeoJournableArgument[] args_array = {new NeoStringArg(setName)};
    methodToJournal("setCurrentSubset", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SetName", setName);
    execute("SMWDebugMakeNamedSetCurrent", args);
  }

  public void setRangeToSelected(){
    methodToJournal("setRangeToSelected");
    execute("SMWDebugSetRangeToSelectedElements");
  }

  public void setRangeToDisplayed(){
    methodToJournal("setRangeToDisplayed");

    execute("SMWDebugSetRangeToDisplayedElements");
  }

  public void selectCurrentRange(int booleanOp) {
    // booleanOp is passed through as a raw int with no range check; the server command decides its
    // meaning.
    NeoJournableArgument[] args_array = {new NeoIntArg(booleanOp)};
    NeoProperty args = new NeoProperty();

    args.put("BooleanOp", booleanOp);

    methodToJournal("selectCurrentRange", args_array);
    execute("SMWDebugSelectCurrentRange", args);
  }

  public void selectVerticesById(IntVector ids, boolean appendToSelection) {
    // Vertex ids are sent under SMWVerticesToSelect, while edges and faces use SMWDebug-prefixed
    // keys; each key is sent exactly as written for its command.
    NeoJournableArgument[] args_array = {new IntVectorArg(ids), new NeoBoolArg(appendToSelection)};
    methodToJournal("selectVerticesById", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SMWVerticesToSelect", ids);
    // appendToSelection is journalled and sent unchanged alongside the ids.
    args.put("AppendToSelection", appendToSelection);
    execute("SMWDebugSelectVertices", args);
  }

  public void selectEdgesById(IntVector ids, boolean appendToSelection) {
    NeoJournableArgument[] args_array = {new IntVectorArg(ids), new NeoBoolArg(appendToSelection)};
    methodToJournal("selectEdgesById", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SMWDebugEdgesToSelect", ids);
    args.put("AppendToSelection", appendToSelection);
    execute("SMWDebugSelectEdges", args);
  }

  public void selectEdgesByVertexId(IntVector ids, boolean appendToSelection) {
    NeoJournableArgument[] args_array = {new IntVectorArg(ids), new NeoBoolArg(appendToSelection)};
    methodToJournal("selectEdgesByVertexId", args_array);

    NeoProperty args = new NeoProperty();
    // The ids here are vertex ids, but the command selects edges, so this differs from
    // selectEdgesById only in key and command name.
    args.put("SMWDebugVerticesOfEdgesToSelect", ids);
    args.put("AppendToSelection", appendToSelection);
    execute("SMWDebugSelectEdgesByVertices", args);
  }

  public void selectFacesById(IntVector ids, boolean appendToSelection) {
    NeoJournableArgument[] args_array = {new IntVectorArg(ids), new NeoBoolArg(appendToSelection)};
    methodToJournal("selectFacesById", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SMWDebugFacesToSelect", ids);
    args.put("AppendToSelection", appendToSelection);
    execute("SMWDebugSelectFaces", args);
  }

  public void displayVisTrianglesByCoord(DoubleVector coords) {
    // coords is one flat vector sent under SMWTriangleCoords; grouping the numbers into triangles
    // is left to the command.
    NeoJournableArgument[] args_array = {new DoubleVectorArg(coords)};
    methodToJournal("displayVisTrianglesByCoord", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SMWTriangleCoords", coords);
    execute("SMWDebugDisplayVisTriangles", args);
  }

  public void displayVisSegmentsByCoord(DoubleVector coords) {
    NeoJournableArgument[] args_array = {new DoubleVectorArg(coords)};
    methodToJournal("displayVisSegmentsByCoord", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SMWSegmentCoords", coords);
    execute("SMWDebugDisplayVisSegments", args);
  }

  public void displayVisPointsByCoord(DoubleVector coords) {
    NeoJournableArgument[] args_array = {new DoubleVectorArg(coords)};
    methodToJournal("displayVisPointsByCoord", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SMWPointCoords", coords);
    execute("SMWDebugDisplayVisPoints", args);
  }

  public void sendCommands(StringVector commands) {
    NeoJournableArgument[] args_array = {new StringVectorArg(commands)};
    methodToJournal("sendCommands", args_array);

    NeoProperty args = new NeoProperty();
    // Uses the same command and key as printHelp, so sendCommands with an empty vector sends the
    // same request as printHelp and differs only in the journal entry.
    args.put("DebugCommands", commands);
    execute("SMWDebugParseDebugCommands", args);
  }

  public void printHelp() {
    methodToJournal("printHelp");

    // An empty command vector is what distinguishes this request from sendCommands.
    StringVector empty = new StringVector();
    NeoProperty args = new NeoProperty();
    args.put("DebugCommands", empty); // Empty commands vector
    execute("SMWDebugParseDebugCommands", args);
  }

  public String getHelp() {
    // Get help without printing it
    NeoProperty args = new NeoProperty();
    // No journal entry is written and no DebugCommands key is sent; the help text is read from the
    // DebugCommandHelp entry of the property that execute returns.
    args.put("GetHelp", true);
    NeoProperty r = execute("SMWDebugParseDebugCommands", args);
    return r.getString("DebugCommandHelp");
  }

  public void printSelected(boolean useProstarFormat, boolean useLongFormat)
  {
    NeoJournableArgument[] args_array = {new NeoBoolArg(useProstarFormat), new NeoBoolArg(useLongFormat)};
    methodToJournal("printSelected", args_array);

    NeoProperty args = new NeoProperty();
    // The two format flags are independent and are journalled and sent unchanged.
    args.put("UseProstarFormat", useProstarFormat);
    args.put("UseLongFormat", useLongFormat);
    execute("SMWDebugPrintSelected", args);
  }

  public void toggleSelectedFacesDepth(boolean state){
    // Despite the toggle name, the method sends the requested state as given rather than flipping
    // a current value; the vertex and edge variants work the same way.
    NeoJournableArgument[] args_array = {new NeoBoolArg(state)};
    methodToJournal("toggleSelectedFacesDepth", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SelectedFacesDepthEnabled", state);
    execute("SMWDebugToggleSelectedFacesDepth", args);
  }

  public void toggleSelectedEdgesDepth(boolean state){
    NeoJournableArgument[] args_array = {new NeoBoolArg(state)};
    methodToJournal("toggleSelectedEdgesDepth", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SelectedEdgesDepthEnabled", state);
    execute("SMWDebugToggleSelectedEdgesDepth", args);
  }

  public void toggleSelectedVerticesDepth(boolean state){
    NeoJournableArgument[] args_array = {new NeoBoolArg(state)};
    methodToJournal("toggleSelectedVerticesDepth", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SelectedVerticesDepthEnabled", state);
    execute("SMWDebugToggleSelectedVerticesDepth", args);
  }

  public void storedRangeChanged(NeoProperty props)
  {
    // Passes props unchanged to every observer of the range subject; nothing is kept on this
    // object.
    _rangeChangedObservable.notifyObservers(props);
  }

  public void savedSubsetsChanged(NeoProperty props)
  {
    // Same forwarding as storedRangeChanged, but to the saved-subsets subject.
    _savedSubsetsChangedObservable.notifyObservers(props);
  }

  public void conformalCollapseSelectedEdge() {
    methodToJournal("conformalCollapseSelectedEdge");
    // Sends no arguments, so the journal records only the method name; the three conformal methods
    // below follow the same shape.
    execute("SurfaceMeshConformalCollapseSelectedEdge");
  }

  public void conformalSplitSelectedEdge() {
    methodToJournal("conformalSplitSelectedEdge");
    execute("SurfaceMeshConformalSplitSelectedEdge");
  }

  public void conformalSwapSelectedEdge() {
    methodToJournal("conformalSwapSelectedEdge");
    execute("SurfaceMeshConformalSwapSelectedEdge");
  }

  public void conformalSplitSelectedFace() {
    methodToJournal("conformalSplitSelectedFace");
    execute("SurfaceMeshConformalSplitSelectedFace");
  }
}
