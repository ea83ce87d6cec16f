/*
 * Multi-column legend whose setters report each change as a bound property event named after the
 * matching MultiColLegendKey constant. Every setter here reads the old value, applies the new one,
 * either through the superclass or straight into an inherited field, and then fires through a
 * lazily created PropertyChangeSupport. getKeys returns all MultiColLegendKey constants, whose
 * names are the event names used here.
 */
package star.common.graph;

import com.klg.jclass.util.legend.JCMultiColLegend;

import java.awt.Font;
import java.beans.PropertyChangeSupport;

import star.common.MultiColLegend;
import star.common.MultiColLegend.MultiColLegendKey;

public class MultiColLegendWrapper extends JCMultiColLegend implements IView {

    private static final long serialVersionUID = 1L;
    private PropertyChangeSupport change;

    @Override
    public void setAnchor(int a) {
        // Read before super.setAnchor so the event carries the value being replaced.
        int oldValue = this.getAnchor();
        
        super.setAnchor(a);
        
        // Old and new are boxed ints, and PropertyChangeSupport sends nothing when they are equal,
        // so setting the same anchor again notifies no one; the other setters behave the same way.
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.Anchor.name(), oldValue, a);    
    }

    @Override
    public void setOrientation(int orient) {
        int oldValue = this.getOrientation();
        
        super.setOrientation(orient);
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.Orientation.name(), oldValue, orient);    
    }
    
    @Override
    public void setVisible( boolean aFlag ) {
        boolean oldValue = this.isVisible();
        
        super.setVisible(aFlag);
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.Visible.name(), oldValue, aFlag);    
    }

    public int getActualNumColumns() {
        return actualNumColumns;
    }

    /**
     * Writes the inherited actualNumColumns field directly without calling into the superclass, so
     * only this wrapper's listeners learn of the new value; setActualNumRows works the same way.
     */
    public void setActualNumColumns(int actualNumColumns) {
        int oldValue = this.getActualNumColumns();
        
        this.actualNumColumns = actualNumColumns;
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.ActualNumColumns.name(), oldValue, actualNumColumns);
    }

    public int getActualNumRows() {
        return actualNumRows;
    }

    public void setActualNumRows(int actualNumRows) {
        int oldValue = this.getActualNumRows();
        
        this.actualNumRows = actualNumRows;
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.ActualNumRows.name(), oldValue, actualNumRows);
    }

    public int getNumColumns() {
        return numColumns;
    }

    @Override
    public void setFont(Font font) {
        // Font values are compared with equals, so passing an equal font again fires no event.
        Font oldValue = this.getFont();
        
        super.setFont(font);
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.Font.name(), oldValue, font);
    }

    
    @Override
    public void setGroupGap(int gap) {
        int oldValue = this.getGroupGap();
        
        super.setGroupGap(gap);
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.GroupGap.name(), oldValue, gap);
    }

    @Override
    public void setInsideItemGap(int gap) {
        int oldValue = this.getInsideItemGap();
       
        super.setInsideItemGap(gap);
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.InsideItemGap.name(), oldValue, gap);        
    }

    @Override
    public void setItemGap(int gap) {
        int oldValue = this.getItemGap();
        
        super.setItemGap(gap);
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.ItemGap.name(), oldValue, gap);        
    }

    @Override
    public void setMarginGap(int gap) {
        int oldValue = this.getMarginGap();
        
        super.setMarginGap(gap);
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.MarginGap.name(), oldValue, gap);        
    }

    @Override
    public void setNumColumns(int numColumns) {
        int oldValue = this.getNumColumns();

        // The inherited numColumns field, which getNumColumns returns, is assigned here, and the
        // superclass setter then applies the same count.
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.NumColumns.name(), oldValue, numColumns);        
    }

    public int getNumRows() {
        return numRows;
    }

    @Override
    public void setNumRows(int numRows) {
        int oldValue = this.getNumRows();

        this.numRows = numRows;
        super.setNumRows(numRows);
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.NumRows.name(), oldValue, numRows);        
    }


    @Override
    public void setMapSymbolStyle(boolean mapSymbolStyle) {
        boolean oldValue = this.isMapSymbolStyle();
        
        super.setMapSymbolStyle(mapSymbolStyle);
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.MapSymbolStyle.name(), oldValue, mapSymbolStyle);        
    }

    @Override
    public void setMapLineStyle(boolean mapLineStyle) {
        boolean oldValue = this.isMapLineStyle();
        
        super.setMapLineStyle(mapLineStyle);
        
        this.getPropertyChangeSupport().firePropertyChange(MultiColLegendKey.MapLineStyle.name(), oldValue, mapLineStyle);        
    }    

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        // Created on first use rather than in a field initializer: a setter called while the
        // superclass constructor runs would otherwise find no support object, and since the field
        // has no initializer, an object made that early is kept afterwards.
        if ( change == null )
        {
            change = new PropertyChangeSupport( this );
        }
        return change;
    }

    @Override
    public Object[] getKeys() {
        // Returns every MultiColLegendKey constant; their names are the property names fired by
        // the setters above.
        return MultiColLegend.MultiColLegendKey.values();
    }

}
