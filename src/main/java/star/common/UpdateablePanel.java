package star.common;

/**
 * Defines whether or not the class is a updateable panel. A panel implementing
 * this method will have its updatePanel() method called when the update is done.
 */
public interface UpdateablePanel
{
  /**
   * Takes no arguments, so the panel must fetch whatever state it displays.
   */
  public void updatePanel();
}
