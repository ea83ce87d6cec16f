/*
 * Contract for nodes backed by a Taggable, with a shared clipboard flavor for Taggable objects and
 * a spacing constant in pixels.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;

import star.common.Taggable;

public interface TaggableNode
{
  public Taggable getTaggable();

  public static final DataFlavor TAGGABLE_FLAVOR = new DataFlavor(Taggable.class, "Taggable");

  public static final int PIXELS_PER_SPACE = 3;
}
