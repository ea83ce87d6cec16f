/*
 * Manages the simulation's regions as a visible child of the simulation tree, and turns each
 * region-changing call into a journal entry followed by a named server command. Creation either
 * makes an empty region of a given topology, builds one from boundaries, or assigns geometry parts
 * to regions; every parts overload ends in the one taking an edge boundary mode, which packs modes
 * and optional targets into a NeoProperty and prints the counts the server returns. Removal and
 * interface updates follow the same journal-then-execute order, and journalChild builds the script
 * text that reaches a child, adding type casts where needed.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.ui.DynamicQueryGroupListEditor;
import star.coremodule.ui.AssignPartsToRegionsDialog;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * RegionManager is the manager for mesh Regions. 
 */
@StarBean(display = "Regions", hint = "Region manager")
public class RegionManager extends GroupableSimulationObjectManager<Region> implements SimulationChild, ProvidesIcon
{

  /**
   * Display text for CreateInterfaceMode.NONE; the next two constants label BOUNDARY and CONTACT.
   */
  @StarField("Do Not Create Interfaces From Contacts")
  static private final String DO_NOT_CREATE_INTERFACES = Localizer.getField("DO_NOT_CREATE_INTERFACES");

  @StarField("Create Boundary-mode Interfaces From Contacts")
  static private final String CREATE_BOUNDARY_INTERFACES = Localizer.getField("CREATE_BOUNDARY_INTERFACES");

  @StarField("Create Contact-mode Interfaces From Contacts")
  static private final String CREATE_CONTACT_INTERFACES = Localizer.getField("CREATE_CONTACT_INTERFACES");
  
  /**
   * Joined between a count with its plural noun and the target text, so the default texts give
   * lines such as "3 parts were assigned to 2 regions".
   */
  @StarField(" were assigned to ")
  static private final String ASSIGNED_TO = Localizer.getField("ASSIGNED_TO");
  
  @StarField(" Only 1 part was assigned to a region")
  static private final String PART_ASSIGNED = Localizer.getField("PART_ASSIGNED");
  
  @StarField(" parts")
  static private final String PARTS = Localizer.getField("PARTS");

  @StarField("a region")
  static private final String REGION = Localizer.getField("REGION");

  @StarField(" regions")
  static private final String REGIONS = Localizer.getField("REGIONS");

  @StarField(" Only 1 part surface was assigned to a boundary")
  static private final String PART_SURFACE_ASSIGNED = Localizer.getField("PART_SURFACE");

  @StarField(" part surfaces")
  static private final String PART_SURFACES = Localizer.getField("PART_SURFACES");
  
  @StarField("a boundary")
  static private final String BOUNDARY = Localizer.getField("BOUNDARY");
  
  @StarField(" boundaries")
  static private final String BOUNDARIES = Localizer.getField("BOUNDARIES");

  @StarField(" Only 1 part curve was assigned to a feature curve")
  static private final String PART_CURVE_ASSIGNED = Localizer.getField("PART_CURVE");

  @StarField(" part curves")
  static private final String PART_CURVES = Localizer.getField("PART_CURVES");
  
  @StarField("a feature curve")
  static private final String FEATURE_CURVE = Localizer.getField("FEATURE_CURVE");
  
  @StarField(" feature curves")
  static private final String FEATURE_CURVES = Localizer.getField("FEATURE_CURVES");

  @StarField(" Only 1 shell perimeter part curve was assigned to a boundary")
  static private final String SHELL_CURVE_ASSIGNED = Localizer.getField("SHELL_CURVE");

  @StarField(" shell perimeter part curves")
  static private final String SHELL_CURVES = Localizer.getField("SHELL_CURVES");

  @StarField("Only 1 interface was created")
  static private final String INTERFACE_CREATED = Localizer.getField("INTERFACE_CREATED");

  @StarField(" interface(s) were created")
  static private final String INTERFACES_CREATED = Localizer.getField("INTERFACES_CREATED");

  @StarField("No Interfaces were created")
  static private final String NO_INTERFACES_CREATED = Localizer.getField("NO_INTERFACES_CREATED");
  
  /**
   * Name under which getPartsPropertyGroup looks up the server-side child group.
   */
  private static final String PARTS_PROPERTY_GROUP = "PartsPropertyGroup";
  
