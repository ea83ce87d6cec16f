package star.vis;

import javax.swing.JComponent;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Displayer of DFBI (dynamic fluid body interaction) bodies, created by
 * DisplayerManager.createDfbiDisplayer. The DFBI objects it shows are resolved by the server, so it
 * has no field functions and no toolbar editor.
 */
@StarBean(display = "DFBI Displayer", hint = "Displayer for DFBI bodies")
public class DfbiDisplayerBase extends Displayer
{
  public DfbiDisplayerBase(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public boolean hasFieldFunctions()
  {
    return false;
  }

  @Override
  public JComponent getToolbarEditor()
  {
    return null;
  }

  @Override
  protected void initializeSpecific()
  {
    // Nothing to do.
  }
}
