/*
 * Keeps the color maps as LookupTable children and creates, deletes, imports and exports them,
 * journaling the public actions. New tables are made by a server command and then filled from
 * NeoProperty data. Import reads a property file whose LookupTables entry holds one property set
 * per table, and export writes the same layout. The first call of getLookupTables or getChildren
 * also creates tables from saved user settings, at most once per manager, guarded by the
 * restoreFromSettings flag. The temporary table is cached in a field so journalChild can journal
 * it through its own getter.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVarArgsArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.SummaryReport;
import star.common.RootObject;
import star.common.Simulation;
import star.common.StarSettings;
import star.common.ToolsManager;
import star.coremodule.ApplicationManager;
import star.coremodule.services.VisSettings;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * This class manages LookupTable objects.
 * The LookupTableManager retains a list of the LookupTables
 * under it's control and has the ability to add new look up
 * tables as well as to delete look up tables.
 */
@StarBean(
        display = "Color Maps",
        hint = "Manager for Legend Lookup Tables",
        visualId = "defaultFolder"
)
public class LookupTableManager extends ClientServerObjectManager<LookupTable> implements ToolsManager {

    /**
     * Key of the property list that export writes and import reads; each entry of that list is the
     * property set of one table.
     */
    public static final String LOOKUP_TABLES_TAG = "LookupTables";

    @StarField(value = "File %s could not be written.")
    public static final String WRITE_ERROR = Localizer.getField("WRITE_ERROR");

    @StarField(value = "Error Writing File")
    public static final String WRITE_ERROR_HEADER = Localizer.getField("WRITE_ERROR_HEADER");

    @StarField(value = "File %s could not be read.")
    private static final String READ_ERROR = Localizer.getField("READ_ERROR");

    @StarField(value = "Error Reading File")
    private static final String READ_ERROR_HEADER = Localizer.getField("READ_ERROR_HEADER");

    @StarField(value = "File %s does not exist.")
    private static final String FILE_NOT_FOUND_ERROR = Localizer.getField("FILE_NOT_FOUND_ERROR");

    @StarField(value = "File Not Found")
    private static final String FILE_NOT_FOUND_ERROR_HEADER = Localizer.getField("FILE_NOT_FOUND_ERROR_HEADER");

    @StarField(value = "Unnamed Colormap")
    private static final String UNNAMED_COLORMAP = Localizer.getField("UNNAMED_COLORMAP");

    @StarField(value = "Colors in colormap '%s' are not multiples of four (position, red, green, blue). Padding with zeroes.")
    private static final String COLOR_MODULO_WARNING = Localizer.getField("COLOR_MODULO_WARNING");

    @StarField(value = "Opacity values in colormap '%s' are not multiples of two (position, opacity). Padding with zeroes.")
    private static final String ALPHA_MODULO_WARNING = Localizer.getField("ALPHA_MODULO_WARNING");

    @StarField(value = "'ColorValues' setting in colormap '%s' missing. Setting default values.")
    private static final String COLOR_MISSING_WARNING = Localizer.getField("COLOR_MISSING_WARNING");

    @StarField(value = "'AlphaValues' setting in colormap '%s' missing. Setting default values.")
    private static final String ALPHA_MISSING_WARNING = Localizer.getField("ALPHA_MISSING_WARNING");

    @StarField(value = "%d Color Maps imported from %s.")
    private static final String IMPORT_MESSAGE_FMT = Localizer.getField("IMPORT_MESSAGE_FMT");

    @StarField(value = "Could not complete importing Color Maps from %s.\n\n%s")
    private static final String IMPORT_WARNING_FMT = Localizer.getField("IMPORT_WARNING_FMT");

    @StarField(value = "Import Problem")
    private static final String IMPORT_PROBLEM_HEADER = Localizer.getField("IMPORT_PROBLEM_HEADER");

    static final String TEMP_LOOKUP_TABLE = "temporary lookup table";

    /**
     * Filled only by getTemporaryLookupTable; until that runs it is null, and journalChild
     * journals every child by name.
     */
    private TemporaryLookupTable temporaryLookupTable = null;

    /**
     * Set to false on the first restore attempt so settings are turned into tables at most once;
     * set back to true only when creating them throws NeoException, so the next listing retries.
     */
    private boolean restoreFromSettings = true;

    private static final Logger logger = Logger.getLogger(LookupTableManager.class.getName());

