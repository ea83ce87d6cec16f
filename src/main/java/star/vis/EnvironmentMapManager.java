/*
 * Manages the simulation's environment maps: it creates cube and spherical maps on the server,
 * copies and deletes them, and exports or imports them as property files. Each create method has a
 * silent form that only sends the server command and a public form that calls the silent one and
 * then records itself in the journal, so a replayed journal repeats the public call. Export
 * gathers each held map's properties under one list key and writes them to a file. Import reads
 * that list back and rebuilds each map through the silent path, so only the import call itself is
 * journaled.
 */
package star.vis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVarArgsArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.SummaryReport;
import star.base.neo.UserException;
import star.common.SimulationObjectManager;
import star.common.ToolsManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(
        display = "Environment Maps",
        hint = "Environment Map manager",
        visualId = "defaultFolder")
public class EnvironmentMapManager extends SimulationObjectManager<EnvironmentMap> implements ToolsManager
{
    /**
     * Key of the property list in exported files; importEnvironmentMaps reads the same literal key
     * "EnvironmentMaps", so the two must stay equal.
     */
    public static final String ENVIRONMENT_MAPS_TAG = "EnvironmentMaps";
    /**
     * Localized message templates for file dialogs; the %s slot receives the absolute path passed
     * to export or import.
     */
    @StarField("File %s could not be written.")
    public static final String WRITE_ERROR = Localizer.getField("WRITE_ERROR");
    @StarField("Error Writing File")
    public static final String WRITE_ERROR_HEADER = Localizer.getField("WRITE_ERROR_HEADER");
    @StarField("File %s could not be read.")
    private static final String READ_ERROR = Localizer.getField("READ_ERROR");
    @StarField("Error Reading File")
    private static final String READ_ERROR_HEADER = Localizer.getField("READ_ERROR_HEADER");
    @StarField("File %s does not exist.")
    private static final String FILE_NOT_FOUND_ERROR = Localizer.getField("FILE_NOT_FOUND_ERROR");
    @StarField("File Not Found")
    private static final String FILE_NOT_FOUND_ERROR_HEADER = Localizer.getField("FILE_NOT_FOUND_ERROR_HEADER");


