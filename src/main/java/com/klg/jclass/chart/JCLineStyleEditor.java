/*
 * Edits a JCLineStyle as a paintable property value. It keeps the value in its own field and draws
 * a sample line through the middle of the given box.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

public class JCLineStyleEditor extends PropertyEditorSupport
{
	private JCLineStyle	lineStyle	= null;

	public JCLineStyleEditor () {}

	@Override
	public Object getValue () {
		return lineStyle;
	}

	@Override
	public boolean isPaintable () {
		return true;
	}

	/**
	 * Draws a horizontal line at half the box height, stopping 4 pixels short of the right edge. A
	 * box at x 0 that is 100 wide and 20 high gets a line from (0,10) to (96,10).
	 */
	@Override
	public void paintValue (Graphics g, Rectangle r) {
		int x = r.x;
		int y = r.y;
		int w = r.width;
		int h = r.height;
		h = h / 2;
		if (lineStyle != null) {
			Color color = lineStyle.getColor ();
			lineStyle.draw (g, x, y + h, x + w - 4, y + h, color);
		}
	}

	@Override
	public void setValue (Object vobj) {
		// A value that is not a JCLineStyle throws ClassCastException. Null is accepted and makes
		// paintValue draw nothing.
		lineStyle = (JCLineStyle) vobj;
	}
}
