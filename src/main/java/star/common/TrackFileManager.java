/*
 * Manages a simulation's track files. It looks them up by name, creates new ones through a
 * CreateTrackFile command and journals that call, and exposes an auto-load flag and the live track
 * file child. journalChild writes each child as a getTrackFile lookup on this manager.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.SummaryReport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Track Files",
          hint = "Track file manager")
public class TrackFileManager extends SimulationObjectManager<TrackFile> implements ToolsManager
{
    public TrackFileManager(ClientServerObjectKey key)
    {
        super(key);
    }

    public void summarize(SummaryReport report)
    {
    }

    @StarBeanProperty( display="Auto-Load",
                       hint="Automatically load the live track file when created by the Track File solver" )
    public boolean getAutoLoad()
    {
        return getBoolean("AutoLoad");
    }

    public void setAutoLoad(boolean autoLoad)
    {
        set("AutoLoad", autoLoad);
    }

    public TrackFile getTrackFile(String name)
    {
        return getObject(name);
    }
    
    public TrackFile createTrackFile(String fileName)
    {
        NeoProperty args = new NeoProperty();
        args.put("FileName", fileName);
        NeoProperty response = execute("CreateTrackFile", args);
        // The response carries the new object's key, which is resolved through this object's
        // registry into the TrackFile.
        TrackFile created = (TrackFile) response.getObjectKey("TrackFile", getObjectRegistry()).getObject();
        NeoJournableArgument[] argsArray = { new NeoPathArg(fileName) };
        // Journaled after creation so the call is recorded with its path argument and the created
        // object as its result.
        methodToJournal("createTrackFile", argsArray, created, TrackFile.class);
        return created;
    }

    public TrackFile getLiveTrackFile()
    {
        return (TrackFile) getClientServerObject("LiveTrackFile");
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // For a child whose string argument is a, the text is this object's symbol +
        // .getTrackFile(a), which is then passed through the child's getTypeCast.
        return child.getTypeCast(asJournalSymbol() + ".getTrackFile(" + child.getAsStringArg() + ")");
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return TrackFile.class;
    }
}