    public LookupTableManager(ClientServerObjectKey key) {
        super(key);
    }
    @Override
    public void summarize(SummaryReport r){};

    /**
     * Deletes without journaling and returns true even when none of the given tables belongs to
     * this manager.
     */
    @Override
    public boolean deleteChildren(Collection<? extends LookupTable> s){
        deleteLookupTables(new Vector<LookupTable>(s));
        return true;
    }

    /** Deletes the argument lookup table.  */
    @SuppressWarnings("unchecked")
    public void deleteLookupTable(LookupTable aLookuptable) {
        NeoJournableArgument[] jArgs = new NeoJournableArgument[]{
                aLookuptable
        };
        // Journals first, then removes; deleteLookupTables skips the table if this manager no
        // longer holds it.
        methodToJournal("deleteLookupTable", jArgs);

        Vector<LookupTable> v = new Vector<LookupTable>();
        v.add(aLookuptable);
        deleteLookupTables(v);
    }

    /** Method which deletes the contents of the collection of lookuptables.
        See deleteLookupTable(LookupTable aLookuptable) for information.     */
    @SuppressWarnings("unchecked")
    public void deleteLookupTables(Collection<LookupTable> lookuptables)  {
        // Only tables this manager holds are removed, so foreign or already deleted ones are
        // ignored; an empty result skips removeObjects altogether.
        Vector<LookupTable> v = new Vector<LookupTable>();
        for(LookupTable obj: lookuptables)
            if(has(obj)) v.add(obj);
        if (!v.isEmpty()) removeObjects(v);
    }

    /**  Returns the collection of lookup tables which this manager manages.  */
    public Collection<LookupTable> getLookupTables() {
        // Adds any tables restored from settings to the listing; after the first restore nothing
        // more is added.
        Collection<LookupTable> luts = getObjects();
        Collection<UserLookupTable> newLuts = restoredFromSettings(luts);
        luts.addAll(newLuts);
        return luts;
    }

    /** @return the default Scalar BlueRed lookup table. */
    public BlueRedLookupTable getBlueRed() {
        Iterator<?> it;
        BlueRedLookupTable t = null;
        // Returns the first BlueRedLookupTable found, or null when there is none; the three
        // getters below follow the same pattern for their own types.
        Vector<BlueRedLookupTable> objs = getObjectsOf(BlueRedLookupTable.class);
        it = objs.iterator();
        if(it.hasNext()) {
            t = (BlueRedLookupTable)it.next();
            return t;
        }
        return null;
    }

    /**
     * @return the default Scalar BlackWhite lookup table.
     */
    public BlackWhiteLookupTable getBlackWhite() {
        Iterator<?> it;
        BlackWhiteLookupTable t = null;
        Vector<BlackWhiteLookupTable> objs = getObjectsOf(BlackWhiteLookupTable.class);
        it = objs.iterator();
        if(it.hasNext()) {
            t = (BlackWhiteLookupTable)it.next();
            return t;
        }
        return null;
    }

    /**
     * @return the default Scalar HighContrast lookup table.
     */
    public HighContrastLookupTable getHighContrast() {
        Iterator<?> it;
        HighContrastLookupTable t = null;
        Vector<HighContrastLookupTable> objs = getObjectsOf(HighContrastLookupTable.class);
        it = objs.iterator();
        if(it.hasNext()) {
            t = (HighContrastLookupTable)it.next();
            return t;
        }
        return null;
    }

    /**
     * @return the default Scalar Spectrum lookup table.
     */
    public SpectrumLookupTable getSpectrum() {
        Iterator<?> it;
        SpectrumLookupTable t = null;
        Vector<SpectrumLookupTable> objs = getObjectsOf(SpectrumLookupTable.class);
        it = objs.iterator();
        if(it.hasNext()) {
            t = (SpectrumLookupTable)it.next();
            return t;
        }
        return null;
    }

    /**
     * Create a new, blank lookup table without journaling.
     * @return A newly generated LookupTable.
     */
    public UserLookupTable createLookupTableSilent() {
        // Passes true for ToBeSaved, the same flag import uses; tables restored from settings pass
        // false instead.
        return createLookupTableSilent(true);
    }

    public UserLookupTable createLookupTable() {
        UserLookupTable created = createLookupTableSilent();
        // Journals after creation so the recorded call refers to the table just made.
        methodToJournal("createLookupTable", created, UserLookupTable.class);
        return created;
    }

