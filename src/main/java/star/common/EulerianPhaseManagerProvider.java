package star.common;

/**
 * A simple interface to manage an eulerian phase manager.
 * It is used by classes which contain a phase manager.
 */
public interface EulerianPhaseManagerProvider {
    public EulerianPhaseManager getPhaseManager();
    /**
     * Phases are created and removed through the provider.
     */
    public EulerianPhase createPhase();
    public void removePhase(EulerianPhase ep);
}
