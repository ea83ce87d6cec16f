/*
 * Extends the line style editor so it holds a whole JCChartStyle. It paints the style's symbols in
 * a row and then the style's line over them.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class JCChartStyleEditor
	extends
		JCLineStyleEditor
{
	private JCChartStyle	chartStyle	= null;

	public JCChartStyleEditor () {}

	@Override
	public void setValue (Object vobj) {
		// A null value is ignored, so the previously held style stays in place.
		if (vobj == null) { return; }

		chartStyle = (JCChartStyle) vobj;
		// Only the line style is passed up, so the parent paints the line, while getValue still
		// returns the whole chart style.
		super.setValue (chartStyle.getLineStyle ());
	}

	@Override
	public Object getValue () {
		return chartStyle;
	}

	@Override
	public void paintValue (Graphics g, Rectangle box) {
		if (chartStyle == null) { return; }

		int x = box.x;
		int y = box.y;
		int w = box.width;
		int h = box.height;

		h = h / 2;

		JCSymbolStyle symbolStyle = chartStyle.getSymbolStyle ();
		Color color = symbolStyle.getColor ();

		// Draws one symbol every 20 pixels on the middle row. A box 50 wide gets symbols at x,
		// x+20 and x+40.
		for (int i = 0; i < w; i += 20) {
			symbolStyle.draw (g, x + i, y + h, color);
		}

		super.paintValue (g, box);
	}
}
