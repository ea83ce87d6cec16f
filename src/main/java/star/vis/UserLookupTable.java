/*
 * Lookup table the user can customise, whose changes are mirrored into the global saved settings.
 * After a color map change, or a rename of a table whose map matches a saved entry, its properties
 * are written to StarSettings. If the map was the default color map before the change, the default
 * setting is updated as well. Deleting a table that is not the default removes its saved entry.
 */
package star.vis;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.StarSettings;
import star.coremodule.services.VisSettings;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "UserLookupTable", hint = "A Customizable Lookup Table")
public class UserLookupTable extends LookupTable
{

    public UserLookupTable(ClientServerObjectKey key)
    {
        super(key);
    }
    
    @Override
    @StarBeanProperty(editor = ColorMapEditor.class, display = "Color Map", hint = "Color Map")
    public ColorMap getColorMap()
    {   
       return super.getColorMap();
    }
    
    @Override
    public boolean isUser()
    {
        return true;
    }
    
    @Override
    public void setColorMapSilent(ColorMap colorMap)
    {
        // Whether the table is the default must be read before super changes the map, because the
        // new map would no longer match the stored default.
        boolean isDefault = isDefault();
        super.setColorMapSilent(colorMap);
        updateSettings(isDefault);   
    }

    @Override
    public void setPresentationName(String newValue)
    {
        
        // Settings are rewritten only if the current map equals a saved lookup table entry, so
        // renaming a table that was never saved leaves the settings alone.
        boolean updateSettings = false;
        ColorMap cMap = getColorMap();
        Vector<NeoProperty> vector = StarSettings.getSingleton().getLookupTableVector();
        for (NeoProperty savedProp : vector)
        {
            if (cMap.equals(new ColorMap(savedProp)))
            {
                updateSettings = true;
                break;
            }
        }
        
        // The default check runs only when the settings will be updated.
        boolean isDefault = updateSettings ? isDefault() : false;
        super.setPresentationName(newValue);
        // Listeners of the lookup table manager are told after the rename.
        getLookupTableManager().notifyObjectsChanged(null);
        
        if (updateSettings)
        {
            updateSettings(isDefault);   
        }
    }
    
    @Override
    public void notifyDeleted(NeoProperty args)
    {
        // The saved properties of the default table are kept when it is deleted.
        if (!isDefault())
        {
            StarSettings.getSingleton().removeLookupTableProperties(getProperties());
        }
        
        super.notifyDeleted(args);
    }
    
    private boolean isDefault()
    {
        try
        {
            // Any exception while building or comparing the default map counts as not default.
            return getColorMap().equals(new ColorMap(VisSettings.getDefault().getDefaultColorMapProperty()));   
        }
        catch(Exception ex)
        {}
        
        return false;
    }
    
    private void updateSettings(boolean isDefault)
    {
        StarSettings.getSingleton().setLookupTableProperties(getProperties());
        if (isDefault)
        {
            // set this to be the default color map
            VisSettings.getDefault().setDefaultColorMapProperty(getProperties());
        }

    }
    
    @Override
    public boolean canBulkRename()
    {
        return false;
    }

}
