/*
 * Wraps the animation options in a client-server node, passing the options as both constructor
 * arguments and keeping them for getOptions.
 */
package star.vis.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import org.openide.util.Utilities;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.PrecomputedSweepAnimationOptions;

/**
 * A node for a PrecomputedSweepAnimationOptions object that allows us
 * to use a different icon
 */
public class PrecomputedSweepAnimationOptionsNode extends ClientServerObjectNode
{
  private PrecomputedSweepAnimationOptions _options;

  public PrecomputedSweepAnimationOptionsNode(final PrecomputedSweepAnimationOptions options)
    throws IntrospectionException
  {
    super(options, options);
    _options = options;
  }

  @Override
  protected Image getUndecoratedIcon(final int i)
  {
    // The index argument is ignored, so every request returns the same default image.
    return Utilities.loadImage("star/coremodule/icons/default.png");
  }

  public PrecomputedSweepAnimationOptions getOptions()
  {
    return _options;
  }
}