  /**
   * getIcon delegates to this provider, so it needs to be set through setIconProvider before any
   * icon is requested.
   */
  private ProvidesIcon _iconProvider;
  
  public void setIconProvider(ProvidesIcon pi)
  {
    _iconProvider = pi;
  }
  
  // constructor
  public RegionManager(ClientServerObjectKey key)
  {
    super(key);
  }

  public boolean childVisible()
  {
    return true;
  }

  // position in the simulation tree
  public int childOrder()
  {
    return 20;
  }

  /** 
   * Gets a region by its name.
   * 
   * @param name
   * Region name.
   */
  public Region getRegion(String name)
  {
    return getObject(name);
  }

  /** 
   * Gets all of the regions.
   */
  public Collection<Region> getRegions()
  {
    return getObjects();
  }

  /** 
   * Get parts property group
   */
  public DynamicQueryGroup<Region> getPartsPropertyGroup()
  {
    // Unchecked cast of the child found under PARTS_PROPERTY_GROUP.
    return (DynamicQueryGroup<Region>) getClientServerObject(PARTS_PROPERTY_GROUP);
  }
  
  /**
   * Edit ways to add or remove regions from the parts property
   */
  @StarBeanProperty(display = "Part Selection Priority", 
                    hint = "The priority order of regions when selecting parts",
                    editor = DynamicQueryGroupListEditor.class, 
                    stringValues = {@StarBeanProperty.StringValue(key = "PropertyKey", 
                                                                  value = "Parts")})
  public List<Region> getPartsPropertyGroupInput()
  {
    // Returns a new list, so an editor can rearrange it without touching the group until the
    // setter is called.
    return new ArrayList<Region>(getPartsPropertyGroup().getObjects());
  }
  
  public void setPartsPropertyGroupInput(List<Region> regions)
  {
    // Replaces the group's members with the given list, whose order is the part selection priority
    // shown by the editor.
    getPartsPropertyGroup().setObjects(regions);
  }
  
  /** 
   * Gives the number of regions.
   */
  @StarBeanProperty(display = "Regions", hint = "Number of regions")
  public int getChildrenCount()
  {
    return super.getChildrenCount();
  }

  /** 
   * Creates a Region with no Boundaries. This call should be used when 
   * a Part is ready to be associated with a newly created Region.
   */
  public Region createEmptyRegion()
  {
    // Journaling comes after the server call because the entry includes the created region r.
    Region r = createEmptyRegion(Region.Topology.VOLUME);
    methodToJournal("createEmptyRegion", r, Region.class);
    return r;
  }
  
  /**
   * Creates a shell Region with no Boundaries. This call should be used when
   * a Part is ready to be associated with a newly created shell Region.
   */
  public Region createEmptyShellRegion()
  {
    Region r = createEmptyRegion(Region.Topology.SHELL);
    methodToJournal("createEmptyShellRegion", r, Region.class);
    return r;
  }

  /**
   * Creates a network Region.
   */
  public Region createEmptyNetworkRegion() 
   {
     Region r = createEmptyRegion(Region.Topology.NETWORK);
     methodToJournal("createEmptyNetworkRegion", r, Region.class);
     return r;
  }
  
  /**
   * Sends CreateEmptyRegion with only the topology and does not journal; the public wrappers
   * journal under their own names, so scripts replay those calls rather than this helper.
   */
  private Region createEmptyRegion(Region.Topology topo)
  {
    NeoProperty args = new NeoProperty();
    args.put("Topology", topo);

    NeoProperty response = execute("CreateEmptyRegion", args);

    Region r = (Region) response.getObject("Region", getObjectRegistry());

    return r;
  }

  /** 
   * Creates a new Region and assigns the argument 
   * Boundaries to it.
   */
  public Region newRegionFromBoundaries(Collection<?> boundaryVec)
  {
    // type check
    List<Boundary> typeChecked = 
      new ArrayList<Boundary>(boundaryVec.size());
    // Elements that are not Boundary instances are dropped without error: two boundaries and one
    // region give a two-element list, and an empty input still sends the command with no
    // boundaries.
    for(Object o: boundaryVec)
    {
      if (Boundary.class.isInstance(o))
      {
        typeChecked.add((Boundary)o);
      }
    }

    NeoJournableArgument[] args_array = {
      new NeoJournalObjectVectorArg(typeChecked),
    };

    // The journal records only the filtered list, so a replayed script matches what was sent to
    // the server.
    methodToJournal("newRegionFromBoundaries", args_array);

    NeoProperty args = new NeoProperty();

    StarCommandHelper.addBoundariesTo(args, typeChecked);

    NeoProperty response = execute("NewRegionFromBoundaries", args);

    Region newRegion = (Region) response.getObjectKey("Region", getObjectRegistry()).getObject();

    return newRegion;
  }
  
