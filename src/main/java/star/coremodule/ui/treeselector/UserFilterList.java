/*
 * Shows the pipeline's user filters that are visible to the user as check-box rows, and lets a
 * click on a row's check box toggle that filter's enabled state in the pipeline. install attaches
 * the pipeline and a change listener. Adding, removing, enabling or disabling a filter then
 * rebuilds the list model in the pipeline's iteration order. One shared renderer panel paints
 * every row, and its check box also serves to hit-test clicks; finish detaches the listener.
 */
package star.coremodule.ui.treeselector;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.renderer.JRendererCheckBox;

import star.coremodule.ui.treeselector.filters.FilterControl;
import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

@SuppressWarnings("unchecked")
class UserFilterList extends JXList implements FilterControl {
    private class FiltersChangeListener implements FilterPipeline.ChangeListener {
        public void notifyFiltersChanged(FilterPipeline.ChangeEvent ce) {
            // Added, Removed, Enabled and Disabled all rebuild the model; any other event type
            // leaves the list unchanged.
            switch ( ce.getEventType() ) {
                case Added:
                case Removed:
                    rebuild();
                    break;
                case Enabled:
                case Disabled:
                    rebuild();
                    break;
                default:
                    // do nothing
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public DefaultListModel getModel() {
        return (DefaultListModel) super.getModel();
    }

    private void rebuild() {
        // The model is emptied first, so with no pipeline installed, as during construction, the
        // list stays empty.
        getModel().clear();
        if ( _filterPipeline != null ) {
            Iterator<SelectorFilter> sfit = _filterPipeline.iterator();
            while ( sfit.hasNext() ) {
                SelectorFilter sf = sfit.next();
                if ( sf.isUserFilter() && sf.isVisibleToUser() ) {
                    getModel().addElement( sf );
                }
            }
        }
    }

    public void finish() {
        // Expects install to have run, since the pipeline is used here without a null check.
        _filterPipeline.removeChangeListener( _fcl );
    }

    private class ClickListener implements MouseListener {

        private ClickListener() {
        }

        private void hit(int row) {
            SelectorFilter sf = (SelectorFilter) UserFilterList.this.getElementAt( row );
            // Flips the filter's enabled state in the pipeline; the row's check box shows the new
            // state the next time the renderer paints it.
            UserFilterList.this._filterPipeline.setFilterEnabled( sf, ! UserFilterList.this._filterPipeline.isFilterEnabled( sf ) );
        }

        public void mouseClicked(MouseEvent e) {
            Point original = e.getPoint();
            int row = UserFilterList.this.locationToIndex( original );

            // locationToIndex returns -1 for an empty list, so clicks there are ignored.
            if ( row == -1 ) {
                return;
            }

            Rectangle bounds = UserFilterList.this.getCellBounds( row, row );
            Point converted = new Point( original );
            // Moves the click into check-box coordinates by removing the cell origin and the left
            // inset GAP that the renderer gives the check box; a click at x = 25 in a cell
            // starting at x = 20 reaches the check box as x = 3.
            converted.x = converted.x - bounds.x - ( GAP / 1 );
            converted.y -= bounds.y;

            boolean insideButton = UserFilterList.this._renderer.isPointInsideButton( converted );

            if (insideButton) {
                hit(row);
            }
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * A single panel reused as a stamp for every row: each call relabels it with the filter's
     * name, sets the check box from the pipeline and returns the same panel.
     */
    private class Renderer extends JXPanel implements ListCellRenderer {
        private JRendererCheckBox _checkBox = new JRendererCheckBox();
        private JXLabel _label = new JXLabel();

        public Renderer() {
            super( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets( GAP, GAP, 0, GAP );
            c.gridy = 0;
            c.gridx = 0;
            c.weightx = 0;
            add( _checkBox, c );
            c.gridx++;
            c.weightx = 1;
            add( _label, c );
            _checkBox.setBorder( BorderFactory.createEmptyBorder() );
            setOpaque( false );
        }

        public boolean isPointInsideButton(Point p) {
            return _checkBox.contains( p );
        }

        // implements javax.swing.ListCellRenderer
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean
                                                      cellHasFocus) {
            _label.setText( ( (SelectorFilter) value ).getName() );

            // Without a pipeline the check box keeps whatever state the previously painted row
            // left.
            if ( UserFilterList.this._filterPipeline != null ) {
                boolean alreadySelected = UserFilterList.this._filterPipeline.isFilterEnabled( (SelectorFilter) value );
                _checkBox.setSelected( alreadySelected );
            }

            return this;
        }
    }

    private Renderer _renderer;

    private FilterPipeline _filterPipeline = null;

    private static final int GAP = 2;
    private FiltersChangeListener _fcl;

    public UserFilterList() {
        super(new DefaultListModel());
        rebuild();

        addMouseListener( new ClickListener() );
        _renderer = new Renderer();
        setCellRenderer( _renderer );
    }

    public void install(FilterPipeline fp) {
        _filterPipeline = fp;
        // The listener is kept in _fcl so that finish removes the same instance; a second install
        // adds another listener and replaces the kept reference.
        fp.addChangeListener( _fcl = new FiltersChangeListener() );
        rebuild();
    }
}
