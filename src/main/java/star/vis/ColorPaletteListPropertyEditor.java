/*
 * Property editor for references to a ColorPalette: the in-place combo lists the palettes held by
 * the root object's ColorPaletteManager, sorted by NumericNameComparator. In attachEnv, an
 * observer is added to that manager's changed observable, and it rebuilds the combo items on each
 * change. paintValue draws the current palette's swatches with its name into a cached image. The
 * combo renderer takes each cell's size from that cached image, so paintValue must have run before
 * the popup is rendered.
 */
package star.vis;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyEditor;
import java.util.Collections;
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
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.NumericNameComparator;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Property editor for use with ColorPalette object references. 
 *
 */
public class ColorPaletteListPropertyEditor 
  extends NodePropertyEditorSupport
{
  /**
   * Kept across paintValue calls and replaced only when the cell size changes. The renderer reads
   * its width and height.
   */
  private BufferedImage image;
  /**
   * One observer per editor instance; it only calls updateComboItems on this editor.
   */
  private ColorPaletteManagerObserver cpmObserver = 
    new ColorPaletteManagerObserver(this);
  /**
   * Passed to drawColorPaletteToImage. When the palette has more colors than fit at this width,
   * those past the image's right edge are not drawn.
   */
  private static final int MIN_SWATCH_WIDTH = 4;
  private static final int SCROLLBAR_WIDTH = 
    UIManager.getInt("ScrollBar.width");
  
  @StarField("Color map not in correct format")
  static final String INVALID_FORMAT = Localizer.getField("INVALID_FORMAT");    
 
  /**
   * Created lazily, then reused by every getInplaceEditor call.
   */
  private ColorPaletteInplaceEditor inplaceEditor = null;

  private ColorPaletteManager hasColorPaletteManager() 
  {
    // Returns null when there is no root object, which leaves the option list empty.
    if (getRootObject() != null)
      return getRootObject().has(ColorPaletteManager.class);
    else
      return null;
  }
 
  @Override
  public void attachEnv(PropertyEnv env) 
  {
    super.attachEnv(env);
    // The observer is finished before being added to the current root's manager. If there is no
    // root or no manager, it is not added.
    cpmObserver.finish();
    ColorPaletteManager mgr = hasColorPaletteManager();
    if (mgr != null) 
    {
      mgr.getChangedObservable().addObserver(cpmObserver);
    }
  }
  
  @Override
  public boolean isPaintable()
  {
    return true;
  }
  
  @Override
  public InplaceEditor getInplaceEditor() 
  {
    if (inplaceEditor == null) 
    {
      inplaceEditor = new ColorPaletteInplaceEditor();
    }
    return inplaceEditor;
  }
  
  /**
   * Called by the manager observer; does nothing until the in-place editor exists.
   */
  public void updateComboItems()
  {
    if (inplaceEditor != null) 
    {
      inplaceEditor.updateComboItems();
    }
  }
  
  /**
   * Returns a list of all available ColorPalettes.
   */
  protected Vector<Object> getOptions() 
  {
    // Without a manager, an empty vector is returned and the combo shows no options.
    ColorPaletteManager mgr = hasColorPaletteManager();
    Vector<Object> palettes = new Vector<>();
    if (mgr != null) 
    {
      palettes.addAll(mgr.getChildren());
      // Children are sorted by NumericNameComparator before they reach the combo model.
      Collections.sort(palettes, new NumericNameComparator());
    }
    return palettes;
  }
   
  protected String getPresentationName(Object value) 
  {
    if (value != null && value instanceof ColorPalette) 
    {
      return ((ColorPalette) value).getPresentationName();
    } 
    else 
    {
      // Any value that is not a ColorPalette, including null, throws. getPreferredWidth calls this
      // for every model element, so every option must be a palette.
      throw new NeoException(INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
    }
  }
  
  @Override
  public void paintValue(Graphics g, Rectangle rectangle) 
  {
    int newWidth = (int)rectangle.getWidth();
    int newHeight = (int)rectangle.getHeight();
    // A new image is allocated only for a first paint or a size change, so repeated paints of the
    // same cell reuse it.
    if (image == null || 
        (image.getWidth() != newWidth) || (image.getHeight() != newHeight))
    {
      image = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
    }    
    ColorPalette palette = (ColorPalette)getValue();
    // With no palette selected, nothing is drawn onto g.
    if (palette != null) 
    {
      createColorPaletteImage(palette, g.getFont().deriveFont(Font.BOLD), image);
      g.drawImage(image, rectangle.x, rectangle.y, newWidth, newHeight, null);
    }
  }

  /**
   * Draws the palette's colors and its presentation name into the image.
   */
  public static void createColorPaletteImage(ColorPalette palette, Font labelFont, 
                              BufferedImage image)
  {
    // Swatches are drawn first and the label last, so the label's translucent backing sits on top
    // of the colors. palette must be non-null here, because its presentation name is read
    // directly.
    ColorPalette.drawColorPaletteToImage(palette, image, MIN_SWATCH_WIDTH);
    ColorPalette.drawLabelToPaletteImage(palette.getPresentationName(), labelFont, image);
  }
  
  /**
   * Observer for changes to the ColorPaletteManager, to refresh the combo items.
   */
  private class ColorPaletteManagerObserver extends NeoObserver
  {
    private ColorPaletteListPropertyEditor _editor = null;

    public ColorPaletteManagerObserver(ColorPaletteListPropertyEditor editor) 
    {
      _editor = editor;
    }

    @Override
    public void update(NeoSubject subject, Object arg) 
    {
      _editor.updateComboItems();
    }
  }

  
  /**
   * InPlaceEditor which allows the user to choose an existing colour palette.
   */
  
  private class ColorPaletteInplaceEditor extends NeoComboBox<Object> implements
  InplaceEditor
  {
    private PropertyEditor _pe = null;
    private PropertyModel _pm = null;
    private int prefWidth = 0;

    /**
     * Items are loaded before the renderer is installed; the popup shows at most 10 rows.
     */
    public ColorPaletteInplaceEditor()
    {
      putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
      updateComboItems();
      setMaximumRowCount(10);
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
     * Selects the editor's current value; a null value keeps the existing selection. env is not
     * stored.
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
      // The previous selection is carried onto the rebuilt model, and the width cache is cleared
      // because palette names may have changed.
      model.setSelectedItem(selectedLut);
      setModel(model);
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
    
    @Override
    public void addActionListener(ActionListener al)
    {
      super.addActionListener(al);
    }
    
    @Override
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

    @Override
    public void setValue(Object o)
    {
      setSelectedItem(o);
    }

    public boolean supportsTextEntry()
    {
      return false;
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        Dimension dim = super.getPreferredSize();
        dim.width = getPreferredWidth();
        return dim;
    }
    
    /**
     * Unlike the color map editor, no height term is added. Example: the longest bold name is 90
     * px and the scrollbar is 15, giving 105.
     */
    private int getPreferredWidth() {
        if (prefWidth == 0) {
            FontMetrics metrics = getFontMetrics(getFont().deriveFont(Font.BOLD));
            for (int i = 0; i < getModel().getSize(); i++) {
                prefWidth = Math.max(prefWidth, metrics.stringWidth(
                                         getPresentationName(getModel().getElementAt(i))));
            }
            prefWidth += SCROLLBAR_WIDTH;
        }
        return prefWidth;
    }

    class ComboBoxRenderer extends JLabel implements ListCellRenderer<Object> 
    {

      public ComboBoxRenderer() 
      {
        setOpaque(true);
      }

      @Override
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
       
        // Entries that are not palettes are shown without an icon.
        if (value != null && value instanceof ColorPalette)
        {
          // Example: a cached image of 120x18 and a preferred width of 105 give maxWidth 120, so
          // each cell image is 105 x 30. With a preferred width of 150, the unhighlighted selected
          // value gets a 105-px image and the other cells get 135-px images.
          final int maxWidth = Math.max(image.getWidth(), getPreferredWidth());
          final int w = !isSelected && value.equals(list.getSelectedValue()) ? image.getWidth() : maxWidth;
          BufferedImage cbImage = new BufferedImage(w - SCROLLBAR_WIDTH, 
                                                    (image.getHeight() * 5) / 3, 
                                                    BufferedImage.TYPE_INT_ARGB);
          // Uses the renderer label's own font, not the bold derived font that paintValue uses.
          ColorPaletteListPropertyEditor.createColorPaletteImage((ColorPalette)value, getFont(), cbImage);
          setIcon(new ImageIcon(cbImage));
        } 
        else
        {
          setIcon(null);
        }
        return this;    
      }
    }
  }  
}
