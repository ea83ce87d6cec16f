/*
 * Server-backed object holding a default color palette and two color tables. The tracked table
 * pairs data provider object ids with colors, and the master table pairs string keys with colors.
 * getTableData fetches both with a blocking command, turning ids into qualified names and "Color"
 * property maps into Colors. savePlotStyleInfoTables sends the four lists back and journals the
 * call. savePlotStyleInfos and applyStyleInfoToPlots send only the object ids of data sets or
 * plots to their server commands and journal those collections. The tag strings below are the
 * property keys used in these exchanges.
 */
package star.common.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournableArgumentListArg;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.base.neo.StringVectorArg;
import star.common.StarPlot;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ColorPalette;
import star.vis.ColorPaletteListPropertyEditor;

// Holds which inputs are associated with specific colors.
@StarBean(
    display = "Plot Colors",
    hint = "Manages Data Inputs paired to Specific Colors, or general Input names paired to colors.",
    visualId = "palette")
public class PlotStyleInfoManager extends ClientServerObject
{
    public PlotStyleInfoManager(ClientServerObjectKey key)
	{
		super(key);
	}

    /**
     * dataProviderNames is built with one entry per id, so it lines up with dataProviderObjectIds;
     * colors and masterColors are decoded from separate server vectors in the order received.
     */
    public class PlotStyleInfoTableData
    {
        Vector<Long> dataProviderObjectIds;
        Vector<String> dataProviderNames;
        Vector<Color> colors;

        Vector<String> masterStringKeys;
        Vector<Color> masterColors;
    }

    @StarBeanProperty(
        display = "Default Color Palette",
        hint = "New children (plots, tracked inputs) will use this palette as their default.",
        editor = ColorPaletteListPropertyEditor.class)
    public ColorPalette getColorPalette()
    {
        // The palette is stored as a child object under the palette tag and read back through
        // getClientServerObject.
        return (ColorPalette) getClientServerObject(COLOR_PALETTE_TAG);
    }

    public void setColorPalette(ColorPalette palette)
    {
        set(COLOR_PALETTE_TAG, palette);
    }

    @Internal
    public PlotStyleInfoTableData getTableData()
    {
        NeoProperty response = executeAndWait("PlotStyleInfoManager.GetTableData");

        PlotStyleInfoTableData tableData = new PlotStyleInfoTableData();
        tableData.dataProviderObjectIds = response.getLongVector(TRACKED_DATA_PROVIDER_OBJECT_IDS_TAG);
        tableData.dataProviderNames = getCsoNamesFromIds(tableData.dataProviderObjectIds);

        // Each entry is a property map whose "Color" vector is decoded with
        // PlotStyleInfo.getColorFromVector.
        tableData.colors = response
            .getPropertiesVector(TRACKED_PLOT_STYLE_INFOS_TAG)
            .stream()
            .map(plotStyleInfoProp -> PlotStyleInfo.getColorFromVector(plotStyleInfoProp.getDoubleVector(COLOR_TAG)))
            .collect(Collectors.toCollection(Vector::new));

        tableData.masterStringKeys = response.getStringVector(MASTER_PLOT_STYLE_STRING_KEYS_TAG);

        tableData.masterColors = response
            .getPropertiesVector(MASTER_PLOT_STYLE_INFOS_TAG)
            .stream()
            .map(plotStyleInfoProp -> PlotStyleInfo.getColorFromVector(plotStyleInfoProp.getDoubleVector(COLOR_TAG)))
            .collect(Collectors.toCollection(Vector::new));

        return tableData;

    }

