/*
 * Exposes a two-sided interface between two regions as bean properties, with each property backed
 * by a named child object of this client-server object. The geometry option, both regions and the
 * contact group are looked up by name through getClientServerObject on every call rather than
 * cached. The contacts property wraps the contact group in a fresh DynamicQuerySelectorInput for
 * reading and applies an edited input back onto that same group for writing. journalChild gives
 * the contact group and the geometry option their own accessor paths and hands every other child
 * to the superclass.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Direct Region Interface object.
 *
 */
@StarBean(display="Direct Region Interface", hint="A Direct Region Interface")
public class DirectRegionInterface extends TwoSidedInterface
{
	public DirectRegionInterface(ClientServerObjectKey k)
	{
		super(k);
		// Replaces the inherited grouping and by-part profile-method labels with the localized
		// contact wording declared at the bottom of the class.
		setGroupingLabel(CONTACT_GROUPINGS);
		setByPartProfileMethodLabel(BY_CONTACT_PROFILE_METHOD);
	}

    /** Returns the geometry option
     */
    public RegionInterfaceGeometryOption getGeometryOption()
	{
		return (RegionInterfaceGeometryOption)getClientServerObject("GeometryOption");
	}

    /**
     * @return GeometryOption
     */
    @StarBeanProperty(display="Geometry", hint="Select geometry source option", readOnly=true)
    public EnumeratedOptionInput getGeometryOptionInput()
    {
        // Reads the selection from the geometry option child, and the setter below writes through
        // the same child, so the property keeps no state of its own.
        return getGeometryOption().getSelectedInput();
    }
    public void setGeometryOptionInput(EnumeratedOptionInput newValue)
    {
        getGeometryOption().setSelectedInput(newValue);
    }

    /**
     * @return Region0
     */
    @Override
    @StarBeanProperty(display="Region-0", hint="Interface Region 0", readOnly=true, 
    					editor=NodePropertyEditorSupport.class)
	public Region getRegion0()
	{
		return (Region)getClientServerObject("Region0");
	}

    /**
     * @return Region1
     */
    @Override
    @StarBeanProperty(display="Region-1", hint="Interface Region 1", readOnly=true, 
    					editor=NodePropertyEditorSupport.class)
	public Region getRegion1()
	{
		return (Region)getClientServerObject("Region1");
	}

    /** 
     * @return the part contacts of this interface
     */
	public PartContactGroup getContacts()
	{
		return (PartContactGroup)getClientServerObject(CONTACTS_TAG);
	}
	
    /**
     * @return the contacts input
     */
    @StarBeanProperty(display="Contacts", hint="Set of part-part contacts")
    public DynamicQuerySelectorInput getContactsInput()
    {
        // A new input object is built on every read; edits reach the contact group only when the
        // changed input is handed back to setContactsInput.
        return new DynamicQuerySelectorInput(getContacts());
    }
    public void setContactsInput(DynamicQuerySelectorInput value)
    {
        value.applyTo(getContacts());
    }

    /** Returns true if the user has specified this Direct Region Interface is from Regions.
	 * @return boolean
	 */
	public boolean isRegionMode()
	{
		// True only when the selected value is exactly the REGIONS type; any other selection
		// yields false.
		return getGeometryOptionInput().getSelected() == RegionInterfaceGeometryOption.Type.REGIONS;
	}

    /** 
     * @return true if this object's boolean "AllowPerPartValues" is true.
     */
    @Override
    @StarBeanProperty(display="Allow Per-Contact Values", hint="Allow assignment of per-contact values", expert=true)
	public boolean getAllowPerPartValues(){return getBoolean("AllowPerPartValues");}
	
    /** 
     * Sets the boolean "AllowPerPartValues" attribute of this object.
     */
    @Override
    public void setAllowPerPartValues(boolean allowPerPartValues)
	{
		// Passes the flag to the superclass unchanged.
		super.setAllowPerPartValues(allowPerPartValues);
	}
	
    /** 
     * @see ClientServerObject#journalChild(ClientServerObject)
     */
    @Override
	public String journalChild(ClientServerObject kid)
	{
		// Children are matched by identity against the current contact group and geometry option,
		// giving a path such as the interface symbol followed by ".getContacts()".
		String result = asJournalSymbol() + ".";

        if (kid==getContacts())
		{
			result += "getContacts()";
		}
        else if (kid==getGeometryOption())
        {
            result += "getGeometryOption()";
        }
		else
		{
			// Any other child is described entirely by the superclass, and the prefix built above
			// is discarded.
			result = super.journalChild(kid);
		}
		
		return result;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
    //
    // Variables
    //

	static final String CONTACTS_TAG = "Contacts";
	
    //
    /////////////////////////////////////////////////////////////////////////////////////

    //
    // Internationalization
    //
    /** Display name for the parameter */
    @StarField("Contact Subgroupings")
    private final static String CONTACT_GROUPINGS = Localizer.getField("CONTACT_GROUPINGS");
    @StarField("By Contact Subgroup")
    private final static String BY_CONTACT_PROFILE_METHOD = Localizer.getField("BY_CONTACT_PROFILE_METHOD");
}
