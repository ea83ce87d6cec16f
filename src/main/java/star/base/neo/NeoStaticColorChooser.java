/*
 * Supplies a Swing color chooser built around a palette grid, a custom color history and a
 * hand-drawn preview, plus a PropertyEditor for Color values. getStaticChooser builds a
 * JColorChooser whose setColor stores each non-null color in the shared static _currentColor, then
 * adds the palette panel and preview. The preview paints that shared color as the "Current" swatch
 * beside the live selection. The palette panel and the preview both follow the chooser's
 * ColorSelectionModel, so a click on a cell goes through the model and reaches every view.
 * NbColorChooser links a chooser to an editor instance and pushes each model change into setValue,
 * which notifies the editor's listeners.
 */
package star.base.neo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.ErrorManager;

import star.common.StarColor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ColorPalette;
import star.vis.ui.ColorPaletteComboSelector;

public final class NeoStaticColorChooser implements PropertyEditor
{
  /**
   * Edited value; null is allowed and shows as the text "null".
   */
  private Color color;
  private PropertyChangeSupport support = new PropertyChangeSupport(this);
  @StarField("Palette")
  private final static String PALETTE_STR;

  /**
   * Same as getStaticChooser(false): no palette list and no transparency slider.
   */
  public static JColorChooser getStaticChooser()
  {
    return getStaticChooser(false);
  }

  // If the use of opacity is false then return a chooser without the transparency slider.
  public static JColorChooser getStaticChooser(boolean useOpacity)
  {
    return getStaticChooser(null, useOpacity);
  }

  /**
   * Builds a new chooser on every call; colorPalettes may be null or empty, and then the palette
   * panel shows only the default grid with no palette selector.
   */
  public static JColorChooser getStaticChooser(List<ColorPalette> colorPalettes, boolean useOpacity)
  {
    JColorChooser staticChooser = new JColorChooser(new DefaultColorSelectionModel(Color.white)) {
      public void setColor(Color c)
      {
        // A null color is ignored entirely, so neither the model nor _currentColor changes.
        if (c == null) {
          return;
        }
        // Only the chooser's own setColor updates _currentColor. Palette picks write to the
        // selection model directly, so Current keeps the color the chooser was given while New
        // follows the picks. It is stored before super.setColor so the preview, repainted from the
        // model event, already sees it.
        NeoStaticColorChooser._currentColor = c;
        super.setColor(c);
      }
    };
    // Added before the transparency pass so this panel also gets its slider turned off.
    staticChooser.addChooserPanel(new NbColorChooserPanel(PALETTE_STR, staticChooser, colorPalettes));
    staticChooser.setPreviewPanel(new NbPreview(staticChooser));
    if (!useOpacity) {
      try {
        // Failures are swallowed, so the returned chooser may still show transparency controls.
        removeTransparencySlider(staticChooser);
      }
      catch (Exception e1) {
      }
    }
    return staticChooser;
  }

  private static void removeTransparencySlider(JColorChooser jc)
    throws Exception
  {
    // Turns off transparency selection on every installed chooser panel, the default ones and the
    // palette panel alike.
    Arrays.asList(jc.getChooserPanels()).forEach(p -> p.setColorTransparencySelectionEnabled(false));
  }

  public Object getValue()
  {
    return this.color;
  }

  /**
   * A non-null value that is not a Color leaves the color unchanged, but listeners are still
   * notified.
   */
  public void setValue(Object object)
  {
    if (object != null) {
      if ((object instanceof Color)) {
        this.color = ((Color)object);
      }
    } else {
      this.color = null;
    }
    // PropertyChangeSupport fires even when the old and new values are both null, so every
    // setValue reaches listeners, and they must read getValue themselves.
    this.support.firePropertyChange("", null, null);
  }

  /**
   * The "null" result matches the literal that setAsText accepts for clearing the value.
   */
  public String getAsText()
  {
    if (this.color == null) {
      return "null";
    }
    return this.color.toString();
  }

