/*
 * Represents a particle track file. Its path is held under one key and can be set as a name or as
 * a File, and the file chooser filter admits only directories and .trk files. Scalar and vector
 * field names are fetched by an execute command on first request and cached until fileReset clears
 * them. extract journals and then runs the extraction command, and getParticleTracks searches the
 * part group for the tracks of one phase.
 */
package star.common;

import java.io.File;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.coremodule.beaninfo.ServerFileEditor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display="Track File",
          hint = "Particle track file",
          visualId = "TabularDataSetNodeIcon")
public class TrackFile extends SimulationObject
{
    /**
     * Both the string and File accessors read and write this key, so setFileName and setFile
     * replace the same value.
     */
    private static final String FILE_NAME_KEY = "FileName";

    /**
     * Lazy caches: null means the list has not been fetched yet or was cleared by fileReset.
     */
    private StringVector _availableVectors = null;
    private StringVector _availableScalars = null;

    @StarField("Track files (*.trk)")
    private static final String TRACK_FILES = Localizer.getField("TRACK_FILES");
    
    public TrackFile(ClientServerObjectKey key)
    {
        super(key);
    }

    public String getFileName()
    {
        return getString(FILE_NAME_KEY);
    }

    public void setFileName(String fileName)
    {
        set(FILE_NAME_KEY, fileName);
    }

    @StarBeanProperty( display="Path",
                       hint = "Path to the track file",
                       instanceValues = { @StarBeanProperty.InstanceValue(key="filter", value=TrackFileFilter.class) },
                       booleanValues = { @StarBeanProperty.BooleanValue(key="files", value=true),
                           @StarBeanProperty.BooleanValue(key="directories", value=false),
                           @StarBeanProperty.BooleanValue(key="open", value=true) },
                       editor=ServerFileEditor.class)
    public File getFile()
    {
        return getFile(FILE_NAME_KEY);
    }

    public void setFile(File file)
    {
        set(FILE_NAME_KEY, file);
    }

    @StarBeanProperty( display="Parallel Processing",
                       hint="Post process the track file in parallel" )
    public boolean isParallelProcessing()
    {
        return getBoolean("ParallelProcessing");
    }

    /**
     * Set the parallel processing flag.
     * @param parallelProcessing True to post process the track file in parallel
     */
    public void setParallelProcessing(boolean parallelProcessing)
    {
        set("ParallelProcessing", parallelProcessing);
    }

    private File getDefaultDir()
    {
        // The cast throws ClassCastException if the parent is not a TrackFileManager; with no
        // parent the result is null.
        TrackFileManager parent = (TrackFileManager) getParent();
        if(parent != null)
            return parent.getSimulation().getSessionDirFile();
        return null;
    }

    public StringVector getScalarFields()
    {
        // Only the first call sends GetAvailableTrackFileScalars; later calls return the cached
        // vector until fileReset sets it back to null.
        if (_availableScalars == null)
        {
            NeoProperty args = new NeoProperty();
            args.put("TrackFile", this);
            NeoProperty response = execute("GetAvailableTrackFileScalars",
                                           args);
            _availableScalars = new StringVector(response.getVector("Scalars"));
        }
        return _availableScalars;
    }

    public StringVector getVectorFields()
    {
        // Same caching as getScalarFields, using GetAvailableTrackFileVectors and the Vectors
        // entry of the response.
        if (_availableVectors == null)
        {
            NeoProperty args = new NeoProperty();
            args.put("TrackFile", this);
            NeoProperty response = execute("GetAvailableTrackFileVectors",
                                           args);
            _availableVectors = new StringVector(response.getVector("Vectors"));
        }
        return _availableVectors;
    }

    public PartGroup getPartGroup()
    {
        return (PartGroup) getClientServerObject("PartGroup");
    }

    public ExternalParticleTracks getParticleTracks(String phase)
    {
        PartGroup parts = getPartGroup();
        // Each part is cast to ExternalParticleTracks, so a part of another type throws
        // ClassCastException. The first part whose phase name equals phase is returned, and null
        // is returned when none matches.
        Iterator itr = parts.getParts().iterator();
        while (itr.hasNext())
        {
            NamedObject part = (NamedObject) itr.next();
            ExternalParticleTracks tracks = (ExternalParticleTracks) part;
            if (tracks != null && tracks.getPhaseName().equals(phase))
                return tracks;
        }
        return null;
    }

    public void extract()
    {
        // Journaled before the TrackFileExtract command runs, with this track file passed as the
        // only argument.
        methodToJournal("extract");
        NeoProperty args = new NeoProperty();
        args.put("TrackFile", this);
        execute("TrackFileExtract", args);
    }

    /**
     * The args are not read; clearing both caches makes the next getScalarFields or
     * getVectorFields query again.
     */
    public void fileReset(NeoProperty args)
    {
        _availableScalars = null;
        _availableVectors = null;
    }

    public static class TrackFileFilter extends FileFilter
    {
        public TrackFileFilter()
        {
        }

        public boolean accept(File file)
        {
            // Directories are accepted so the chooser can browse into them.
            if (file.isDirectory())
                return true;
            String ext = NeoFileUtils.getExtension(file);
            // A null extension is rejected; otherwise the match is exact string equality with trk.
            return ext != null && ext.equals("trk");
        }

        public String getDescription()
        {
            // Localized text whose StarField default reads Track files (*.trk).
            return TRACK_FILES;
        }        
    }
}
