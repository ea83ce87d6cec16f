package star.vis.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import star.base.neo.NeoComboBox;
import star.vis.ColorPalette;

/**
 * The color palette combox selector.
 *
 */
public class ColorPaletteComboSelector extends NeoComboBox<ColorPalette> {

	private static final int MIN_SWATCH_WIDTH = 4;
	private static final Dimension MIN_DEFUALT_DIMENSION = new Dimension(120,
			26);

	private static final String NULL_DEFAULT_LABEL = "Default";

	/**
	 * UIManager.getInt gives 0 if the look and feel has no such integer entry.
	 */
	private static final int SCROLLBAR_WIDTH = UIManager
			.getInt("ScrollBar.width");

	/**
	 * Instantiates a new color palette combo selector, with only the default
	 * option available.
	 */
	public ColorPaletteComboSelector() {
		// An empty Dimension leaves the 120 by 26 floor in force.
		this(new Vector<ColorPalette>(), new Dimension());
	}

	/**
	 * Instantiates a new color palette combo selector available palettes
	 * provided.
	 *
	 * @param minSize minimum size for the combobox
	 * @param palettes collection of color palettes to be available
	 */
	public ColorPaletteComboSelector(Collection<ColorPalette> palettes,
			Dimension minSize) {
		super(palettes);
		setMaximumRowCount(10);
		setRenderer(new ComboBoxRenderer());
		configPreferredRenderSize(minSize);
	}

	/**
	 * Config the minimum preferred size for the combo items
	 *
	 * @param minSize minimum size for the combo box
	 */
	public void configPreferredRenderSize(Dimension minSize) {
		FontMetrics fm = getFontMetrics(getFont());
		ComboBoxRenderer renderer = (ComboBoxRenderer) getRenderer();

		// This copies the constant, so the growth below never alters the shared default.
		Dimension dims = new Dimension(MIN_DEFUALT_DIMENSION);

		if (minSize != null) {
			dims.height = Math.max(dims.height, minSize.height);
			dims.width = Math.max(dims.width, minSize.width);
		}

		ComboBoxModel<ColorPalette> model = getModel();

		// Each label grows the size as needed. For example, text 60 wide with a 17-pixel scrollbar
		// gives 4+60+5+5+17 = 91, so the width stays 120. A font height of 16 gives 4+16+2+2 = 24,
		// so the height stays 26.
		for (int i = 0; i < model.getSize(); i++) {
			ColorPalette palette = model.getElementAt(i);
			String label = palette != null ? palette.getPresentationName()
					: NULL_DEFAULT_LABEL;
			int textWidth = fm.stringWidth(label);
			int textLabelWidth = MIN_SWATCH_WIDTH + textWidth;
			// these dimensions are to add boarders
			int minComponentWidth = textLabelWidth + 5 + 5 + SCROLLBAR_WIDTH;

			int textHeight = fm.getHeight();
			int textLabelHeight = MIN_SWATCH_WIDTH + textHeight;
			int minComponentHeight = textLabelHeight + 2 + 2;

			dims.height = Math.max(dims.height, minComponentHeight);
			dims.width = Math.max(dims.width, minComponentWidth);
		}
		setPreferredSize(dims);
		// The renderer takes the same size, and it uses that size for the palette image it draws.
		renderer.setPreferredSize(dims);
	}

	/**
	 * Creates a color palette image.
	 *
	 * @param palette the palette to be displayed in image
	 * @param labelFont the font to be used for rendering label of palette image
	 * @param image the image to be populated with palette
	 * @see ColorPalette
	 */
	public static void createColorPaletteImage(ColorPalette palette,
			Font labelFont, BufferedImage image) {
		ColorPalette.drawColorPaletteToImage(palette, image, MIN_SWATCH_WIDTH);

		String label = palette != null ? palette.getPresentationName()
				: NULL_DEFAULT_LABEL;
		ColorPalette.drawLabelToPaletteImage(label, labelFont, image);
	}

	private class ComboBoxRenderer extends JLabel implements
			ListCellRenderer<Object> {
		/**
		 * Instantiates a new combo box renderer.
		 * */
		public ComboBoxRenderer() {
			setOpaque(true);
		}

		/*
		 * This method draws the palette image corresponding to the value and
		 * returns the label, set up to display the image.
		 */
		@Override
		public Component getListCellRendererComponent(
				JList<? extends Object> list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			Color bgColor = list.getBackground();
			Color fgColor = list.getForeground();
			if (isSelected) {
				bgColor = list.getSelectionBackground();
				fgColor = list.getSelectionForeground();
			}
			setBackground(bgColor);
			setForeground(fgColor);

			// draw the gradient to the image used by label
			Dimension rect = getPreferredSize();
			if (rect == null) {
				rect = new Dimension();
			}
			// Only draw the color palette image if there is enough height and
			// width
			if (value == null || value instanceof ColorPalette) {
				// BufferedImage rejects zero or negative sizes, so no image is drawn until a size
				// is known.
				if (rect.height > 0 && rect.width > 0) {
					ColorPalette cp = (ColorPalette) value;
					BufferedImage cbImage = new BufferedImage(rect.width,
							rect.height, BufferedImage.TYPE_INT_ARGB);
					ColorPaletteComboSelector.createColorPaletteImage(cp,
							getFont(), cbImage);
					setIcon(new ImageIcon(cbImage));
				}
			}
			return this;
		}
	}
}
