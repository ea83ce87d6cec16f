/*
 * Stand-in for com.klg.jclass.util.ServerJPanel of the commercial chart/table library (not
 * served): a JPanel that can be painted off screen, without being shown.
 */
package com.klg.jclass.util;

import java.awt.Graphics;

import javax.swing.JPanel;

public class ServerJPanel extends JPanel implements ServerRenderable
{
  private transient Graphics serverGraphics;

  @Override
  public void setGraphics(Graphics g)
  {
    serverGraphics = g;
  }

  /** @return the Graphics of the off-screen paint in progress, the component's own otherwise */
  @Override
  public Graphics getGraphics()
  {
    return serverGraphics != null ? serverGraphics : super.getGraphics();
  }

  @Override
  public void serverPaint(Graphics g)
  {
    setGraphics(g);
    doLayout();
    printAll(g);
    setGraphics(null);
  }
}
