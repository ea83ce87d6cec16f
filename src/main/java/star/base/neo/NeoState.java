package star.base.neo;

/**
 * Interface for changing GUI component state.
 *
 */
public interface NeoState {

  /**
   * Enables or disables the control.
   * 
   * @param enabled
   *          true to enable the control, false to disable it
   */
  public void setEnabled(boolean enabled);

}