    public void savePlotStyleInfoTables(
        List<ClientServerObject> trackedInputs,
        List<PlotStyleInfo> trackedPlotStyleInfos,
        Vector<String> masterStringKeys,
        List<PlotStyleInfo> masterPlotStyleInfos)
    {
        // Only object ids cross to the server; the objects themselves are kept for the journal
        // below.
        List<Long> trackedIds = trackedInputs
            .stream()
            .map(cso -> cso.getObjectId())
            .collect(Collectors.toCollection(ArrayList::new));

        List<NeoProperty> trackedPlotStyleInfoProps = trackedPlotStyleInfos
            .stream()
            .map(info -> PlotStyleInfo.getAsProperties(info))
            .collect(Collectors.toCollection(ArrayList::new));

        List<NeoProperty> masterPlotStyleInfoProps = masterPlotStyleInfos
            .stream()
            .map(info -> PlotStyleInfo.getAsProperties(info))
            .collect(Collectors.toCollection(ArrayList::new));

        // The four lists go out as separate arrays under their own tags, with no length check
        // here.
        NeoProperty args = new NeoProperty();
        args.put(TRACKED_DATA_PROVIDER_OBJECT_IDS_TAG, trackedIds);
        args.put(TRACKED_PLOT_STYLE_INFOS_TAG, trackedPlotStyleInfoProps);
        args.put(MASTER_PLOT_STYLE_STRING_KEYS_TAG, masterStringKeys);
        args.put(MASTER_PLOT_STYLE_INFOS_TAG, masterPlotStyleInfoProps);

        // The update blocks until the server answers, and only then is the call journaled with the
        // same four inputs copied into new lists.
        executeAndWait("PlotStyleInfoManager.UpdateTableData", args);

        NeoJournableArgument[] jArgs = {
            new NeoJournalObjectListArg<ClientServerObject>(ClientServerObject.class, new ArrayList<ClientServerObject>(trackedInputs)),
            new NeoJournableArgumentListArg<PlotStyleInfo>(PlotStyleInfo.class, trackedPlotStyleInfos),
            new StringVectorArg(new ArrayList<String>(masterStringKeys)),
            new NeoJournableArgumentListArg<PlotStyleInfo>(PlotStyleInfo.class, masterPlotStyleInfos)
        };
        methodToJournal("savePlotStyleInfoTables", jArgs);

    }

    public void savePlotStyleInfos(Collection<DataSet> toSave)
    {
        if (toSave == null || toSave.isEmpty())
        {
            return;
        }

        NeoProperty args = new NeoProperty();
        Vector<Long> dataProviderObjectIds = new Vector<Long>();

        toSave.forEach(element -> dataProviderObjectIds.add(element.getObjectId()));
        args.put(DATASET_OBJECT_IDS_TAG, dataProviderObjectIds);

        // Uses execute rather than executeAndWait, and no response is read.
        execute("PlotStyleInfoManager.SaveTableData", args);

        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectListArg<DataSet>(DataSet.class, new ArrayList<DataSet>(toSave))
        };
        methodToJournal("savePlotStyleInfos", argsArray);
    }

    public void applyStyleInfoToPlots(Collection<StarPlot> plots)
    {
        if (plots == null || plots.isEmpty())
        {
            return;
        }

        Vector<Long> plotIds = new Vector<Long>();
        plots.forEach(plot -> plotIds.add(plot.getObjectId()));
        NeoProperty args = new NeoProperty();
        // This key is a literal rather than one of the tag constants below.
        args.put("StarPlotIds", plotIds);

        execute("PlotStyleInfoManager.ApplyStyleInfoToPlots", args);

        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectListArg<StarPlot>(StarPlot.class, new ArrayList<StarPlot>(plots))
        };
        methodToJournal("applyStyleInfoToPlots", argsArray);
    }

    // Look up names for given objectIds.
    // Fills in empty strings if they're invalid or we can't find them.
    private Vector<String> getCsoNamesFromIds(Collection<Long> providerIds)
    {
        Vector<String> csoNames = new Vector<String>();
        ObjectRegistry rootRegistry = this.getObjectRegistry();

        // Ids of 0 or below, or ids the registry cannot resolve, get an empty name; e.g. ids [12,
        // -1] give [the qualified name of object 12, ""].
        providerIds.forEach(id -> {
            String name = new String();
            if (rootRegistry != null && id > 0)
            {
                ClientServerObject cso = rootRegistry.getObjectById(id);
                if (cso != null)
                {
                    name = cso.getQualifiedName();
                }
            }
            csoNames.add(name);
        });

        return csoNames;
    }

    /**
     * Property keys for the server commands above; COLOR_TAG matches the key PlotStyleInfo writes.
     */
    private static String DATASET_OBJECT_IDS_TAG = "DataSetsObjectIds";
    private static String TRACKED_DATA_PROVIDER_OBJECT_IDS_TAG = "TrackedDataProvidersObjectIds";
    private static String TRACKED_PLOT_STYLE_INFOS_TAG = "TrackedPlotStyleInfoProps";
    private static String MASTER_PLOT_STYLE_STRING_KEYS_TAG = "MasterPlotStyleStringKeys";
    private static String MASTER_PLOT_STYLE_INFOS_TAG = "MasterPlotStyleInfoProps";
    private static String COLOR_PALETTE_TAG = "ColorPalette";
    private static String COLOR_TAG = "Color";

}
