/*
 * Manages object filters under a simulation and offers them to the tree selector.
 * createObjectFilter asks the server to build a filter of a named class and journals the result.
 * getSelectorFilters adapts each managed filter. A lazily built observable relays this manager's
 * change notices to selector listeners, and the node is shown only while it holds filters.
 */
package star.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.coremodule.ui.treeselector.SelectorUtils;
import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.coremodule.ui.treeselector.filters.SelectorFiltersProvider;
import star.locale.annotation.StarBean;

@Deprecated
@StarBean(display = "Filters", hint = "Object Filters")
public class GeometryFilterManager extends ClientServerObjectFilterManager
implements SimulationProvider, GeometryManager, SelectorFiltersProvider {

  public GeometryFilterManager(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public int childOrder() {
    return 5;
  }

  @Override
  public boolean geometryVisible() {
    return true;
  }

  @Override
  public boolean childVisible() {
    return !isEmpty();
  }

  @Override
  public Simulation getSimulation() {
    // Precondition: the parent must be a Simulation, or the cast fails.
    return (Simulation)getParent();
  }

  public ClientServerObjectFilter createObjectFilter(String className)
  {
    NeoJournableArgument[] args_array = { new NeoStringArg(className) };

    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    args.put("ClientServerObjectFilterManager", this);
    args.put("Simulation", getSimulation());
    // The command name is built from the class name, e.g. "Foo" gives "CreateFoo"; the reply must
    // carry the new filter's key under "Filter".
    NeoProperty response = executeAndWait("Create" + className, args);

    ClientServerObjectKey newFilterKey = response.getObjectKey("Filter", getObjectRegistry());
    ClientServerObjectFilter created = (ClientServerObjectFilter)newFilterKey.getObject();

    // The class name and the returned filter are journaled, so a replayed script can refer to the
    // created object.
    methodToJournal("createObjectFilter", args_array, created, ClientServerObjectFilter.class);

    return created;
  }

  private Observable _filtersChangedObservable = null;

  @Override
  public Observable getFiltersChangedObservable() {
    // The first call creates the observable and registers one relay observer; later calls reuse
    // both, so each manager change is forwarded once, with this manager as the argument.
    if(_filtersChangedObservable == null) {
      _filtersChangedObservable = SelectorUtils.createObservable();

      this.getChangedObservable().addObserver(new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object arg) {
          _filtersChangedObservable.notifyObservers(GeometryFilterManager.this);
        }
      });
    }

    return _filtersChangedObservable;
  }

  @Override
  public List<SelectorFilter> getSelectorFilters() {
    List<SelectorFilter> filters = new ArrayList<SelectorFilter>();

    // One selector filter per managed filter, in the order getObjects returns them.
    for (ClientServerObjectFilter csof : getObjects()) {
      filters.add(csof.asSelectorFilter());
    }

    return filters;
  }
}