  /** 
   * Creates new region(s).
   */
  public void newRegionsFromParts(Collection<GeometryPart> parts, 
                             String regionMode,
                             String boundaryMode,
                             String featureCurveMode,
                             boolean createInterfaces)
  {
    // Leaves the region, boundary and feature curve targets null; the boolean overload below maps
    // true to BOUNDARY and false to NONE.
    newRegionsFromParts(parts, regionMode, null, boundaryMode, null,
                        featureCurveMode, null, createInterfaces);                      
  }
  
  /**
   * Specify whether and how to create interfaces when a new region is created from parts.
   */
  public static enum CreateInterfaceMode 
  {
    /**
     * The server receives these constants by ordinal, as newRegionsFromParts and
     * updateInterfacesFromPartContacts send ordinal(), so reordering them changes what a command
     * asks for.
     */
    BOUNDARY(CREATE_BOUNDARY_INTERFACES),
    CONTACT(CREATE_CONTACT_INTERFACES),
    NONE(DO_NOT_CREATE_INTERFACES);
    
    private final String display;
    
    CreateInterfaceMode(String displayName)
    {
      this.display = displayName;
    }
    
    /**
     * toString gives the localized label, while getJournalSymbol gives the constant name, keeping
     * journal text the same in any locale.
     */
    public String toString()
    {
      return display;
    }
    
    public String getJournalSymbol()
    {
      return name();
    }
    
    /**
     * Maps an ordinal back to a constant: 0 gives BOUNDARY, 1 gives CONTACT, and any other value,
     * such as 2 or -1, gives NONE.
     */
    public static CreateInterfaceMode toEnum(int value)
    {
      if (value == BOUNDARY.ordinal()) return BOUNDARY;
      if (value == CONTACT.ordinal()) return CONTACT;
      return NONE;
    }
  }  
  
  /** 
   * Creates new region(s).
   */
  public void newRegionsFromParts(Collection<GeometryPart> parts, 
                             String regionMode, Region region,
                             String boundaryMode, Boundary boundary,
                             String featureCurveMode, FeatureCurve featureCurve, 
                             CreateInterfaceMode createInterfaceMode)
  {
    // Defaults to one edge boundary per part with no specific edge boundary target.
    newRegionsFromParts(parts, regionMode, region, boundaryMode, boundary, 
        featureCurveMode, featureCurve, createInterfaceMode, 
        AssignPartsToRegionsDialog.EdgeBoundaryMode.OneEdgeBoundaryPerPart.str(), null);
  }
  
  public void newRegionsFromParts(Collection<GeometryPart> parts, 
                             String regionMode, Region region,
                             String boundaryMode, Boundary boundary,
                             String featureCurveMode, FeatureCurve featureCurve,
                             CreateInterfaceMode createInterfaceMode,
                             String edgeBoundaryMode, Boundary edgeBoundary)
  {
    // Journal arguments follow the parameter order, with the possibly null region, boundary,
    // feature curve and edge boundary placed directly; createInterfaceMode must be non-null
    // because its ordinal is read below.
    NeoJournableArgument[] args_array = {
      new NeoJournalObjectVectorArg(parts),
      new NeoStringArg(regionMode), region,
      new NeoStringArg(boundaryMode), boundary,
      new NeoStringArg(featureCurveMode), featureCurve,
      new NeoEnumArg(createInterfaceMode),
      new NeoStringArg(edgeBoundaryMode), edgeBoundary,
    };

    methodToJournal("newRegionsFromParts", args_array);

    NeoProperty args = new NeoProperty();

    StarCommandHelper.addPartsTo(args, parts);

    args.put("RegionMode", regionMode );
    // Optional targets are added only when non-null, so the server sees the key as absent rather
    // than holding a null.
    if (region != null) 
    {
      args.put("Region", region);
    }

    args.put("BoundaryMode", boundaryMode);
    if (boundary != null) 
    {
      args.put("Boundary", boundary);
    }
    
    args.put("FeatureCurveMode", featureCurveMode);
    if (featureCurve != null) 
    {
      args.put("FeatureCurve", featureCurve);
    }

    args.put("CreateInterfaceMode", createInterfaceMode.ordinal());
    
    args.put("EdgeBoundaryMode", edgeBoundaryMode);
    if (edgeBoundary!=null) 
    {
      args.put("EdgeBoundary", edgeBoundary);
    }

    NeoProperty response = execute("NewRegionsFromParts", args);
    // Reports the counts the server returned for this assignment.
    printPartsToRegionsCounts(response);
  }
  
