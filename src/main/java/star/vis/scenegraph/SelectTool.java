/*
 * Wraps a native picking object tied to one DrawableScene and turns screen positions, rectangles
 * or zones into descriptions of the scene nodes found there. Each public pick method runs its
 * native query inside an SsgProcessor.invokeAndWait runnable and receives one or more serialized
 * property strings. It parses those with NeoProperty.fromString and wraps them in PickResult or,
 * for point-array picks, PickPointResult. Filters reach the native side either as node-name
 * strings built by the static getPickList/getNodeName helpers or as tag values flattened by
 * tagVectorToArray. The handle is created in the constructor and handed to Destroy by finish, so
 * finish belongs after the last pick on an instance.
 */
package star.vis.scenegraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.common.Representation;
import star.common.Vector3;
import star.vis.scenegraph.ui.ClientServerObjectWidgetUtils;

/**
 * Single-pick methods return null when the parsed result has no "Name" key. Multi-pick methods
 * return a collection that may be empty but is never null.
 */
public class SelectTool {

    /**
     * Native handle returned by Create; every native call gets it together with _sessionHandle,
     * and both are fixed once the constructor finishes.
     */
    private final long _handle;
    private final long _sessionHandle;
    private final DrawableScene _scene;

    /**
     * A tolerance value callers may pass as the tolerance argument of the pick methods; no method
     * here substitutes it on its own.
     */
    public static final double DefaultTolerance = 0.025;

    /**
     * Builds the native tool for the given scene handle; Destroy takes the same session handle
     * plus the returned tool handle.
     */
    private static native long Create(long sessionHandle, long sceneHandle);
    private static native void Destroy(long sessionHandle, long handle);
    /**
     * The zone overloads differ only in filtering: a patch array name plus node-name pick list, or
     * an array of tag values. Each returns one serialized property string per hit.
     */
    private static native String[] PickZone(long sessionHandle, long handle, double[] zoneCorners, boolean partialContainment, String patchArray, String[] pickList);
    private static native String[] PickZone(long sessionHandle, long handle, double[] zoneCorners, boolean partialContainment, long[] tags);
    private static native String[] PickZone2D(long sessionHandle, long handle, double[] zoneCorners, boolean partialContainment, String[] pickList);

    private static native String[] PickRectangle(long sessionHandle, long handle, int[] rectangle, boolean partialContainment, long[] tags);

    /**
     * additionalTolPoint receives the snap-to-vertex tolerance from the tag-based public
     * pickCells, and 0.0 from the pick-list-based one.
     */
    private static native String[] PickCells(long sessionHandle, long handle, int x, int y, double tolerance, double additionalTolPoint, String patchArray, String[] pickList);
    private static native String[] PickCells(long sessionHandle, long handle, int x, int y, double tolerance, double additionalTolPoint, long[] tags);
    private static native String PickPatch(long sessionHandle, long handle, int x, int y, double tolerance, String patchArray, String[] pickList);
    private static native String PickEdge(long sessionHandle, long handle, int x, int y, double tolerance, String patchArray, String[] pickList);
    private static native String PickCell(long sessionHandle, long handle, int x, int y, double tolerance, String[] pickList);
    private static native String PickCell(long sessionHandle, long handle, int x, int y, double tolerance, long[] tags);
    private static native String PickPoint(long sessionHandle, long handle, int x, int y, double tolerance, long[] tags);
    private static native String PickPoint(long sessionHandle, long handle, int x, int y, double tolerance, String pointArray, String[] pickList);

    /**
     * Unfiltered node pick; the other two overloads restrict candidates by node-name list or by
     * tag values.
     */
    private static native String PickNode(long sessionHandle, long handle, int x, int y);
    private static native String PickNode(long sessionHandle, long handle, int x, int y, String[] pickList);
    private static native String PickNode(long sessionHandle, long handle, int x, int y, long[] tags);
    private static native String PickNode2D(long sessionHandle, long handle, int x, int y, String[] pickList);

