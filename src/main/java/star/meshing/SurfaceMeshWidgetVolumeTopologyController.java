package star.meshing;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.vis.EdtUtils;

/**
 * <I>Internal class.</I>
 * <p>
 * Controller object used to interact with the StaP side of VolumeTopology diagnostics
 * <p>
 * {B}
 *
 */
public class SurfaceMeshWidgetVolumeTopologyController extends SurfaceMeshWidgetController {

    /**
     * Created once per controller and never replaced, so observers registered on these subjects
     * stay attached for its lifetime.
     */
    private NeoSubject _topologyDataChangedObservable = new NeoSubject();
    private NeoSubject _modelIdLabelsChangedObservable = new NeoSubject();


   /**
    * <I>Internal default constructor.</I> The client or parent should call
    * {@link star.base.neo.ClientServerObject#attachToParent} after
    * constructing this object.
    * <p>
    * {I}
    * @param key unique identification key
    */
    public SurfaceMeshWidgetVolumeTopologyController(
        ClientServerObjectKey key
        ) {

      super(key);

    }



// Accessors
    /**
     * <I>Internal method.</I>
     * <p>
     * Note: the value in this field is accurate if the volume topologies are
     * in a completed state.
     *
     * @return the VolumeTopologyWidgetInfo for the volume topology in the mesh surface model being operated on
     * {R}
     */
    public VolumeTopologyWidgetInfo getTotalVolumeTopologyInfo(
        ) {

        // Fetched on every call rather than cached; the cast fails if the child has another type.
        return (VolumeTopologyWidgetInfo) getClientServerObject("TotalVolumeTopologyInfo");

    }

   /**
    * <I>Internal method.</I>
    * The NeoSubject notified when the topology data changes.
    *
    * {R}* @return the topology data changed NeoSubject
    */
    public NeoSubject getTopologyDataChangedObservable(
        ) {

        return _topologyDataChangedObservable;

    }

   /**
    * <I>Internal method.</I>
    * A NeoSubject to mediate between the model id labels created on the
    * Surface Mesh Model and the observers of this topology controller.  We
    * need a mediator object because observers are not Neo Objects
    * {R}* @return an additional NeoSubject object
    */
    public NeoSubject getModelIdLabelsChangedObservable(
        ) {

        return _modelIdLabelsChangedObservable;

    }
    /**
    * <I>Internal method.</I>
    * <p>
    * {I}
     * @return the number of topology volumes
     */
     @Internal
     public int getTopologyVolumeCount(
                 ) {

       return getInt("TopologyVolumeCount");

     }

   /**
    * <I>Internal method.</I>
    * Set whether the volume topology mode is active.
    *
    * @param isActive volume topology mode is active?
    * {M}*
    */
    public void setVolumeTopologyModeActive(
        boolean isActive
        ) {

        set("VolumeTopologyModeActive", isActive);

    }

   /**
    * <I>Internal method.</I>
    * Query whether the volume topology mode is active.
    * {R}* @return volume topology mode is active?
    */
    public boolean getVolumeTopologyModeActive(
        ) {

      return getBoolean("VolumeTopologyModeActive");

    }

   /**
    * <I>Internal method.</I>.
    * Sets the visibility of the topology model id label manager
    *
    * @param visible visible
    * {M}*/
     public void setTopologyLabelsActive(
                     boolean visible
                 ) {

         set("TopologyLabelsActive", visible);

     }

   /**
    * <I>Internal method.</I>.
    * Deletes all of the labels on the mesh invocation model with a model description equal to the
    * empty string.
    * {M}
    */
     public void deleteModelIdLabels(
                 ) {

         // Journaled before the server command is executed, as in the other commands of this
         // class.
         methodToJournal("deleteModelIdLabels");

         execute("DeleteModelIdLabels");

     }

   /**
    * <I>Internal method.</I>.
    *
    * The status of volume topology diagnostics at the mesh invocation model
    *  0 for volume topology mode off
    *  1 for local computation mode initialized but not run
    *  2 for local results computed and loaded into memory
    *  3 for local results computed and unloaded from memory
    *  4 for local results computed and unloaded but invalid because mesh changed
    * {R}* @return the status of volume topology diagnostics at the mesh invocation model
    */
     public int getRunStatus(
                 ) {

       // Expected codes are 0 to 4 as listed above; the value is passed through unchecked.
       return getInt("VolumeTopologyRunStatus");
     }

   /**
    * <I>Internal method.</I>.
    * Set the initialization method used for the volume topology by meshing model
    *
    * 0 = No volume color demarcations on mesh surfaces of any kind
    * 1 = Automatically initialize iff mode has never been run before (State on corresponding STAR model)
    * 2 = Automatically initialize whenever the mode is entered
    * 3 = Manual ... user starts it
    *
    * @param mode - encoding for the initialization mode
    *
    * {M}
    */
     public void setVolumeTopologyInitializationMode(
                     int mode
                 ) {

         set("VolumeTopologyInitializationMode", mode);

     }

