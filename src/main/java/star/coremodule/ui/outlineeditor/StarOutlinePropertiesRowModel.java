/*
 * Row model for an outline table that either shows every property in one shared value column or
 * gives each property its own column. The coalesce flag decides the column count, the header texts
 * and whether getValueFor narrows a merged proxy property to the single node a column belongs to.
 * setProperties keeps a weak display-name listener on each TemplateProperty column, and the inner
 * listener uses it to retitle that column's header while the columns are separate.
 * setCoalesceColumns makes the outline rebuild its columns after the flag changes.
 */
package star.coremodule.ui.outlineeditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.WeakHashMap;

import org.openide.explorer.propertysheet.ModelProperty;
import org.openide.explorer.view.PropertiesRowModel;
import org.openide.nodes.Node;
import org.openide.util.WeakListeners;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This is just a reimplementation of PropertiesRowModel that adds an option to
 * coalesce all properties into the same column, as well as listen to changes
 * of the displayName property for the TemplateProperty objects.
 */
public class StarOutlinePropertiesRowModel extends PropertiesRowModel{
    
    /**
     * Header, raw name and tooltip used for the single column while columns are coalesced.
     */
    @StarField("Values")
    private static final String VALUE_COLUMN_LBL = Localizer.getField("VALUE_COLUMN_LBL");
    
    private boolean coalesceColumns = true;
    /**
     * One shared listener handles display-name changes for all template properties; it is only
     * reached through the weak wrappers stored in propertyListenerMap.
     */
    private TemplateNameListener pcl;
    /**
     * Holds the weak wrapper registered on each TemplateProperty, so setProperties can later
     * remove exactly that wrapper; the weak keys let an entry disappear once its property is no
     * longer referenced elsewhere.
     */
    private WeakHashMap<StarOutlineNodeEditorPanel.TemplateProperty,PropertyChangeListener> propertyListenerMap;
    
    public StarOutlinePropertiesRowModel(boolean coalesceColumns) {
        super();
        this.coalesceColumns = coalesceColumns;
        pcl = new TemplateNameListener();
        propertyListenerMap = new WeakHashMap<>();
    }
    
    public boolean isCoalesceColumns() {
        return coalesceColumns;
    }    
    
    public void setCoalesceColumns(boolean coalesce) {
        coalesceColumns = coalesce;
        // JTable treats a null event as a structure change, so the outline rebuilds its columns
        // from the new count and names.
        outline.tableChanged(null);
    }    
    
    @Override
    public int getColumnCount() {
        // No properties means no value column at all, even when coalescing; with three properties
        // the result is 1 when coalesced and 3 otherwise.
        if(prop.length == 0) {
            return 0;
        } else if(coalesceColumns) {
            return 1;
        } else {
            return prop.length;
        }        
    }

    @Override
    public String getColumnName(int column) {
        if (coalesceColumns) {
            return VALUE_COLUMN_LBL;
        } else {
            return super.getColumnName(column);
        }
    }

    @Override
    public String getRawColumnName(int column) {
        if (coalesceColumns) {
            return VALUE_COLUMN_LBL;
        } else {
            return super.getRawColumnName(column);
        }
    }

    @Override
    public String getShortDescription(int column) {
        if (coalesceColumns) {
            return VALUE_COLUMN_LBL;
        } else {
            return super.getShortDescription(column);
        }
    }

    @Override
    public Object getValueFor(Object object, int column) {
        Node.Property theProperty = (Node.Property) super.getValueFor(object, column);
        
        // With separate columns, a proxy that merges several nodes is narrowed to the one node
        // that the column's TemplateProperty belongs to; in this mode the cast needs every column
        // property to be a TemplateProperty.
        if(!coalesceColumns && theProperty instanceof ProxyProperty) {
            Node parentNode = ((StarOutlineNodeEditorPanel.TemplateProperty)prop[column]).getParentNode();
            int idx = ((ProxyProperty)theProperty).getPropertyIndexForNode(parentNode, true);
            
            // -1 means the column's parent node is not among the proxy's nodes, so the cell gets
            // an empty property instead of another node's value.
            if(idx == -1) {
                return new ModelProperty.EmptyProperty();
            } else {
                // A single-entry proxy built from the matching node and the original property at
                // the same index.
                return new ProxyProperty( 
                    new Node[] { ((ProxyProperty)theProperty).getNodes()[idx] }, 
                    new Node.Property[] { ((ProxyProperty)theProperty).original[idx] }
                );
            }
        }
        
        return theProperty;
    }

    @Override
    public void setProperties(Node.Property[] newProperties) {
        // Detaches listeners from the outgoing properties before the superclass replaces prop;
        // only TemplateProperty keys are in the map, so a non-null result guarantees the cast
        // holds.
        for(Node.Property property:prop) {
            PropertyChangeListener pl = propertyListenerMap.remove(property);
            if(pl != null) {
                ((StarOutlineNodeEditorPanel.TemplateProperty)property).removePropertyChangeListener(pl);
            }
        }
        super.setProperties(newProperties);
        // Each incoming TemplateProperty gets a fresh weak wrapper around the shared listener,
        // recorded in the map so the next call can detach it.
        for(Node.Property property:newProperties) {
            if(property instanceof StarOutlineNodeEditorPanel.TemplateProperty) {
                PropertyChangeListener pl = 
                    WeakListeners.propertyChange(pcl, property);
                propertyListenerMap.put((StarOutlineNodeEditorPanel.TemplateProperty)property,pl);
                ((StarOutlineNodeEditorPanel.TemplateProperty)property).addPropertyChangeListener(pl);
            }
        }
    }
    
     /**
      * Retitles a column when its TemplateProperty reports a new displayName; events are ignored
      * while coalesced, because the single column keeps its fixed label.
      */
     private class TemplateNameListener implements PropertyChangeListener {
         @Override
         public void propertyChange(PropertyChangeEvent evt) {
             if("displayName".equals(evt.getPropertyName()) 
                && !StarOutlinePropertiesRowModel.this.coalesceColumns) {
                 StarOutlineNodeEditorPanel.TemplateProperty tprop = (StarOutlineNodeEditorPanel.TemplateProperty)evt.getSource();
                 int colidx = -1;
                 // Finds the column by identity; the index is shifted by one because column 0 of
                 // the outline is the tree column, so prop[0] sits in column 1.
                 for(int i=0;i<StarOutlinePropertiesRowModel.this.prop.length;i++) {
                     if(StarOutlinePropertiesRowModel.this.prop[i]==tprop) {
                         colidx = i+1;
                         break;
                     }
                 }
                 if(colidx>=1) {
                    StarOutlinePropertiesRowModel.this.outline.getColumnModel()
                            .getColumn(colidx).setHeaderValue(tprop.getDisplayName());                    
                     // Resizing and repainting the header makes the new title show at its new
                     // width.
                     StarOutlinePropertiesRowModel.this.outline.getTableHeader()
                         .resizeAndRepaint();
                 }
                 
             }
         }        
     }
}
