/*
 * Stand-in for com.klg.jclass.chart.JCAxisTitle of the commercial chart library (not served): the
 * text, font, visibility and rotation (quarter turns: 0 none, 1 90, 2 180, 3 270 degrees) of an
 * axis title, and the drawing of that text.
 */
package com.klg.jclass.chart;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;

public class JCAxisTitle implements Serializable
{
  private String text = "";
  private int rotation = 0;
  private boolean visible = true;
  private Font font = null;

  public JCAxisTitle()
  {
  }

  public JCAxisTitle(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    setText(text, true);
  }

  /**
   * @param setVisible whether the title is also made visible
   */
  public void setText(String text, boolean setVisible)
  {
    this.text = text;
    if (setVisible) {
      visible = true;
    }
  }

  public int getRotation()
  {
    return rotation;
  }

  public void setRotation(int rotation)
  {
    this.rotation = rotation;
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public Font getFont()
  {
    return font;
  }

  public void setFont(Font font)
  {
    this.font = font;
  }

  /** Draws the text, turned by the rotation, with its top-left corner at the origin. */
  public void draw(Graphics g)
  {
    if (!visible || text == null || text.isEmpty()) {
      return;
    }
    Graphics2D g2 = (Graphics2D) g.create();
    if (font != null) {
      g2.setFont(font);
    }
    FontMetrics fm = g2.getFontMetrics();
    int w = fm.stringWidth(text);
    int h = fm.getHeight();
    int q = ((rotation % 4) + 4) % 4;
    // Turn about the centre of the text's box, then move that box to the origin.
    int bw = q % 2 == 0 ? w : h;
    int bh = q % 2 == 0 ? h : w;
    g2.translate(bw / 2.0, bh / 2.0);
    g2.rotate(-q * Math.PI / 2);
    g2.drawString(text, -w / 2f, -h / 2f + fm.getAscent());
    g2.dispose();
  }
}
