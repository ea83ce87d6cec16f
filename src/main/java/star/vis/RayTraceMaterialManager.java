/*
 * Keeps a simulation's ray trace materials and creates them in seven kinds. Each createXSilently
 * sends a create command with the name and simulation, then resolves the new object from the key
 * in the response. Each createX wraps its silent twin and journals the call. Import goes through
 * the silent forms, so only the import call itself is journaled. Every removal path drops
 * RayTraceDefaultMaterial instances. Export writes the chosen materials' property sets to a file
 * under "RenderingMaterials", and import rebuilds each entry from its "Type" code. In the tree,
 * the manager shows seven per-kind sub-managers, looked up by the tags declared below, rather than
 * the materials themselves.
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
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVarArgsArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.SummaryReport;
import star.base.neo.UserException;
import star.common.RootObject;
import star.common.SimulationObjectManager;
import star.common.ToolsManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Rendering Materials", hint = "Rendering materials manager", visualId = "defaultFolder")
public class RayTraceMaterialManager extends SimulationObjectManager<RayTraceMaterial> implements ToolsManager {
    /**
     * This equals the literal list key that exportRenderingMaterials writes and
     * importRenderingMaterials reads.
     */
    public static final String RENDERING_MATERIALS_TAG = "RenderingMaterials";
    /**
     * These tags equal the literal names that the sub-manager getters pass to
     * getClientServerObject.
     */
    public static final String SIMPLE_MATERIALS_MANAGER_TAG = "RayTraceSimpleMaterialManager";
    public static final String MATTE_MATERIALS_MANAGER_TAG = "RayTraceMatteMaterialManager";
    public static final String METAL_MATERIALS_MANAGER_TAG = "RayTraceMetalMaterialManager";
    public static final String SIMPLE_METAL_MATERIALS_MANAGER_TAG = "RayTraceSimpleMetalMaterialManager";
    public static final String FRESNEL_MATERIALS_MANAGER_TAG = "RayTraceFresnelMaterialManager";
    public static final String THIN_FRESNEL_MATERIALS_MANAGER_TAG = "RayTraceThinFresnelMaterialManager";
    public static final String EMISSIVE_MATERIALS_MANAGER_TAG = "RayTraceEmissiveMaterialManager";
    /**
     * The message formats take the file path through String.format. The static block at the end
     * loads them from Localizer.
     */
    @StarField("File %s could not be written.")
    public static final String WRITE_ERROR;
    @StarField("Error Writing File")
    public static final String WRITE_ERROR_HEADER;
    @StarField("File %s could not be read.")
    private static final String READ_ERROR;
    @StarField("Error Reading File")
    private static final String READ_ERROR_HEADER;
    @StarField("File %s does not exist.")
    private static final String FILE_NOT_FOUND_ERROR;
    @StarField("File Not Found")
    private static final String FILE_NOT_FOUND_ERROR_HEADER;

    public RayTraceMaterialManager(final ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public void summarize(final SummaryReport report) {
    }

    /**
     * Default materials return at once, with no journal entry and no removal. For any other
     * material the call is journaled before removal, and removeObjects filters default materials
     * again.
     */
    public void deleteRayTraceMaterial(final RayTraceMaterial rtm) {
        if (rtm instanceof RayTraceDefaultMaterial) {
            return;
        }
        final NeoJournableArgument[] jArgs = { rtm };
        this.methodToJournal("deleteRayTraceMaterial", jArgs);
        final ArrayList<RayTraceMaterial> v = new ArrayList<RayTraceMaterial>();
        v.add(rtm);
        this.removeObjects(v);
    }

    /**
     * Only materials that this manager has are collected, and no journal entry is written. An
     * empty selection skips removeObjects entirely.
     */
    public void deleteRayTraceMaterials(final Collection<RayTraceMaterial> srcs) {
        final ArrayList<RayTraceMaterial> v = new ArrayList<RayTraceMaterial>();
        for (final RayTraceMaterial obj : srcs) {
            if (this.has(obj)) {
                v.add(obj);
            }
        }
        if (!v.isEmpty()) {
            this.removeObjects(v);
        }
    }

    @Override
    public void removeObjects(final Collection<? extends RayTraceMaterial> objects) {
        final ArrayList<RayTraceMaterial> v = new ArrayList<RayTraceMaterial>();
        for (final RayTraceMaterial rtm : objects) {
            if (!(rtm instanceof RayTraceDefaultMaterial)) {
                v.add(rtm);
            }

        }
        super.removeObjects(v);
    }

    @Override
    public boolean deleteChildren(final Collection<? extends RayTraceMaterial> srcs) {
        // Always returns true, even when nothing was removed because every source was a default
        // material or was not held here.
        this.deleteRayTraceMaterials(new ArrayList<RayTraceMaterial>(srcs));
        return true;
    }

    /**
     * The outer loop runs over classes, so results come grouped by class in argument order. A
     * material that matches two of the classes appears twice, and no classes gives an empty list.
     */
    public Collection<RayTraceMaterial> getRayTraceMaterialsFilteredBy(final Class... classes) {
        final ArrayList<RayTraceMaterial> filterTo = new ArrayList<RayTraceMaterial>();
        for (final Class aClass : classes) {
            for (final RayTraceMaterial candidate : this.getObjects()) {
                if (aClass.isInstance(candidate)) {
                    filterTo.add(candidate);
                }
            }
        }
        return filterTo;
    }

    public Collection<RayTraceMaterial> getRayTraceMaterials() {
        return this.getObjects();
    }

    @StarField("Ray Trace material manager already contains %s")
    private static final String COPY_ERR = Localizer.getField("COPY_ERR");

    /**
     * The asserts run only when assertions are enabled. The copy's name comes from
     * formatDisplayNameForCopy, and its kind is chosen by the first instanceof match in the chain
     * below.
     */
    public RayTraceMaterial createCopy(final RayTraceMaterial rtm) {
        assert rtm != null : "Invalid reference: Copied ray trace material";
        final String srcName = rtm.getPresentationName();
        assert srcName != null : "Invalid reference: Copied ray trace material object's name";
        String dupName = this.formatDisplayNameForCopy(rtm);
        RayTraceMaterial dupRTM = null;
        if (rtm instanceof RayTraceSimpleMaterial) {
            dupRTM = this.createSimpleMaterial(dupName);
        } else if (rtm instanceof RayTraceFresnelMaterial) {
            dupRTM = this.createFresnelMaterial(dupName);
        } else if (rtm instanceof RayTraceMetalMaterial) {
            dupRTM = this.createMetalMaterial(dupName);
        } else if (rtm instanceof RayTraceSimpleMetalMaterial) {
            dupRTM = this.createSimpleMetalMaterial(dupName);
        } else if (rtm instanceof RayTraceMatteMaterial) {
            dupRTM = this.createMatteMaterial(dupName);
        } else if (rtm instanceof RayTraceEmissiveMaterial) {
            dupRTM = this.createEmissiveMaterial(dupName);
        } else if (rtm instanceof RayTraceThinFresnelMaterial) {
            dupRTM = this.createThinFresnelMaterial(dupName);
        } else {
            // For an unhandled kind, the error goes to the error manager and the method returns
            // null.
            NeoErrorManager.getSingleton().notify(new UserException(String.format(RayTraceMaterialManager.COPY_ERR, srcName)));
        }
        if (dupRTM != null) {
            // The name is set after copyProperties, so the copy ends up with dupName whatever
            // copyProperties writes.
            dupRTM.copyProperties(rtm);
            dupRTM.setPresentationName(dupName);
        }
        return dupRTM;
    }

    /**
     * Dispatches on the type codes in RayTraceMaterial. For example, Type 4 creates a matte
     * material. An unknown code creates nothing and returns quietly, and none of the paths is
     * journaled.
     */
    public void createRenderingMaterialSilently(final NeoProperty props) {
        final String name = props.getString("Name");
        final int type = props.getInt("Type");
        RayTraceMaterial rtm = null;
        if (type == RayTraceMaterial.SIMPLE) {
            rtm = this.createSimpleMaterialSilently(name);
        } else if (type == RayTraceMaterial.FRESNEL) {
            rtm = this.createFresnelMaterialSilently(name);
        } else if (type == RayTraceMaterial.METAL) {
            rtm = this.createMetalMaterialSilently(name);
        } else if (type == RayTraceMaterial.SIMPLE_METAL) {
            rtm = this.createSimpleMetalMaterialSilently(name);
        } else if (type == RayTraceMaterial.MATTE) {
            rtm = this.createMatteMaterialSilently(name);
        } else if (type == RayTraceMaterial.EMISSIVE) {
            rtm = this.createEmissiveMaterialSilently(name);
        } else if (type == RayTraceMaterial.THIN_FRESNEL) {
            rtm = this.createThinFresnelMaterialSilently(name);
        }
        if (rtm != null) {
            // Once the object exists, its remaining properties are applied from the same property
            // set.
            rtm.setPropertiesSilently(props);
        }
    }

    /**
     * The pattern shared by every silent creator: send the name and simulation with a create
     * command, then read the key named after the class from the response and resolve it through
     * the object registry. The cast assumes the server returned that kind.
     */
    public RayTraceSimpleMaterial createSimpleMaterialSilently(final String name) {
        final NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("Simulation", this.getSimulation());
        final NeoProperty response = this.execute("CreateRayTraceSimpleMaterial", args);
        return (RayTraceSimpleMaterial)response.getObjectKey("RayTraceSimpleMaterial", this.getObjectRegistry()).getObject();
    }

    /**
     * The pattern shared by every journaled creator: create silently first, then record the method
     * name, the name argument, the created object and its class.
     */
    public RayTraceSimpleMaterial createSimpleMaterial(final String name) {
        final RayTraceSimpleMaterial rtm = this.createSimpleMaterialSilently(name);
        final NeoJournableArgument[] argsArray = { new NeoStringArg(name) };
        this.methodToJournal("createSimpleMaterial", argsArray, rtm, RayTraceSimpleMaterial.class);
        return rtm;
    }

    public RayTraceFresnelMaterial createFresnelMaterial(final String name) {
        final RayTraceFresnelMaterial rtm = this.createFresnelMaterialSilently(name);
        final NeoJournableArgument[] argsArray = { new NeoStringArg(name) };
        this.methodToJournal("createFresnelMaterial", argsArray, rtm, RayTraceFresnelMaterial.class);
        return rtm;
    }

    public RayTraceFresnelMaterial createFresnelMaterialSilently(final String name) {
        final NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("Simulation", this.getSimulation());
        final NeoProperty response = this.execute("CreateRayTraceFresnelMaterial", args);
        return (RayTraceFresnelMaterial)response.getObjectKey("RayTraceFresnelMaterial", this.getObjectRegistry()).getObject();
    }

    public RayTraceThinFresnelMaterial createThinFresnelMaterial(final String name) {
        final RayTraceThinFresnelMaterial rtm = this.createThinFresnelMaterialSilently(name);
        final NeoJournableArgument[] argsArray = { new NeoStringArg(name) };
        this.methodToJournal("createThinFresnelMaterial", argsArray, rtm, RayTraceThinFresnelMaterial.class);
        return rtm;
    }

    public RayTraceThinFresnelMaterial createThinFresnelMaterialSilently(final String name) {
        final NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("Simulation", this.getSimulation());
        final NeoProperty response = this.execute("CreateRayTraceThinFresnelMaterial", args);
        return (RayTraceThinFresnelMaterial)response.getObjectKey("RayTraceThinFresnelMaterial", this.getObjectRegistry()).getObject();
    }

    public RayTraceMetalMaterial createMetalMaterialSilently(final String name) {
        final NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("Simulation", this.getSimulation());
        final NeoProperty response = this.execute("CreateRayTraceMetalMaterial", args);
        return (RayTraceMetalMaterial)response.getObjectKey("RayTraceMetalMaterial", this.getObjectRegistry()).getObject();
    }

    public RayTraceMetalMaterial createMetalMaterial(final String name) {
        final RayTraceMetalMaterial rtm = this.createMetalMaterialSilently(name);
        final NeoJournableArgument[] argsArray = { new NeoStringArg(name) };
        this.methodToJournal("createMetalMaterial", argsArray, rtm, RayTraceMetalMaterial.class);
        return rtm;
    }

    public RayTraceSimpleMetalMaterial createSimpleMetalMaterialSilently(final String name) {
        final NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("Simulation", this.getSimulation());
        final NeoProperty response = this.execute("CreateRayTraceSimpleMetalMaterial", args);
        return (RayTraceSimpleMetalMaterial)response.getObjectKey("RayTraceSimpleMetalMaterial", this.getObjectRegistry()).getObject();
    }

    public RayTraceSimpleMetalMaterial createSimpleMetalMaterial(final String name) {
        final RayTraceSimpleMetalMaterial rtm = this.createSimpleMetalMaterialSilently(name);
        final NeoJournableArgument[] argsArray = { new NeoStringArg(name) };
        this.methodToJournal("createSimpleMetalMaterial", argsArray, rtm, RayTraceSimpleMetalMaterial.class);
        return rtm;
    }

    public RayTraceMatteMaterial createMatteMaterialSilently(final String name) {
        final NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("Simulation", this.getSimulation());
        final NeoProperty response = this.execute("CreateRayTraceMatteMaterial", args);
        return (RayTraceMatteMaterial)response.getObjectKey("RayTraceMatteMaterial", this.getObjectRegistry()).getObject();
    }

    public RayTraceMatteMaterial createMatteMaterial(final String name) {
        final RayTraceMatteMaterial rtm = this.createMatteMaterialSilently(name);
        final NeoJournableArgument[] argsArray = { new NeoStringArg(name) };
        this.methodToJournal("createMatteMaterial", argsArray, rtm, RayTraceMatteMaterial.class);
        return rtm;
    }

    public RayTraceEmissiveMaterial createEmissiveMaterialSilently(final String name) {
        final NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("Simulation", this.getSimulation());
        final NeoProperty response = this.execute("CreateRayTraceEmissiveMaterial", args);
        return (RayTraceEmissiveMaterial)response.getObjectKey("RayTraceEmissiveMaterial", this.getObjectRegistry()).getObject();
    }

    public RayTraceEmissiveMaterial createEmissiveMaterial(final String name) {
        final RayTraceEmissiveMaterial rtm = this.createEmissiveMaterialSilently(name);
        final NeoJournableArgument[] argsArray = { new NeoStringArg(name) };
        this.methodToJournal("createEmissiveMaterial", argsArray, rtm, RayTraceEmissiveMaterial.class);
        return rtm;
    }

    /**
     * Copies the varargs into a Vector and hands it to the collection overload, which does the
     * filtering and journaling.
     */
    public void exportRenderingMaterials(final String absolutePath, final RayTraceMaterial... rtms) {
        final Vector<RayTraceMaterial> objects = new Vector<RayTraceMaterial>();
        for (final RayTraceMaterial rtm : rtms) {
            objects.add(rtm);
        }
        this.exportRenderingMaterials(absolutePath, objects);
    }

    /**
     * Only materials that this manager has are exported. If none qualify, no file is written and
     * no journal entry is made.
     */
    public void exportRenderingMaterials(final String absolutePath, final Collection<RayTraceMaterial> rtms) {
        final Vector<RayTraceMaterial> v = new Vector<RayTraceMaterial>();
        for (final RayTraceMaterial rtm : rtms) {
            if (this.has(rtm)) {
                v.add(rtm);
            }
        }
        if (!v.isEmpty()) {
            final NeoProperty data = new NeoProperty();
            final Vector<NeoProperty> propVector = new Vector<NeoProperty>();
            for (final RayTraceMaterial rtm2 : v) {
                if (rtm2 != null) {
                    final NeoProperty props = new NeoProperty();
                    rtm2.getProperties(props);
                    propVector.add(props);
                }
            }
            // The file holds one property set per material, each filled by getProperties, under
            // the key that importRenderingMaterials reads.
            data.put("RenderingMaterials", propVector);
            // try-with-resources closes the writer. On an IOException a dialog shows the
            // write-error header and the formatted path.
            try (final FileWriter writer = new FileWriter(absolutePath)) {
                data.output(writer);
            }
            catch (IOException e) {
                NeoGui.showMessageDialog(RayTraceMaterialManager.WRITE_ERROR_HEADER, String.format(RayTraceMaterialManager.WRITE_ERROR, absolutePath), null, 0);
            }
            // The journal entry is recorded after the write attempt, whatever its outcome, and
            // lists only the materials that passed the ownership filter.
            this.methodToJournal("exportRenderingMaterials", new NeoPathArg(absolutePath), new NeoJournalObjectVarArgsArg(v));
        }
    }

    public void importRenderingMaterials(final String absolutePath) {
        // Parses the whole file into one NeoProperty, then rebuilds each entry in its
        // "RenderingMaterials" list.
        try (final BufferedReader reader = new BufferedReader(new FileReader(new File(absolutePath)))) {
            final NeoProperty property = new NeoProperty();
            property.input(reader);
            final Vector<NeoProperty> rtmPropsVector = property.getPropertiesVector("RenderingMaterials");
            for (final NeoProperty rtmProps : rtmPropsVector) {
                // Each entry has its own try, so a NeoException in one entry warns and moves on.
                // For example, with three entries and the second failing, the first and third are
                // still created.
                try {
                    this.createRenderingMaterialSilently(rtmProps);
                }
                catch (NeoException e) {
                    // Without a GUI, the warning goes to the simulation's output instead of a
                    // dialog.
                    if (!RootObject.isHeadless()) {
                        NeoGui.showMessageDialog("Warning", absolutePath + ":\n" + e.getNeoProperty().getString("error"), null, 0);
                    }
                    else {
                        this.getSimulation().println("Warning: " + absolutePath + ":\n" + e.getNeoProperty().getString("error"));
                    }
                }
            }
        }
        catch (FileNotFoundException e) {
            NeoGui.showMessageDialog(RayTraceMaterialManager.FILE_NOT_FOUND_ERROR_HEADER, String.format(RayTraceMaterialManager.FILE_NOT_FOUND_ERROR, absolutePath), null, 0);
        }
        catch (IOException e) {
            NeoGui.showMessageDialog(RayTraceMaterialManager.READ_ERROR_HEADER, String.format(RayTraceMaterialManager.READ_ERROR, absolutePath), null, 0);
        }
        // Journaled after the read attempt, whether or not the file was read.
        final NeoJournableArgument[] jArgs = { new NeoPathArg(absolutePath) };
        this.methodToJournal("importRenderingMaterials", jArgs);
    }

    public RayTraceSimpleMaterialManager getSimpleMaterialManager() {
        // Each getter looks up its sub-manager by tag and casts it, assuming the object under that
        // tag is of the matching type.
        return (RayTraceSimpleMaterialManager)this.getClientServerObject("RayTraceSimpleMaterialManager");
    }

    public RayTraceMatteMaterialManager getMatteMaterialManager() {
        return (RayTraceMatteMaterialManager)this.getClientServerObject("RayTraceMatteMaterialManager");
    }

    public RayTraceMetalMaterialManager getMetalMaterialManager() {
        return (RayTraceMetalMaterialManager)this.getClientServerObject("RayTraceMetalMaterialManager");
    }

    public RayTraceSimpleMetalMaterialManager getSimpleMetalMaterialManager() {
        return (RayTraceSimpleMetalMaterialManager)this.getClientServerObject("RayTraceSimpleMetalMaterialManager");
    }

    public RayTraceFresnelMaterialManager getFresnelMaterialManager() {
        return (RayTraceFresnelMaterialManager)this.getClientServerObject("RayTraceFresnelMaterialManager");
    }

    public RayTraceThinFresnelMaterialManager getThinFresnelMaterialManager() {
        return (RayTraceThinFresnelMaterialManager)this.getClientServerObject("RayTraceThinFresnelMaterialManager");
    }

    public RayTraceEmissiveMaterialManager getEmissiveMaterialManager() {
        return (RayTraceEmissiveMaterialManager)this.getClientServerObject("RayTraceEmissiveMaterialManager");
    }

    @Override
    public Collection<Object> getChildren() {
        // The tree children are the seven sub-managers in this fixed order, not the materials
        // themselves.
        final ArrayList<Object> children = new ArrayList<Object>();
        children.add(this.getSimpleMaterialManager());
        children.add(this.getMatteMaterialManager());
        children.add(this.getMetalMaterialManager());
        children.add(this.getSimpleMetalMaterialManager());
        children.add(this.getFresnelMaterialManager());
        children.add(this.getThinFresnelMaterialManager());
        children.add(this.getEmissiveMaterialManager());
        return children;
    }

    @Override
    public Comparator<Object> getChildrenComparator() {
        // No comparator is supplied here, unlike the sub-managers, which sort by numeric name.
        return null;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even with zero materials, because the sub-managers are always
        // listed.
        return false;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return RayTraceMaterial.class;
    }

    @Override
    public RayTraceMaterial hasObject(final String name) {
        // name must not be null, since equals is called on it.
        String lookupName = name;
        // Fall back to "Glass Body" when no material named "Glass" exists
        if (lookupName.equals("Glass") && super.hasObject(name) == null) {
            // An exact "Glass" match wins. The fallback applies only when none exists, in which
            // case a lookup of "Glass" returns "Glass Body" or null.
            lookupName = "Glass Body";
        }
        return super.hasObject(lookupName);
    }

    static {
        // Runs at class initialisation and fills the final message fields from localized strings.
        // COPY_ERR is set in its own declaration instead.
        WRITE_ERROR = Localizer.getField("WRITE_ERROR");
        WRITE_ERROR_HEADER = Localizer.getField("WRITE_ERROR_HEADER");
        READ_ERROR = Localizer.getField("READ_ERROR");
        READ_ERROR_HEADER = Localizer.getField("READ_ERROR_HEADER");
        FILE_NOT_FOUND_ERROR = Localizer.getField("FILE_NOT_FOUND_ERROR");
        FILE_NOT_FOUND_ERROR_HEADER = Localizer.getField("FILE_NOT_FOUND_ERROR_HEADER");
    }
}
