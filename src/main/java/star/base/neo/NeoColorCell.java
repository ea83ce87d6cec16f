package star.base.neo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import star.common.RGBColors;
import star.common.StarColor;

/**
 * A square colour swatch. A disabled cell has no colour and shows the border background.
 */
public class NeoColorCell extends JPanel implements MouseListener {

	private Border _unselectedBorder;
	private Border _disabledBorder;
	private Border _selectedBorder = new CompoundBorder(new LineBorder(Color.DARK_GRAY, 2), new LineBorder(Color.WHITE));
	/**
	 * Adds an inner dark line. Used when the cell's contrasting foreground is not white.
	 */
	private Border _selectedBorderLight = new CompoundBorder(_selectedBorder, new LineBorder(Color.DARK_GRAY));

	private Border _activeBorder = new LineBorder(Color.BLACK);
	private boolean _isSelected = false;
	private Color _borderBackground = Color.WHITE;

	private int _size = 16;

	/**
	 * Column count for both the default grid and the custom row.
	 */
	private static final int numCols = 14;

	/**
	 * Get the default color list: the standard colors (only if
	 * inclStdInSorted is false) followed by the color families, each
	 * sorted by brightness.
	 */
	public static List<Color> getDefaultColorList(boolean inclStdInSorted) {

		List<StarColor> rgbColors = new ArrayList<>();

		// Standard colours lead only when they are not already folded into the families. Whites
		// sort together with grays, and reds with yellows and oranges.
		if (!inclStdInSorted) {
			rgbColors.addAll(RGBColors.getStandardColors());
		}

		List<StarColor> grays = RGBColors.getWhites(inclStdInSorted);
		grays.addAll(RGBColors.getGrays(inclStdInSorted));
		Collections.sort(grays, new MyColorComparable());
		rgbColors.addAll(grays);

		List<StarColor> browns = RGBColors.getBrowns();
		Collections.sort(browns, new MyColorComparable());
		rgbColors.addAll(browns);

		List<StarColor> pinks = RGBColors.getPinks(inclStdInSorted);
		Collections.sort(pinks, new MyColorComparable());
		rgbColors.addAll(pinks);

		List<StarColor> reds = RGBColors.getReds(inclStdInSorted);
		reds.addAll(RGBColors.getYellows(inclStdInSorted));
		reds.addAll(RGBColors.getOranges(inclStdInSorted));
		Collections.sort(reds, new MyColorComparable());
		rgbColors.addAll(reds);

		List<StarColor> magentas = RGBColors.getMagentas(inclStdInSorted);
		Collections.sort(magentas, new MyColorComparable());
		rgbColors.addAll(magentas);

		List<StarColor> blues = RGBColors.getBlues(inclStdInSorted);
		Collections.sort(blues, new MyColorComparable());
		rgbColors.addAll(blues);

		List<StarColor> cyans = RGBColors.getCyans(inclStdInSorted);
		Collections.sort(cyans, new MyColorComparable());
		rgbColors.addAll(cyans);

		List<StarColor> greens = RGBColors.getGreens(inclStdInSorted);
		Collections.sort(greens, new MyColorComparable());
		rgbColors.addAll(greens);

		return rgbColors.stream().map(sc -> sc.getColor()).collect(Collectors.toCollection(ArrayList::new));
	}

	public static JPanel colorGridPanel(Color selectedColor, Color background,
			int cellSize, List<NeoColorCell> cellList,
			MouseListener mouseListener, boolean inclStdInSorted) {

		List<Color> rgbColors = getDefaultColorList(inclStdInSorted);

		JPanel gridPanel = new JPanel();
		int numRows = 1;
		// Rounds up to whole rows, with a minimum of 1. For example, 30 colours give 3 rows, since
		// 28 < 30 ≤ 42.
		for (; numRows * numCols < rgbColors.size(); ++numRows);
		gridPanel.setLayout(new GridLayout(numRows, numCols));
		for (Color color : rgbColors) {
			gridPanel.add(new NeoColorCell(color, selectedColor, background, cellSize, cellList, mouseListener));
		}

		return gridPanel;
	}

	public static JPanel customColorPanel(Color background, int cellSize,
			List<NeoColorCell> cellList, MouseListener mouseListener) {

		JPanel customPanel = new JPanel();
		// A single row of 14 empty, disabled cells.
		int numCells = numCols;
		int numRows = 1;
		for (; numRows * numCols < numCells; ++numRows);
		customPanel.setLayout(new GridLayout(numRows, numCols));

		for (int i = 0; i < numCells; ++i) {
			customPanel.add(new NeoColorCell(null, null, background, cellSize, cellList, mouseListener));
		}

		return customPanel;
	}