    public EnvironmentMapManager(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public void summarize(SummaryReport report)
    {
    }

    /**
     * Journals the call before removing the map. Unlike deleteEnvironmentMaps, it does not check
     * has() first.
     */
    public void deleteEnvironmentMap(EnvironmentMap envMap)
    {
        NeoJournableArgument[] jArgs = new NeoJournableArgument[] {envMap};
        methodToJournal("deleteEnvironmentMap", jArgs);

        ArrayList<EnvironmentMap> toRemove = new ArrayList<EnvironmentMap>();
        toRemove.add(envMap);

        removeObjects(toRemove);
    }

    /**
     * Keeps only maps this manager holds, so maps from elsewhere in srcs are ignored.
     * removeObjects is skipped when nothing is left, and this path writes no journal entry.
     */
    public void deleteEnvironmentMaps(Collection<EnvironmentMap> srcs)
    {
        ArrayList<EnvironmentMap> toRemove = new ArrayList<EnvironmentMap>();
        for (EnvironmentMap obj : srcs)
        {
            if (has(obj))
            {
                toRemove.add(obj);
            }
        }

        if (!toRemove.isEmpty())
        {
            removeObjects(toRemove);
        }
    }

    @Override
    public boolean deleteChildren(Collection<? extends EnvironmentMap> srcs)
    {
        // Copies the wildcard-typed collection into a list of the exact type deleteEnvironmentMaps
        // takes, and reports true whatever was removed.
        deleteEnvironmentMaps(new ArrayList<EnvironmentMap>(srcs));
        return true;
    }

    /**
     * Classes form the outer loop, so the result is grouped by class in the order given. A map
     * matching two of the classes is added twice, and an empty array gives an empty list.
     */
    public Collection<EnvironmentMap> getEnvironmentMapsFilteredBy(Class[] classes)
    {
        ArrayList<EnvironmentMap> filterTo = new ArrayList<EnvironmentMap>();
        for (Class aClass : classes)
        {
            for (EnvironmentMap candidate : getObjects())
            {
                if (aClass.isInstance(candidate))
                {
                    filterTo.add(candidate);
                }
            }
        }
        return filterTo;
    }

    public Collection<EnvironmentMap> getEnvironmentMaps()
    {
        return getObjects();
    }

    @StarField("Environment Map manager already contains %s")
    private static final String COPY_ERR = Localizer.getField("COPY_ERR");

    /**
     * Builds a new map of the same concrete kind under a derived name, through the journaled
     * create methods, then copies the source's properties into it. For any other subclass a
     * UserException is passed to the error manager and null is returned.
     */
    public EnvironmentMap createCopy(EnvironmentMap envMap)
    {
        assert (envMap != null) : "Invalid reference: Copied environment map";

        String srcName = envMap.getPresentationName();
        assert (srcName != null) : "Invalid reference: Copied environment map object's name";

        String dupName = formatDisplayNameForCopy(envMap);

        EnvironmentMap dupEnvMap = null;

        if (envMap instanceof CubeEnvironmentMap)
        {
            dupEnvMap = this.createCubeEnvironmentMap(dupName);
        }
        else if (envMap instanceof SphericalEnvironmentMap)
        {
            dupEnvMap = this.createSphericalEnvironmentMap(dupName);
        }
        else
        {
            NeoErrorManager.getSingleton().notify(
                    new UserException(String.format(COPY_ERR, srcName)));
        }

        if (dupEnvMap != null)
        {
            dupEnvMap.copyProperties(envMap);
            // Setting the name after copyProperties makes dupName the final name, even if the
            // copied properties carry a name.
            dupEnvMap.setPresentationName(dupName);
        }

        return dupEnvMap;
    }

    /**
     * Rebuilds one map from a property set such as those written by exportEnvironmentMaps. "Type"
     * selects cube or spherical; any other value creates nothing and leaves props unused. Nothing
     * is journaled here.
     */
    public void createEnvironmentMapSilently(NeoProperty props)
    {
        String name = props.getString("Name");
        int type = props.getInt("Type");

        EnvironmentMap envMap = null;
        if (type == EnvironmentMap.CUBE)
        {
            envMap = this.createCubeEnvironmentMapSilently(name);
        }
        else if (type == EnvironmentMap.SPHERICAL)
        {
            envMap = this.createSphericalEnvironmentMapSilently(name);
        }

        if (envMap != null)
        {
            envMap.setPropertiesSilently(props);
        }
    }

    
    /**
     * Sends CreateCubeEnvironmentMap with the name and owning simulation, then resolves the key
     * returned under "CubeEnvironmentMap" through the object registry to the client-side object.
     * It writes no journal entry, so import can use it.
     */
    public CubeEnvironmentMap createCubeEnvironmentMapSilently(String name)
    {
        NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("Simulation", getSimulation());
        NeoProperty response = execute("CreateCubeEnvironmentMap", args);
        CubeEnvironmentMap envMap = (CubeEnvironmentMap)
                response.getObjectKey("CubeEnvironmentMap", getObjectRegistry()).getObject();
        return envMap;
    }
    
    /**
     * Creates through the silent path, then journals the call with the new map as its result, so a
     * replayed journal can refer to that map.
     */
    public CubeEnvironmentMap createCubeEnvironmentMap(String name)
    {
        CubeEnvironmentMap envMap = createCubeEnvironmentMapSilently(name);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]
                {new NeoStringArg(name)};
        this.methodToJournal("createCubeEnvironmentMap", argsArray,
                envMap, CubeEnvironmentMap.class);
        
        return envMap;
    }
    
    /**
     * Same server round trip as the cube variant, using the spherical command and response key.
     */
    public SphericalEnvironmentMap createSphericalEnvironmentMapSilently(String name)
    {
        NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("Simulation", getSimulation());
        NeoProperty response = execute("CreateSphericalEnvironmentMap", args);
        SphericalEnvironmentMap envMap = (SphericalEnvironmentMap)
                response.getObjectKey("SphericalEnvironmentMap", getObjectRegistry()).getObject();
        return envMap;
    }
    
