package star.base.neo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.common.AbstractComponentSettings;
import star.common.JTabbedPaneSerializer;
import star.common.RGBColors;
import star.common.StarColor;
import star.common.StarSettings;
import star.coremodule.beaninfo.CustomNodePropertyEditorSupport;
import star.coremodule.beaninfo.InplaceCustomNodePropertyEditorSupport;
import star.coremodule.ui.outlineeditor.PopupInplaceEditor;
import star.vis.ColorPalette;
import star.vis.ColorPaletteManager;

/**
 * A custom property node editor, which displays the color in a custom manner without
 * using a combo box and instead provides a button for the per value color chooser
 * dialog.
 * 
 *
 */
public class NeoColorEditor extends InplaceCustomNodePropertyEditorSupport {

  /**
   * Shared by all editors; color names and the "already a standard color" check are looked up
   * here.
   */
  private static List<StarColor> _allColors = RGBColors.getColors();
  /**
   * Loaded lazily by createCustomHistory; most recent color first, at most customHistorySize
   * entries.
   */
  private static List<Color> _customHistory = null;
  public final static int customHistorySize = 14;

  /**
   * Instantiate the custom history if necesary.
   */
  public static void createCustomHistory() {
    // Loaded only once per JVM; later edits to the stored setting are not re-read.
    if (_customHistory == null) {
      _customHistory = new ArrayList<>();
      boolean badFormat = false;
      StarSettings s = StarSettings.getSingleton();
      String str = s.getCustomColorHistory();
      // Stored as ";"-separated Color.getRGB() ints. Entries that fail to parse are skipped and
      // flag a rewrite.
      String[] rgbStrings = str.split(";");
      for (String rgbString : rgbStrings) {
        try {
          int rgbInt = Integer.parseInt(rgbString);
          // The alpha byte is kept, so translucent entries reload with their opacity.
          _customHistory.add(new Color(rgbInt, true));
        }
        catch (NumberFormatException e) {
          badFormat = true;
        }
      }

      // Removing index customHistorySize repeatedly keeps the first 14, the most recent, entries.
      while (_customHistory.size() > customHistorySize) {
        _customHistory.remove(customHistorySize);
      }

      // The setting is rewritten only to drop unparsable entries; trimming alone does not trigger
      // a save.
      if (badFormat) {
        saveCustomHistory();
      }
    }
  }

  /**
   * Get custom history.
   */
  public static List<Color> getCustomHistory() {
    createCustomHistory();
    return _customHistory;
  }

  /**
   * Save the custom history to registry.
   */
  public static void saveCustomHistory() {
    // Requires _customHistory to be loaded; it is iterated without a null check.
    String str = new String();
    for (Color color : _customHistory) {
      if (!str.isEmpty()) {
        str += ";";
      }
      // getRGB packs alpha into the top byte, so values are often negative. Opaque red is -65536,
      // which parseInt reads back.
      str += color.getRGB();
    }
    StarSettings s = StarSettings.getSingleton();
    s.setCustomColorHistory(str);
  }

  /**
   * Add the color to recent history
   */
  public static void addToCustomHistory(Color newColor, boolean selected) {
    createCustomHistory();

    boolean checkAllColors = true;
    int idx = 0;
    for (Iterator itr = _customHistory.iterator(); itr.hasNext();) {
      Color color = (Color) itr.next();
      if (color.getRGB() == newColor.getRGB()) {
        if (selected) {
          if (idx > 0) {
            _customHistory.remove(idx);
            //If in middle of history, then not in set of default colors
            checkAllColors = false;
          }
          else {
            //Already first entry, so ignore
            return;
          }
        }
        else {
          //Already in history, so nothing to add
          return;
        }
        // Leaves the loop right after remove so the iterator is not advanced over the modified
        // list.
        break;
      }
      idx++;
    }

    //If not found in history, check if in set of all colors.
    //If already in set of all colors, then don't add.
    if (checkAllColors) {
      for (Iterator itr = _allColors.iterator(); itr.hasNext();) {
        StarColor starColor = (StarColor) itr.next();
        if (starColor.getColor().getRGB() == newColor.getRGB()) {
          return;
        }
      }
    }

    // New entries go to the front; the oldest entry drops off past customHistorySize, then the
    // result is persisted.
    _customHistory.add(0, newColor);
    while (_customHistory.size() > customHistorySize) {
      _customHistory.remove(customHistorySize);
    }

    saveCustomHistory();
  }

  /**
   * Return true
   */
  @Override
  public boolean isPaintable() {
    return true;
  }

  /**
   * Paint value
   */
  @Override
  public void paintValue( Graphics g, Rectangle rectangle ) {
    Color color = (Color) this.getValue();
    paintColor(color, g, rectangle, 0);
  }

