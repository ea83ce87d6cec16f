package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.StringHelper;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;

@StarBean(display="Coordinate Systems", hint = "Coordinate system manager")
public class CoordinateSystemManager extends ClientServerObjectManager<CoordinateSystem> 
        implements ToolsManager {

    public CoordinateSystemManager(ClientServerObjectKey key) {
        super(key);
    }

    public CoordinateSystem getCoordinateSystem(String name) {
        return getObject(name);
    }

    public LabCoordinateSystem getLabCoordinateSystem() {
        return (LabCoordinateSystem) getClientServerObject("LabCoordinateSystem");
    }

    /**
     * Returns the top-level systems followed by every local system under the lab system, listed
     * depth-first with each parent before its children.
     */
    public synchronized Collection<CoordinateSystem> getAllObjects() {
        Collection<CoordinateSystem> objects = new Vector<CoordinateSystem>();
        for (CoordinateSystem cs : getObjects()) {
          objects.add(cs);
        }
        // Uses the lab system of the root object's manager, not necessarily this manager's.
        CoordinateSystem belowLab = ApplicationManager.getSingleton().getRootObject(this)
                .getCoordinateSystemManager().getLabCoordinateSystem();
        getAllLocalObjects(belowLab, objects);
        return objects;
    }

    private void getAllLocalObjects(CoordinateSystem node, Collection<CoordinateSystem> objects) {
        for (CoordinateSystem child : node.getLocalCoordinateSystemManager().getObjects()) {
            objects.add(child);
            getAllLocalObjects(child, objects);
        }        
    }

    /**
     * This method hides ClientServerObjectManager.getObject(String).
     * The name is looked up in this manager first and then among the local
     * coordinate systems of the lab coordinate system.
     */
    @Override
    @Deprecated
    public CoordinateSystem getObject(String name) {
        // The fallback only searches the lab system's direct local children, not deeper levels.
        CoordinateSystem object = this.hasObject(name);
        object = object != null ? object : getLabCoordinateSystem().getLocalCoordinateSystemManager().hasObject(name);
        if (object == null) {
          NeoProperty props = new NeoProperty();
          props.put("ObjectName", name);
          props.put("ClientServerObjectManager", this);
          // A missing name throws rather than returning null. The properties carry the name and
          // this manager.
          throw new NeoException("Named object \"" + name + "\" does not exist in manager", props);
        }

        return object;
    }

    /**
     * Creates a new coordinate system of a particular class. This method hides 
     * ClientServerObjectManager.create().
     *
     * @param type Type to create.
     * @return A newly created coordinate system.
     */
    public <T extends CoordinateSystem> T createCoordinateSystem(Class<T> type) {
          String name;
          // Known types get their DEFAULT_NAME. Any other type falls back to the name from
          // StringHelper.getJustClassName.
          if (type.equals(CartesianCoordinateSystem.class)) {
              name = CartesianCoordinateSystem.DEFAULT_NAME;
          } else if (type.equals(CylindricalCoordinateSystem.class)) {
              name = CylindricalCoordinateSystem.DEFAULT_NAME;
          } else if (type.equals(SphericalCoordinateSystem.class)) {
              name = SphericalCoordinateSystem.DEFAULT_NAME;
          } else if (type.equals(BlockMappedCoordinateSystem.class)){
              name = BlockMappedCoordinateSystem.DEFAULT_NAME;
          } else {
              name = StringHelper.getJustClassName(type);
          }
          return createCoordinateSystem(type, name);
      }

    /**
     * Sends "CreateCoordinateSystem" to the server and resolves the result through the object
     * registry. Nothing is journaled here; callers record the journal entry.
     */
    private <T extends CoordinateSystem> T createCoordinateSystemInternal(Class<T> type, String name, boolean enumerate) {
        NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("type", type.getName());
        args.put("Enumerate", enumerate);
        NeoProperty response = execute("CreateCoordinateSystem", args);
        T created = (T) response.getObject("CoordinateSystem", this.getObjectRegistry());
        return created;

    }

    /**
     * Creates a new coordinate system of a particular class which has a specific name. 
     * This method hides ClientServerObjectManager.create().
     *
     * @param type Type of coordinate system to create.
     * @param name The name of the coordinate system.
     * @return A newly created coordinate system.
     */
    public <T extends CoordinateSystem> T createCoordinateSystem(Class<T> type, String name) {
        // Only block-mapped systems are created in this manager, and this overload always
        // enumerates. Every other type becomes a local system of the lab system, and this method
        // records no journal entry for it.
        if (type.equals(BlockMappedCoordinateSystem.class)) {
            boolean enumerate = true;
            T created = createCoordinateSystemInternal(type, name, enumerate);
            NeoJournableArgument[] jArgs = {new NeoClassArgument(type), new NeoStringArg(name)};
            methodToJournal("createCoordinateSystem", jArgs, created, type);
            return created;
        } else {
            return this.getLabCoordinateSystem().getLocalCoordinateSystemManager().createLocalCoordinateSystem(type, name);
        }
    }

    /**
     * Creates a new coordinate system of a particular class which has a specific name. The specified name does not have to be
     * enumerated. This method hides ClientServerObjectManager.create().
     *
     * @param type Type of coordinate system to create.
     * @param name The name of the coordinate system.
     * @param enumerate If true, then enumerate the coordinate system name to called name.
     * @return A newly created coordinate system.
     */
    public <T extends CoordinateSystem> T createCoordinateSystem(Class<T> type, String name, boolean enumerate) {
        if (type.equals(BlockMappedCoordinateSystem.class)) {
            T created = createCoordinateSystemInternal(type, name, enumerate);
            // The enumerate flag is journaled too, so replay goes through this three-argument
            // overload.
            NeoJournableArgument[] jArgs = {new NeoClassArgument(type), new NeoStringArg(name), new NeoBoolArg(enumerate)};
            methodToJournal("createCoordinateSystem", jArgs, created, type);
            return created;
        } else {
            return this.getLabCoordinateSystem().getLocalCoordinateSystemManager().createLocalCoordinateSystem(type, name, enumerate);
        }
    }

    /**
     * @see star.base.neo.ClientServerObjectManager#remove(ClientServerObject)
     * Coordinate systems other than block-mapped ones are removed from the lab coordinate system.
     */
    @Override
    @Deprecated
    public void remove(CoordinateSystem cs) {
        // Mirrors creation: only block-mapped systems live in this manager, and all others are
        // removed from the lab system's local manager.
        if (cs instanceof BlockMappedCoordinateSystem) {
            super.remove(cs);
        } else {
          this.getLabCoordinateSystem().getLocalCoordinateSystemManager().remove(cs);
        }
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return CoordinateSystem.class;
    }
}