  /**
   * Tries three integers in 0..255 first, then three floats in 0..1, separated by brackets,
   * commas, semicolons or whitespace. Out-of-range numbers are skipped, not rejected: "300 10 20
   * 30" gives Color(10,20,30). If neither pass finds three values, the color is kept and listeners
   * are still notified.
   */
  public void setAsText(String text)
    throws IllegalArgumentException
  {
    if (text == null) {
      throw new IllegalArgumentException("null parameter");
    }
    text = text.trim();
    if ("null".equals(text))
    { setValue(null);
      return;
    }

    try
    {
      int[] newVal = new int[3];
      int nextNumber = 0;

      StringTokenizer tuk = new StringTokenizer(text, "[] ,;\n\t", false);
      while (tuk.hasMoreTokens()) {
        String token = tuk.nextToken();
        // A fourth token is rejected before it is parsed. The IllegalArgumentException is not a
        // NumberFormatException, so it leaves setAsText instead of falling through to the float
        // pass.
        if (nextNumber >= 3) badFormat(text);
        int d = Integer.parseInt(token);
        if ((d < 0) || (d > 255)) continue;
        newVal[nextNumber] = d;
        nextNumber++;
      }

      // Because the integer pass runs first, "1 0 0" gives Color(1,0,0), nearly black. "1.0 0 0"
      // fails here on "1.0" and becomes pure red in the float pass.
      if (nextNumber == 3) {
        int red = newVal[0];
        int green = newVal[1];
        int blue = newVal[2];
        setValue(new Color(red, green, blue));
        return;
      }
    }
    catch (NumberFormatException e)
    {
    }
    // Reached when the integer pass met a non-integer token or found fewer than three in-range
    // values; for example "0.5 0.25 1" becomes Color(0.5f,0.25f,1f).
    try
    {
      float[] newVal = new float[3];
      int nextNumber = 0;

      StringTokenizer tuk = new StringTokenizer(text, "[] ,;\n\t", false);
      while (tuk.hasMoreTokens()) {
        String token = tuk.nextToken();
        if (nextNumber >= 3) badFormat(text);
        float d = Float.parseFloat(token);
        if ((d < 0.0D) || (d > 1.0D)) continue;
        newVal[nextNumber] = d;
        nextNumber++;
      }

      if (nextNumber == 3) {
        String tag = null;
        float red = newVal[0];
        float green = newVal[1];
        float blue = newVal[2];
        tag = "[" + red + "," + green + "," + blue + "]";
        setValue(new Color(red, green, blue));
        return;
      }
    }
    catch (NumberFormatException e)
    {
    }

    setValue(this.color);
  }

  /**
   * Formats INVALID_FORM with the text, attaches that message to the exception through
   * ErrorManager.annotate, and throws; it never returns normally.
   */
  private void badFormat(String text)
    throws IllegalArgumentException
  {
    String msg = String.format(INVALID_FORM, new Object[] { text });
    IllegalArgumentException iae = new IllegalArgumentException(text);
    ErrorManager.getDefault().annotate(iae, 256, text, msg, null, null);
    throw iae;
  }

  public String getJavaInitializationString() {
    return NeoColorEditor.colorAsString(this.color);
  }

  public String[] getTags() {
    return null;
  }

  public boolean isPaintable() {
    return true;
  }