	/**
	 * Custom comparable based on StarColor.compareBrightness(Color,
	 * Color).
	 */
	public static class MyColorComparable implements Comparator<StarColor> {

		@Override
		public int compare(StarColor clr1, StarColor clr2) {
			return StarColor.compareBrightness(clr1.getColor(), clr2.getColor());
		}

	}

	/**
	 * Constructor.
	 *
	 * @param color Color for the label background.
	 * @param selectedColor The selected color.
	 * @param borderColor The border color. If null, "Color.WHITE" is used.
	 * @param size The size of the cell. If {@code <=0}, default value of
	 * 16 is used.
	 * @param cellList If non-null, the cell(s) are added to the list.
	 * @param mouseListener The mouse listener. If null, the new cell is
	 * added as a mouse listener to itself.
	 */
	public NeoColorCell(Color color, Color selectedColor,
			Color borderColor, int size, List<NeoColorCell> cellList,
			MouseListener mouseListener) {

		// Must be set before the borders below are built, because they embed it.
		if (borderColor != null) {
			_borderBackground = borderColor;
		}

		_unselectedBorder = new CompoundBorder(new LineBorder(_borderBackground), new LineBorder(Color.GRAY));
		_disabledBorder = new CompoundBorder(new LineBorder(_borderBackground), new LineBorder(Color.LIGHT_GRAY));

		if (size > 0) {
			_size = size;
		}

		if (cellList != null) {
			cellList.add(this);
		}

		if (mouseListener != null) {
			addMouseListener(mouseListener);
		} else {
			addMouseListener(this);
		}

		// Called last, because setSelected() reads the enabled state and the borders set above.
		setColor(color, selectedColor);
	}

	/**
	 * Set the color for the cell.
	 *
	 * @param color The colo to set. This may be a null to indicate "invisible".
	 * @param selectedColor The selected color. If color is the equivalent of
	 * the selectedColor, then the cell is "selected".
	 */
	public void setColor(Color color, Color selectedColor) {
		if (color != null) {
			StarColor.setColorsForComponent(this, color);
			setToolTipText(NeoColorEditor.colorAsTip(color));
			setEnabled(true);
			// getRGB() includes alpha, so colours that differ only in alpha are not selected.
			setSelected(selectedColor != null && color.getRGB() == selectedColor.getRGB());
		} else {
			setToolTipText(null);
			setEnabled(false);
			setSelected(false);
			// Painted with the border background so the empty cell blends in.
			StarColor.setColorsForComponent(this, _borderBackground);
		}
	}

	public void setSelected(boolean isSelected) {
		_isSelected = isSelected;
		// A disabled cell always shows the disabled border, but the selected flag is still stored.
		if (isEnabled()) {
			if (_isSelected) {
				if (StarColor.getContrastingForeground(this) == Color.WHITE) {
					setBorder(_selectedBorder);
				} else {
					setBorder(_selectedBorderLight);
				}
			} else {
				setBorder(_unselectedBorder);
			}
		} else {
			setBorder(_disabledBorder);
		}
	}

	/**
	 * Get the color for the cell.
	 *
	 * @return The color. This may be a not a defined color (i.e.
	 * {@code getColors().contains(color)==false}).
	 */
	public Color getColor() {
		// Disabled cells report null rather than their painted background.
		if (isEnabled()) {
			return getBackground();
		} else {
			return null;
		}
	}

	@Override
	public Dimension getMaximumSize() {
		// Minimum and maximum equal the preferred size, so layouts keep the cell square at _size.
		return getPreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(_size, _size);
	}

	public boolean isSelected() {
		return _isSelected;
	}

	@Override
	public void mouseClicked(MouseEvent ev) {
	}

	@Override
	public void mouseEntered(MouseEvent ev) {
		if (isEnabled()) {
			setBorder(_activeBorder);
		}
	}

	@Override
	public void mouseExited(MouseEvent ev) {
		// Restores the selected or unselected border after the hover border.
		setSelected(_isSelected);
	}

	@Override
	public void mousePressed(MouseEvent ev) {
	}

	@Override
	public void mouseReleased(MouseEvent ev) {
		// Selects only this cell. Other cells are not deselected here.
		setSelected(true);
	}

}
