/*
 * Represents one region of a surface mesh on the client, linking to a Region and owning two child
 * managers, one for its boundaries and one for its feature curves. getRegion caches the Region and
 * attaches a rename listener on first use, and disconnect undoes that. getChildren and
 * journalChild list the two managers as children and give each one a journal expression that names
 * its getter. The export methods journal their arguments first, then send the same values as a
 * NeoProperty to a server command; unlike the boundary exports they take no object vector and act
 * on this region alone.
 */
package star.meshing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.Region;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="SurfaceRepRegion", hint="A surface region")
public class SurfaceRepRegion extends ClientServerObject
{
    /**
     * Set on the first getRegion call; getRegion checks this field, not _region, to decide whether
     * the listener still has to be registered.
     */
    private NameChangeListener _nameChangeListener = null;
    private Region _region = null;

    public SurfaceRepRegion(ClientServerObjectKey key)
    {
        super(key);
    }

    public void disconnect()
    {
        super.disconnect();
        // Skipped when getRegion never ran, since nothing was attached then.
        if (_region != null) {
            _region.removePropertyChangeListener(_nameChangeListener);
            _region = null;
        }
        _nameChangeListener = null;
    }

    public String getPresentationName()
    {
        return getRegion().getPresentationName();
    }

    /**
     * Gets the Region associated with this surface mesh region
     * @return the Region
     */
    public Region getRegion()
    {
        Region r = (Region)getClientServerObject("Region");
        // Disconnect clears this field, so a getRegion call after disconnect registers a new
        // listener on the Region fetched at that time.
        if (_nameChangeListener == null) {
            _nameChangeListener = new NameChangeListener();
            _region = r;
            _region.addPropertyChangeListener(_nameChangeListener);
        }
        return r;
    }

    /**
     * Gets the number of FaceRepresentations in the surface mesh region
     * @return FaceCount
     */
    @StarBeanProperty(readOnly=true, display="Faces", hint="The number of faces on this region")
    public int getFaceCount()
    {
        return getInt("FaceCount");
    }

    /**
     * Gets the number of FeatureEdges in the surface mesh region
     * @return EdgeCount
     */
    @StarBeanProperty(readOnly=true, display="Edges", hint="The number of feature edges on this region")
    public int getEdgeCount()
    {
        return getInt("EdgeCount");
    }

    /**
     * Gets the manager of the surface mesh boundaries in this region
     * @return the boundary manager
     */
    public SurfaceRepBoundaryManager getSurfaceBoundaries()
    {
        // journalChild compares a child against this result with ==, so a match needs this call to
        // return the same instance that getChildren listed.
        return (SurfaceRepBoundaryManager)getClientServerObject("SurfaceBoundaries");
    }

    /**
     * Gets the manager of the surface mesh feature curves in this region
     * @return the feature curve manager
     */
    public SurfaceRepFeatureCurveManager getSurfaceFeatureCurves()
    {
        return (SurfaceRepFeatureCurveManager)getClientServerObject("SurfaceFeatureCurves");
    }

    private class NameChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals("PresentationName"))
                firePropertyChange("PresentationName");
        }
    }

    public boolean isEmpty()
    {
        // Reports the region as non-empty in every case, whatever its face or edge counts.
        return false;
    }

    public Collection<Object> getChildren()
    {
        // Copies the inherited children into a new vector so the base collection is not modified,
        // then appends the boundary manager and the feature-curve manager in that order.
        Vector<Object> keys = new Vector<Object>(super.getChildren());
        keys.add(getSurfaceBoundaries());
        keys.add(getSurfaceFeatureCurves());
        return keys;
    }

    public String journalChild(ClientServerObject child)
    {
        // The prefix is built first but thrown away in the fallback branch, where the whole string
        // comes from the base class. For example, a child equal to the boundary manager yields the
        // region's journal symbol followed by ".getSurfaceBoundaries()".
        String j = asJournalSymbol() + ".";
        if (child == getSurfaceBoundaries())
            j += "getSurfaceBoundaries()";
        else if (child == getSurfaceFeatureCurves())
            j += "getSurfaceFeatureCurves()";
        else
            j = super.journalChild(child);
        return j;
    }

   /**
    * Exports a Region into STL format.
    * @param filename filename
    * @param is_binary is_binary
    */
    public void exportStlRegion(String filename, boolean is_binary)
    {
        // Only this region is exported, so just the filename and the flag are journaled and sent,
        // in that order.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoPathArg(filename), new NeoBoolArg(is_binary) };
        methodToJournal("exportStlRegion", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("is_binary", is_binary);
        execute("ExportStlRegion", args);
    }

    public void exportDbsRegion(String filename, int dbsid, String title)
    {
        // Sends the integer dbsid and the title string along with the filename, both to the
        // journal and to ExportDbsRegion.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoPathArg(filename), new NeoIntArg(dbsid), new NeoStringArg(title) };
        methodToJournal("exportDbsRegion", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("dbsid", dbsid);
        args.put("title", title);
        execute("ExportDbsRegion", args);
    }

    public void exportNastranRegion(String filename, boolean is_extended)
    {
        // Defaults is_merged to false and journals through the four-argument overload.
        exportNastranRegion(filename, is_extended, false);
    }

    public void exportNastranRegion(String filename, boolean is_extended, boolean is_merged)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoPathArg(filename), new NeoBoolArg(is_extended), new NeoBoolArg(is_merged) };
        methodToJournal("exportNastranRegion", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("is_extended", is_extended);
        args.put("is_merged", is_merged);
        execute("ExportNastranRegion", args);
    }

    public void exportPatranRegion(String filename)
    {
        // Filename-only exports like this one, and the ProstarINP and grouping exports below,
        // journal a single path argument.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoPathArg(filename) };
        methodToJournal("exportPatranRegion", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        execute("ExportPatranRegion", args);
    }

    public void exportFroRegion(String filename, boolean is_binary)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoPathArg(filename), new NeoBoolArg(is_binary) };
        methodToJournal("exportFroRegion", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("is_binary", is_binary);
        execute("ExportFroRegion", args);
    }

    public void exportProstarINPRegion(String filename)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoPathArg(filename) };
        methodToJournal("exportProstarINPRegion", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        execute("ExportProstarINPRegion", args);
    }

    public void exportRegionBoundaryGrouping(String filename)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoPathArg(filename) };
        methodToJournal("exportRegionBoundaryGrouping", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        execute("ExportRegionBoundaryGrouping", args);
    }

}