  /**
   * Overloaded from get the color value as a character string.
   */
  @Override
  public java.lang.String getAsText() {
    Color color = (Color) this.getValue();
    // A null value has no text rather than a default.
    return color != null ? colorAsTip(color) : null;
  }

  /**
   * Overloaded from get the color value as a character string.
   */
  public static String colorAsString( Color color ) {
    // Returns the standard color's name on an exact getRGB match, otherwise the RGB string.
    for (Iterator itr = _allColors.iterator(); itr.hasNext();) {
      StarColor starColor = (StarColor) itr.next();
      if (starColor.getColor().getRGB() == color.getRGB()) {
        return starColor.toString();
      }
    }

    return StarColor.toRgbString(color);
  }

  public static String colorAsTip( Color color ) {
    String colorString = colorAsString(color);
    // A string starting with "[r=" is taken to be the RGB form already, so it is not appended
    // twice.
    if (!colorString.startsWith("[r=")) {
      colorString += " " + StarColor.toRgbString(color);
    }
    return colorString;
  }

  /**
   * Paint the color.
   * @param color
   * @param g
   * @param rectangle
   * @param offset
   */
  public static void paintColor( Color color, Graphics g, Rectangle rectangle, int offset ) {
    // Draws nothing if any argument is null.
    if (color != null && g != null && rectangle != null) {
      g.setFont(UIManager.getFont("List.font"));
      FontMetrics fm = g.getFontMetrics(UIManager.getFont("List.font"));
      g.setColor(UIManager.getColor("List.background"));
      // Clears from the graphics origin rather than rectangle.x, and 3 px wider than the
      // rectangle.
      g.fillRect(0, 0, rectangle.width + 3, rectangle.height);
      g.setColor(Color.GRAY);
      // A 10x10 swatch outline, vertically centered, shifted right by offset.
      g.drawRect(rectangle.x + offset, rectangle.y + (rectangle.height / 2) - 5, 10, 10);
      // For translucent colors a dark lower-right triangle is drawn first, so it shows through the
      // fill painted over it.
      if (color.getAlpha() < 255) {
        g.setColor(Color.DARK_GRAY);
        Polygon p = new Polygon();
        p.addPoint(rectangle.x + 1 + offset, rectangle.y + (rectangle.height / 2) - 4 + 9);
        p.addPoint(rectangle.x + 1 + offset + 9, rectangle.y + (rectangle.height / 2) - 4 + 9);
        p.addPoint(rectangle.x + 1 + offset + 9, rectangle.y + (rectangle.height / 2) - 4);
        g.fillPolygon(p);
      }
      g.setColor(color);
      g.fillRect(rectangle.x + 1 + offset, rectangle.y + (rectangle.height / 2) - 4, 9, 9);
      // Text starts 18 px right of the swatch origin, plus offset.
      int px = 18 + offset;
      g.setColor(UIManager.getColor("List.foreground"));
      g
          .drawString(colorAsString(color), rectangle.x + px, rectangle.y
              + ((rectangle.height - fm.getHeight()) / 2) + fm.getAscent());
    }
  }

  /**
   * Get the color palette manager.
   */
  protected ColorPaletteManager hasColorPaletteManager() {
    // Null when there is no root object or it has no palette manager.
    if (getRootObject() != null) {
      return getRootObject().has(ColorPaletteManager.class);
    }
    return null;
  }

  /**
   * Create the custom editor wrapper
   */
  @Override
  protected CustomNodePropertyEditorSupport.CustomEditorWrapper<Color> createCustomEditorWrapper() {
    ColorPaletteManager paletteMgr = hasColorPaletteManager();
    List<ColorPalette> palettes = null;
    if (paletteMgr != null) {
      palettes = paletteMgr.getColorPalettes();
    }
    // Palettes may be null when no manager exists.
    CustomColorEditorWrapper customWrapper = new CustomColorEditorWrapper(palettes, false);
    Color c = (Color) this.getValueFromProperty();
    customWrapper.init(this, c);
    return customWrapper;
  }

  /**
   * Custom editor wrapper class. Provides a wrapper around the custom editor component. The wrapper is result of
   * [overriding]{@link #createCustomEditorWrapper()}
   * 
   *
   */
  protected class CustomColorEditorWrapper implements CustomNodePropertyEditorSupport.CustomEditorWrapper<Color> {

    /**
     * The chooser
     */
    JColorChooser _colorChooser;

    /**
     * The editor
     */
    NeoColorEditor _editor;

    /**
     * Initial color.
     */
    Color _initColor;

