package star.common.graph;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.renderers.JCStringCellRenderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * The formatting class for the scientific notation.
 *
 */
@Deprecated
public class TableDataRenderer extends JCStringCellRenderer
{
	/**
	 * One formatter is shared by every renderer instance; each cell value is passed through it
	 * before drawing.
	 */
	private static final SciFormat formatter = new SciFormat();

	/*
	 * @see com.klg.jclass.cell.renderers.JCStringCellRenderer#draw(java.awt.Graphics, com.klg.jclass.cell.JCCellInfo, java.lang.Object, boolean)
	 */
	@Override
	public void draw(Graphics gc, JCCellInfo cellInfo, Object o, boolean selected)
	{
		// The cast assumes a Graphics2D context; any other Graphics type throws
		// ClassCastException.
		Graphics2D g2 = (Graphics2D) gc;

		//Enable GASP, the graduated antialiased subpixel hinting.
		//This improves rendered text when using the default font.
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);

		//Send the onscreen version of the string in scientific notation to the cell
		super.draw(g2, cellInfo, formatter.format(o), selected);
	}

}