    public SphericalEnvironmentMap createSphericalEnvironmentMap(String name)
    {
        SphericalEnvironmentMap envMap = createSphericalEnvironmentMapSilently(name);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]
                {new NeoStringArg(name)};
        this.methodToJournal("createSphericalEnvironmentMap", argsArray,
                envMap, SphericalEnvironmentMap.class);
        
        return envMap;
    }


    /**
     * Varargs form: collects the maps into a Vector and delegates to the collection overload.
     */
    public void exportEnvironmentMaps(String absolutePath, boolean useRelativePaths, 
            EnvironmentMap... envMaps)
    {
        Vector<EnvironmentMap> objects = new Vector<EnvironmentMap>();
        
        for (EnvironmentMap envMap : envMaps)
        {
            objects.add(envMap);
        }
        
        exportEnvironmentMaps(absolutePath, useRelativePaths, objects);        
    }

    /**
     * Exports only maps this manager holds; if none are held, no file is written and nothing is
     * journaled. Each map adds its own property set, built with useRelativePaths, to a list stored
     * under ENVIRONMENT_MAPS_TAG.
     */
    public void exportEnvironmentMaps(String absolutePath, boolean useRelativePaths, 
            Collection<EnvironmentMap> envMaps)
    {
        Vector<EnvironmentMap> exportable = new Vector<EnvironmentMap>();
        for (EnvironmentMap envMap : envMaps)
        {
            if (has(envMap))
            {
                exportable.add(envMap);
            }
        }

        if (!exportable.isEmpty())
        {
            NeoProperty data = new NeoProperty();

            Vector<NeoProperty> propVector = new Vector<NeoProperty>();

            for(EnvironmentMap envMap : exportable)
            {
                if(envMap != null)
                {
                    NeoProperty props = new NeoProperty();
                    envMap.getProperties(props, useRelativePaths);
                    propVector.add(props);
                }
            }
            
            data.put(ENVIRONMENT_MAPS_TAG, propVector);

            // try-with-resources closes the writer. A write failure shows a dialog instead of
            // throwing, and the journal entry below is still written.
            try(FileWriter writer = new FileWriter(absolutePath))
            {
                data.output(writer);
            }
            catch(IOException e)
            {
                NeoGui.showMessageDialog(WRITE_ERROR_HEADER, 
                        String.format(WRITE_ERROR, absolutePath), null, 0);
            }
            // Journals the filtered list rather than the caller's collection, so replay exports
            // the same maps.
            NeoJournableArgument[] jArgs = new NeoJournableArgument[] 
                {new NeoPathArg(absolutePath), new NeoBoolArg(useRelativePaths),
                new NeoJournalObjectVarArgsArg(exportable)};
            
            methodToJournal("exportEnvironmentMaps", jArgs);
        }

     }
    
    /**
     * Parses the whole file, then creates one map for each property set under "EnvironmentMaps". A
     * missing file and other read errors show different dialogs. The journal entry comes after the
     * try, so it is written in either case.
     */
    public void importEnvironmentMaps(String absolutePath)
    {
        try(BufferedReader reader = new BufferedReader(new FileReader(new File(absolutePath))))
        {
            NeoProperty property = new NeoProperty();
            property.input(reader);
            Vector<NeoProperty> envMapPropsVector = 
                    property.getPropertiesVector("EnvironmentMaps");
            for(NeoProperty envMapProps : envMapPropsVector)
            {
                createEnvironmentMapSilently(envMapProps);
            }
        }
        catch(FileNotFoundException e)
        {
            NeoGui.showMessageDialog(FILE_NOT_FOUND_ERROR_HEADER, 
                    String.format(FILE_NOT_FOUND_ERROR, absolutePath), null, 0);
        }
        catch(IOException e)
        {
            NeoGui.showMessageDialog(READ_ERROR_HEADER, 
                    String.format(READ_ERROR, absolutePath), null, 0);
        }        
                        
        NeoJournableArgument[] jArgs = new NeoJournableArgument[]
            {new NeoPathArg(absolutePath)};
        methodToJournal("importEnvironmentMaps", jArgs);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return EnvironmentMap.class;
    }
}
