package star.base.neo;

/**
 * This class defines a title and a creator for a panel that extends NeoApplyResetPanel.
 * 
 */
public interface NeoPanelCreator
{
  /**
   * Builds the panel that is shown under getTitle.
   */
  public NeoApplyResetPanel createPanel();
  
  public String getTitle();
}