    private static native String PickGrid(long sessionHandle, long handle, int x, int y, double tolerance, String gridName);


    /**
     * Reads the scene and session handles on the calling thread, then blocks in invokeAndWait
     * until Create has run on the processor thread. The scene handle is copied into a final local
     * so the anonymous runnable can capture it.
     */
    SelectTool(DrawableScene scene) {
        _scene = scene;
        final long sceneHandle = _scene.getHandle();
        _sessionHandle = scene.getSessionHandle();
        // The Long produced by the runnable is unboxed into the final field, so a handle exists
        // before any pick method can run.
        _handle = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Long>() {
            public void runSpecific() {
                setReturnValue(Create(_sessionHandle, sceneHandle));
            }
        });
    }

    /**
     * Property names looked up in the parsed native results; PickResult and PickPointResult share
     * these keys, and nothing in this class reassigns them.
     */
    private static String _nameKey = "Name";
    private static String _tagKey = "Tags";
    private static String _patchKey = "Patches";
    private static String _visibilityKey = "Visible";
    private static String _pickPositionKey = "PickPosition";
    private static String _farPickPositionKey = "FarPickPosition";
    private static String _tMaxKey = "TMax";
    private static String _normalKey = "Cell Normal";
    private static String _cellIdKey = "Cell ID";
    private static String _pointIdKey = "Point ID";
    private static String _pointDataKey = "Point Data";
    private static String _pickedNodeKey = "Picked Node";
    private static String _isSnappedToVertexKey = "isSnappedToVertex";
    private static String _selectionPointKey = "SelectionPoint";
    private static String _scalarArrayKey = "Scalar Array";


    /**
     * Non-static inner class, so getClientServerObject can reach the enclosing tool's scene;
     * instances are made only from inside SelectTool through its package-private constructor.
     */
    public class PickResult {

        private String _name;
        private NeoProperty _tags;
        private IntVector _patches;
        private boolean _visible = false;
        private DoubleVector _pickPosition;
        private DoubleVector _farPickPosition;
        private double _tMax;
        private DoubleVector _normal;
        private int _pointId = -1;
        private int _cellId = -1;
        private String _pickedNode = "";
        private boolean _isSnappedToVertex = false;
        private DoubleVector _selectionPoint;
        private String _scalarArray = "";

        /**
         * Every key is tested with containsKey before it is read. Missing keys fall back to "", an
         * empty NeoProperty, IntVector or DoubleVector, false, 0, or the field initialisers: cell
         * id -1, picked node "", snapped false, scalar array "". A result holding only Name gives
         * empty patches, so getPatch returns -1 and getCellNormal returns null.
         */
        PickResult(NeoProperty result) {
            if (result.containsKey(_nameKey))
                _name = result.getString(_nameKey);
            else
                _name = "";
            if (result.containsKey(_tagKey))
                _tags = result.getNeoProperty(_tagKey);
            else
                _tags = new NeoProperty();
            if (result.containsKey(_patchKey))
                _patches = result.getIntVector(_patchKey);
            else
                _patches = new IntVector();
            if (result.containsKey(_visibilityKey))
                _visible = result.getBoolean(_visibilityKey);
            else
                _visible = false;
            if (result.containsKey(_pickPositionKey))
                _pickPosition = result.getDoubleVector(_pickPositionKey);
            else
                _pickPosition = new DoubleVector();
            if (result.containsKey(_farPickPositionKey))
                _farPickPosition = result.getDoubleVector(_farPickPositionKey);
            else
                _farPickPosition = new DoubleVector();
            if (result.containsKey(_tMaxKey))
                _tMax = result.getDouble(_tMaxKey);
            else
                _tMax = 0;

            // No else branch here, so _normal stays null when the key is absent, unlike the other
            // vector fields, which default to empty vectors.
            if(result.containsKey(_normalKey))
                _normal = result.getDoubleVector(_normalKey);

            if(result.containsKey(_cellIdKey))
                _cellId = result.getInt(_cellIdKey);

            if(result.containsKey(_pointIdKey))
                _pointId = result.getInt(_pointIdKey);

            if(result.containsKey(_pickedNodeKey))
                _pickedNode = result.getString(_pickedNodeKey);

            if (result.containsKey(_isSnappedToVertexKey))
                _isSnappedToVertex = result.getBoolean(_isSnappedToVertexKey);

            if (result.containsKey(_selectionPointKey))
                _selectionPoint = result.getDoubleVector(_selectionPointKey);
            else
                _selectionPoint = new DoubleVector();
            if (result.containsKey(_scalarArrayKey))
                _scalarArray = result.getString(_scalarArrayKey);

        }

        public String getNodeName() {
            return _name;
        }

        /**
         * T is inferred from the caller's target type. If the object found for the node name is of
         * a different class, the ClassCastException surfaces at the caller's assignment.
         */
        public <T extends ClientServerObject> T getClientServerObject()  {
            return getClientServerObjectFromNodeName(_name);
        }

        public NeoProperty getTags() {
            return _tags;
        }

        public IntVector getPatches() {
            return _patches;
        }

        /**
         * Yields a patch only when exactly one was reported. For example, patches [4] returns 4,
         * while [4, 7] or an empty vector both return -1.
         */
        public int getPatch() {
            if (_patches.size() == 1)
                  return _patches.get(0);
            return -1;
        }

        public boolean isVisible() {
            return _visible;
        }

        public DoubleVector getPickPosition() {
            return _pickPosition;
        }

        /**
         * Builds a new Vector3 on each call from the array form of the stored position. When the
         * pick position key was absent, that array is empty.
         */
        public Vector3 getPickPositionAsVector3() {
            return new Vector3(_pickPosition.toDoubleArray());
        }

        public DoubleVector getFarPickPosition() {
            return _farPickPosition;
        }

        public double getTMax() {
            return _tMax;
        }

        /**
         * May return null: the constructor leaves the normal unset when the result has no "Cell
         * Normal" key.
         */
        public DoubleVector getCellNormal(){
            return _normal;
        }

        /**
         * -1 unless the native result carried a "Cell ID" entry.
         */
        public int getCellId(){
            return _cellId;
        }

        public String getPickedNode(){
            return _pickedNode;
        }

        public boolean isSnappedToVertex(){
            return _isSnappedToVertex;
        }

        public DoubleVector getSelectionPoint() { return _selectionPoint; }

        public String getScalarArray() { return _scalarArray; }
    }

    /**
     * Result type for point-array picks. Unlike PickResult, missing point data and pick position
     * stay null rather than empty, so callers must null-check them. pointData is a boxed Double,
     * which lets null mean "absent" rather than 0.
     */
    public class PickPointResult {

        private int _pointId = -1;
        private Double _pointData = null;
        private DoubleVector _pickPosition = null;
        private NeoProperty _tags;
        private boolean _visible = false;

        /**
         * Public, but as a non-static inner class it still needs an enclosing SelectTool instance
         * to be constructed.
         */
        public PickPointResult(NeoProperty result) {

            // Stays -1 when the native result has no "Point ID" entry.
            if (result.containsKey(_pointIdKey))
                _pointId = result.getInt(_pointIdKey);

            if (result.containsKey(_pointDataKey))
                _pointData = new Double(result.getDouble(_pointDataKey));

            if (result.containsKey(_tagKey))
                _tags = result.getNeoProperty(_tagKey);
            else
                _tags = new NeoProperty();

            if (result.containsKey(_visibilityKey))
                _visible = result.getBoolean(_visibilityKey);
            else
                _visible = false;

            if (result.containsKey(_pickPositionKey))
                _pickPosition = result.getDoubleVector(_pickPositionKey);
        }

        public int getPointId() {
            return _pointId;
        }

        public Double getPointData() {
            return _pointData;
        }

        public DoubleVector getPickPosition() {
            return _pickPosition;
        }

        public NeoProperty getTags() {
            return _tags;
        }

        public boolean isVisible() {
            return _visible;
        }
    }

    /**
     * Runs the native pick on the processor thread and waits for its string. The first parse
     * serves only the Name check; a second parse of the same string feeds the PickResult. A miss
     * yields null.
     */
    public PickResult pickNode(final int x, final int y) {
        String pickResult = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
            public void runSpecific() {
                setReturnValue(PickNode(_sessionHandle, _handle, x, y));
            }
        });
        NeoProperty result = NeoProperty.fromString(pickResult);

        if (result.containsKey(_nameKey))
            return new PickResult(NeoProperty.fromString(pickResult));
        return null;
    }

    /**
     * The pick list holds node names such as those from getPickList. It is converted to an array
     * inside the runnable, so the collection is read on the processor thread while the caller is
     * blocked.
     */
    public PickResult pickNode(final int x, final int y, final Collection<String> pickList) {
        String pickResult = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
            public void runSpecific() {
                setReturnValue(PickNode(_sessionHandle, _handle, x, y, pickList.toArray(new String[0])));
            }
        });
        NeoProperty result = NeoProperty.fromString(pickResult);

        if (result.containsKey(_nameKey))
            return new PickResult(NeoProperty.fromString(pickResult));
        return null;
    }

    /**
     * Tags are flattened on the calling thread before the runnable is queued. An empty vector
     * yields a zero-length array, which is still passed to native code.
     */
    public PickResult pickNode(final int x, final int y, final Vector<NodeTags.Tag> tags) {
        final long[] longTags = tagVectorToArray(tags);
        String pickResult = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
            public void runSpecific() {
                setReturnValue(PickNode(_sessionHandle, _handle, x, y, longTags));
            }
        });
        NeoProperty result = NeoProperty.fromString(pickResult);

        if (result.containsKey(_nameKey))
            return new PickResult(NeoProperty.fromString(pickResult));
        return null;
    }

    /**
     * Same flow as the pick-list pickNode, but goes through the 2D native entry point.
     */
    public PickResult pickNode2D(final int x, final int y, final Collection<String> pickList) {
        String pickResult = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
            public void runSpecific() {
                setReturnValue(PickNode2D(_sessionHandle, _handle, x, y, pickList.toArray(new String[0])));
            }
        });
        NeoProperty result = NeoProperty.fromString(pickResult);

        if (result.containsKey(_nameKey))
            return new PickResult(NeoProperty.fromString(pickResult));
        return null;
    }

    /**
     * Forwards tolerance and patchArray unchanged to native code. Unlike pickNode, it reuses the
     * already parsed property for the PickResult instead of parsing twice.
     */
    public PickResult pickPatch(final int x, final int y, final double tolerance, final String patchArray, final Collection<String> pickList) {
        String pickResult = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
            public void runSpecific() {
                setReturnValue(PickPatch(_sessionHandle, _handle, x, y, tolerance, patchArray, pickList.toArray(new String[0])));
            }
        });
        NeoProperty result = NeoProperty.fromString(pickResult);

        if (result.containsKey(_nameKey))
            return new PickResult(result);
        return null;
    }

    /**
     * Same flow as pickPatch, but through the native edge pick; a miss still means no "Name" key
     * and yields null.
     */
    public PickResult pickEdge(final int x, final int y, final double tolerance, final String patchArray, final Collection<String> pickList) {
        String pickResult = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
            public void runSpecific() {
                setReturnValue(PickEdge(_sessionHandle, _handle, x, y, tolerance, patchArray, pickList.toArray(new String[0])));
            }
        });
        NeoProperty result = NeoProperty.fromString(pickResult);

        if (result.containsKey(_nameKey))
            return new PickResult(result);
        return null;
    }

    /**
     * Single-cell pick filtered by node names; null when the native result has no "Name".
     */
    public PickResult pickCell(final int x, final int y, final double tolerance, final Collection<String> pickList) {
        String pickResult = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
            public void runSpecific() {
                setReturnValue(PickCell(_sessionHandle, _handle, x, y, tolerance, pickList.toArray(new String[0])));
            }
        });
        NeoProperty result = NeoProperty.fromString(pickResult);

        if (result.containsKey(_nameKey))
            return new PickResult(result);
        return null;
    }

    /**
     * Tag-filtered variant of pickCell; tags are converted before the processor thread runs.
     */
    public PickResult pickCell(final int x, final int y, final double tolerance, final Vector<NodeTags.Tag> tags) {
        final long[] longTags = tagVectorToArray(tags);
        String pickResult = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
            public void runSpecific() {
                setReturnValue(PickCell(_sessionHandle, _handle, x, y, tolerance, longTags));
            }
        });
        NeoProperty result = NeoProperty.fromString(pickResult);

        if (result.containsKey(_nameKey))
            return new PickResult(result);
        return null;
    }

    /**
     * Returns a full PickResult, unlike the pointArray overload of pickPoint, which returns the
     * narrower PickPointResult.
     */
    public PickResult pickPoint(final int x, final int y, final double tolerance, final Vector<NodeTags.Tag> tags) {
        final long[] longTags = tagVectorToArray(tags);
        String pickResult = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
            public void runSpecific() {
                setReturnValue(PickPoint(_sessionHandle, _handle, x, y, tolerance, longTags));
            }
        });
        NeoProperty result = NeoProperty.fromString(pickResult);

        if (result.containsKey(_nameKey))
            return new PickResult(result);
        return null;
    }

    /**
     * Filters by a single grid name instead of a pick list or tags; null on a miss.
     */
    public PickResult pickGrid(final int x, final int y, final double tolerance, final String gridName) {
        String pickResult = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
            public void runSpecific() {
                setReturnValue(PickGrid(_sessionHandle, _handle, x, y, tolerance, gridName));
            }
        });
        NeoProperty result = NeoProperty.fromString(pickResult);

        if (result.containsKey(_nameKey))
            return new PickResult(result);
        return null;
    }


    /**
     * Presence is still judged by the "Name" key, even though PickPointResult itself never reads
     * the name.
     */
    public PickPointResult pickPoint(final int x, final int y, final double tolerance, final String pointArray, final Collection<String> pickList) {
        String pickResult = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
            public void runSpecific() {
                setReturnValue(PickPoint(_sessionHandle, _handle, x, y, tolerance, pointArray, pickList.toArray(new String[0])));
            }
        });

        NeoProperty result = NeoProperty.fromString(pickResult);

        if (result.containsKey(_nameKey))
            return new PickPointResult(result);
        return null;
    }

    /**
     * No Name check here: every distinct returned string becomes a PickResult, with defaults for
     * absent keys. The zone corners are flattened to a plain double array for the native call.
     */
    public Collection<PickResult> pickZone(final DoubleVector zoneCorners, final boolean partialContainment, final String patchArray, final Collection<String> pickList) {
        Collection<PickResult> results = new ArrayList<PickResult>();
        String[] pickResults = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String[]>() {
            public void runSpecific() {
                setReturnValue(PickZone(_sessionHandle, _handle, zoneCorners.toDoubleArray(), partialContainment, patchArray, pickList.toArray(new String[0])));
            }
        });
        // Keying on the raw serialized string merges identical results; for example, native output
        // ["A", "B", "A"] gives two PickResults.
        HashMap<String, NeoProperty> pickMap = new HashMap<String, NeoProperty>();
        for (String pickResult : pickResults) {
            pickMap.put(pickResult, NeoProperty.fromString(pickResult));
        }
        // Iterates HashMap values, so result order follows hashing rather than the order the
        // native side returned.
        for (NeoProperty prop : pickMap.values()) {
            results.add(new PickResult(prop));
        }
        return results;
    }

    /**
     * Same dedup-and-wrap flow as pickZone, but with no patch array and through the 2D native
     * entry point.
     */
    public Collection<PickResult> pickZone2D(final DoubleVector zoneCorners, final boolean partialContainment, final Collection<String> pickList) {
        Collection<PickResult> results = new ArrayList<PickResult>();
        String[] pickResults = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String[]>() {
            public void runSpecific() {
                setReturnValue(PickZone2D(_sessionHandle, _handle, zoneCorners.toDoubleArray(), partialContainment, pickList.toArray(new String[0])));
            }
        });
        HashMap<String, NeoProperty> pickMap = new HashMap<String, NeoProperty>();
        for (String pickResult : pickResults) {
            pickMap.put(pickResult, NeoProperty.fromString(pickResult));
        }
        for (NeoProperty prop : pickMap.values()) {
            results.add(new PickResult(prop));
        }
        return results;
    }

    /**
     * Tag-filtered zone pick; results are merged by identical string and come back in HashMap
     * order, as in the other zone picks.
     */
    public Collection<PickResult> pickZone(final DoubleVector zone, final boolean partialContainment, final Vector<NodeTags.Tag> tags) {
        Collection<PickResult> results = new ArrayList<PickResult>();
        final long[] longTags = tagVectorToArray(tags);
        String[] pickResults = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String[]>() {
            public void runSpecific() {
                setReturnValue(PickZone(_sessionHandle, _handle, zone.toDoubleArray(), partialContainment, longTags));
            }
        });
        HashMap<String, NeoProperty> pickMap = new HashMap<String, NeoProperty>();
        for (String pickResult : pickResults) {
            pickMap.put(pickResult, NeoProperty.fromString(pickResult));
        }
        for (NeoProperty prop : pickMap.values()) {
            results.add(new PickResult(prop));
        }
        return results;
    }

    /**
     * Screen corners are packed as x0, y0, x1, y1 in that order for the native call; results are
     * merged and ordered like the zone picks.
     */
    public Collection<PickResult> pickRectangle(final int x0, final int y0, final int x1, final int y1, final boolean partialContainment, final Vector<NodeTags.Tag> tags) {
        Collection<PickResult> results = new ArrayList<PickResult>();
        final long[] longTags = tagVectorToArray(tags);
        final int rectangle[] = new int[] {x0,y0,x1,y1};
        String[] pickResults = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String[]>() {
            public void runSpecific() {
                setReturnValue(PickRectangle(_sessionHandle, _handle, rectangle, partialContainment, longTags));
            }
        });
        HashMap<String, NeoProperty> pickMap = new HashMap<String, NeoProperty>();
        for (String pickResult : pickResults) {
            pickMap.put(pickResult, NeoProperty.fromString(pickResult));
        }
        for (NeoProperty prop : pickMap.values()) {
            results.add(new PickResult(prop));
        }
        return results;
    }

    /**
     * Unlike the zone picks, results keep native order and duplicates, and no Name check is made.
     * Passes 0.0 as the additional point tolerance.
     */
    public Collection<PickResult> pickCells(final int x, final int y, final double tolerance, final String patchArray, final Collection<String> pickList) {
        Collection<PickResult> props = new ArrayList<PickResult>();
        String[] pickResults = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String[]>() {
            public void runSpecific() {
                setReturnValue(PickCells(_sessionHandle, _handle, x, y, tolerance, 0.0, patchArray, pickList.toArray(new String[0])));
            }
        });
        for (String result : pickResults) {
            props.add(new PickResult(NeoProperty.fromString(result)));
        }
        return props;
    }

    /**
     * snapToVertexTolerance is forwarded as the native additionalTolPoint argument. The results
     * can carry the isSnappedToVertex flag read by PickResult.
     */
    public Collection<PickResult> pickCells(final int x, final int y, final double tolerance, final double snapToVertexTolerance,
                                            final Collection<NodeTags.Tag> tags) {
        Collection<PickResult> props = new ArrayList<PickResult>();
        final long[] longTags = tagVectorToArray(tags);
        String[] pickResults = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String[]>() {
            public void runSpecific() {
                setReturnValue(PickCells(_sessionHandle, _handle, x, y, tolerance, snapToVertexTolerance, longTags));
            }
        });
        for (String result : pickResults) {
            props.add(new PickResult(NeoProperty.fromString(result)));
        }
        return props;
    }

    /**
     * Convenience overload equal to calling the five-argument form with a snap tolerance of 0.0.
     */
    public Collection<PickResult> pickCells(final int x, final int y, final double tolerance, final Collection<NodeTags.Tag> tags) {
        return pickCells(x, y, tolerance, 0.0, tags);
    }

    /**
     * Sizes the array from tags.size(), then fills it in iteration order, so the collection must
     * not change while this runs; an empty collection gives a zero-length array.
     */
    private long[] tagVectorToArray(Collection<NodeTags.Tag> tags) {
        long[] longTags = new long[tags.size()];
        int i = 0;
        for (NodeTags.Tag tag : tags) {
            longTags[i++] = tag.getValue();
        }
        return longTags;
    }

    /**
     * Looks the name up under the scene's root object through ClientServerObjectWidgetUtils;
     * PickResult.getClientServerObject delegates here.
     */
    public <T extends ClientServerObject> T getClientServerObjectFromNodeName(String nodeName) {
        return ClientServerObjectWidgetUtils.getClientServerObjectFromNodeName(_scene.getRootObject(), nodeName);
    }

    /**
     * The explicit cast throws ClassCastException if the object found for the name is not a
     * Representation.
     */
    public Representation getRepresentationFromNodeName(String nodeName) {
        return (Representation)ClientServerObjectWidgetUtils.getCSOFromNodeName(_scene.getRootObject(), nodeName, 1);
    }

    /**
     * Uses bare object keys with no representation suffix, unlike the NamedObject overloads, which
     * append ":" and a representation key.
     */
    public static Collection<String> getPickList(Collection<? extends ClientServerObject> list) {
        ArrayList<String> keyList = new ArrayList<String>();
        for (ClientServerObject cso : list) {
            keyList.add(cso.getObjectKeyAsString());
        }
        return keyList;
    }

    /**
     * One node name per object, all built with the same representation through getNodeName; the
     * output order follows the input collection's iteration order.
     */
    public static Collection<String> getPickList(Collection<? extends NamedObject> list, Representation rep) {
        Collection<String> keyList = new ArrayList<String>();
        for (NamedObject cso : list) {
            keyList.add(getNodeName(cso, rep));
        }
        return keyList;
    }

    /**
     * Single-object form that returns a one-element list, ready to pass as a pickList.
     */
    public static Collection<String> getPickList(NamedObject namedObject, Representation rep) {
        Collection<String> keyList = new ArrayList<String>();
        keyList.add(getNodeName(namedObject, rep));
        return keyList;
    }

    /**
     * Joins the part key and the representation key with ":", using the literal "NULL" when rep is
     * null. For example, part key "12" with rep key "3" gives "12:3", and with no rep it gives
     * "12:NULL".
     */
    public static String getNodeName(NamedObject part, Representation rep) {
        String strRepKey = (rep != null) ? rep.getObjectKeyAsString() : "NULL";
        return part.getObjectKeyAsString() + ":" + strRepKey;
    }

    /**
     * Package-private teardown for the scene's owner. Unlike the constructor, it uses
     * SsgProcessor.invoke with a plain Runnable and reads no result back.
     */
    void finish() {
        SsgProcessor.invoke(new Runnable() {
            @Override
            public void run() {
                Destroy(_sessionHandle, _handle);
            }
        });
    }

}
