package star.common;

/** A mix-in for objects that own phase managers. */
public interface PhaseCreator<T extends Phase> extends ContinuumObject {
  /**
   * Owners create and remove phases through these calls.
   */
  public T createPhase();

  public void removePhase(T p);

  public PhaseManager<T> getPhaseManager();

  public String getPresentationName();
}
