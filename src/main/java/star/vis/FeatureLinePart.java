/*
 * Base part for flow feature lines, storing a vector field function, a quality angle, a 0 to 1
 * strength and a minimum length quantity as named properties. The length quantity is the part's
 * only child and is journaled as getLineLength() on this part. Other children fall back to the
 * parent's journaling.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.common.Part;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.ErrorDialog;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "FeatureLine", hint = "Flow line feature part")
public abstract class FeatureLinePart extends Part {
    
    public FeatureLinePart(ClientServerObjectKey key) {
        super( key );
    }

	@Override
    public boolean usesWidget()
    {
        return false;
    }

    @StarBeanProperty(display = "Vector Field", hint = "Flow vector field function", booleanValues = {
              @StarBeanProperty.BooleanValue(key="vectors", value=true),
              @StarBeanProperty.BooleanValue(key="arrays", value=true),
              @StarBeanProperty.BooleanValue(key="positions", value=true)
    })
    public FieldFunction getFieldFunction() {
        return (FieldFunction) getClientServerObject("FieldFunction");
    }

    public void setFieldFunction( FieldFunction fun ) {
        set("FieldFunction", fun);
    }

    /**
     * The 0 to 90 degree bound is declared only on the annotation, and setLineQuality stores any
     * value.
     */
    @StarBeanProperty(display = "Quality", hint = "Angle in degrees between flow feature and vector field direction.")
    @StarBeanBounded(min = 0, max = 90)
    public double getLineQuality()
    {
        return getDouble("LineQuality");
    }

    public void setLineQuality( double v )
    {
        set("LineQuality", v);
    }
    
    @StarBeanProperty(display = "Strength", hint = "Strength of the flow feature.")
    @StarBeanBounded(min = 0, max = 1)
    public double getLineStrength()
    {
        return getDouble("LineStrength");
    }

    public void setLineStrength( double v )
    {
    	// An out-of-range strength shows an error dialog and returns without storing, so the old
    	// value stays. For example, 1.5 is rejected and 1.0 is accepted.
    	if ( v < 0 || v > 1 ) {
    		ErrorDialog ed = new ErrorDialog( "Values must range from 0 to 1." );
    		ed.show();
    		return;
    	}
        set("LineStrength", v);
    }
    
    public ScalarPhysicalQuantity getLineLength()
    {
        return (ScalarPhysicalQuantity) getClientServerObject("LineLength");
    }

    @StarBeanProperty(display = "Minimum Length", hint = "Minimum length of the flow feature.")
    public ScalarPhysicalQuantityInput getLineLengthInput()
    {
        return getLineLength().getInput();
    }

    /**
     * Sets the input on the existing LineLength quantity rather than replacing that quantity.
     */
    public void setLineLengthInput( ScalarPhysicalQuantityInput v )
    {
        getLineLength().setInput( v );
    }
    
    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public Collection<Object> getChildren()
    {
        //  The line length quantity is a child of this part.

        final Vector<Object> objects = new Vector<>();
        objects.add( getLineLength() );
        return objects;
    }

    @Override
	public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        
        // Compares by identity with the current LineLength object. A match gives this part's
        // journal symbol plus .getLineLength(); otherwise the prefix is dropped and the parent's
        // text is used.
        if (child == getLineLength()) {
            j += "getLineLength()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }
    
    
}