   /**
    * <I>Internal method.</I>.
    * Set the display mode used for the volume topology by meshing model
    *
    * 0 = Batch (distributed) mode
    * 1 = Computed locally on client machine
    *
    * @param mode - encoding for the computation display mode
    *
    * {M}
    */
     public void setVolumeTopologyDisplayMode(
                     int mode
                 ) {

       set("VolumeTopologyDisplayMode", mode);

     }

   /**
    * <I>Internal method.</I>.
    *
    * Run the computation of volume topology on the mesh invocation model.
    *
    * {M}
    */
     public void runVolumeTopologyDiagnostics(
                 ) {

         // Journaled with no arguments because the command takes none.
         methodToJournal("runVolumeTopologyDiagnostics");

         execute("RunVolumeTopologyDiagnostics");

     }

   /**
    * <I>Internal method.</I>.
    *
    * Find the volume topology for the selected faces on the mesh invocation model.
    *
    * {M}
    * @return STAR Property object containing a volume index
    */
     public NeoProperty findVolumeIdForFaceSelection(
                 ) {

         methodToJournal("findVolumeIdForFaceSelection");

        // Returns the property object produced by the server command.
        return execute("FindVolumeIdForFaceSelection");

     }

     /**
      * <I>Internal method.</I>.
      *
      * Sets the selection on the faces in this volume index.
      *
      * @param volIndex - index of volume this method will select faces on.
      * @param resetDisplayed - should the displayed table be reset to contain this volume index.
      * @param append - if false old face selection is unselected.
      *
      * {M}
      */
     public void selectVolumeTopologyFacesBasedOnVolumeIndex(
                     int volIndex
                     , boolean resetDisplayed
                     , boolean append
                 ) {

         // Journal arguments follow the parameter order, which is the order a replayed call will
         // use.
         NeoJournableArgument[] args_array = {new NeoIntArg(volIndex), new NeoBoolArg(resetDisplayed), new NeoBoolArg(append)};
         methodToJournal("selectVolumeTopologyFacesBasedOnVolumeIndex", args_array);

         // Keys "VolumeIndex", "ResetDisplayed" and "AppendToSelection" are the names the server
         // command receives.
         NeoProperty args = new NeoProperty();
             args.put("VolumeIndex", volIndex);
             args.put("ResetDisplayed", resetDisplayed);
             args.put("AppendToSelection", append);

         execute("SelectVolumeTopologyFacesBasedOnVolumeIndex",args);

     }

     /**
       * <I>Internal method.</I>.
       *
       * Unselects the faces in this volume index.
       *
       * @param volIndex - index of volume this method will unselect faces on.
       *
       * {M}
       */
     public void unselectVolumeTopologyFacesBasedOnVolumeIndex(
                     int volIndex
                 ) {

         NeoJournableArgument[] args_array = {new NeoIntArg(volIndex)};
         methodToJournal("unselectVolumeTopologyFacesBasedOnVolumeIndex", args_array);

         NeoProperty args = new NeoProperty();
             // Same "VolumeIndex" key as the select call.
             args.put("VolumeIndex", volIndex);

         execute("UnselectVolumeTopologyFacesBasedOnVolumeIndex", args);

     }

    /**
     * <I>Internal method.</I>.
     *
     * @param props server side notification properties for client side consumption
     */
     public void topologyDataChanged(
                        NeoProperty props
                    ) {

        // Notification is deferred to the event dispatch thread, so this method returns before any
        // observer runs. The runnable keeps a reference to props.
        EdtUtils.invokeLater(new InvokeNotifyLater(_topologyDataChangedObservable,props));

     }

    /**
     * <I>Internal method.</I>.
     *
     * @param props server side notification properties for client side consumption
     */
     public void modelIdLabelsChanged(
                        NeoProperty props
                    ) {

        // Same deferral as topologyDataChanged, using the model id labels subject instead.
        EdtUtils.invokeLater(new SurfaceMeshWidgetVolumeTopologyController.InvokeNotifyLater(_modelIdLabelsChangedObservable,props));

     }

     /**
     * <I>Internal method.</I>.
     *
     * Request the face topology table data for the given volume index.
     *
     * @param volumeIndex - volume index to populate table with.
     *
     * {M}
     */
     public void getFaceTopologyTableDataForVolumeIndex(
                     int volumeIndex
                 ) {

         NeoJournableArgument[] args_array = {new NeoIntArg(volumeIndex)};
         methodToJournal("getFaceTopologyTableDataForVolumeIndex", args_array);

         NeoProperty args = new NeoProperty();
             args.put("VolumeIndex", volumeIndex);

         // Only requests the data; nothing is returned to the caller here.
         execute("GetFaceTopologyTableDataForVolumeIndex", args);

     }

