package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVectorArg;
import star.base.neo.StringVectorArg;
import star.common.ui.DynamicQueryGroupListEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Manages the simulation's Interface children. Every create, delete, initialize and reset is sent
 * to the server as a named command. Public entry points also write a journal entry so the call can
 * be replayed.
 */
@StarBean(display = "Interfaces", hint = "Interface manager")
public class InterfaceManager  
	extends GroupableSimulationObjectManager<Interface>
	implements star.common.SimulationChild
{
  /**
   * Child object keys. journalChild() compares against the objects fetched with these keys, so
   * renaming one changes how that child is journaled.
   */
  private final static String CONTACTS_PROPERTY_GROUP = "ContactsPropertyGroup";
  private final static String OVERSET_HIERARCHY = "OversetHierarchy";
  public final static String DIRECT_INTERSECTOR_OPTION = "DirectIntersectorOption";
  public final static String INTERFACE_MULTITHREADING_OPTION = "InterfaceMultithreadingOption";
  public final static String DEBUG_OBJ_FILES = "DebugObjFiles";
  
  /**
  * InterfaceManager
  * @param key
  */
  public InterfaceManager(ClientServerObjectKey key) { super(key); }
  
  @StarBeanProperty(display = "Verbosity", hint = "Print verbose intersection diagnostics")
  public boolean getVerbosity() { return getBoolean("Verbosity"); }

  /** 
   * Set verbosity for direct intersection diagnostics
   * @param v
   */
  public void setVerbosity(boolean v) { set("Verbosity", v); }
  
  /**
   * getContactsPropertyGroup
   * @return DynamicQueryGroup
   */
  public DynamicQueryGroup<BoundaryInterface> 
    getContactsPropertyGroup() { return ((DynamicQueryGroup)getClientServerObject(CONTACTS_PROPERTY_GROUP)); }
  
  /**
   * getContactsPropertyGroupInput.
   * @return List
   */
  @StarBeanProperty(display = "Contact Selection Priority",
	      hint = "The priority order of interfaces when selecting contacts",
	      editor = DynamicQueryGroupListEditor.class,
	      stringValues = @StarBeanProperty.StringValue(key="PropertyKey", value="Contacts"))
  public List<BoundaryInterface> getContactsPropertyGroupInput() 
  { return new ArrayList<BoundaryInterface>(getContactsPropertyGroup().getObjects()); }

  /**
   * Set ContactsPropertyGroupInput
   * @param interfaces
   */
  public void setContactsPropertyGroupInput(List<BoundaryInterface> interfaces)
  {
    // The list is passed as given. Its order is the selection priority shown by
    // getContactsPropertyGroupInput().
    getContactsPropertyGroup().setObjects(interfaces);
  }
  
  /**
  * getOversetHierarchyTag
  * @return String
  */
  @Internal
  public String getOversetHierarchyTag() { return OVERSET_HIERARCHY;}
  
  /**
  * getOversetHierarchy
  * @return List
  */
  @StarBeanProperty(display = "Overset Hierarchy",
      hint = "The priority of Overset regions during hole-cutting",
      editor = OrderableOversetRegionListPropertyEditor.class)
  public List<Region> getOversetHierarchy() { return getObjectVector(OVERSET_HIERARCHY);}
  
  /**
  * Set OversetHierarchy
  * @param regions
  */
  public void setOversetHierarchy(List<Region> regions) 
    { 
      // Store the new order first, so observers and the following reset see it.
      setObjectVector(OVERSET_HIERARCHY, regions); 
    
      getChangedObservable().notifyObservers();
      
      // Every hierarchy change resets all interfaces. reset() writes its own "reset" journal entry
      // and may load solver meshing first.
      reset();
    }
  
  /**
  * @return number of interfaces.
  */
  @Override
  @StarBeanProperty(display = "Interfaces", hint = "Number of interfaces")
  public int getChildrenCount() { return super.getChildrenCount(); }

  /**
  * getDirectIntersectorOption
  * @return DirectIntersectorOption
  */
  public DirectIntersectorOption getDirectIntersectorOption() { return ((DirectIntersectorOption)getClientServerObject(DIRECT_INTERSECTOR_OPTION));}
  
  /**
   * getDirectIntersectorChoice
   * @return EnumeratedOptionInput
   */
  @StarBeanProperty(display = "Direct Intersector",
      hint = "Choice of Direct Intersector. Geometry-Based is the Legacy option.",
      link = DIRECT_INTERSECTOR_OPTION)
  public EnumeratedOptionInput getDirectIntersectorChoice() 
  { return getDirectIntersectorOption().getSelectedInput(); }

  /**
   * Set DirectIntersectorChoice
   * @param newValue
   */
  public void setDirectIntersectorChoice(EnumeratedOptionInput newValue)
  {
    getDirectIntersectorOption().setSelectedInput(newValue);
    // Observers are notified only after the option already holds the new input.
    getChangedObservable().notifyObservers();
  }
  
  /**
  * getInterfaceMultithreadingOption
  * @return InterfaceMultithreadingOption
  */
  public InterfaceMultithreadingOption getInterfaceMultithreadingOption() { return ((InterfaceMultithreadingOption)getClientServerObject(INTERFACE_MULTITHREADING_OPTION));}
  
  /**
   * getMultithreadingChoice
   * @return EnumeratedOptionInput
   */
  @Internal
  @StarBeanProperty(display = "Multithreading",
      hint = "Multithreading mode for Topology-Based Direct Intersector.", hidden=true)
  public EnumeratedOptionInput getMultithreadingChoice() 
  { return getInterfaceMultithreadingOption().getSelectedInput(); }

  /**
   * Set MultithreadingChoice
   * @param newValue
   */
  public void setMultithreadingChoice(EnumeratedOptionInput newValue)
  {
    getInterfaceMultithreadingOption().setSelectedInput(newValue);
  }
  
  /**
   * getDebugObjFiles
   * @return boolean
   */
  @Internal
  @StarBeanProperty(display = "Debug Obj Files",
	      hint = "Write debug obj files to disk with Topology-Based intersector.", hidden=true) 
  public boolean getDebugObjFiles() { return getBoolean("DebugObjFiles"); }

  /**
   * Set DebugObjFiles
   * @param v
   */
  public void setDebugObjFiles(boolean v) { set("DebugObjFiles", v); }
  
  @Override
  public boolean childVisible()
  {
    // The node shows only while at least one interface exists. An empty manager is hidden.
    return !isEmpty();
  }
  
  /**
   * Return order index used by ObjectTree component.
   * @return order index.
   */
  @Override
  public int childOrder() { return 21; }
 
  /**
  * Returns interface with the specified name, if any.
  * @param name
  * @return Interface
  */
  public Interface getInterface(String name)
  {
    return getObject(name);
  }
  
  /** 
  * Creates new BoundaryInterface interface between two boundaries.
  * @param boundary0
  * @param boundary1
  * @return BoundaryInterface
  */
  @Deprecated
  public BoundaryInterface createDirectInterface(
    Boundary boundary0, 
    Boundary boundary1)
  {
   // Legacy wrapper. It always uses the name "Interface" and imprinted connectivity true. The
   // indirect variant below uses "Indirect" and false.
   return createBoundaryInterface(boundary0, boundary1, "Interface", true);
  }
  
  /** 
  * Creates new BoundaryInterface of a specified name, between two boundaries.
  * @param boundary0
  * @param boundary1
  * @param name
  * @return BoundaryInterface
  */
  @Deprecated
  public BoundaryInterface createDirectInterface(
    Boundary boundary0, 
    Boundary boundary1,
    String name)
  {
    return createBoundaryInterface(boundary0, boundary1, name, true);
  }
  
  /** 
  * Creates new BoundaryInterface interfaces between boundary vectors.
  * @param b0
  * @param b1
  * @param name
  * @param itype
  * @return New List of BoundaryInterface  
  */
  @Deprecated
  public List<BoundaryInterface> createDirectBoundaryInterfaces(
    List<Boundary> b0, 
    List<Boundary> b1,
    List<String> name,
    List<InterfaceType> itype,
    List<Integer> topology)
  {
    return createBoundaryInterfaces(b0, b1, name, itype, topology);
  }
  
  /** 
  * Creates new BoundaryInterface interface between two boundaries.
  * @param boundary0
  * @param boundary1
  * @return BoundaryInterface
  */
  @Deprecated
  public BoundaryInterface createIndirectInterface(
    Boundary boundary0, 
    Boundary boundary1)
  {
   return createBoundaryInterface(boundary0, boundary1, "Indirect", false);
  }
  
  /**
  * 
  * @param b0 Vector of boundaries
  * @param b1 Vector of boundaries
  * @param name Vector of String
  * @return
  */
  @Deprecated
  public List<BoundaryInterface> createIndirectBoundaryInterfaces(
      List<Boundary> b0, 
      List<Boundary> b1,
      List<String> name)
  {
    // Fill one topology entry of 3 per pair, sized from b0. For two boundaries in b0 the list
    // becomes [3, 3]. b1 and name are expected to have the same length.
    List<Integer> topology = new java.util.Vector<>();
    int size = b0.size();
    for(int i=0; i<size;i++)
      topology.add(3);
    return createBoundaryInterfaces(b0, b1, name, topology);
  }
  
  /** 
  * Creates new BoundaryInterface of a specified name, between two 
  * boundaries with the requested connectivity
  * @param boundary0
  * @param boundary1
  * @param name
  * @return BoundaryInterface
  * @deprecated
  */
  @Deprecated
  public BoundaryInterface createBoundaryInterface(
    Boundary boundary0, 
    Boundary boundary1, 
    String name, 
    boolean imprintedConnectivity)
  {
    // Journal arguments are built from the caller's values. The entry itself is written after the
    // server has returned the created object, which it records.
    star.base.neo.NeoJournableArgument[] args_array = 
    {
     boundary0, 
     boundary1, 
     new star.base.neo.NeoStringArg(name), 
     new star.base.neo.NeoBoolArg(imprintedConnectivity)
    };
    
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    args.put("boundary0", boundary0);
    args.put("boundary1", boundary1);
    args.put("name", name);
    args.put("imprintedConnectivity", imprintedConnectivity);
    // The server reply carries the new object's key under "Interface". The key is resolved through
    // the registry and cast to the expected type.
    star.base.neo.NeoProperty response = execute("CreateBoundaryInterface", args);
    BoundaryInterface created = (BoundaryInterface)
      response.getObjectKey("Interface", getObjectRegistry()).getObject();
    
    methodToJournal(
      "createBoundaryInterface",
      args_array,
      created,
      BoundaryInterface.class);

    return created;
  }

  /** 
   * Creates a new BoundaryInterface with a specified name between two boundaries.
   * The topology will automatically be determined based on the boundary
   * types of the two selected boundaries.
   * @param boundary0
   * @param boundary1
   * @param name
   * @return BoundaryInterface
   */
   public BoundaryInterface createBoundaryInterface(Boundary boundary0, Boundary boundary1, String name) {
     star.base.neo.NeoJournableArgument[] args_array =
     {
         boundary0,
         boundary1,
         new star.base.neo.NeoStringArg(name)
       };
     star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
     args.put("boundary0", boundary0);
     args.put("boundary1", boundary1);
     args.put("name", name);
     // Unlike the overload with a boolean, this command picks the topology itself from the two
     // boundary types.
     star.base.neo.NeoProperty response = execute("CreateBoundaryInterfaceWithAppropriateTopology", args);
     BoundaryInterface created = (BoundaryInterface)
       response.getObjectKey("Interface", getObjectRegistry()).getObject();

     methodToJournal(
       "createBoundaryInterface",
       args_array,
       created,
       BoundaryInterface.class);

     return created;
   }
  
  /** 
   * Creates new BoundaryInterfaces with requested connectivity
   * @param b0
   * @param b1
   * @param name
   * @return New List of BoundaryInterface  
   */
  public List<BoundaryInterface> createBoundaryInterfaces(List<Boundary> b0, List<Boundary> b1, List<String> name,
      List<InterfaceType> itype, List<Integer> topology) {
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    // The parallel lists are copied into Vectors for the command helpers. Index i of b0, b1, name,
    // itype and topology together describe the i-th interface.
    star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "boundary0", new Vector<>(b0));
    star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "boundary1", new Vector<>(b1));
    args.put("name", new Vector(name));
    star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "type", new Vector<>(itype));
    args.put("topology", new Vector(topology));
    star.base.neo.NeoProperty response = execute("CreateBoundaryInterfaces", args);
    java.util.Vector<BoundaryInterface> created =
        response.getObjectVector("Interfaces", getObjectRegistry());

    // Journaled after the server call, without the created list. Replaying the entry re-creates
    // the interfaces from the same arguments.
    star.base.neo.NeoJournableArgument[] args_array = {
        new star.base.neo.NeoJournalObjectVectorArg(b0),
        new star.base.neo.NeoJournalObjectVectorArg(b1),
        new StringVectorArg(name),
        new star.base.neo.NeoJournalObjectVectorArg(itype),
        new IntVectorArg(topology)
      };
     methodToJournal("createBoundaryInterfaces", args_array);

    return created;
  }
  
  /** 
   * Creates new BoundaryInterfaces with requested connectivity
   * @param b0
   * @param b1
   * @param name
   * @return New List of BoundaryInterface  
   */
  public List<BoundaryInterface> 
    createBoundaryInterfaces(List<Boundary> b0, List<Boundary> b1, List<String> name,
                             List<Integer> topology) {
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "boundary0", new Vector<>(b0));
    star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "boundary1", new Vector<>(b1));
    args.put("name", new Vector(name));
    args.put("topology", new Vector(topology));
    star.base.neo.NeoProperty response = execute("CreateBoundaryInterfacesWithSpecifiedTopologies",
        args);
    
    java.util.Vector<BoundaryInterface> created =
      response.getObjectVector("Interfaces", getObjectRegistry());
    
    star.base.neo.NeoJournableArgument[] args_array = {
        new star.base.neo.NeoJournalObjectVectorArg(b0),
        new star.base.neo.NeoJournalObjectVectorArg(b1),
        new StringVectorArg(name),
        new IntVectorArg(topology)
      };
    // Same journal name as the five-argument overload. The argument count selects which overload a
    // replay calls.
    methodToJournal("createBoundaryInterfaces", args_array);
    
    return created;  
  }
  
  /** 
   * Creates new DirectRegionInterface of a specified name, between two regions in region mode.
   * @param region0
   * @param region1
   * @param name
   * @return DirectRegionInterface
   */
  public DirectRegionInterface createDirectRegionInterface(
	Region region0, 
	Region region1,
	String name)
  {
    // Defaults to region mode.
    return createDirectRegionInterface(region0, region1, name, Boolean.valueOf(true));
  }
  
  /** 
   * Creates new DirectRegionInterface of a specified name, between two region boundaries.
   * @param region0
   * @param region1
   * @param name
   * @param regionMode  Set to true for region-mode, false for boundary-mode
   * @return DirectRegionInterface
   */
   public DirectRegionInterface createDirectRegionInterface
     (Region region0, 
      Region region1, 
      String name,
      Boolean regionMode)
   {
     star.base.neo.NeoJournableArgument[] args_array =
     {
      region0, 
      region1, 
      new star.base.neo.NeoStringArg(name),
      new star.base.neo.NeoBoolArg(regionMode) 
     };
     
     star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
     args.put("region0", region0);
     args.put("region1", region1);
     args.put("name", name);
     // regionMode is unboxed here, so a null value throws NullPointerException before any command
     // is sent.
     args.put("regionMode", regionMode.booleanValue());
     star.base.neo.NeoProperty response = execute("CreateDirectRegionInterface", 
       args);
     DirectRegionInterface created = (DirectRegionInterface)
       response.getObjectKey("Interface", getObjectRegistry()).getObject();
     
     methodToJournal(
       "createDirectRegionInterface",
       args_array,
       created,
       DirectRegionInterface.class);

     return created;
   }
  
  /** 
   * Creates new IndirectRegionInterface interface between two regions with a default name.
   * @param region0
   * @param region1
   * @return IndirectRegionInterface
   */
  public IndirectRegionInterface createIndirectRegionInterface(
	Region region0, 
	Region region1)
  {
   // Default name used when none is given.
   return createIndirectRegionInterface(region0, region1, "ChimeraGridInterface");
  }
  
  /** 
   * Creates new IndirectRegionInterface of a specified name, between two regions.
   * @param region0
   * @param region1
   * @param name
   * @return IndirectRegionInterface
   */
  public IndirectRegionInterface createIndirectRegionInterface(
	Region region0, 
	Region region1,
	String name)
  {
    // Defaults to zeroGap false.
    return createIndirectRegionInterface(region0, region1, name, false);
  }
  
  /** 
   * Creates new IndirectRegionInterface of a specified name, between two regions.
   * @param region0
   * @param region1
   * @param name
   * @param zeroGap
   * @return IndirectRegionInterface
   */
   public IndirectRegionInterface createIndirectRegionInterface(
     Region region0, 
     Region region1, 
     String name, boolean zeroGap)
   {
     star.base.neo.NeoJournableArgument[] args_array =
     {
      region0, 
      region1, 
      new star.base.neo.NeoStringArg(name),
      new star.base.neo.NeoBoolArg(zeroGap)
     };
     
     star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
     args.put("region0", region0);
     args.put("region1", region1);
     args.put("name", name);
     args.put("ZeroGap", zeroGap);
     star.base.neo.NeoProperty response = execute("CreateIndirectRegionInterface", 
       args);
     IndirectRegionInterface created = (IndirectRegionInterface)
       response.getObjectKey("Interface", getObjectRegistry()).getObject();
     
     methodToJournal(
       "createIndirectRegionInterface",
       args_array,
       created,
       IndirectRegionInterface.class);

     return created;
   }
  
  /**
   * Creates a contact-based BoundaryInterface from the given contacts.
   * @param contacts
   * @param name
   * @return BoundaryInterface
   */
  public BoundaryInterface createBoundaryInterface(Collection<PartSurfaceContact> contacts, String name)
  {
    // Copied once so the journal entry and the command see the same contacts in the same order.
    java.util.Vector<PartSurfaceContact> cv = new java.util.Vector<PartSurfaceContact>(contacts);
    star.base.neo.NeoJournableArgument[] args_array =
    {
      new star.base.neo.NeoJournalObjectVectorArg(cv),
      new star.base.neo.NeoStringArg(name)
    };
      
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "contacts", cv);
    args.put("name", name);
    star.base.neo.NeoProperty response = execute("CreateContactBasedBoundaryInterface", args);
    BoundaryInterface created = (BoundaryInterface)
      response.getObjectKey("Interface", getObjectRegistry()).getObject();

    methodToJournal(
      "createBoundaryInterface",
      args_array,
      created,
      BoundaryInterface.class);

    return created;
  }
  
  /** createEmptyContactBasedBoundaryInterface
   * @param region0
   * @param region1
   * @param name
   * @return New BoundaryInterface
   */
  public BoundaryInterface createBoundaryInterface(Region region0, Region region1, String name)
  {
    star.base.neo.NeoJournableArgument[] args_array =
    {
      region0,
      region1,
      new star.base.neo.NeoStringArg(name)
    };
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    args.put("region0", region0);
    args.put("region1", region1);
    args.put("name", name);
    // Creates the interface between the two regions with no contacts assigned.
    star.base.neo.NeoProperty response = execute("CreateEmptyContactBasedBoundaryInterface", args);
    BoundaryInterface created = (BoundaryInterface)
      response.getObjectKey("Interface", getObjectRegistry()).getObject();
    
    methodToJournal(
      "createBoundaryInterface",
      args_array,
      created,
      BoundaryInterface.class);
    
    return created;
  }
  
  /**
   * Create HubInterface based on Boundaries
   * @param bnds
   * @param name
   * @return HubInterface
   */
  public HubInterface createBoundaryBasedHubInterface(Vector<Boundary> bnds, String name)
  {
    star.base.neo.NeoJournableArgument[] args_array =
    {
        new star.base.neo.NeoJournalObjectVectorArg(bnds),
        new star.base.neo.NeoStringArg(name)
    };
    
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "ParentEntities", bnds);
    args.put("Simulation", getSimulation());
    args.put("name", name);
    // Both hub factories share the CreateHubInterface command. This flag tells it whether
    // ParentEntities are boundaries (true) or part entities (false).
    args.put("GeometryOptionIsBoundary", true);
    star.base.neo.NeoProperty response = execute("CreateHubInterface", args);
    HubInterface created = (HubInterface)
      response.getObjectKey("Interface", getObjectRegistry()).getObject();
    methodToJournal(
      "createBoundaryBasedHubInterface",
      args_array,
      created,
      HubInterface.class);
    
    return created;
  }
  
  /**
   * Create HubInterface based on PartEntities
   * @param partEntities
   * @param name
   * @return HubInterface
   */
  public HubInterface createPartEntityBasedHubInterface(Vector<GeometryPartEntity> partEntities, String name)
  {
    star.base.neo.NeoJournableArgument[] args_array =
    {
        new star.base.neo.NeoJournalObjectVectorArg(partEntities),
        new star.base.neo.NeoStringArg(name)
    };
  
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "ParentEntities", partEntities);
    args.put("Simulation", getSimulation());
    args.put("name", name);
    args.put("GeometryOptionIsBoundary", false);
    star.base.neo.NeoProperty response = execute("CreateHubInterface", args);
    HubInterface created = (HubInterface)
      response.getObjectKey("Interface", getObjectRegistry()).getObject();
    methodToJournal(
      "createPartEntityBasedHubInterface",
      args_array,
      created,
      HubInterface.class);
    
    return created;
  }
  
  
  /**
   * Create HubInterface based on Curves
   * @param curves
   * @param name
   * @return HubInterface
   * @deprecated
   */
  @Deprecated
  public HubInterface createCurveBasedHubInterface(
    java.util.Vector<ShellPerimeterCurve> curves,
    String name)
  {
    // Each curve is added as a GeometryPartEntity, so curves take the part-entity hub path.
    java.util.Vector<GeometryPartEntity> partEntities = new java.util.Vector<>();
    for (ShellPerimeterCurve spc : curves)
      partEntities.add(spc);
    return createPartEntityBasedHubInterface(partEntities, name);
  }
  
  /**
   * Delete an interface
   * @param anInterface
   */
  public void deleteInterface(Interface anInterface)
  {
    // Single and varargs deletes funnel into the Vector overload, so each call writes exactly one
    // journal entry.
    deleteInterfaces(anInterface);
  } 
  
  /**
   * Delete many interfaces.
   * @param objs
   */
  public void deleteInterfaces(Interface... objs)
    {
      java.util.Vector<Interface> objects = new java.util.Vector<>();
      for (Interface n : objs)
        objects.add(n);
      deleteInterfaces(objects);
    }

  /**
  * Deletes a java.util.vector of interfaces (but does so silently)
  * @param ifaces
  */
 public void deleteInterfacesSilently(java.util.Vector<Interface> ifaces)
 {
   // Performs the delete without writing a journal entry.
   star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
   args.put("Simulation", getSimulation());
   star.common.StarCommandHelper.addInterfacesTo(args, ifaces);
   execute("DeleteInterfaces", args);
 }
 
  /**
   * Deletes a vector of interfaces
   * @param ifaces
   */
  public void deleteInterfaces(
    java.util.Vector<Interface> ifaces)
  {
    star.base.neo.NeoJournableArgument[] argsArray =
    {
    new star.base.neo.NeoJournalObjectVarArgsArg(ifaces)
    };
    // Unlike the create methods, the delete is journaled before the server command runs.
    methodToJournal("deleteInterfaces", argsArray);
    deleteInterfacesSilently(ifaces);
  }
  
  /**
   * Deletes children
   */
  @Override
  public boolean deleteChildren(java.util.Collection<? extends Interface> ifaces)
  {
    // Always reports success. The result of the server command is not inspected.
    java.util.Vector<Interface> objects = new java.util.Vector(ifaces);
    deleteInterfaces(objects);
    return true;
  }
  
  /**
  * Initialize all interfaces. Shrinkage interfaces are initialized first
  * when chimera grid interfaces are present.
  */
  public void initialize()
  {
    {
      // Journaled before any work, so the entry exists even when only the general initialize runs.
      methodToJournal("initialize");
    }
    
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    
    // With chimera grid interfaces, solver meshing is loaded and shrinkage interfaces finish
    // initializing before the general initialize is sent.
    if(hasChimeraGridInterfaces()) {
      getSimulation().loadSolverMeshing();
      executeAndWait("InitializeShrinkageInterfaces", args);
    }
    
    execute("InitializeInterfaces", args);
  } 
  
  /**
  * Reset
  */
  public void reset()
  {
    {
      methodToJournal("reset");
    }
    
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();

    // Reset runs in the reverse order of initialize. The general reset completes before shrinkage
    // interfaces are reset.
    if(hasChimeraGridInterfaces()) {
      getSimulation().loadSolverMeshing();
      executeAndWait("ResetInterfaces", args);
      execute("ResetShrinkageInterfaces", args);
    } else
      execute("ResetInterfaces", args);
  }
  
  /**
   * ReverseInterfaceContacts
   * @param contacts 
   */
  public void reverseInterfaceContacts(java.util.Vector<PartSurfaceContact> contacts)
  {
    star.base.neo.NeoJournableArgument[] argsArray =
      {
      new star.base.neo.NeoJournalObjectVectorArg(contacts)
      };
      methodToJournal("reverseInterfaceContacts", argsArray);
      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
      star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "Contacts", contacts);
      // Waits for the server to finish reversing before returning.
      executeAndWait("ReverseInterfaceContacts", args);
  }  
  
  /**
   * Orient some interfaces.
   * @param ifaces
   */
  public void orientInterfaces(
    java.util.Vector<BoundaryInterface> ifaces)
  {
    star.base.neo.NeoJournableArgument[] argsArray =
      {
      new star.base.neo.NeoJournalObjectVectorArg(ifaces)
      };
      methodToJournal("orientInterfaces", argsArray);
      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
      star.common.StarCommandHelper.addInterfacesTo(args, ifaces);
      // Waits for orientation to finish before returning.
      executeAndWait("OrientInterfaces", args);
  }
  
  /**
   * Initialize some interfaces.
   * @param ifaces
   */
  public void initializeInterfaces(
    java.util.Vector<Interface> ifaces)
  {
    star.base.neo.NeoJournableArgument[] argsArray =
      {
      new star.base.neo.NeoJournalObjectVectorArg(ifaces)
      };
      methodToJournal("initializeInterfaces", argsArray);
      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
      star.common.StarCommandHelper.addInterfacesTo(args, ifaces);
      // This subset initialize waits for completion and skips the shrinkage step that initialize()
      // adds.
      executeAndWait("InitializeInterfaces", args);
  }
  
  /**
   * Reset some interfaces.
   * @param ifaces
   */
  public void resetInterfaces(
    java.util.Vector<Interface> ifaces)
  {
    star.base.neo.NeoJournableArgument[] argsArray =
      {
        new star.base.neo.NeoJournalObjectVectorArg(ifaces)
      };
    methodToJournal("resetInterfaces", argsArray);
    
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    star.common.StarCommandHelper.addInterfacesTo(args, ifaces);
    // The subset reset is sent without waiting and does not run the shrinkage reset.
    execute("ResetInterfaces", args);
  }
  
  /**
   * Does the InterfaceManager hold any IndirectRegionInterfaces ? 
   * @return boolean
   */
  public boolean hasChimeraGridInterfaces()
  {
    // Stops at the first IndirectRegionInterface. An empty manager returns false.
    Collection<Interface> objects = getObjects();
    for(Interface obj : objects) {
      if(obj instanceof IndirectRegionInterface)
        return true;
    }
    return false;
  }
  
  /**
   * Returns journal selection phrase for given child.
   * @return child Selection phrase.
   */
  @Override
  public String journalChild(
    ClientServerObject child)
  {
    // The groups manager keeps the superclass phrase. The owned group and option children are
    // journaled by their getters. Anything else is treated as an interface and addressed by name
    // through getInterface.
    if (child == getGroupsManager())
    {
      return super.journalChild(child);
    }
    if (child == getContactsPropertyGroup())
    {
      return asJournalSymbol() + ".getContactsPropertyGroup()";
    }
    if (child == getDirectIntersectorOption())
    {
      return asJournalSymbol() + ".getDirectIntersectorOption()";
    }
    if (child == getInterfaceMultithreadingOption())
    {
      return asJournalSymbol() + ".getInterfaceMultithreadingOption()";
    }
    return child.getTypeCast(asJournalSymbol() + ".getInterface(" + child.getAsStringArg() + ")");
  } 
  
  /**
   * Remove Objects
   * @deprecated
   * @param objs 
   */
  @Deprecated
  @Override
  public void removeObjects(java.util.Collection<? extends Interface> objs) 
  { 
    // An empty collection is ignored, so no journal entry or server command is produced.
    if (objs.size() > 0)
      deleteInterfaces(new java.util.Vector<Interface>(objs));
  }
  
  /**
   * Remove Objects Silently 
   * @deprecated
   * @param objs
   */
  @Deprecated
  @Override
  public void removeObjectsSilently(java.util.Collection<? extends Interface> objs) 
  { 
    // An empty collection is ignored, so no server command is sent.
    if (objs.size() > 0)
      deleteInterfacesSilently(new java.util.Vector<>(objs));
  }
  
  /**
   * Remove an interface
   * @deprecated
   * @param iface
   */
  @Deprecated
  @Override
  public void remove(Interface iface) 
  {
    deleteInterface(iface);
  }
  
  /**
   * getManagedType
   * @return Class
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType() { return Interface.class; }
  
  /**
   * registerClosedCellStatus
   */
  @Internal
  public void registerClosedCellStatus()
  {
    // No arguments, so the journal entry replays as a plain call.
    star.base.neo.NeoJournableArgument[] args_array =
    {        
    };
    methodToJournal("registerClosedCellStatus", args_array);

    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    // The command receives this manager as its target.
    args.put("InterfaceManager", this);
    execute("RegisterClosedCellStatus", args);
  }
}
