/*
 * Extends the multi-column legend so that each change to its row or column count is announced to
 * listeners added here, as events named ActualNumColumns and ActualNumRows.
 */
package star.common.graph;

import com.klg.jclass.util.legend.JCMultiColLegend;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class LegendWrapper extends JCMultiColLegend{
    private PropertyChangeSupport support;

    public LegendWrapper() {
        support = new PropertyChangeSupport(this);
        
    }
    @Override
    public void setNumRows(int rows) {
        super.setNumRows(rows);
        fireRowsChanged();
    }
    @Override
    public void setNumColumns(int c){
        super.setNumColumns(c);
        fireRowsChanged();
    }

    private void fireRowsChanged() {
        // Old and new values are both null, which PropertyChangeSupport never treats as equal, so
        // both events fire on every call even when the count is unchanged.
        support.firePropertyChange("ActualNumColumns",null,null);
        support.firePropertyChange("ActualNumRows",null,null);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
    

}
