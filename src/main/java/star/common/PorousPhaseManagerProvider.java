package star.common;

/**
 * A simple interface to manage a porous phase manager.
 * It is used by classes which contain a porous phase manager.
 */
public interface PorousPhaseManagerProvider {
    public PorousPhaseManager getPhaseManager();

    /**
     * Phases are created and removed through the provider.
     */
    public PorousPhase createPhase();

    public void removePhase(PorousPhase ep);
}
