/*
 * Lets an object clear its bounds, or configure them from a collection of named parts.
 */
package star.vis.scenegraph;

import java.util.Collection;

import star.base.neo.NamedObject;

public interface BoundsConfigurable
  {
    public void resetBounds();

    public void configureBounds(Collection<NamedObject> parts);
  }
