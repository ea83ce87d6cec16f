/*
 * Draws an enumerated choice as a list-coloured cell with a drop-down arrow, and edits it through
 * a popup list of symbols. The support class holds the shared state: the painted size, the
 * captured option, the integer fallback, tags and symbols. Its inner popup editor fills that state
 * from EnumeratedOptionInput or Integer values, and builds the list panel once and reuses it. A
 * pick in the list is stored as an index, and getValue turns it back into an EnumeratedOptionInput
 * or an Integer. Both the closed value and each list row are drawn through paintEnum, which draws
 * nothing here.
 */
package star.coremodule.beaninfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.common.EnumeratedOption;
import star.common.EnumeratedOptionInput;
import star.coremodule.ui.outlineeditor.PopupInplaceEditor;

public class EnumeratedOptionInplaceEditorSupport extends
		InplaceNodePropertyEditorSupport {

	/**
	 * Sizes recorded by paintValue and raised by getPreferredWidth/Height to at least the editor
	 * component's size; each popup row uses them as its preferred size.
	 */
	protected int editorWidth = 0;
	protected int editorHeight = 0;
	protected EnumeratedOption enumeratedOption = null;
	/**
	 * Index used when the value is a plain Integer rather than an EnumeratedOptionInput; setOption
	 * overwrites it on every Integer value.
	 */
	protected Integer integerOption = 1;

	/**
	 * Fallback rows for the popup list and tooltips for those rows, used when no EnumeratedOption
	 * has been captured; the empty defaults give an empty list and no tooltips.
	 */
	protected String[] tags = new String[0];
	protected String[] symbols = new String[0];

	public boolean isPaintable()

	{
		return true;
	}

	/**
	 * Pushes the current value through setValue again, so whatever reacts to setValue runs after
	 * reset has built or resized the popup.
	 */
	protected void revalidateEditor() {
		setValue(getValue());
	}

	/**
	 * Stretches the cell left to x 0 and right to its far edge: for x 4 and width 100, editorWidth
	 * becomes 103 and the box is filled from 0 to 103. The value is drawn first, then the
	 * rightmost 20 pixels are cleared so the arrow sits on a blank background.
	 */
	public void paintValue(Graphics g, Rectangle rectangle) {
		editorWidth = rectangle.width + rectangle.x - 1;
		editorHeight = rectangle.height;
		rectangle.x = 0;
		rectangle.width = editorWidth;

		g.setColor(UIManager.getColor("List.background"));
		g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
		g.setColor(UIManager.getColor("List.foreground"));

		paintEnum(getValue(), g, rectangle);

		g.setColor(UIManager.getColor("List.background"));
		g.fillRect(rectangle.width - 20, rectangle.y, rectangle.width,
				rectangle.height);
		g.setColor(UIManager.getColor("List.foreground"));

		// drop-down arrow at the right edge
		int[] xPoints = { rectangle.width - 15, rectangle.width - 10,
				rectangle.width - 10, rectangle.width - 5 };
		// For width 103 and height 20 the points are (88,8), (93,13), (93,13), (98,8); the
		// repeated middle point turns the four-point polygon into a downward triangle.
		int yPoints[] = { rectangle.height / 2 - 2,
				rectangle.height / 2 + 3, rectangle.height / 2 + 3,
				rectangle.height / 2 - 2 };
		g.fillPolygon(xPoints, yPoints, 4);
	}

	/**
	 * Hook that draws a value or row index in the colour already set on g; here it draws nothing,
	 * so only the background and the arrow appear.
	 */
	protected void paintEnum(Object o, Graphics g, Rectangle rectangle) {
	}

	/**
	 * A null value makes the direct toString call throw NullPointerException.
	 */
	public String getAsText() {
		return getValue().toString();

	}

	/**
	 * Keeps the larger of the last painted width and the editor component's current width, so the
	 * popup is at least as wide as the cell.
	 */
	protected int getPreferredWidth() {
		if (editorWidth < getInplaceEditor().getComponent().getWidth())
			editorWidth = getInplaceEditor().getComponent().getWidth();
		return editorWidth;
	}

	protected int getPreferredHeight() {
		if (editorHeight < getInplaceEditor().getComponent().getHeight())
			editorHeight = getInplaceEditor().getComponent().getHeight();
		return editorHeight;
	}

	protected void initTagsAndSymbols() {
	}

	protected InplaceEditor createInplaceEditor() {
		return new EnumeratedOptionInplaceEditor();
	}

	private class EnumeratedOptionInplaceEditor extends PopupInplaceEditor {

		private EnumeratedOptionInplaceEditorWrapper inplaceEditorPopupPanel = null;

		public void reset() {
			super.reset();

			// A null editor value falls back to the node property's value, so the popup opens on
			// the stored choice.
			Object value = getPropertyEditor().getValue() != null ? getPropertyEditor()
					.getValue() : getValueFromProperty();

			setOption(value);

			// The panel is built once; later resets only set its width to the current preferred
			// width and pass it the value.
			if (inplaceEditorPopupPanel == null)
				createInplaceEditorPopupPanel(value);
			else {
				Dimension size = inplaceEditorPopupPanel.getPreferredSize();
				size.width = getPreferredWidth();
				inplaceEditorPopupPanel.setPreferredSize(size);
				inplaceEditorPopupPanel.setValue(value);
			}
			revalidateEditor();
		}

		public Object getValue() {

			if (inplaceEditorPopupPanel != null)
				return inplaceEditorPopupPanel.getValue();
			else
				return getPropertyEditor().getValue();
		}

		/**
		 * Only EnumeratedOptionInput or Integer values are accepted; anything else, including a
		 * null property value, is ignored and leaves the state as it was.
		 */
		public void setValue(Object o) {
			Object  value = o != null ? o : getValueFromProperty() ;

			if (value instanceof EnumeratedOptionInput || value instanceof Integer) {
				setOption(value);
				super.setValue(value);
				if (inplaceEditorPopupPanel == null) {
					createInplaceEditorPopupPanel(value);
				}
			}
		}

		/**
		 * The EnumeratedOption is captured only from the first EnumeratedOptionInput and kept
		 * after that, while each Integer replaces integerOption.
		 */
		private void setOption(Object value) {
			if (enumeratedOption == null
					&& value instanceof EnumeratedOptionInput)
				enumeratedOption = ((EnumeratedOptionInput<?>) value)
						.getEnumeratedOption();
			else if (value instanceof Integer)
				integerOption = (Integer) value;
		}

		private void createInplaceEditorPopupPanel(Object value) {
			if (inplaceEditorPopupPanel == null) {
				inplaceEditorPopupPanel = new EnumeratedOptionInplaceEditorWrapper(
						value);

				inplaceEditorPopupPanel.addCloseObserver(new Observer() {
					public void update(Observable o, Object arg) {
						hidePopup();
					}
				});
			}
		}

		public void paint(Graphics g) {
			paintValue(g, new Rectangle(0, 0, getBounds().width, getBounds().height));
		}

		public Component getContent() {
			return inplaceEditorPopupPanel;
		}

		/**
		 * Commits the choice: the panel turns its stored index into a value, and setValue records
		 * it.
		 */
		protected void popupOkClosing() {
			setValue(inplaceEditorPopupPanel.getValue());
		}

		private class EnumeratedOptionInplaceEditorWrapper extends JPanel
				implements MouseListener, MouseMotionListener {

			private JList enumList;
			private Integer selectedIndex;

			/**
			 * Rows come from the captured option's symbols, or from the symbols array when none
			 * was captured; selectedIndex starts at the list's selection of value, which is -1 if
			 * no row matches.
			 */
			private EnumeratedOptionInplaceEditorWrapper(Object value) {

				setLayout(new BorderLayout(0, 0));

				if (enumeratedOption != null)
					enumList = new JList(enumeratedOption.getSymbols());
				else
					enumList = new JList(symbols);
				enumList.setCellRenderer(new LineRenderer());
				enumList.setSelectedValue(value, false);

				enumList.addMouseListener(this);
				enumList.addMouseMotionListener(this);

				selectedIndex = enumList.getSelectedIndex();

				add(enumList);
			}

			/**
			 * Only an EnumeratedOptionInput also moves the list selection; an Integer sets the
			 * stored index alone, and any other value resets it to -1.
			 */
			public void setValue(Object value) {

				if (value instanceof EnumeratedOptionInput) {
					selectedIndex = ((EnumeratedOptionInput<?>) value)
							.getEnumeratedOption().getSelected();
					enumList.setSelectedIndex(selectedIndex);
				} else if (value instanceof Integer)
					selectedIndex = (Integer) value;
				else
					selectedIndex = -1;
			}

			/**
			 * With an option, a chosen index (above -1) that differs from the option's selection
			 * is written into the option before wrapping; for example, index 2 over selected 0
			 * makes the option select 2. Without an option, an Integer yields the chosen index, or
			 * integerOption when nothing is chosen.
			 */
			public Object getValue() {
				if (enumeratedOption != null) {
					if (selectedIndex > -1)
						if (!selectedIndex
								.equals(enumeratedOption.getSelected()))
							enumeratedOption.setSelected(selectedIndex);

					return new EnumeratedOptionInput(
							enumeratedOption);
				} else if (value instanceof Integer)
					return selectedIndex > -1 ? selectedIndex : integerOption;
				else
					return null;
			}

			public void addCloseObserver(Observer obs) {
			}

			public void mouseClicked(MouseEvent ev) {
			}

			public void mouseEntered(MouseEvent ev) {
			}

			public void mouseExited(MouseEvent ev) {
			}

			public void mousePressed(MouseEvent ev) {

			}

			/**
			 * Releasing the mouse records the highlighted row as the choice and closes the popup.
			 */
			public void mouseReleased(MouseEvent ev) {
				selectedIndex = enumList.getSelectedIndex();
				hidePopup();

			}

			public void mouseDragged(MouseEvent e) {
			}

			/**
			 * Hovering highlights the row under the pointer and shows that row's tag as a tooltip,
			 * with tags bounds-checked; off any row the index is -1, which clears the selection.
			 */
			public void mouseMoved(MouseEvent e) {
				Integer index = enumList.locationToIndex(e.getPoint());
				if (index > -1) {
					if (enumeratedOption != null)
						enumList.setToolTipText(enumeratedOption.getTag(index));
					else if (tags != null && index < tags.length)
						enumList.setToolTipText(tags[index]);
				}
				enumList.setSelectedIndex(index);
			}

			/**
			 * One renderer instance serves every row: each call stores that row's index and
			 * selected state and returns itself, and paintComponent then draws the stored row.
			 */
			public class LineRenderer extends JPanel implements ListCellRenderer {

				private int index;
				private boolean isSelected;

				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					this.index = index;
					this.isSelected = isSelected;
					return this;
				}

				protected void paintComponent(Graphics g) {
					Rectangle rectangle = new Rectangle(0, 0, getWidth(),
							getHeight());
					if (isSelected)
						g.setColor(UIManager
								.getColor("List.selectionBackground"));
					else
						g.setColor(UIManager.getColor("List.background"));
					g.fillRect(0, 0, getWidth(), getHeight());

					if (isSelected)
						g.setColor(UIManager
								.getColor("List.selectionForeground"));
					else
						g.setColor(UIManager.getColor("List.foreground"));
					paintEnum(index, g, rectangle);
				}

				public Dimension getPreferredSize() {
					return new Dimension(getPreferredWidth(),
							getPreferredHeight());
				}
			}
		}
	}
}
