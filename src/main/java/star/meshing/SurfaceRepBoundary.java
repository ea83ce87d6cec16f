/*
 * Represents one boundary of a surface mesh on the client, linking to a Boundary object and
 * reporting its face count and presentation name. The first getBoundary call, which
 * getPresentationName also reaches, caches the fetched Boundary and attaches a listener that
 * re-fires its PresentationName changes as this object's own; disconnect detaches that listener
 * and clears both fields. Every export method works in the same order: journal the call with typed
 * arguments, copy the same values into a NeoProperty with the boundary vector under
 * "repBoundaries", then execute a server command named like the journal entry but capitalized.
 */
package star.meshing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.Boundary;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="SurfaceRepBoundary", hint="A surface boundary")
public class SurfaceRepBoundary extends ClientServerObject
{
    /**
     * Created in the first getBoundary call and non-null from then until disconnect; kept so the
     * same instance can be removed from the Boundary.
     */
    private NameChangeListener _nameChangeListener = null;
    /**
     * The Boundary the listener was attached to; null before the first getBoundary call and after
     * disconnect, so it also serves as the already-registered flag.
     */
    private Boundary _boundary = null;

    public SurfaceRepBoundary(ClientServerObjectKey key)
    {
        super(key);
    }

    public void disconnect()
    {
        super.disconnect();
        // Null when getBoundary was never called, in which case no listener was ever added and
        // only the listener field is reset.
        if (_boundary != null) {
            _boundary.removePropertyChangeListener(_nameChangeListener);
            _boundary = null;
        }
        _nameChangeListener = null;
    }

    public String getPresentationName()
    {
        // Delegates to the linked Boundary, so the first call here also registers the rename
        // listener.
        return getBoundary().getPresentationName();
    }

    /**
     * Gets the Boundary associated with this surface mesh boundary
     * @return the Boundary
     */
    public Boundary getBoundary()
    {
        // Fetched on every call, but only the first result is cached and listened to, so later
        // calls return the fresh value while the listener stays on the cached one.
        Boundary b = (Boundary)getClientServerObject("Boundary");
        // Without this guard each call would add another listener, and one rename would fire
        // PresentationName once per call made.
        if (_boundary == null) {
            _nameChangeListener = new NameChangeListener();
            _boundary = b;
            _boundary.addPropertyChangeListener(_nameChangeListener);
        }
        return b;
    }

    /**
     * Gets the number of FaceRepresentations in the boundary
     * @return FaceCount
     */
    @StarBeanProperty(readOnly=true, display="Faces", hint="The number of faces on this boundary")
    public int getFaceCount()
    {
        return getInt("FaceCount");
    }

    private class NameChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Only renames of the Boundary are passed on, re-fired under the same property name on
            // this object; other property changes are dropped.
            if (evt.getPropertyName().equals("PresentationName"))
                firePropertyChange("PresentationName");
        }
    }
   /**
    * Exports a Boundary into STL format.
    * @param repBoundaries repBoundaries
    * @param filename filename
    * @param is_binary is_binary
    */
    public void exportStlBoundary(Vector repBoundaries, String filename, boolean is_binary)
    {
        // Journal arguments follow the parameter order, with the filename wrapped as a path and
        // the vector as journal object references.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(repBoundaries), new NeoPathArg(filename), new NeoBoolArg(is_binary) };
        methodToJournal("exportStlBoundary", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("is_binary", is_binary);
        // The boundaries go into the command through the helper under "repBoundaries" rather than
        // through put, unlike the scalar arguments.
        NeoCommandHelper.addClientServerObjectsTo(args, "repBoundaries", repBoundaries);
        execute("ExportStlBoundary", args);
    }

    /**
     * Uses the same journal-then-execute order as the STL export, with the integer dbsid and the
     * title string sent both to the journal and to the command.
     */
    public void exportDbsBoundary(Vector repBoundaries, String filename, int dbsid, String title)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(repBoundaries), new NeoPathArg(filename), new NeoIntArg(dbsid), new NeoStringArg(title) };
        methodToJournal("exportDbsBoundary", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("dbsid", dbsid);
        args.put("title", title);
        NeoCommandHelper.addClientServerObjectsTo(args, "repBoundaries", repBoundaries);
        execute("ExportDbsBoundary", args);
    }

    public void exportNastranBoundary(Vector repBoundaries, String filename, boolean is_extended)
    {
        // Defaults is_merged to false; the journal records the four-argument form because only
        // that overload journals.
        exportNastranBoundary(repBoundaries, filename, is_extended, false);
    }

    public void exportNastranBoundary(Vector repBoundaries, String filename, boolean is_extended, boolean is_merged)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(repBoundaries), new NeoPathArg(filename), new NeoBoolArg(is_extended), new NeoBoolArg(is_merged) };
        methodToJournal("exportNastranBoundary", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("is_extended", is_extended);
        args.put("is_merged", is_merged);
        NeoCommandHelper.addClientServerObjectsTo(args, "repBoundaries", repBoundaries);
        execute("ExportNastranBoundary", args);
    }

    /**
     * Takes no flags, so only the filename and the boundary vector are journaled and sent; the
     * ProstarINP and grouping exports below work the same way.
     */
    public void exportPatranBoundary(Vector repBoundaries, String filename)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(repBoundaries), new NeoPathArg(filename) };
        methodToJournal("exportPatranBoundary", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        NeoCommandHelper.addClientServerObjectsTo(args, "repBoundaries", repBoundaries);
        execute("ExportPatranBoundary", args);
    }

    /**
     * Mirrors the STL export argument for argument and differs only in the journal and command
     * names.
     */
    public void exportFroBoundary(Vector repBoundaries, String filename, boolean is_binary)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(repBoundaries), new NeoPathArg(filename), new NeoBoolArg(is_binary) };
        methodToJournal("exportFroBoundary", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("is_binary", is_binary);
        NeoCommandHelper.addClientServerObjectsTo(args, "repBoundaries", repBoundaries);
        execute("ExportFroBoundary", args);
    }

    public void exportProstarINPBoundary(Vector repBoundaries, String filename)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(repBoundaries), new NeoPathArg(filename) };
        methodToJournal("exportProstarINPBoundary", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        NeoCommandHelper.addClientServerObjectsTo(args, "repBoundaries", repBoundaries);
        execute("ExportProstarINPBoundary", args);
    }

    public void exportBoundaryBoundaryGrouping(Vector repBoundaries, String filename)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(repBoundaries), new NeoPathArg(filename) };
        methodToJournal("exportBoundaryBoundaryGrouping", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        NeoCommandHelper.addClientServerObjectsTo(args, "repBoundaries", repBoundaries);
        execute("ExportBoundaryBoundaryGrouping", args);
    }

}