  public void paintValue(Graphics g, Rectangle rectangle) {
    NeoColorEditor.paintColor(this.color, g, rectangle, 0);
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor()
  {
    return null;
  }

  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    this.support.addPropertyChangeListener(propertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    this.support.removePropertyChangeListener(propertyChangeListener);
  }

  /**
   * Shared by all choosers: set by the chooser's setColor, painted as the preview's Current
   * swatch, and passed to NeoColorEditor.addToCustomHistory when a palette panel is built.
   */
  private static Color _currentColor;

  @StarField("\"%1$s\" is not a valid color identifier.  You may enter Star or AWT constants or rgb values. ")
  private final static String INVALID_FORM;
  @StarField("N/A")
  private static final String NA;

  /**
   * The static finals are assigned here from Localizer under their field names; _currentColor
   * starts as red until a chooser's setColor replaces it.
   */
  static
  {
    UIManager.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
      }
    });
    _currentColor = Color.RED;

    PALETTE_STR = Localizer.getField("PALETTE_STR");
    INVALID_FORM = Localizer.getField("INVALID_FORM");
    NA = Localizer.getField("NA");
  }

  /**
   * Preview strip drawn by hand: six 25-pixel test squares, three bands showing the selected
   * color's name and RGB text, and Current and New swatches at the right edge.
   */
  public static class NbPreview extends JComponent
  {
    @StarField("Current")
    private static final String CURRENT = Localizer.getField("CURRENT");
    @StarField("New")
    private static final String NEW = Localizer.getField("NEW");

    /**
     * Changed only by the model's change listener; starts as red.
     */
    Color selectedColor = Color.red;

    public NbPreview(JColorChooser chooser)
    {
      try {
        setPreferredSize(new Dimension(300, 60));
        setMinimumSize(getPreferredSize());
        setSize(getPreferredSize());
        setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
        ColorSelectionModel model = chooser.getSelectionModel();
        model.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent evt) {
            ColorSelectionModel model = (ColorSelectionModel)evt.getSource();
            NeoStaticColorChooser.NbPreview.this.selectedColor = model.getSelectedColor();
            // Paints at once through getGraphics rather than scheduling a repaint. getGraphics
            // gives null while the component is not displayable, which paint ignores. A Graphics
            // obtained this way must be disposed.
            Graphics g = NeoStaticColorChooser.NbPreview.this.getGraphics();
            NeoStaticColorChooser.NbPreview.this.paint(g);
            if (g != null) {
              g.dispose();
            }
          }
        });
      } catch (Exception e) {
        NeoErrorManager.getSingleton().notify(e);
      }
    }

    public void paint(Graphics g) {
      if ((g == null) || 
        (this.selectedColor == null)) {
        return;
      }

      // Squares sit on a 29-pixel pitch (25 plus a 4-pixel gap) at x 0, 29 and 58 and y 0 and 29.
      // They show the selected color framed by, and framing, white and black.
      drawSquares(g, Color.WHITE, this.selectedColor, Color.WHITE, 0, 0);
      drawSquares(g, Color.BLACK, this.selectedColor, Color.WHITE, 29, 0);

      drawSquares(g, Color.WHITE, this.selectedColor, Color.BLACK, 58, 0);
      drawSquares(g, this.selectedColor, getBackground(), this.selectedColor, 0, 29);
      drawSquares(g, Color.WHITE, this.selectedColor, null, 29, 29);
      drawSquares(g, Color.BLACK, this.selectedColor, null, 58, 29);

      FontMetrics fm = g.getFontMetrics();
      String colorString = NeoColorEditor.colorAsString(this.selectedColor);
      int stringLength = fm.stringWidth(colorString);
      // Leaves 87 pixels for the squares on the left and 58 for the swatches on the right. At the
      // preferred width of 300, the bands span x 87 to 242 and the swatches start at 245.
      int rectWidth = getWidth() - 145;
      g.setColor(this.selectedColor);
      g.fillRect(87, 0, rectWidth, fm.getHeight());
      g.setColor(StarColor.getForegroundColor(this.selectedColor));
      g.drawString(colorString, 87 + (rectWidth - stringLength) / 2, fm.getAscent());

      g.setColor(Color.WHITE);
      // The middle band is centered in the 54-pixel height that the squares and swatches share;
      // the top band starts at 0 and the bottom band ends at 54.
      g.fillRect(87, (54 - fm.getHeight()) / 2, rectWidth, fm.getHeight());
      g.setColor(this.selectedColor);
      colorString = StarColor.toRgbString(this.selectedColor);
      stringLength = fm.stringWidth(colorString);
      g.drawString(colorString, 87 + (rectWidth - stringLength) / 2, (54 - fm.getHeight()) / 2 + fm.getAscent());
      g.setColor(Color.BLACK);
      g.fillRect(87, 54 - fm.getHeight(), rectWidth, fm.getHeight());
      g.setColor(this.selectedColor);
      g.drawString(colorString, 87 + (rectWidth - stringLength) / 2, 54 - fm.getHeight() + fm.getAscent());

      // Current and New are each 54 by 27 pixels, stacked to fill the same 54-pixel height.
      g.setColor(NeoStaticColorChooser._currentColor);
      g.fillRect(getWidth() - 55, 0, 54, 27);
      g.setColor(StarColor.getForegroundColor(NeoStaticColorChooser._currentColor));
      stringLength = fm.stringWidth(CURRENT);
      g.drawString(CURRENT, getWidth() - 28 - stringLength / 2, 12 + fm.getAscent() / 2);
      g.setColor(this.selectedColor);
      g.fillRect(getWidth() - 55, 27, 54, 27);
      g.setColor(StarColor.getForegroundColor(this.selectedColor));
      stringLength = fm.stringWidth(NEW);
      g.drawString(NEW, getWidth() - 29 - stringLength / 2, 39 + fm.getAscent() / 2);
    }

    /**
     * Draws up to three concentric squares of 25, 15 and 5 pixels, each inset by 5. A null color
     * skips its layer, so null for color3 leaves no center dot.
     */
    private void drawSquares(Graphics g, Color color1, Color color2, Color color3, int startX, int startY)
    {
      if (color1 != null) {
        g.setColor(color1);
        g.fillRect(startX, startY, 25, 25);
      }
      if (color2 != null) {
        g.setColor(color2);
        g.fillRect(startX + 5, startY + 5, 15, 15);
      }
      if (color3 != null) {
        g.setColor(color3);
        g.fillRect(startX + 10, startY + 10, 5, 5);
      }
    }
  }

  /**
   * Embeds a chooser and writes every selection change into the given editor, starting from the
   * editor's current value.
   */
  public static class NbColorChooser extends JPanel implements ChangeListener
  {
    private final NeoStaticColorChooser editor;
    private final ColorSelectionModel selectionModel;

    public NbColorChooser(NeoStaticColorChooser editor, JColorChooser chooser) {
      this.editor = editor;
      this.selectionModel = chooser.getSelectionModel();
      setLayout(new BorderLayout());
      add(chooser, "Center");
      // Set before the listener is attached, so the initial color does not echo back into the
      // editor.
      chooser.setColor((Color)editor.getValue());
      this.selectionModel.addChangeListener(this);
      getAccessibleContext().setAccessibleDescription(NA);
    }

    public void removeNotify()
    {
      super.removeNotify();
      // Detaches from the model when the panel leaves the component hierarchy, so the editor stops
      // receiving updates from it.
      this.selectionModel.removeChangeListener(this);
    }

    public Dimension getPreferredSize() {
      Dimension s = super.getPreferredSize();
      // Pads the chooser's own size by 50 by 10 pixels.
      return new Dimension(s.width + 50, s.height + 10);
    }

    public void stateChanged(ChangeEvent evt) {
      this.editor.setValue(this.selectionModel.getSelectedColor());
    }
  }

  /**
   * Chooser tab holding the palette grid. Its content is built in the constructor, which is why
   * buildChooser does nothing.
   */
  private static final class NbColorChooserPanel extends AbstractColorChooserPanel
    implements ListSelectionListener
  {
    private String displayName;
    boolean doUpdate = false;
    NeoStaticColorPalette colorPanel = null;

    public NbColorChooserPanel()
    {
    }

    public NbColorChooserPanel(String displayName, JColorChooser chooser, List<ColorPalette> colorPalettes) {
      this.displayName = displayName;
      this.doUpdate = true;
      this.colorPanel = new NeoStaticColorPalette(NeoStaticColorChooser._currentColor, colorPalettes);
      add("Center", this.colorPanel);
      // Any property change on the chooser refreshes the history row. This is separate from
      // updateChooser, which runs on selection changes.
      chooser.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          NeoStaticColorChooser.NbColorChooserPanel.this.updateCustomHistory();
        }
      });
    }

    protected void buildChooser()
    {
    }

    /**
     * The chooser framework calls this when the selection model changes; it re-highlights the
     * matching cells and refreshes the history.
     */
    public void updateChooser()
    {
      this.colorPanel.updateColorCells();
    }

    public void updateCustomHistory() {
      this.colorPanel.updateCustomHistory();
    }

    public String getDisplayName()
    {
      return this.displayName;
    }

    public Icon getSmallDisplayIcon()
    {
      return null;
    }

    public Icon getLargeDisplayIcon()
    {
      return null;
    }

    public void valueChanged(ListSelectionEvent e)
    {
    }

    /**
     * Writes to the shared selection model, so the preview and the other panels follow the change.
     */
    public void setColor(Color newColor)
    {
      getColorSelectionModel().setSelectedColor(newColor);
    }

    public Color getColor()
    {
      return getColorFromModel();
    }

    private class NeoStaticColorPalette extends JPanel
      implements MouseListener
    {
      /**
       * Cells of the main grid, which updateColorCells iterates. _customCells holds the history
       * row once that row exists.
       */
      List<NeoColorCell> _colorCells = new ArrayList();
      List<NeoColorCell> _customCells = new ArrayList();

      private NeoStaticColorPalette(Color initColor, List<ColorPalette> colorPalettes)
      {
        NeoColorEditor.addToCustomHistory(initColor, false);

        setLayout(new BorderLayout(0, 6));

        NeoColorCellGridPanel gridPanel = new NeoColorCellGridPanel(14, 14, true, true);

        gridPanel.setColors(NeoColorCell.getDefaultColorList(true), this._colorCells, this);
        JPanel centerFrame = new JPanel();
        centerFrame.add(gridPanel);
        add(centerFrame, "Center");

        if ((colorPalettes != null) && (!colorPalettes.isEmpty())) {
          // A copy with null at index 0 offers the default grid as the first choice without
          // changing the caller's list.
          List cpCopy = new ArrayList(colorPalettes);
          cpCopy.add(0, null);
          Dimension minWidthSize = new Dimension(centerFrame.getPreferredSize());
          // Height 0, so only the grid frame's width constrains the selector.
          minWidthSize.height = 0;
          final ColorPaletteComboSelector paletteSelectorPanel = new ColorPaletteComboSelector(cpCopy, minWidthSize);

          add(paletteSelectorPanel, "First");
          paletteSelectorPanel.addActionListener(new ActionListener() {
            // Starts at -1 so the first event always applies; selecting the current index again
            // does nothing.
            private int oldSelected = -1;

            public void actionPerformed(ActionEvent e) {
              int newSelected = paletteSelectorPanel.getSelectedIndex();
              if (newSelected == this.oldSelected) {
                return;
              }
              this.oldSelected = newSelected;
              ColorPalette palette = (ColorPalette)paletteSelectorPanel.getSelectedItem();
              List colorList;
              if (palette == null) {
                colorList = NeoColorCell.getDefaultColorList(true);
              } else
                colorList = palette.getColors();
              gridPanel.setColors(colorList, NeoStaticColorPalette.this._colorCells, NbColorChooserPanel.this.colorPanel);
              NeoStaticColorPalette.this.updateColorCells();
            }
          });
        }
      }

      /**
       * Highlights each grid cell whose packed ARGB value equals the panel's color, so cells that
       * differ only in alpha stay unmarked.
       */
      private void updateColorCells() {
        Iterator itr = this._colorCells.iterator();
        while (itr.hasNext()) {
          NeoColorCell colorCell = (NeoColorCell)itr.next();
          colorCell.setSelected(colorCell.getBackground().getRGB() == NeoStaticColorChooser.NbColorChooserPanel.this.getColor().getRGB());
        }

        updateCustomHistory();
      }

      private void updateCustomHistory() {
        List customHistory = NeoColorEditor.getCustomHistory();
        if (customHistory != null) {
          // The 16-cell history row is created lazily, the first time the history is non-empty,
          // and placed below the grid.
          if ((this._customCells.isEmpty()) && (!customHistory.isEmpty())) {
            JPanel customPanel = NeoColorCell.customColorPanel(getBackground(), 16, this._customCells, this);
            JPanel frame = new JPanel();
            frame.add(customPanel);
            add(frame, "South");
          }
          // Fills cells in history order and stops when they run out: a 20-color history fills
          // only the first 16, and a shorter one leaves the later cells as they were.
          int idx = 0;
          Iterator itr = customHistory.iterator();
          while (itr.hasNext()) {
            this._customCells.get(idx++).setColor((Color)itr.next(), NeoStaticColorChooser.NbColorChooserPanel.this.getColor());
            if (idx >= this._customCells.size())
              break;
          }
        }
      }

      public void mouseClicked(MouseEvent ev)
      {
      }

      public void mouseEntered(MouseEvent ev) {
        try {
          ((NeoColorCell)ev.getSource()).mouseEntered(ev);
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
      }

      public void mouseExited(MouseEvent ev) {
        try {
          ((NeoColorCell)ev.getSource()).mouseExited(ev);
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
      }

      public void mousePressed(MouseEvent ev)
      {
      }

      /**
       * Selection happens on release. A cell with no color is ignored. Every event source is cast
       * to NeoColorCell, so this listener must only be attached to cells.
       */
      public void mouseReleased(MouseEvent ev) {
        try {
          Color cellColor = ((NeoColorCell)ev.getSource()).getColor();
          if (cellColor != null) {
            NbColorChooserPanel.this.setColor(cellColor);
            updateColorCells();
          }
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
      }
    }
  }
}
