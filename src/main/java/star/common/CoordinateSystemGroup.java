package star.common;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Mediates a group of coordinate systems.
 */
@StarBean(display="Coordinate Systems", hint = "Coordinate Systems")
public class CoordinateSystemGroup extends ManagerWithFilterModel<CoordinateSystem> implements SimulationProvider {
  /**
   * The data flavor auxiliary attribute for the coordinate system group.
   */
  public static final DataFlavor COLLECTOR_FLAVOR =  new DataFlavor(CoordinateSystemGroup.class, "CoordinateSystemGroup");

  /**
   * Creates an instance of a coordinate system group.
   *
   * @param key A client-server object key for transport to and from the server.
   */
  public CoordinateSystemGroup(final ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @see SimulationProvider#getSimulation()
   */
  @Override
  public Simulation getSimulation() {
    // The parent must implement SimulationProvider; otherwise the cast throws ClassCastException.
    return ((SimulationProvider) getParent()).getSimulation();
  }

  /**
   * @see ClientServerObjectManager#getObjects()
   */
  @Override
  public synchronized Collection<CoordinateSystem> getObjects() {
    // Overridden only to take this group's lock while reading.
    return super.getObjects();
  }
      
  /**
   * @param name Name of the coordinate system.
   * @return The coordinate system with the specified name in this group.
   */
  public CoordinateSystem getCoordinateSystem(final String name) {
    return getObject(name);
  }

  /**
   * Adds the specified coordinate system to this collection. This call does nothing if the coordinate system specified is
   * already in this group.
   *
   * @param src The coordinate system to add.
   */
  public void addCoordinateSystem(final CoordinateSystem src) {
    // Adding a coordinate system that is already a member is a no-op.
    if (!has(src)) {
      final Vector<CoordinateSystem> v = new Vector<CoordinateSystem>();
      v.add(src);

      addObjects(v);
    }
  }

  /**
   * Adds the specified coordinate systems to this collection. Coordinate systems already in this group are skipped.
   *
   * @param srcs The coordinate systems to add.
   */
  public void addCoordinateSystems(final Collection<CoordinateSystem> srcs) {
    // An empty input returns before addObjects is called. If every element is already a member,
    // addObjects still receives an empty vector.
    if (srcs.size() == 0) return;

    final Vector<CoordinateSystem> v = new Vector<CoordinateSystem>();
    for (final CoordinateSystem s: srcs) {
      if (!has(s)) {
        v.add(s);
      }
    }
    addObjects(v);
  }

  /**
   * Removes the given coordinate systems from the manager.
   *
   * @param srcs Coordinate systems to remove.
   */
  public void removeCoordinateSystems(final Collection<CoordinateSystem> srcs) {
    final Vector<CoordinateSystem> remove = new Vector<CoordinateSystem>();
    for (final CoordinateSystem s: srcs) {
      if (has(s)) {
        remove.add(s);
      }
    }

    // Systems that are not members are ignored silently. eraseObjects runs only when at least one
    // member is being removed.
    if (!remove.isEmpty()) {
      eraseObjects(remove);
    }
  }

  /**
   * Removes the specified coordinate system from this collection.
   *
   * @param src The coordinate system to remove.
   */
  public void removeCoordinateSystem(final CoordinateSystem src) {
    final Vector<CoordinateSystem> v = new Vector<CoordinateSystem>();
    v.add(src);

    // Delegates, so removing a system that is not a member does nothing.
    removeCoordinateSystems(v);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return CoordinateSystem.class;
  }
}
