/*
 * Stand-in for com.klg.jclass.util.ServerRenderable of the commercial chart/table library (not
 * served): a component that can be painted off screen into a given Graphics (ServerRenderer).
 */
package com.klg.jclass.util;

import java.awt.Graphics;

public interface ServerRenderable
{
  /** The Graphics to paint into while an off-screen paint runs, null otherwise. */
  void setGraphics(Graphics g);

  /** Paints the component and its children into the Graphics. */
  void serverPaint(Graphics g);
}
