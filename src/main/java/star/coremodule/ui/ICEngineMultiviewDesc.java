/*
 * Describes the engine view for a node. The constructor creates one ICEngineView against the
 * node's root process object, and getICEngineView and createElement both return that same
 * instance, so every element request shares a single view.
 */
package star.coremodule.ui;

import org.netbeans.core.spi.multiview.MultiViewElement;

import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Create the i.c. engine view.
 */
public class ICEngineMultiviewDesc extends AbstractMultiviewDescription
{
  private ICEngineView _impl = null;

  @StarField ("Engine")
  private static final String DISPLAY_NAME = Localizer.getField("DISPLAY_NAME");

  public ICEngineMultiviewDesc(StarBeanNode node)
  {
    super(node.getRootProcessObject(),
          MultiviewIdentifier.ICEngine);

    _impl = new ICEngineView(node, this);
  }

  public String getDisplayName()
  {
    return DISPLAY_NAME;
  }

  public ICEngineView getICEngineView()
  {
    return _impl;
  }

  public MultiViewElement createElement()
  {
    return _impl;
  }
}