  /**
   * With partCount 1 only the singular text prints; 3 parts and 1 region print "3 parts were
   * assigned to a region"; 3 and 2 print "3 parts were assigned to 2 regions"; a zero or negative
   * count on either side, or more parts but no regions, prints nothing.
   */
  private void printMessage(int partCount, int regionCount, String singleAssigned, 
                            String pluralParts, String singleRegion, String pluralRegions)
  {
    if (partCount == 1) getSimulation().println(singleAssigned);
    else if (partCount > 0 && regionCount == 1) 
      getSimulation().println(partCount + pluralParts + ASSIGNED_TO + singleRegion);
    else if (partCount > 0 && regionCount > 0) 
      getSimulation().println(partCount + pluralParts + ASSIGNED_TO + regionCount + pluralRegions);
  }
  
  private void printPartsToRegionsCounts(NeoProperty counts)
  {
    // Reads nine counts from the NewRegionsFromParts response; each pair of part count and target
    // count feeds one printMessage call.
    int parts = counts.getInt("parts");
    int regions = counts.getInt("regions");
    int partSurfaces = counts.getInt("partSurfaces");
    int boundaries = counts.getInt("boundaries");
    int partCurves = counts.getInt("partCurves");
    int featureCurves = counts.getInt("featureCurves");
    int shellCurves = counts.getInt("shellCurves");
    int shellBoundaries = counts.getInt("shellBoundaries");
    int interfaces = counts.getInt("interfaces");

    printMessage(parts, regions, PART_ASSIGNED, PARTS, REGION, REGIONS);
    printMessage(partSurfaces, boundaries, PART_SURFACE_ASSIGNED, PART_SURFACES, BOUNDARY, BOUNDARIES);
    printMessage(partCurves, featureCurves, PART_CURVE_ASSIGNED, PART_CURVES, FEATURE_CURVE, FEATURE_CURVES);
    // Shell perimeter curves are reported with the boundary wording.
    printMessage(shellCurves, shellBoundaries, SHELL_CURVE_ASSIGNED, SHELL_CURVES, BOUNDARY, BOUNDARIES);

    // An interface line prints whatever the other counts are, so every parts assignment ends with
    // at least this message.
    if (interfaces == 0) getSimulation().println(NO_INTERFACES_CREATED);
    else if (interfaces == 1) getSimulation().println(INTERFACE_CREATED);
    else getSimulation().println(interfaces + INTERFACES_CREATED);
  }
  
  public void newRegionsFromParts(Collection<GeometryPart> parts, 
                             String regionMode, Region region,
                             String boundaryMode, Boundary boundary,
                             String featureCurveMode, FeatureCurve featureCurve, 
                             boolean createInterfaces)
  {
    // CONTACT cannot be reached from this overload; only the CreateInterfaceMode overloads can
    // request it.
    CreateInterfaceMode interfaceMode = createInterfaces ? CreateInterfaceMode.BOUNDARY : CreateInterfaceMode.NONE;
    newRegionsFromParts(parts, regionMode, region, boundaryMode, boundary, featureCurveMode, featureCurve, interfaceMode);
  }

  /** 
   * Internal method to update Interfaces based on contacts between given Parts.
   */
  public void updateRegionsAssignedToParts(Collection<GeometryPart> parts) 
  {
    // The raw ArrayList copy lets a GeometryPart collection reach the overload declared for
    // ManagesParts, which uses BOUNDARY mode.
    updateInterfacesFromPartContacts(new ArrayList(parts));
  }

  /**
   * Create Interfaces based on contacts between selected Parts.
   */
  public void updateInterfacesFromPartContacts(Collection<ManagesParts> parts)
  {
    CreateInterfaceMode interfaceMode = CreateInterfaceMode.BOUNDARY;
    
    updateInterfacesFromPartContacts(parts, interfaceMode);
  }
    
  
  
