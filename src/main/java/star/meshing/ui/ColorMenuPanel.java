/*
 * A 25 by 25 colour swatch that opens a popup palette on a left mouse press and takes the colour
 * picked there. The constructor drops the first two rows of the given table, so the swatch's index
 * is two less than the full table index, and getColor adds the two back. Releasing the mouse on a
 * palette cell sets the swatch colour by reverse RGB lookup, closes the popup and notifies the
 * threshold observable. The panel's _color is shared with the inner ColorPaletteMenu, which both
 * reads and writes it and keeps each cell's selected mark in step with it.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import star.base.neo.NeoColorCell;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoSubject;
import star.common.StarColor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ColorMenuPanel extends JPanel implements MouseListener, ActionListener {

    // === Class Data Members === //
    @StarField("Surface Repair Colors")
    public static final String TITLE = Localizer.getField("TITLE");

    /**
     * Index into the reduced table, where 0 matches row 2 of the table given to the constructor.
     */
    int _colorTableIndex;
    Color _color;
    Color[] _colorTable;
    /**
     * Created in the constructor after _colorTable and _color are set, because building its cells
     * reads both.
     */
    ColorPaletteMenu _colorMenu;

    Border _unselectedButtonBorder = new CompoundBorder(new LineBorder(Color.GRAY),
                                                         new LineBorder(Color.WHITE));
    Border _activeButtonBorder = new CompoundBorder( new LineBorder(Color.GRAY),
                                                      new LineBorder(Color.LIGHT_GRAY ));

    // Determines whether the menu activates on mouse press or not
    boolean  showMenu = true;

    private NeoSubject _thresholdColorChangedObservable = null;

    // === Constructor(s) === //
    public ColorMenuPanel( double[][] colorTable, int colorTableIndex ){

        _colorTableIndex = colorTableIndex;

        setBackground(Color.WHITE);
        setBorder(_unselectedButtonBorder);


        // Needs at least two rows, and each later row needs three components between 0 and 1, or
        // the array or Color constructor throws; for example 10 rows yield 8 colours, with
        // _colorTable[0] taken from row 2.
        _colorTable = new Color[colorTable.length - 2];
        for (int i = 0; i < colorTable.length - 2; i++) {
            _colorTable[i] =  new Color((float)colorTable[i+2][0],(float)colorTable[i+2][1],(float)colorTable[i+2][2]);
        }

        // colorTableIndex is a reduced index: passing 2 selects row 4 of the given table.
        _color = getColorFromTable( colorTableIndex );
        StarColor.setColorsForComponent( this, _color );

        addMouseListener(this);
        _colorMenu = new ColorPaletteMenu( TITLE );
        _thresholdColorChangedObservable = new NeoSubject();
   }

    // === Accessor(s) ===    //
    public NeoSubject getThresholdColorChangedObservable() {
        return _thresholdColorChangedObservable;
    }

    public final Color getColorFromTable( int index)
    {
        return _colorTable[index];
    }

    /**
       Returns the index into the full color table, which is offset by two
       from the index passed to colorTableIndex.
    **/
    public int getColor() { return _colorTableIndex + 2; }

    /**
     * There is no bounds check, so an index outside 0 to length minus 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setColor( int index )
    {
        _colorTableIndex = index;
        _color = getColorFromTable(index);
        StarColor.setColorsForComponent( this, _color );
        if( _colorMenu != null ) _colorMenu.setColor( _color );

    }


    public void setColor( Color color )
    {
        _color = color;
        StarColor.setColorsForComponent( this, _color );
        // Index 0 is the fallback: it stays when color is null or matches no entry by RGB, and the
        // first match wins when entries repeat; a color equal to _colorTable[3] sets index 3, so
        // getColor returns 5.
        _colorTableIndex = 0;

        if(color != null)
        {

            for(int index = 0; index < _colorTable.length; index++)
            {
                if( color.getRGB() == _colorTable[index].getRGB() )
                {
                    _colorTableIndex = index;
                    break;
                }
            }
        }

        if( _colorMenu != null ) _colorMenu.setColor( _color );
    }


    /**
     * Pulls the colour held by the palette back into the swatch, rerunning the reverse lookup.
     */
    public void actionPerformed(ActionEvent e)
    {
        setColor( _colorMenu.getColor() );
    }


    /**
     * Maximum and minimum both return the preferred size, fixing the swatch at 25 by 25 in any
     * layout.
     */
    public Dimension getMaximumSize(){
        return this.getPreferredSize();
    }

    public Dimension getMinimumSize(){
        return this.getPreferredSize();
    }

    public Dimension getPreferredSize(){
        return new Dimension(25, 25);
    }

    /// Need this method to define whether or not the pop-up menu will be shown.
    public void setShowColorMenu( boolean state)
    {
        showMenu = state;
    }

    /**
     * Opens the palette at a position the caller gives in comp's coordinates; unlike mousePressed
     * it does not check which button was used.
     */
    public void componentMousePressed(JComponent comp, int x, int y) {

        if( !showMenu ) return;

        _colorMenu.requestFocus();
        _colorMenu.show(comp, x, y );

    }

    public void mousePressed(MouseEvent e){

        if( !SwingUtilities.isLeftMouseButton(e) ) return;

        if( !showMenu ) return;

        _colorMenu.requestFocus();
        // Offsets the palette one pixel below the swatch's bottom edge, using the swatch's own
        // position.
        _colorMenu.show(this, this.getX(), this.getY() + this.getHeight() + 1 );

    }
    public void mouseReleased(MouseEvent ev) {}
    public void mouseClicked (MouseEvent ev) {}
    /**
     * Hover feedback: entering swaps to the light gray inner border and leaving restores the white
     * one.
     */
    public void mouseEntered (MouseEvent ev) {
        setBorder(_activeButtonBorder);
    }
    public void mouseExited  (MouseEvent ev) {
        setBorder(_unselectedButtonBorder);
    }


    protected boolean showMenu(){ return showMenu; }

    protected ColorPaletteMenu getColorMenu(){ return _colorMenu; }

    public class ColorPaletteMenu extends JPopupMenu implements MouseListener {

        List<NeoColorCell>      _colorCells = new ArrayList<NeoColorCell>();

        public ColorPaletteMenu(String name) {
            super(name);

            JPanel palette = new JPanel();
            palette.setBackground( Color.WHITE );
            palette.setBorder(new EmptyBorder(2,2,2,2));

            // Want to display at most 7 color elements per row
            int width = 7;
            int height = 1;
            // Grows the row count until 7 columns hold every colour; 8 colours give 2 rows and 15
            // give 3, and an empty table still leaves 1 row.
            while( (width * height) < ColorMenuPanel.this._colorTable.length )
            {
                ++height;
            }

            palette.setLayout( new GridLayout(height,width) );

            for (int i = 0; i < ColorMenuPanel.this._colorTable.length; i++) {
                addColorCell( ColorMenuPanel.this.getColorFromTable(i), palette);
            }

            add(palette);
        }


        /**
         * Any exception while building a cell is rethrown unchecked, so one bad cell aborts
         * building the whole palette.
         */
        private void addColorCell(Color color, JPanel palette) {
            try {
                palette.add(
                    new NeoColorCell(
                        color,
                        ColorMenuPanel.this._color,
                        this.getBackground(),
                        16,
                        _colorCells,
                        this ));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }


        /**
         * Selects every cell whose background RGB equals the new color. A null color selects no
         * cell.
         */
        public void setColor( Color color) {
            // Also writes the outer panel's colour, so when ColorMenuPanel.setColor calls this the
            // same value is stored twice with no further effect.
            ColorMenuPanel.this._color = color;
            for ( NeoColorCell colorCell : _colorCells) {
                colorCell.setSelected(ColorMenuPanel.this._color != null
                    && colorCell.getBackground().getRGB() == ColorMenuPanel.this._color.getRGB());
            }
        }


        public Color getColor() {
            return ColorMenuPanel.this._color;
        }

        //Events
        public void mouseClicked(MouseEvent ev) {}
        /**
         * Hover events are handed on to the cell under the pointer; failures go to the error
         * manager instead of escaping the event handler.
         */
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
        public void mousePressed(MouseEvent ev) {}
        public void mouseReleased(MouseEvent ev) {

            try {
                // The released cell's colour goes through ColorMenuPanel.setColor so the index and
                // the cell marks update before the popup hides and observers run.
                ColorMenuPanel.this._color = ((NeoColorCell)ev.getSource()).getColor();
                ColorMenuPanel.this.setColor( ColorMenuPanel.this._color);
                this.setVisible(false);
                if( ColorMenuPanel.this._thresholdColorChangedObservable != null ){
                    ColorMenuPanel.this._thresholdColorChangedObservable.notifyObservers();
                }
            } catch (Exception e) {
                NeoErrorManager.getSingleton().notify(e);
            }

    }	}
}