     /**
      * <I>Internal method.</I>.
      *
      * Sets the selection on the faces of this face index.
      *
      * @param faceIndex - index of face this method will select faces for.
      * @param append - if false old face selection is unselected.
      *
      * {M}
      */
     public void selectFaceTopologyFacesBasedOnFaceIndex(
                     int faceIndex
                     , boolean append
                 ) {

         NeoJournableArgument[] args_array = {new NeoIntArg(faceIndex), new NeoBoolArg(append)};
         methodToJournal("selectFaceTopologyFacesBasedOnFaceIndex", args_array);

         NeoProperty args = new NeoProperty();
             args.put("FaceIndex", faceIndex);
             // "AppendToSelection" is the same key the volume and edge select calls use.
             args.put("AppendToSelection", append);

         execute("SelectFaceTopologyFacesBasedOnFaceIndex",args);

     }

     /**
       * <I>Internal method.</I>.
       *
       * Unselects the faces of this face index.
       *
       * @param faceIndex - index of face this method will unselect faces for.
       *
       * {M}
       */
     public void unselectFaceTopologyFacesBasedOnFaceIndex(
                     int faceIndex
                 ) {

         NeoJournableArgument[] args_array = {new NeoIntArg(faceIndex)};
         methodToJournal("unselectFaceTopologyFacesBasedOnFaceIndex", args_array);

         NeoProperty args = new NeoProperty();
             args.put("FaceIndex", faceIndex);

         execute("UnselectFaceTopologyFacesBasedOnFaceIndex", args);

     }

     /**
     * <I>Internal method.</I>.
     *
     * Request the edge topology table data for the given face index.
     *
     * @param faceIndex - face index to populate table with.
     *
     * {M}
     */
     public void getEdgeTopologyTableDataForFaceIndex(
                     int faceIndex
                 ) {

         NeoJournableArgument[] args_array = {new NeoIntArg(faceIndex)};
         methodToJournal("getEdgeTopologyTableDataForFaceIndex", args_array);

         NeoProperty args = new NeoProperty();
             args.put("FaceIndex", faceIndex);

         // Only requests the data; nothing is returned to the caller here.
         execute("GetEdgeTopologyTableDataForFaceIndex", args);

     }

     /**
      * <I>Internal method.</I>.
      *
      * Sets the selection on the edges of this Edge index.
      *
      * @param edgeIndex - index of edge this method will select edges for.
      * @param append - if false old edge selection is unselected.
      *
      * {M}
      */
     public void selectEdgeTopologyEdgesBasedOnEdgeIndex(
                     int edgeIndex
                     , boolean append
                 ) {

         NeoJournableArgument[] args_array = {new NeoIntArg(edgeIndex), new NeoBoolArg(append)};
         methodToJournal("selectEdgeTopologyEdgesBasedOnEdgeIndex", args_array);

         NeoProperty args = new NeoProperty();
             // "EdgeIndex" is the key used by both the select and unselect edge commands.
             args.put("EdgeIndex", edgeIndex);
             args.put("AppendToSelection", append);

         execute("SelectEdgeTopologyEdgesBasedOnEdgeIndex", args);

     }

     /**
       * <I>Internal method.</I>.
       *
       * Unselects the edges of this edges index.
       *
       * @param edgeIndex - index of edge this method will unselect edges for.
       *
       * {M}
       */
     public void unselectEdgeTopologyEdgesBasedOnEdgeIndex(
                     int edgeIndex
                 ) {

         NeoJournableArgument[] args_array = {new NeoIntArg(edgeIndex)};
         methodToJournal("unselectEdgeTopologyEdgesBasedOnEdgeIndex", args_array);

         NeoProperty args = new NeoProperty();
             args.put("EdgeIndex", edgeIndex);

         execute("UnselectEdgeTopologyEdgesBasedOnEdgeIndex", args);

     }

    @Override
    public String journalChild(ClientServerObject child){
        // Built eagerly; the else branch discards this prefix and uses the superclass result.
        String j = asJournal()+".";
        // Identity comparison with a freshly fetched child. Only the total volume topology info
        // gets the getter-based journal form.
        if( child == getTotalVolumeTopologyInfo()){
            j += "getTotalVolumeTopologyInfo()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    /**
     * An inner class, so each instance also holds a reference to the controller.
     */
    private class InvokeNotifyLater implements Runnable {
        NeoSubject _subject;
        NeoProperty _props;

        public InvokeNotifyLater(
                NeoSubject subj
                , NeoProperty props
                ) {
                    _subject = subj;
                    _props = props;
                }
            @Override
            public void run(
                ) {

                // Runs on the event dispatch thread, so observers may touch Swing components
                // directly.
                _subject.notifyObservers(_props);

            }
        }

}