  /**
   * Create Interfaces based on contacts between selected Parts.  
   * <pre>
   * Arguments:
   *   parts: Vector of one or more selection parts, part surfaces or feature curves
   *   createInterfaceMode: NONE - Create no interface objects
   *                        BOUNDARY - Create interface objects and between boundaries 
   *                        CONTACT - Create interface contact objects
   * </pre>
   */
  public void updateInterfacesFromPartContacts(Collection<ManagesParts> parts, CreateInterfaceMode createInterfaceMode)
  {
    NeoJournableArgument[] args_array = {
      new NeoJournalObjectVectorArg(parts),
      new NeoEnumArg(createInterfaceMode),
    };

    methodToJournal("updateInterfacesFromPartContacts", args_array);
    
    NeoProperty args = new NeoProperty();

    // Copied into a Vector for NeoCommandHelper, which adds the objects under the "Parts" key.
    Vector<ManagesParts> v = new Vector<ManagesParts>(parts);

    NeoCommandHelper.addClientServerObjectsTo(args, "Parts", v);
    args.put("CreateInterfaceMode", createInterfaceMode.ordinal());

    // The response is not read, so unlike newRegionsFromParts no counts are printed.
    execute("UpdateInterfacesFromPartContacts", args);
  }

  /**
   * Creates a new Region from the given Part.
   * @deprecated
   */
  @Deprecated
  public void newRegionFromPart(GeometryPart part,
                                String boundaryMode, 
                                String featureCurveMode,
                                boolean createInterfaces)
  {
    // Wraps the part in a one-element list and assigns one region per part through the boolean
    // overload.
    newRegionsFromParts(Collections.singletonList(part), 
                        AssignPartsToRegionsDialog.RegionMode.OneRegionPerPart.str(), 
                        boundaryMode, featureCurveMode, createInterfaces);
  }

  /**
   *  Delete a region
   */
  public void removeRegion(Region region)
  {
    // The journal records a removeRegions call with a one-element list, not a removeRegion call.
    Vector<Region> v = new Vector<Region>();
    v.add(region);

    removeRegions(v);
  }

  /** 
   * Remove the collection of specified regions.
   */
  public void removeRegions(List<Region> regionVec)
  {
    methodToJournal("removeRegions", new NeoJournalObjectListArg(Region.class, regionVec));

    NeoProperty args = new NeoProperty();
    
    args.put("Simulation", getSimulation());

    StarCommandHelper.addRegionsTo(args, regionVec);

    execute("RemoveRegions", args);
  }

  @Override
  public boolean deleteChildren(Collection<? extends Region> r)
  {
    // Routes tree deletion through removeRegions so it is journaled, and reports true without
    // inspecting the command's outcome.
    removeRegions(new Vector<Region>(r));

    return true;
  }  
  
  /**
   * The groups manager and the parts property group are checked first because they are children
   * that are not regions; shell and beam regions held by this manager get their own cast; any
   * other child falls to the general getRegion form.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    // Special cases

    if (child == getGroupsManager())
    {
      return super.journalChild(child);
    }
    if (child == getPartsPropertyGroup())
    {
      return asJournalSymbol() + ".getPartsPropertyGroup()";
    }
    // A shell region that has() does not report still reaches the general case, where its class
    // differs from Region and it is cast there.
    if (child instanceof ShellRegion && has((ShellRegion) child))
    {
      return ((ShellRegion) child).getTypeCast
        (asJournalSymbol() + ".getRegion(" + child.getAsStringArg() + ")");
    }
    if (child instanceof BeamRegion && has((BeamRegion) child))
    {
      return ((BeamRegion) child).getTypeCast
        (asJournalSymbol() + ".getRegion(" + child.getAsStringArg() + ")");
    }

    // General case

    String j = asJournalSymbol() + ".getRegion(" + child.getAsStringArg() + ")";
    // Compares exact classes, so any Region subclass instance gets a cast wrapped around the
    // getRegion expression.
    if (child.getClass() != Region.class)
    {
      // Typecast as necessary
      j = child.getTypeCast(j);
    }
    return j;
  }
  
  @Override
  public ImageIcon getIcon()
  {
    return _iconProvider.getIcon();
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    // Region.class is the type this manager reports it manages.
    return Region.class;
  }
}
