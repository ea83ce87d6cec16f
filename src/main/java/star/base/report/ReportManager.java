/*
 * Manages a simulation's reports as a creator manager: reports are created by class name, looked
 * up by name, deleted in batches, and journaled as createReport and getReport calls. getProvider
 * pairs the available type and provider vectors by index, and applyRepresentation forwards a
 * representation to each report that accepts one.
 */
package star.base.report;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoJournableArgument;
import star.common.ApplyRepresentation;
import star.common.CreatorManager;
import star.common.ImportedModelManager;
import star.common.Representation;
import star.common.Simulation;
import star.common.SimulationChild;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Reports",
    hint = "Report manager"
)
public class ReportManager extends CreatorManager<Report> implements SimulationChild, ApplyRepresentation {
  public ReportManager(ClientServerObjectKey key) {
    super(key, Report.class);
  }

  /**
   * Visible when it holds reports, when the simulation has regions, or when an imported model
   * manager exists and is non-empty; the has() check comes first, so that manager is fetched only
   * when present.
   */
  public boolean childVisible() {
    return isEmpty() == false || getSimulation().getRegionManager().isEmpty() == false || getSimulation()
        .has(ImportedModelManager.class) != null && getSimulation().getImportedModelManager().isEmpty() == false;
  }

  public int childOrder() {
    return 80;
  }

  public Report getReport(String name) {
    return this.getObject(name);
  }

  public void applyRepresentation(Representation rep) {
    for (Report r : this.getObjects()) {
      if (r instanceof ApplyRepresentation) {
        ((ApplyRepresentation) r).applyRepresentation(rep);
      }
    }

  }

  @StarBeanProperty(
    display = "Reports",
    hint = "Number of reports"
  )
  public int getChildrenCount() {
    return super.getChildrenCount();
  }

  /**
   * Records creation as a createReport call whose argument is the created report's concrete class,
   * matching the createReport(Class) method.
   */
  protected void journalObjectCreation(Object o) {
    Report report = (Report) o;
    NeoJournableArgument[] jArgs = new NeoJournableArgument[] {new NeoClassArgument(report.getClass())};
    this.methodToJournal("createReport", jArgs, report, report.getClass());
  }

  public <T extends Report> T createReport(Class<T> clazz) {
    // Passes the fully qualified class name to the generic creator; the cast to T is unchecked.
    return (T) this.create(clazz.getName());
  }

  public <T> void createReportNoResult(Class<T> clazz) {
    this.createNoResult(clazz.getName());
  }

  public String journalChild(ClientServerObject child) {
    if (child instanceof Report) {
      return child.getTypeCast(this.asJournalSymbol() + ".getReport(" + child.getAsStringArg() + ")");
    } else {
      return super.journalChild(child);
    }
  }

  public boolean deleteChildren(Collection<? extends Report> reps) {
    this.removeObjects(new Vector(reps));
    return true;
  }

  public Vector<String> getAvailableProviders() {
    return this.getVector("CreatorProviders");
  }

  /**
   * Relies on the types and providers vectors being parallel, so the provider at index i belongs
   * to type i. Returns null when no type equals the class name.
   */
  public String getProvider(String className) {
    Vector<String> types = this.getAvailableTypes();
    Vector<String> providers = this.getAvailableProviders();

    for (int i = 0; i < types.size(); ++i) {
      if (types.get(i).equals(className)) {
        return providers.get(i);
      }
    }

    return null;
  }

  public Simulation getSimulation() {
    return (Simulation) this.getParent();
  }

  public Class<? extends ClientServerObject> getManagedType() {
    return Report.class;
  }
}