    public TemporaryLookupTable getTemporaryLookupTable() {
        // Looks the child up again on every call and caches it for the identity test in
        // journalChild.
        temporaryLookupTable = (TemporaryLookupTable) getClientServerObject("TemporaryLookupTable");
        return temporaryLookupTable;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Identity test against the cached field; the temporary table is journaled through its
        // getter, and every other child through getObject with its string argument.
        if(child == temporaryLookupTable) {
            return child.getTypeCast(asJournalSymbol()+".getTemporaryLookupTable()");
        }
        return child.getTypeCast(asJournalSymbol()+".getObject("+
                                 child.getAsStringArg()+")");
    }

    /** Reads the specified file, creates lookup tables based on the file's contents,
        and adds them to this manager.
        @param absolutePath The absolute path of the file containing lookup table settings.
    */
    public void importLookupTables(String absolutePath) {
        // The reader is closed by try-with-resources on every path.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(absolutePath)))) {
            NeoProperty property = new NeoProperty();
            property.input(reader);
            Collection<UserLookupTable> imported =
                    createLookupTablesSilently(property.getPropertiesVector(LOOKUP_TABLES_TAG), true);
            RootObject.getInstance(this).println(String.format(IMPORT_MESSAGE_FMT, imported.size(), absolutePath));
        } catch (FileNotFoundException e) {
            NeoGui.showMessageDialog(FILE_NOT_FOUND_ERROR_HEADER, String.format(FILE_NOT_FOUND_ERROR, absolutePath),
                    null, JOptionPane.ERROR_MESSAGE);
        } catch (IOException e) {
            NeoGui.showMessageDialog(READ_ERROR_HEADER, String.format(READ_ERROR, absolutePath),
                    null, JOptionPane.ERROR_MESSAGE);
        } catch (NeoException e) {
            // Import failures raised as NeoException are logged with details instead of being
            // shown in a dialog, and no count is printed.
            String msg = String.format(IMPORT_WARNING_FMT, absolutePath, e.getMessage());
            logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, msg, new NeoException(msg));
        }
        // Reached after success or after any caught failure, so the import call is journaled
        // either way.
        NeoJournableArgument[] jArgs = new NeoJournableArgument[]{
                new NeoPathArg(absolutePath)
        };
        methodToJournal("importLookupTables", jArgs);
    }

    /** Writes the specified lookuptables to an external file. The file format is
     *  the same format read by the importLookupTables() method. */
    public void exportLookupTables(String absolutePath, LookupTable... luts) {
        Vector<LookupTable> objects = new Vector<LookupTable>();
        // Wraps the varargs in a Vector and defers to the collection overload, which does the
        // filtering and journaling.
        for(LookupTable lut: luts) objects.add(lut);
        exportLookupTables(absolutePath, objects);
    }

    /** Method which exports a collection of lookup tables */
    @SuppressWarnings("unchecked")
    public void exportLookupTables(String absolutePath, Collection<LookupTable> lookuptables) {
        Vector<LookupTable> v = new Vector<LookupTable>();
        // Tables not held by this manager are dropped; when none remain, nothing is written and
        // nothing is journaled.
        for(LookupTable obj: lookuptables)
            if(has(obj)) v.add(obj);

        if (!v.isEmpty()) {
            NeoProperty data = new NeoProperty();

            Vector<NeoProperty> propVector = new Vector<NeoProperty>();
            for (LookupTable lut: v) {
                // Each table contributes its own property set, in the order given.
                if(lut != null) propVector.add(lut.getProperties());
            }
            data.put(LOOKUP_TABLES_TAG, propVector);

            // A write error shows a dialog, but the export is still journaled below.
            try (FileWriter writer = new FileWriter(absolutePath)) {
                data.output(writer);
            } catch (IOException e) {
                NeoGui.showMessageDialog(WRITE_ERROR_HEADER, String.format(WRITE_ERROR, absolutePath),
                        null, JOptionPane.ERROR_MESSAGE);
            }
            // Journals only the tables actually exported, not the caller's original collection.
            methodToJournal("exportLookupTables", new NeoPathArg(absolutePath),
                    new NeoJournalObjectVarArgsArg(v));
        }
    }

    /** @return The base class type of all children of this manager. */
    public Class <? extends ClientServerObject> getManagedType() {
        return LookupTable.class;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Collection<Object> getChildren() {
        // Same restore step as getLookupTables; whichever of the two runs first performs it.
        Collection<Object> kids = super.getChildren();
        Collection<UserLookupTable> newKids = restoredFromSettings(kids);
        kids.addAll(newKids);
        return kids;
    }

    @Deprecated
    public Simulation getSimulation() {
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        // Returns null when the root object is not a Simulation.
        return root instanceof  Simulation ? (Simulation)root : null;
    }

    private Collection<UserLookupTable> restoredFromSettings(Collection<? extends Object> objects) {
        Collection<UserLookupTable> restored = new ArrayList<>();
        if(restoreFromSettings) {
            restoreFromSettings = false;
            // A HashSet of the saved color map properties removes duplicates before any table is
            // made.
            HashSet<NeoProperty> props = new HashSet<>(StarSettings.getSingleton().getLookupTableVector());
            NeoProperty defaultProp = VisSettings.getDefault().getDefaultColorMapProperty();
            // The default color map property is added only when it is nonempty and has no Index
            // key.
            if(!defaultProp.isEmpty() && !defaultProp.containsKey("Index")) {
                props.add(defaultProp);
            }
            if(!props.isEmpty()) {
                Map<NeoProperty, ColorMap> map = new HashMap<>();
                for(NeoProperty prop:props) {
                    try {
                        // Settings that cannot be turned into a ColorMap are dropped without
                        // notice.
                        map.put(prop, new ColorMap(prop));
                    } catch (Exception ex) { }
                }
                // Each existing UserLookupTable whose ColorMap equals a saved one removes that one
                // entry, so saved maps already present are not created again; for example, with
                // saved maps A and B and an existing table holding A, only B becomes a new table.
                // The loop stops early once every saved map is matched.
                for(Object object:objects) {
                    if(map.isEmpty())
                        break;
                    if(object instanceof UserLookupTable) {
                        ColorMap colorMap = ((UserLookupTable)object).getColorMap();
                        Iterator<Map.Entry<NeoProperty, ColorMap>> entries = map.entrySet().iterator();
                        while(entries.hasNext()) {
                            Map.Entry<NeoProperty, ColorMap> entry = entries.next();
                            if(colorMap.equals(entry.getValue())) {
                                // Removing by key and breaking at once keeps the entry iterator
                                // from being used after the map changes.
                                map.remove(entry.getKey());
                                break;
                            }
                        }
                    }
                }
                try {
                    // Restored tables pass false for ToBeSaved, unlike tables from import or
                    // createLookupTable.
                    restored = createLookupTablesSilently(map.keySet(),  false);
                } catch (NeoException ex) {
                    restoreFromSettings = true;
                }
            }
        }
        return restored;
    }

    /** @return A newly created UserLookupTable, created on the server without journaling. */
    private UserLookupTable createLookupTableSilent(boolean toBeSaved) {
        NeoProperty args = new NeoProperty();
        args.put("RootObject", RootObject.getInstance(this));
        args.put("ToBeSaved", toBeSaved);
        // The server command creates the table under this root object; the reply carries its key
        // under UserLookupTable, resolved through the object registry.
        NeoProperty response = execute("CreateLookupTable", args);
        UserLookupTable created = (UserLookupTable) response.getObjectKey("UserLookupTable", getObjectRegistry()).getObject();
        return created;
    }

    /** Creates one lookup table for each entry of the argument collection,
     *  with properties stored in that entry.
     * @param props Collection containing property data for the lookup tables.
     * @param toBeSaved Whether the created lookup tables are to be saved.
     * @return Collection with the lookup tables that were created.
     */
    private Collection<UserLookupTable> createLookupTablesSilently(Collection<NeoProperty> props, boolean toBeSaved) {
        //Start with a blank lookup table container.
        Collection<UserLookupTable> luts = new ArrayList<UserLookupTable>();

        // Makes one blank table per property entry and then sets its properties without
        // journaling; an empty collection yields an empty list.
        for (NeoProperty prop: props) {
            //Create a lookup table.
            UserLookupTable lut = createLookupTableSilent(toBeSaved);

            //Initialize the lookup table and add it to the container.
            if(lut != null) {
                lut.setPropertiesSilent(prop);
                luts.add(lut);
            }
        }

        //Return the list of new lookup tables.
        return luts;
    }

}