    /**
     * Constructor
     * @param colorPalettes The color palettes that will be shown in panel.
     * @param showOpacity
     */
    protected CustomColorEditorWrapper( java.util.List<ColorPalette> colorPalettes, boolean showOpacity ) {
      if (_colorChooser == null) {
        _colorChooser = NeoStaticColorChooser.getStaticChooser(colorPalettes, showOpacity);
        createCustomHistory();

        // Listen to changes in color editor, so that the color in color editor textfield is updated.
        ColorSelectionModel model = _colorChooser.getSelectionModel();
        // Keeps the property in step with the chooser as the user changes colors.
        model.addChangeListener(new ChangeListener() {

          @Override
          public void stateChanged( ChangeEvent evt ) {
            ColorSelectionModel model = (ColorSelectionModel) evt.getSource();
            if (model != null) {
              // _editor is set by init before its first setColor call, so the first change event
              // already finds it.
              _editor.setValue(model.getSelectedColor(), false);
            }
          }
        });
      }
    }

    /**
     * Get the content component of the editor.
     * @return Component the editor content.
     */
    @Override
    public Component getContent() {
      return _colorChooser;
    }

    /**
     * Get the value from the editor.
     * @return Object the color value.
     */
    @Override
    public Color getValue() {
      if (_colorChooser != null) {
        Color color =_colorChooser.getColor();
        // Assume a custom color is performed, so add to custom history.
        addToCustomHistory(color, true);
        // Later cancels revert to the last value read, not the value at opening.
        _initColor = color;
        return color;
      }
      else {
        return (Color) getValueFromProperty();
      }
    }

    /**
     * Set the value in the editor.
     * @param c The color value to be set in the editor.
     */
    public void setValue( Color c ) {
      if (_colorChooser != null) {
        // A null color falls back to the property's current value.
        Color color = (c != null) ? c : (Color) getValueFromProperty();
        addToCustomHistory(color, false);
        _colorChooser.setColor(color);
      }
    }

    /**
     * Initialize
     */
    public void init( NeoColorEditor editor, Color c ) {
      // Must come before setValue, which makes the chooser fire a change that uses _editor.
      _editor = editor;
      setValue(c);
      // Read back from the chooser so cancel restores exactly what it shows.
      _initColor = _colorChooser.getColor();
    }

