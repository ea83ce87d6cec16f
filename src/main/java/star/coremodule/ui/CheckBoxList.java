/*
 * Shows a collection of objects as list rows, each a checkbox beside a name and icon that an
 * abstract Model supplies, and keeps a three-way state per object in two checkbox flags:
 * unselected is Unchecked, selected and enabled is Checked, selected and disabled is Maybe. The
 * static block paints normal and faded checkbox images once per class. buildList makes one box per
 * object, records it in both maps, sets its flags from the model, and adds it to the list model.
 * The renderer wraps each box in a panel with a label, and a mouse press cycles that box's state.
 */
package star.coremodule.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CheckBoxList<T> extends JList
{
	public enum BoxState { Checked, Unchecked, Maybe }
	/**
	 * buildList fills both maps together; the renderer reads box-to-object and getObjectState
	 * reads object-to-box. Equal objects in the input share one key here, so the later box
	 * replaces the earlier, yet both boxes still appear as rows.
	 */
	public HashMap<T, JCheckBox> _objToBox = new HashMap<T, JCheckBox>();
	public HashMap<JCheckBox, T> _boxToObj = new HashMap<JCheckBox, T>();
	
	/**
	 * The faded images are copies of the plain ones with reduced alpha, used as disabled icons to
	 * draw the Maybe state.
	 */
	private static BufferedImage _Norm;
	private static BufferedImage _Selected;
	private static BufferedImage _fadedNorm;
	private static BufferedImage _fadedSelected;
	private static Border noFocusBorder;
	private Model<T> _model;
	
	static
	{
		// The images must exist before buildList hands them to boxes. Asking for the default
		// screen device throws HeadlessException in a headless environment.
		createImages();
		noFocusBorder = new EmptyBorder(1, 1, 1, 1);
	}
	
	public CheckBoxList(Model<T> model, Collection<T> objs)
	{
		// buildList casts getModel() to DefaultListModel to add rows, so another model type would
		// fail there.
		super(new DefaultListModel());
		_model = model;
		
		setCellRenderer(new CellRenderer());
		addMouseListener(new MouseAdapter());
		buildList(objs);
		
		repaint();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	static class AlphaFilter extends RGBImageFilter 
	{
		public AlphaFilter()
		{
			super();
		}
		
		/**
		 * Scales alpha by 100/255 with integer division and leaves the colour bits alone; 255
		 * becomes 100 and 128 becomes 50.
		 */
		public int filterRGB(int x, int y, int rgb) 
		{
			int alpha = (rgb >> 24) & 0xff;
			alpha = (alpha * 100 /255);
			return (rgb & 0x00ffffff) | (alpha << 24);
		}
	}
	
	/**
	 * One throwaway box with no border and a transparent background is painted twice, unselected
	 * then selected. Its selected flag must be set before each paint because that flag decides
	 * which glyph is drawn.
	 */
	private static void createImages()
	{
		JCheckBox box = new JCheckBox();
		box.setBorder(BorderFactory.createEmptyBorder());
		Dimension cbDims = box.getPreferredSize();
		box.setSize(box.getPreferredSize());
		box.setOpaque(false);

		GraphicsConfiguration gc = 
			 GraphicsEnvironment.getLocalGraphicsEnvironment()
			 .getDefaultScreenDevice()
                         .getDefaultConfiguration();
		
		box.setEnabled(true);
		AlphaFilter af = new AlphaFilter();
		
		_Norm = gc.createCompatibleImage(cbDims.width, cbDims.height, Transparency.TRANSLUCENT);
		box.setSelected(false);
		box.paint(_Norm.createGraphics());
		
		ImageProducer prod = _Norm.getSource();
		FilteredImageSource fis = new FilteredImageSource(prod, af);	
		
		_fadedNorm = gc.createCompatibleImage(
				 cbDims.width, 
				 cbDims.height, 
				 _Norm.getTransparency());
		
		_fadedNorm.createGraphics().drawImage(Toolkit.getDefaultToolkit().createImage(fis), 0, 0, null);
		
		_Selected = gc.createCompatibleImage(cbDims.width, cbDims.height, Transparency.TRANSLUCENT);
		
		Graphics2D g2 = _Selected.createGraphics();
		box.setSelected(true);
		box.paint(g2);
		
		prod = _Selected.getSource();
		fis = new FilteredImageSource(prod, af);	
		
		_fadedSelected = gc.createCompatibleImage(cbDims.width, cbDims.height, _Selected.getTransparency());
		
		_fadedSelected.createGraphics().drawImage(Toolkit.getDefaultToolkit().createImage(fis), 0, 0, null);
	}
	
	private void buildList(Collection<T> objs)
	{
		for(T o : objs)
		{
			JCheckBox cb = new JCheckBox();
			cb.setSelectedIcon(new ImageIcon(_Selected));
			cb.setDisabledIcon(new ImageIcon(_fadedNorm));
			cb.setDisabledSelectedIcon(new ImageIcon(_fadedSelected));
			cb.setIcon(new ImageIcon(_Norm));
			
			_objToBox.put(o, cb);
			_boxToObj.put(cb, o);
			
			BoxState bs = getObjectBoxStateFromModel(o);
			
			// A null state from the model makes this switch throw NullPointerException.
			switch(bs) 
			{
				case Unchecked:
					cb.setSelected(false);
					break;
				// Maybe is stored as selected plus disabled, so the disabled-selected icon shows
				// the faded tick.
				case Maybe:
					cb.setEnabled(false);
					cb.setSelected(true);
					break;
				case Checked:
					cb.setSelected(true);
					break;
			}
			
			// We use a boolean Model for the selected
			// an Enabled is checked/not checked model 
			// for the enabled.
			
			((DefaultListModel) (getModel())).addElement(cb);
		}
	}
		
	/**
	 * The state is read only once per object, when the list is built. Name and icon are read again
	 * on every render.
	 */
	public abstract static class Model<S>
	{
		public abstract BoxState getObjectState(S o);
		public abstract String getObjectName(S o);
		public abstract Icon   getObjectIcon(S o);
	}
	
	private class CellRenderer implements ListCellRenderer 
	{
		/**
		 * Builds a fresh panel on each call. The selection colours and the highlight border depend
		 * only on isSelected.
		 */
		public Component getListCellRendererComponent(
				JList list,
				Object value, // value to display
				int index, // cell index
				boolean isSelected, // is the cell selected
				boolean cellHasFocus) // the list and the cell have the focus
		{
			JCheckBox cb = (JCheckBox) value;
			T val = _boxToObj.get(cb);
			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			
			cb.setBorder(BorderFactory.createEmptyBorder());
			cb.setBackground(isSelected ? getSelectionBackground() : getBackground());
			cb.setForeground(isSelected ? getSelectionForeground() : getForeground());
			p.setBackground(isSelected ? getSelectionBackground() : getBackground());
			p.setForeground(isSelected ? getSelectionForeground() : getForeground());
			
			JLabel l = new JLabel(getObjectNameFromModel(val), getObjectIconFromModel(val), SwingConstants.CENTER);
			l.setFont(getFont());
			cb.setFocusPainted(false);
			cb.setBorderPainted(true);
			p.setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
			
			p.add(cb);
			p.add(l);
			return p;
		}
	}
		
	protected String getObjectNameFromModel(T obj)
	{
		return _model.getObjectName(obj);
	}
	
	protected Icon getObjectIconFromModel(T obj)
	{
		return _model.getObjectIcon(obj);
	}
	
	protected BoxState getObjectBoxStateFromModel(T obj)
	{
		return _model.getObjectState(obj);
	}
	
	/**
	 * Reads the state back from the box flags. An object with no box gives Unchecked, and an
	 * unselected box is Unchecked whatever its enabled flag.
	 */
	protected BoxState getObjectState(T obj)
	{
		if(_objToBox.containsKey(obj))
		{
			if(!_objToBox.get(obj).isSelected())
			{
				return BoxState.Unchecked;
			}
			else
			{
				if(_objToBox.get(obj).isSelected() &&
				   _objToBox.get(obj).isEnabled())
				{
					return BoxState.Checked;
				}
				else
				{
					return BoxState.Maybe;
				}
			}
		}
		else
		{
			return BoxState.Unchecked;
		}
	}
	
	/**
	 * Cycle: Unchecked goes to Checked, Checked goes to Unchecked, and Maybe goes to Checked by
	 * enabling the box. No click leads back to Maybe, so only the model's initial state can
	 * produce it.
	 */
	protected void processCheckBoxClick(JCheckBox cb)
	{
		// Triple state checkbox
		if(!cb.isSelected())
		{
			cb.setSelected(true);
		}
		else
		{
			if(cb.isEnabled())
			{
				cb.setSelected(false);
			}
			else
			{
				cb.setEnabled(true);
			}
		}
	}

	private class MouseAdapter extends java.awt.event.MouseAdapter 
	{
		public void mousePressed(MouseEvent e) {
			// A press anywhere on a row toggles its box; -1 means no row, as in an empty list, and a
			// press below the last row, which locationToIndex maps to that row, is on no row either.
			int index = locationToIndex(e.getPoint());
			if (index != -1 && getCellBounds(index, index).contains(e.getPoint())) {
				JCheckBox cb = (JCheckBox) getModel().getElementAt(index);
				processCheckBoxClick(cb);
				// The boxes are drawn only as renderer stamps, so a changed flag does not show
				// until the list repaints.
				repaint();
			}
		}
	}
}
