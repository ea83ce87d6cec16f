package star.common;

import java.util.Optional;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Idealization that represents a perpendicular extrusion of a 2D region.
 */
@StarBean(
          display = "Linear Extrusion Idealization",
          hint    = "An idealization represented by a perpendicular extrusion of a 2D region")
public class LinearExtrusionIdealization extends ExtrusionIdealization
{
    /**
     * Child object names, also passed as the tag to registerDefaultChildListener.
     */
    private static final String THICKNESS = "Thickness";
    private static final String HELICAL_PITCH = "HelicalPitch";

    /**
     * Constructor
     * @param key the key for this object.
     */
    public LinearExtrusionIdealization(ClientServerObjectKey key)
    {
        super(key);
    }


    /**
     * Gets the thickness spq input.
     * @return the input
     */
    @StarBeanProperty(display = "Extrusion Thickness",
                      hint = "A non-zero thickness in the perpendicular direction")
    public ScalarPhysicalQuantityInput getThicknessInput()
    {
        // getThickness returns null when the Thickness child is absent, and this call dereferences
        // that result.
        return getThickness().getInput();
    }

    /**
     * Sets the thickness spq input.
     * @param th spq
     */
    public void setThicknessInput(ScalarPhysicalQuantityInput th)
    {
        getThickness().setInput(th);
    }

    /**
     * Returns the thickness spq, registering the default child listener on it.
     * @return the thickness spq
     */
    public ScalarPhysicalQuantity getThickness()
    {
        // A listener is registered on every call that finds the child, not just the first. When
        // the child is absent, null is returned and nothing is registered.
        final ScalarPhysicalQuantity thicknessSPQ = (ScalarPhysicalQuantity)getClientServerObject(THICKNESS);
        Optional.ofNullable(thicknessSPQ)
                .ifPresent(e -> registerDefaultChildListener(e, THICKNESS));
        return thicknessSPQ;
    }

    /**
     * Gets the helical pitch as a spq input.
     * @return pitch input in units of angle over length
     */
    @StarBeanProperty(display = "Helical Pitch",
            hint = "Pitch of the helix specified as angle of rotation per length of extrusion")
    public ScalarPhysicalQuantityInput getHelicalPitchInput()
    {
        // Pitch is rotation per extrusion length. For example, 360 degrees per 2 m means one full
        // turn every 2 m of thickness.
        return getHelicalPitch().getInput();
    }

    /**
     * Sets the helical pitch as a spq input.
     * @param pitch spq for pitch
     */
    public void setHelicalPitchInput(ScalarPhysicalQuantityInput pitch)
    {
        getHelicalPitch().setInput(pitch);
    }

    /**
     * Returns the helical pitch spq, registering the default child listener on it.
     * @return the helical pitch spq
     */
    public ScalarPhysicalQuantity getHelicalPitch()
    {
        // Same pattern as getThickness: registration happens on every call that finds the child.
        final ScalarPhysicalQuantity pitchSPQ = (ScalarPhysicalQuantity)getClientServerObject(HELICAL_PITCH);
        Optional.ofNullable(pitchSPQ)
                .ifPresent(e -> registerDefaultChildListener(e, HELICAL_PITCH));
        return pitchSPQ;
    }

    /**
     * @see star.base.neo.ClientServerObject#journalChild(ClientServerObject)
     * @param child the obj to journal
     * @return part of the java statement
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // These comparisons call the getters, so journaling a child also registers default
        // listeners on Thickness and, unless the first test matches, on HelicalPitch.
        if (child == getThickness())
        {
            j += "getThickness()";
        }
        else if (child == getHelicalPitch())
        {
            j += "getHelicalPitch()";
        }
        else
        {
            j = super.journalChild(child);
        }

        return j;
    }
}