    /**
     * If editor canceled, return to initial color.
     */
    @Override
    public void onCancel() {
      _editor.setValue(_initColor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerSettingSerializer( AbstractComponentSettings dialogSettings ) {
      dialogSettings.registerSettingSerializerObjects(new JTabbedPaneSerializer(
          javax.swing.JTabbedPane.class));
      // Stored dialog settings are keyed by the chooser class's simple name.
      dialogSettings.setPrefix(_colorChooser.getClass().getSimpleName());
    }
  }

  /**
   * Get insplace editor.
   */
  @Override
  protected InplaceEditor createInplaceEditor() {
    return new NeoColorInplaceEditor();
  }

  /**
   * Custom inplace editor class.
   * 
   *
   */
  protected class NeoColorInplaceEditor extends PopupInplaceEditor {
    /**
     * Created on the first reset and reused afterwards.
     */
    private NeoColorInputEditorWrapper _inplaceEditorPopupPanel = null;

    /**
     * Reset
     */
    @Override
    public void reset() {
      super.reset();
      Color color = (Color) getPropertyEditor().getValue();
      if (color == null) {
        // Falls back to the property value when the editor holds none.
        color = (Color) getValueFromProperty();
      }
      if (_inplaceEditorPopupPanel == null) {
        _inplaceEditorPopupPanel = new NeoColorInputEditorWrapper(color);
        _inplaceEditorPopupPanel.addCloseObserver(new Observer() {
          @Override
          public void update( Observable o, Object arg ) {
            hidePopup();
          }
        });
      }
      else {
        _inplaceEditorPopupPanel.setValue(color);
      }
    }

    /**
     * Get value.
     */
    @Override
    public Object getValue() {
      if (_inplaceEditorPopupPanel != null) {
        return _inplaceEditorPopupPanel.getValue();
      }
      else {
        return getPropertyEditor().getValue();
      }
    }

    /**
     * Set value.
     */
    @Override
    public void setValue( Object o ) {
      // A null value falls back to the property's current value; the tooltip shows its RGB string.
      Color color = (o != null) ? (Color) o : (Color) getValueFromProperty();
      super.setValue(color);
      super.setToolTipText(StarColor.toRgbString(color));
      // The popup panel is only updated once it exists and the color is known.
      if (_inplaceEditorPopupPanel != null && color != null) {
        _inplaceEditorPopupPanel.setValue(color);
      }
    }

    /**
     * Overload from to control what value is painted.
     */
    @Override
    public void paint( Graphics g ) {
      Color color = (Color) getPropertyEditor().getValue();
      if (color == null) {
        color = (Color) getValueFromProperty();
      }
      // Painted 3 px further right than in the property sheet.
      NeoColorEditor.paintColor(color, g, getBounds(), 3);
      setToolTipText(StarColor.toRgbString(color));
    }

    /**
     * Get content component of editor.
     * @return JPanel The custom editor content panel
     */
    @Override
    public Component getContent() {
      return _inplaceEditorPopupPanel;
    }

    /**
     * Called when content panel OK button is clicked to close panel.
     */
    @Override
    protected void popupOkClosing() {
      // OK commits the color picked in the panel.
      setValue(_inplaceEditorPopupPanel.getValue());
    }

    /**
     * The color input panel
     * 
     *
     */
    private class NeoColorInputEditorWrapper extends JPanel implements MouseListener {

      List<NeoColorCell> _colorCells = null;
      List<NeoColorCell> _customCells = null;
      Color _color;

      /*
       * Constructor
       */
      private NeoColorInputEditorWrapper( Color initColor ) {
        super();
        _colorCells = new ArrayList<>();
        createCustomHistory();
        setLayout(new BorderLayout(0, 6));
        setBackground(Color.WHITE);
        setBorder(new EmptyBorder(0, 2, 1, 2));
        add(NeoColorCell.colorGridPanel(initColor, getBackground(), customHistorySize,
            _colorCells, this, true), BorderLayout.CENTER);
        // Also builds the custom history row.
        setValue(initColor);
      }

      /*
       * Update the custom panel. Add history color if not already present.
       */
      private void updateCustomPanel( Color color ) {
        // Add the known selected color to history if not already present.
        addToCustomHistory(color, false);

        //Create custom panel if history is not empty
        if (_customCells == null && _customHistory != null && !_customHistory.isEmpty()) {
          _customCells = new ArrayList<>();
          add(NeoColorCell.customColorPanel(getBackground(), customHistorySize, _customCells, this),
              BorderLayout.SOUTH);
        }

        int idx = 0;
        // Runs only when history is non-empty, and then _customCells exists. History entries
        // beyond the number of cells are not shown.
        for (Iterator itr = _customHistory.iterator(); itr.hasNext();) {
          _customCells.get(idx++).setColor((Color) itr.next(), color);
          if (idx >= _customCells.size()) {
            break;
          }
        }
      }

      /*
       * Check if a similar cell color is selected
       */
      private boolean isSelected( Color color ) {
        // Compared by getRGB, alpha included; _color must not be null.
        return (color.getRGB() == _color.getRGB());
      }

      /*
       * Set the background color and update panel.
       */
      public final void setValue( Color color ) {
        _color = color;
        for (Iterator itr = _colorCells.iterator(); itr.hasNext();) {
          NeoColorCell colorCell = (NeoColorCell) itr.next();
          boolean isSelected = isSelected(colorCell.getBackground());
          colorCell.setSelected(isSelected);
        }

        // Update the custom color panel
        updateCustomPanel(color);
      }

      public Color getValue() {
        return _color;
      }

      /**
       * The observer is not kept; the popup closes through hidePopup in mouseReleased.
       */
      public void addCloseObserver( Observer obs ) {
        //intentionally left blank
      }

      /*
       * Method {@inheritDoc}
       */
      @Override
      public void mouseClicked( MouseEvent ev ) {
        // intentionally left blank
      }

      /*
       * Method {@inheritDoc}
       */
      @Override
      public void mouseEntered( MouseEvent ev ) {
        // Exceptions are reported here rather than left to reach the event dispatch thread.
        try {
          ((NeoColorCell) ev.getSource()).mouseEntered(ev);
        }
        catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
      }

      /*
       * Method {@inheritDoc}
       */
      @Override
      public void mouseExited( MouseEvent ev ) {
        try {
          ((NeoColorCell) ev.getSource()).mouseExited(ev);
        }
        catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
      }

      /*
       * Method {@inheritDoc}
       */
      @Override
      public void mousePressed( MouseEvent ev ) {
        // intentionally left blank
      }

      /*
       * Method {@inheritDoc}
       */
      @Override
      public void mouseReleased( MouseEvent ev ) {
        try {
          Color cellColor = ((NeoColorCell) ev.getSource()).getColor();
          // Padding cells have no color, so clicking them does nothing.
          if (cellColor != null) {
            _color = cellColor;
            addToCustomHistory(_color, true);
            hidePopup();
          }
        }
        catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
      }
    }
  }
}
