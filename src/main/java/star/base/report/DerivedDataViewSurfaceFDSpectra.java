/*
 * Narrows the spectra view for surface data by re-declaring the 2D profile range, 2D profile axis
 * and 3D profile type accessors with annotations marked hidden. Each getter reads the same tag as
 * the parent. Each typed setter stores the value and calls the spectra view's
 * notifyChildrenChanged, and each deprecated int accessor converts through the matching enum.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DerivedDataViewType;
import star.vis.View2DDir;
import star.vis.View2DType;

/** Class for storing and handling explorer 2D view data
 */
@StarBean(display="Output Control", hint = "Used to control 2D & 3D plotting data")
public class DerivedDataViewSurfaceFDSpectra extends DerivedDataViewFDSpectra {        
    /**
     * These have the same tag values as the parent classes' private constants, so the overrides
     * reach the same stored properties.
     */
    private static final String VIEW_2D_TYPE_TAG = "View2DType";
    private static final String VIEW_2D_DIR_TAG = "View2DDir";
    private static final String VIEW_3D_TYPE_TAG = "View3DType";
    
    public DerivedDataViewSurfaceFDSpectra(ClientServerObjectKey key) {
        super(key);                      
    }
    
    @Override
    @StarBeanProperty(display = "3D Profile Type",
            hint = "View Type for 3D Scene",
            hidden = true,
            bulk = true, link = VIEW_3D_TYPE_TAG)
    public DerivedDataViewType getView3DTypeEnum() {
        // Reads the property directly rather than through the spectra parent, which re-annotates
        // the property without hidden.
        return getEnum(VIEW_3D_TYPE_TAG,DerivedDataViewType.class);
    }    
    
    @Override
    public void setView3DType(DerivedDataViewType v) {
        set(VIEW_3D_TYPE_TAG, v);
        notifyChildrenChanged();
    }
    
    @Deprecated
    @Override
    public int getView3DType() {
        return getView3DTypeEnum().getValue();
    }

    @Deprecated
    @Override
    public void setView3DType(int v) {
        setView3DType(SerializableEnum.Utils.getElement(DerivedDataViewType.class, v));
    }
 
    /**
     * Besides hiding the property, this annotation drops the bulk = true flag that the 2D view's
     * version sets; the axis property below does the same.
     */
    @Override
    @StarBeanProperty(display = "2D Profile Range",
        hint = "Control for definition of 2D profile",
        hidden = true, link = VIEW_2D_TYPE_TAG)
    public View2DType getView2DTypeEnum() {
        return getEnum(VIEW_2D_TYPE_TAG,View2DType.class);        
    }
    
    @Override
    public void setView2DType(View2DType v) {        
        set(VIEW_2D_TYPE_TAG, v);    
        notifyChildrenChanged();
    }
    
    @Deprecated    
    @Override
    public int getView2DType() {
        return getView2DTypeEnum().getValue();
    }
    
    @Deprecated
    @Override
    public void setView2DType(int v) {
        // The 2D view's static setView2DType list setter calls this override for surface views, so
        // the int is still mapped through View2DType here.
        setView2DType(SerializableEnum.Utils.getElement(View2DType.class, v));
    }
    
    @Override
    @StarBeanProperty(display = "2D Profile Axis",
        hint = "Control for definition of 2D profile",
        hidden = true, link = VIEW_2D_DIR_TAG)
    public View2DDir getView2DDirEnum() {
        return getEnum(VIEW_2D_DIR_TAG,View2DDir.class);        
    }
    
    @Override
    public void setView2DDir(View2DDir v) {        
        set(VIEW_2D_DIR_TAG, v);    
        notifyChildrenChanged();
    }
    
    @Deprecated    
    @Override
    public int getView2DDir() {
        return getView2DDirEnum().getValue();
    }
    
    @Deprecated
    @Override
    public void setView2DDir(int v) {
        setView2DDir(SerializableEnum.Utils.getElement(View2DDir.class, v));
    }
}
