/*
 * Defines a tensor profile by three principal components, one profile per axis, on a local
 * orientation that is read from and written to the property "LocalOrientation". The component
 * profiles come from the inherited getProfile(i). getChildren, journalChild and
 * getNameForComponent each find a child by comparing references against those indices, so indices
 * 0, 1 and 2 map to the XX, YY and ZZ labels. Every property change also notifies the changed
 * observable after the inherited notification.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Class for setting all three principal axes individually
 */
@StarBean(display = "Orthotropic Tensor", hint = "Tensor profile defined using principal axes")
public class OrthotropicTensorProfileMethod
        extends PrincipalTensorProfileMethod 
        implements ComponentNameProvider {

    /** Component Label */
    @StarField("XX Component")
    private static final String XX_COMPONENT_LABEL = Localizer.getField("XX_COMPONENT_LABEL");
    /** Component Label */
    @StarField("YY Component")
    private static final String YY_COMPONENT_LABEL = Localizer.getField("YY_COMPONENT_LABEL");
    /** Component Label */
    @StarField("ZZ Component")
    private static final String ZZ_COMPONENT_LABEL = Localizer.getField("ZZ_COMPONENT_LABEL");

    public OrthotropicTensorProfileMethod(ClientServerObjectKey key) {
        super(key);
    }
            
    /**
     * @deprecated
     * @return Local x-axis profile
     */
    @Override
    @Deprecated
    public VectorProfile getXAxis() {
        // Returns the first axis of the local orientation rather than an axis stored on this
        // object, so changing the orientation changes the result.
        return getLocalOrientation().getAxis1();
    }

    /**
     * @deprecated
     * @return  Y-axis profile
     */
    @Override
    @Deprecated
    public VectorProfile getYAxis() {
        // Likewise returns the second axis of the local orientation.
        return getLocalOrientation().getAxis2();
    }

    @StarBeanProperty(editor=LocalOrientationEditor.class, display="Orientation", hint="Local orientation the tensor is defined on")
    public LocalOrientationBase getLocalOrientation() {
        return (LocalOrientationBase) getClientServerObject("LocalOrientation");
    }

    public void setLocalOrientation(LocalOrientationBase orientation) {
        set("LocalOrientation",orientation);
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty no matter how many component profiles exist.
        return false;
    }

    @Override
    public Collection<Object> getChildren() {
        // Collects the component profiles in index order, from 0 up to getProfileNum() minus one;
        // with zero profiles the result is an empty vector.
        Vector<Object> objects = new Vector<Object>();
        final int p = getProfileNum();
        for(int i = 0; i < p; i++) 
            objects.add(getProfile(i));
        return objects;
    }


    @Override
    protected void firePropertyChange(String property) {
        super.firePropertyChange(property);
        // Runs after the superclass handling, so observers see the change only once the inherited
        // notification has finished.
        getChangedObservable().notifyObservers();
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        final int p = getProfileNum();
        for(int i = 0; i != p; ++i) {
            // Matches by reference, so an object that is equal but not identical falls through to
            // the superclass; for example, the second profile journals as the symbol followed by
            // ".getProfile(1)".
            if(child==getProfile(i)) {
                j+="getProfile("+i+")";
                return j;
            }
        }
        return super.journalChild(child);

    }

    @Override
    public String getNameForComponent(Object obj) {
        if(obj==getProfile(0))
            return XX_COMPONENT_LABEL;
        if(obj==getProfile(1))
            return YY_COMPONENT_LABEL;
        if(obj==getProfile(2))
            return ZZ_COMPONENT_LABEL;
        // Any object that is not one of the first three profiles gets an empty name.
        return "";

    }

}
