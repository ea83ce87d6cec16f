package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Tensor profile method which takes the values from the components of a rank
 * two tensor which has been orientated in a local principal axis coordinate system.
 *
 */
@StarBean(display = "Principal Tensor", hint = "Tensor profile defined using principal axes")
public class PrincipalTensorProfileMethodWithAxes extends PrincipalTensorProfileMethod implements ComponentNameProvider {

    /**
     * Construct a tensor profile method which takes the values from the components of a rank
     * two tensor which has been orientated in a local principal axis coordinate system.
     *
     * @param key The key
     */
    public PrincipalTensorProfileMethodWithAxes(ClientServerObjectKey key) {
        super(key);
    }
    
    /**
     * Gets the local X axis.
     * 
     * @return the local X axis
     */
    public VectorProfile getXAxis() {
        return (VectorProfile)getClientServerObject("XAxis");
    }

    /**
     * Gets the local Y axis.
     * 
     * @return the local Y axis
     */
    public VectorProfile getYAxis() {
        return (VectorProfile)getClientServerObject("YAxis");
    }
	
	/**
	 * These labels are resolved once when the class loads. getNameForComponent returns them by
	 * reference match.
	 */
	@StarField("XX Axis")
	private final static String XX_AXIS_LABEL = Localizer.getField("XX_AXIS_LABEL");

	@StarField("YY Axis")
	private final static String YY_AXIS_LABEL = Localizer.getField("YY_AXIS_LABEL");
	
	@StarField("XX Component")
	private final static String XX_COMPONENT_LABEL = Localizer.getField("XX_COMPONENT_LABEL");
	
	@StarField("YY Component")
	private final static String YY_COMPONENT_LABEL = Localizer.getField("YY_COMPONENT_LABEL");
	
	@StarField("ZZ Component")
	private final static String ZZ_COMPONENT_LABEL = Localizer.getField("ZZ_COMPONENT_LABEL");


    public boolean isEmpty() {
        return false;
    }

    /**
     * The children are both axes first, then the first getProfileNum component profiles. For
     * example, a count of 2 leaves out ZZ.
     */
    public Collection<Object> getChildren() {
        Vector<Object> objects = new Vector<Object>();

        objects.add(getXAxis());
        objects.add(getYAxis());

        int p = getProfileNum();
        for (int i = 0; i < p; i++) {
            objects.add(getProfile(i));
        }
        return objects;
    }

    /**
     * Besides the normal property event, observers of the changed observable are notified on every
     * property change.
     */
    @Override
    protected void firePropertyChange(String property) {
        super.firePropertyChange(property);
        getChangedObservable().notifyObservers();
    }    
    
    /**
     * A child is matched by reference. Axes map to their getters and components map to
     * getProfile(i) below getProfileNum. Anything else falls back to the superclass.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getXAxis())
            j += "getXAxis()";
        else if (child == getYAxis())
            j += "getYAxis()";
        else {        
            int p = getProfileNum();
            for (int i = 0; i != p; i++) {
                if (child == getProfile(i)) {
                    j += "getProfile(" + i + ")";
                    return j;
                }
            }
            return super.journalChild(child);
        }
        return j;
    }       
	
	/**
	 * Checks by reference, axes first. All three components are checked regardless of
	 * getProfileNum, and an unmatched object yields an empty string.
	 */
	@Override
	public String getNameForComponent(Object obj) {
		if(obj == getXAxis())
			return XX_AXIS_LABEL;
		else if(obj == getYAxis())
			return YY_AXIS_LABEL;
		else if(obj == getProfile(0))
			return XX_COMPONENT_LABEL;
		else if(obj == getProfile(1))
			return YY_COMPONENT_LABEL;
		else if(obj == getProfile(2))
			return ZZ_COMPONENT_LABEL;
		else
			return "";
	}
}
