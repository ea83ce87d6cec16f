package star.base.neo;

/**
 * Implemented by classes that respond to apply/reset actions.
 */
public interface NeoApplyReset
{
    /**
     * Called when an apply action is performed.
     */
    public void applyActionPerformed();

    /**
     * Called when a reset action is performed.
     */
    public void resetActionPerformed();
}
