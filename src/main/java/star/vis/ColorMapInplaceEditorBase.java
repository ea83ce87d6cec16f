/*
 * Abstract property editor that shows a choice of color maps in an in-place combo box, drawing
 * each option as a color bar image with its name. Subclasses supply the option list, the color map
 * for each option and its display name. One combo editor is created lazily and reused. Its model
 * is rebuilt from the options on each refresh, keeping the current selection. Cell images are
 * sized from the width and height fields, which setWidth and setHeight must fill before the popup
 * renders.
 */
package star.vis;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyEditor;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;

import star.base.neo.NeoComboBox;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ui.ColorBarDiagram;

/**
 * Base property editor that lets the user pick a color map from an in-place
 * combo box showing a color bar image for each option.
 */
public abstract class ColorMapInplaceEditorBase extends
    NodePropertyEditorSupport
{
  /**
   * Passed unchanged to ColorBarDiagram.createComboBoxImage for every option rendered.
   */
  protected final int CHECKERBOARD_SIZE = 4;
  /**
   * The renderer uses width as the base image width and height*5/3 as the image height. The
   * preferred width adds height*2, so changing height changes both.
   */
  protected int width, height;
  
  /**
   * Read once from the look and feel. It is added to the preferred width and subtracted from each
   * cell image width, so the icon leaves room for the popup scrollbar.
   */
  private static final int SCROLLBAR_WIDTH = UIManager.getInt("ScrollBar.width");
  /**
   * Stays null until getInplaceEditor is first called, so updateComboItems does nothing before
   * then.
   */
  private ColorMapInplaceEditor ed = null;
  
  @StarField("Color map not in correct format")
  static final String INVALID_FORMAT = Localizer.getField("INVALID_FORMAT");
  
  public boolean isPaintable()
  {
    return true;
  }
  
  public void updateComboItems()
  {
    if (ed != null)
    {
      ed.updateComboItems();
    }
  }
  
  public InplaceEditor getInplaceEditor()
  {
    // It is assumed that only one editor is used at the same time.
    if (null == ed)
    {    ed = new ColorMapInplaceEditor();
    }
    return ed;
  }
  
  protected Object getSelectedOption()
  {
    return getValue();
  }

  protected void setSelectedOption(Object selected)
  {
    setValue(selected);
  }
  
  public boolean supportsCustomEditor() {return false;}

  public void setValue(Object value) 
  {
    super.setValue(value);
  }

  public Object getValue() 
  {
    return super.getValue();
  }
  
  public void setHeight(int height)
  {
    this.height = height;
  }
  
  public void setWidth(int width)
  {
    this.width = width;
  }
  
  /**
   * getOptions is called again on every rebuild of the combo model. getColorMap and
   * getPresentationName are called for each option while rendering and measuring, so they must
   * accept every object getOptions returns.
   */
  protected abstract Vector<Object> getOptions();
  protected abstract ColorMap getColorMap(Object option);
  protected abstract String getPresentationName(Object option);
  

  private class ColorMapInplaceEditor extends NeoComboBox<Object> implements
                                                                 InplaceEditor
  {
    private PropertyEditor _pe = null;
    private PropertyModel _pm = null;
    /**
     * Cached text-based width; zero means it must be recomputed on the next preferred-size
     * request.
     */
    private int prefWidth = 0;

    public ColorMapInplaceEditor()
    {
      // Swing look-and-feels read this client property to draw the combo box as a table cell
      // editor.
      putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
      // Fills the model from getOptions before the renderer is installed.
      updateComboItems();
      setMaximumRowCount(15);
      ComboBoxRenderer renderer = new ComboBoxRenderer();
      setRenderer(renderer);
      setActionCommand("success");
    }

    public void clear()
    {
      _pe = null;
      _pm = null;
    }
    
    /**
     * The editor's current value is selected; a null value leaves the combo selection as it was.
     * env is not kept.
     */
    public void connect(PropertyEditor pe, PropertyEnv env)
    {
      _pe = pe;
      Object val = _pe.getValue();
      if(val != null)
      {
        setSelectedItem(val);
      }
    }
    
    public void updateComboItems()
    {
      Object selectedLut = getSelectedItem();
      DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>(getOptions());
      // The old selection is put on the new model before it is installed. DefaultComboBoxModel
      // accepts it even when it is no longer among the options.
      model.setSelectedItem(selectedLut);
      setModel(model);
      // New options may have longer names, so the cached width is cleared.
      prefWidth = 0;
    }
    
    public JComponent getComponent()
    {
      return this;
    }
    
    public KeyStroke [] getKeyStrokes()
    {
      return null;
    }
    
    public void addActionListener(ActionListener al)
    {
      super.addActionListener(al);
    }
    
    public void removeActionListener(ActionListener al)
    {
      super.removeActionListener(al);
    }

    public PropertyEditor getPropertyEditor()
    {
      return _pe;
    }

    public PropertyModel getPropertyModel()
    {
      return _pm;
    }

    public Object getValue()
    {
      return getSelectedItem();
    }

    public boolean isKnownComponent(Component c)
    {
      return false;
    }

    public void reset() 
    {
    }

    public void setPropertyModel(PropertyModel pm)
    {
      _pm = pm;
    }

    public void setValue(Object o)
    {
      setSelectedItem(o);
    }

    public boolean supportsTextEntry()
    {
      return false;
    }

    @Override
    public Dimension getSize()
    {
      // Every size query clears the cached width, so the next preferred-size call measures the
      // names again.
      prefWidth = 0;
      return super.getSize();
    }
    
    public Dimension getPreferredSize()
    {
        Dimension dim = super.getPreferredSize();
        dim.width = getPreferredWidth();
        return dim;
    }
    
    /**
     * Example: the longest bold name is 80 px, height is 20 and the scrollbar is 15, giving 80 +
     * 40 + 15 = 135.
     */
    private int getPreferredWidth() {
        if (prefWidth == 0) {
            FontMetrics metrics = getFontMetrics(getFont().deriveFont(Font.BOLD));
            for (int i = 0; i < getModel().getSize(); i++) {
                prefWidth = Math.max(prefWidth, metrics.stringWidth(
                                         getPresentationName(getModel().getElementAt(i))));
            }
            prefWidth += height * 2 + SCROLLBAR_WIDTH;
        }
        return prefWidth;
    }

    class ComboBoxRenderer extends JLabel implements ListCellRenderer<Object> 
    {

        public ComboBoxRenderer() 
        {
          setOpaque(true);
        }

        public Component getListCellRendererComponent(
            JList<? extends Object> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) 
        {
          Color bgColor = list.getBackground();
          Color fgColor = list.getForeground();
          if (isSelected) 
          {
            bgColor = list.getSelectionBackground();
            fgColor = list.getSelectionForeground();
          } 
          setBackground(bgColor);
          setForeground(fgColor);
          if (value != null)
          {
            // Example: width 100 and preferred width 135 give maxWidth 135. The list's selected
            // value drawn unhighlighted gets w = 100 and an 85-px-wide image. Every other cell
            // gets 135 and a 120-px-wide image, 20*5/3 = 33 px high.
            int maxWidth = Math.max(width, getPreferredWidth());
            int w = !isSelected && value.equals(list.getSelectedValue()) ? width : maxWidth;
            // height must be positive, because a zero height gives a zero-height image, which
            // BufferedImage rejects.
            BufferedImage tempImage = new BufferedImage(w - SCROLLBAR_WIDTH, (height * 5) / 3, 
                                                        BufferedImage.TYPE_INT_ARGB);
            ColorBarDiagram.createComboBoxImage(getColorMap(value), tempImage, CHECKERBOARD_SIZE, bgColor, fgColor,
                                                getFont().deriveFont(Font.BOLD), getPresentationName(value));
            setIcon(new ImageIcon(tempImage));
          }
          else
          {
            // A null entry shows no icon, so no color map is looked up for it.
            setIcon(null);
          }
          return this;
        }
    }
  }
}
