package star.common;

import java.awt.Font;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.BooleanVector;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ObjectRegistry;
import star.base.neo.ServerConnection;
import star.base.neo.StringHelper;
import star.base.neo.StringVector;
import star.base.neo.SummaryReport;

/**
 * Enumerated option with three parallel arrays: options, symbols and tags, all matched by index.
 * The deprecated members below cover an object-style API this type does not provide.
 */
public abstract class BaseTriggerOption
{
	/**
	 * Returns an array of options that are valid for this object.
	 */
	public abstract int[] getOptions();

	/**
	 * Returns an array of class constant names corresponding to
	 * the integers returned by getOptions.
	 */
	public abstract String[] getSymbols();

	/**
	 * Returns an array of strings corresponding to the integers
	 * returned by getOptions.
	 */
	public abstract String[] getTags();

	/**
	 * Returns a localized tag corresponding to a valid option.
	 */
	public String getTag(int option)
	{
		// getOptions() and getTags() must be the same length and in the same order, or the wrong
		// tag is returned.
		int[] options = getOptions();
		for (int i = 0; i != options.length; i++)
			if (option == options[i])
				return getTags()[i];
		// Unknown options fall back to their decimal form: option 7, if not listed, gives "7".
		return (new Integer(option)).toString();
	}

	/**
	 * Returns a Class and option symbol name corresponding
	 * to a valid option.
	 */
	public String getSymbol(int option)
	{
		int[] options = getOptions();
		for (int i = 0; i != options.length; i++)
			if (option == options[i])
				return StringHelper.getJustClassName(this) + "." + getSymbols()[i];
		return (new Integer(option)).toString();
	}

	/**
	 * Returns the integer corresponding to a valid tag.
	 */
	public int getOption(String tag)
	{
		String[] tags = getTags();
		// A null tag throws NullPointerException from equals; the match is exact and
		// case-sensitive.
		for (int i = 0; i != tags.length; i++)
			if (tag.equals(tags[i]))
				return getOptions()[i];
		// An unknown tag yields 0, so callers cannot tell it apart from a real option whose value
		// is 0.
		return 0;
	}

	/**
	 * Returns the integer corresponding to this option.
	 */
	public abstract int getSelected();

	/**
	 * Sets this object to the indicated option.
	 */
	public abstract void setSelected(int i);

	/**
	 * Receives the name of the member that was called. Its result becomes the message of the
	 * IllegalArgumentException thrown by every deprecated member.
	 */
	protected abstract String errorMessage(String message) throws IllegalArgumentException;

	/**
	 * Disconnects the NeoObject.
	 */
	@Deprecated
	public void disconnect()
	{
		// Every deprecated member from here on throws IllegalArgumentException instead of doing
		// the work its description gives, unless a subclass overrides it.
		throw new IllegalArgumentException(errorMessage("disconnect()"));
	}

	/**
	 * Returns true if the NeoObject is attached to a server image.
	 */
	@Deprecated
	public boolean isConnected()
	{
		// Throws rather than returning false, so this cannot serve as a cheap connection probe.
		throw new IllegalArgumentException(errorMessage("isConnected()"));
	}

	/**
	 * Returns the Changed observable subject.
	 */
	@Deprecated
	public NeoSubject getChangedObservable()
	{
		throw new IllegalArgumentException(errorMessage("getChangedObservable()"));
	}

	/**
	 * Returns the PropertyChange observable subject.
	 */
	@Deprecated
	public NeoSubject getPropertyChangeObservable()
	{
		throw new IllegalArgumentException(errorMessage("getPropertyChangeObservable()"));
	}

	/**
	 * Notifies observers when the contents of this object change.
	 * Observers will be notified with a NeoProperty containing a String
	 * with the key NeoObject.CHANGED, if the change was successful, and
	 * key NeoObject.NEED_SAVE only if that was also successful.
	 */
	@Deprecated
	public void notifySelectedChanged(NeoProperty args)
	{
		throw new IllegalArgumentException(errorMessage("notifySelectedChanged()"));
	}

	/**
	 * Returns the selected EnumeratedOption in this SingleOptionInput.
	 * If present, null is returned otherwise.
	 */
	@Deprecated
	public EnumeratedOptionInput getOption()
	{
		// The no-argument overload throws. The String overload above is the one that maps tags to
		// options.
		throw new IllegalArgumentException(errorMessage("getOption()"));
	}

	@Deprecated
	public void setOption(EnumeratedOptionInput input)
	{
		throw new IllegalArgumentException(errorMessage("setOption()"));
	}

	@Deprecated
	public Collection<EnumeratedOptionInput> getInputOptions()
	{
		throw new IllegalArgumentException(errorMessage("getInputOptions()"));
	}

	/**
	 * If true, defers all journal commands to the parent object intead of printing the symbol
	 */
	@Deprecated
	public boolean inlineJournalSymbol()
	{
		throw new IllegalArgumentException(errorMessage("inlineJournalSymbol()"));
	}

	/**
	 * If true, the NeoObject is considered to be empty.
	 * The implementation of empty should be overridden for subclasses.
	 */
	@Deprecated
	public boolean isEmpty()
	{
		// Throws even for an empty option set; emptiness cannot be tested through this base
		// version.
		throw new IllegalArgumentException(errorMessage("isEmpty()"));
	}

	/**
	 * Returns the child ClientServerObjects of this NeoObject.
	 * This method returns a Collection backed by the original underlying data structure; therefore, changes to
	 * the Collection result set in changes to the crresponding data structure and vice versa.
	 * Implementations of this method that do not provide a meaningful Collection should return null
	 */
	@Deprecated
	public Collection<Object> getChildren()
	{
		throw new IllegalArgumentException(errorMessage("getChildren()"));
	}

	/**
	 * Returns the comparator used to sort the children of this NeoObject
	 * Implementations of this method that do not have a meaningful comparator should return null.
	 */
	@Deprecated
	public Comparator<Object> getChildrenComparator()
	{
		throw new IllegalArgumentException(errorMessage("getChildrenComparator()"));
	}

	/**
	 * Alerts observers that the NeoObject has been deleted.
	 */
	@Deprecated
	public void notifyDeleted(NeoProperty args)
	{
		throw new IllegalArgumentException(errorMessage("notifyDeleted()"));
	}

	/**
	 * Obtains the ServerConnection associated with this NeoObject.
	 */
	@Deprecated
	public ServerConnection getServer()
	{
		throw new IllegalArgumentException(errorMessage("getServer()"));
	}

	@Deprecated
	public ObjectRegistry getObjectRegistry()
	{
		throw new IllegalArgumentException(errorMessage("getObjectregistry()"));
	}

	@Deprecated
	public <T extends ClientServerObject> T getParent()
	{
		throw new IllegalArgumentException(errorMessage("getParent()"));
	}

	/**
	 * Obtains a named property of unknown type as an Object.
	 * Returns null if the property is not set.
	 */
	@Deprecated
	public Object getProperty(String key)
	{
		throw new IllegalArgumentException(errorMessage("getProperty()"));
	}

	/**
	 * Obtains a named int property.
	 * Returns zero if the property is not set.
	 */
	@Deprecated
	public int getInt(String key)
	{
		throw new IllegalArgumentException(errorMessage("getInt()"));
	}

	/**
	 * Obtains a named long property.
	 * Returns zero if the property is not set.
	 */
	@Deprecated
	public long getLong(String key)
	{
		throw new IllegalArgumentException(errorMessage("getLong()"));
	}

	/**
	 * Obtains a named double property if it is set.
	 * Returns zero if the property is not set.
	 */
	@Deprecated
	public double getDouble(String key)
	{
		throw new IllegalArgumentException(errorMessage("getDouble()"));
	}

	@Deprecated
	public String getString(String key)
	{
		throw new IllegalArgumentException(errorMessage("getString()"));
	}

	@Deprecated
	public Font getFont(String key)
	{
		throw new IllegalArgumentException(errorMessage("getFont()"));
	}

	@Deprecated
	public boolean getBoolean(String key)
	{
		throw new IllegalArgumentException(errorMessage("getBoolean()"));
	}

	/**
	 * Obtains a named Vector
	 */
	@Deprecated
	public <T> Vector<T> getVector(String key)
	{
		throw new IllegalArgumentException(errorMessage("getVector()"));
	}

	/**
	 * Get a named DoubleVector
	 * The returned vector is a backed view of the actual vector in the database.
	 */
	@Deprecated
	public DoubleVector getDoubleVector(String key)
	{
		throw new IllegalArgumentException(errorMessage("getDoubleVector()"));
	}

	/**
	 * Get a named IntVector
	 * The returned vector is a backed view of the actual vector in the database.
	 */
	@Deprecated
	public IntVector getIntVector(String key)
	{
		throw new IllegalArgumentException(errorMessage("getIntVector()"));
	}

	/**
	 * Get a named BooleanVector
	 * The returned vector is a backed view of the actual vector in the database.
	 */
	@Deprecated
	public BooleanVector getBooleanVector(String key)
	{
		throw new IllegalArgumentException(errorMessage("getBooleanVector()"));
	}

	/**
	 * Get a named StringVector
	 * The returned vector is a backed view of the actual vector in the database.
	 */
	@Deprecated
	public StringVector getStringVector(String key)
	{
		throw new IllegalArgumentException(errorMessage("getStringVector()"));
	}

	/**
	 * Get a named ClientServerObjectVector.
	 * The returned vector is a backed view of the actual list in the database.
	 * The actual list will be created if needed.
	 */
	@Deprecated
	public <T extends ClientServerObject> Vector<T> getObjectVector(String key)
	{
		throw new IllegalArgumentException(errorMessage("getObjectVector()"));
	}

	/**
	 * Same as getProperty(key), except the NeoProperty instance is
	 * returned directly (no type checking).
	 */
	@Deprecated
	public NeoProperty getNeoProperty(String key)
	{
		throw new IllegalArgumentException(errorMessage("getNeoProperty()"));
	}

	/**
	 * Gets a named ClientServerObjectKey.
	 */
	@Deprecated
	public ClientServerObjectKey getObjectKey(String key)
	{
		throw new IllegalArgumentException(errorMessage("getObjectKey()"));
	}

	/**
	 * Gets a named ClientServerObject.
	 * Note: The ClientServerObject type needs to be explicitly specified for
	 * safety reasons. It is up to the client caller to make sure the type
	 * matches the server's object. For example:
	 * <b>LookupTable myTable = getClientServerObject("nameedLookupTable");</b>
	 */
	@Deprecated
	public <T extends ClientServerObject> T getClientServerObject(String key)
	{
		throw new IllegalArgumentException(errorMessage("getClientServerObject()"));
	}

	/**
	 * Gets a String that can be used to obtain extra arguments
	 * required for running this object. The string must follow
	 * the format restrictions of NeoProperty.fromString();
	 */
	@Deprecated
	public String getAsStringArg()
	{
		throw new IllegalArgumentException(errorMessage("getAsStringArg()"));
	}

	/**
	 * Returns the presentation name of this object.
	 */
	@Deprecated
	public String getPresentationName()
	{
		throw new IllegalArgumentException(errorMessage("getPresentationName()"));
	}

	/**
	 * Returns the simple class name of this object followed by its presentation name.
	 * Examples objects that could be printed as:
	 * NamedObject("myName")
	 * terminator("body2")
	 * genericrowcondition("minrow700")
	 */
	@Override
	@Deprecated
	public String toString()
	{
		// Because toString throws, string concatenation, String.valueOf and log messages that
		// include this object also throw unless a subclass overrides it.
		throw new IllegalArgumentException(errorMessage("toString()"));
	}

	/**
	 * Returns the display name of this bean.
	 */
	@Deprecated
	public String getBeanDisplayName()
	{
		throw new IllegalArgumentException(errorMessage("getBeanDisplayName()"));
	}

	/**
	 * Returns the bean property descriptors of this object.
	 * To get an individuall descriptor, use a ReceptionPropertyList and call its
	 * getDescriptor() method.
	 */
	@Deprecated
	public PropertyDescriptor[] getBeanPropertyDescriptors()
	{
		throw new IllegalArgumentException(errorMessage("getBeanPropertyDescriptors()"));
	}

	/**
	 * Returns the bean ClientServerObject descriptors of this object that link to
	 * other ClientServerObject. For example, in a group object, this method
	 * could be used to get a list of ClientServerObjectDescriptor for all
	 * the children contained by the group.
	 */
	@Deprecated
	public PropertyDescriptor[] getLinkedBeanPropertyDescriptors()
	{
		throw new IllegalArgumentException(errorMessage("getLinkedBeanPropertyDescriptors()"));
	}

	/**
	 * Fills in a describing paragraph about this object.
	 */
	@Deprecated
	public void summarize(SummaryReport summary)
	{
		throw new IllegalArgumentException(errorMessage("summarize()"));
	}

	/**
	 * Fills in a block of information about this object's settable properties.
	 * This method calls a <i>summarizeProperties</i> method on itself and all child objects.
	 */
	@Deprecated
	public void summarizeProperties(SummaryReport summary)
	{
		throw new IllegalArgumentException(errorMessage("summarizeProperties()"));
	}

	/**
	 * Fills in a block of information about this object's contained child objects.
	 * This method calls a *summarize* method on itself and all children.
	 */
	@Deprecated
	public void summarizeChildren(SummaryReport summary)
	{
		throw new IllegalArgumentException(errorMessage("summarizeChildren()"));
	}

	/**
	 * Both setSilently overloads, this one and the ClientServerObject one, throw alike.
	 */
	@Deprecated
	public <T> void setSilently(String key, T data)
	{
		throw new IllegalArgumentException(errorMessage("setSilently()"));
	}

	/**
	 * Generic setter; data of any type still ends in the same exception.
	 */
	@Deprecated
	public <T> void set(String key, T data)
	{
		throw new IllegalArgumentException(errorMessage("set()"));
	}

	/**
	 * Sets a named ClientServerObjectVector.
	 * This method will unregister each ClientServerObjectKey in the current vector.
	 * Then registers each entry in <i>v</i>.
	 * To prevent orphaned ClientServerObjectKeys, this method will unregister <i>v</i>.
	 */
	@Deprecated
	public void setObjectVector(String key, Vector v)
	{
		throw new IllegalArgumentException(errorMessage("setObjectVector()"));
	}

	/**
	 * Sets the properties of this object to use the data
	 * contained in v without creating further copies.
	 */
	@Deprecated
	public void setSilently(ClientServerObject v)
	{
		throw new IllegalArgumentException(errorMessage("setSilently()"));
	}

	/**
	 * Copies the contents of from into this ClientServerObject.
	 * All properties, keyed relationships and unkeyed relationships are copied.
	 * This method does not notify any listeners.
	 */
	@Deprecated
	public void copyProperties(ClientServerObject from)
	{
		throw new IllegalArgumentException(errorMessage("copyProperties()"));
	}

	/**
	 * Copies the contents of from into this ClientServerObject.
	 * All properties, keyed relationships and unkeyed relationships are copied.
	 * This method does not notify any listeners.
	 */
	@Deprecated
	public void copyProperties(NeoProperty fromProperties)
	{
		throw new IllegalArgumentException(errorMessage("copyProperties()"));
	}

	/**
	 * Copies all managed objects referenced by from to <code>this</code> object.
	 * All properties, keyed relationships and unkeyed relationships are copied.
	 * <code>this</code> must be a managed object.
	 * This method does not notify any listeners.
	 */
	@Deprecated
	public String copyManagedProperties(ClientServerObject from, ClientServerObjectManager mgr)
	{
		throw new IllegalArgumentException(errorMessage("copyManagedProperties()"));
	}

	/**
	 * If true, the NeoObject is in use.
	 */
	@Deprecated
	public boolean inUse()
	{
		throw new IllegalArgumentException(errorMessage("inUse()"));
	}

	/**
	 * Obtains the ClientServerObjectKey uniquely associated with this object.
	 * Returns null if no such key is available.
	 */
	@Deprecated
	public ClientServerObjectKey getObjectKey()
	{
		throw new IllegalArgumentException(errorMessage("getObjectKey()"));
	}

	/**
	 * Returns all ClientServerObjects that references this one.
	 */
	@Deprecated
	public Vector<ClientServerObject> getReferences()
	{
		throw new IllegalArgumentException(errorMessage("getReferences()"));
	}

	/**
	 * Ensures that default settings are adopted when the given child is changed using the given property key.
	 */
	@Deprecated
	public void registerDefaultChildListener(ClientServerObject child, String propertyKey)
	{
		throw new IllegalArgumentException(errorMessage("registerDefaultChildListener()"));
	}

	/**
	 * Executes a command on this object.
	 */
	@Deprecated
	public NeoProperty execute(String command, NeoProperty args)
	{
		// Both execute overloads throw, with or without arguments.
		throw new IllegalArgumentException(errorMessage("execute()"));
	}

	@Deprecated
	public NeoProperty execute(String command)
	{
		throw new IllegalArgumentException(errorMessage("execute()"));
	}

	/**
	 * Executes a command on this object locally and waits for the result to be returned.
	 */
	@Deprecated
	public NeoProperty executeAndWait(String command, NeoProperty args)
	{
		throw new IllegalArgumentException(errorMessage("executeAndWait()"));
	}

	/**
	 * Both executeAndWait overloads throw, with or without arguments.
	 */
	@Deprecated
	public NeoProperty executeAndWait(String command)
	{
		throw new IllegalArgumentException(errorMessage("executeAndWait()"));
	}

	/**
	 * Fires a PropertyChangeEvent to all listeners of this object's
	 * property change listenable.
	 */
	@Deprecated
	public void firePropertyChange(NeoProperty args)
	{
		throw new IllegalArgumentException(errorMessage("firePropertyChange()"));
	}

	/**
	 * Returns a unique key used to identify this object in a Java journal file.
	 * If this is not overridden, the internal hash code of this object is used.
	 */
	@Deprecated
	public Object getJournalKey()
	{
		// Throws instead of falling back to the hash code described above.
		throw new IllegalArgumentException(errorMessage("getJournalKey()"));
	}

	/**
	 * Returns the name of methods to call in a journal file to recreate this object
	 * or null if unsupported.
	 */
	@Deprecated
	public String asJournal()
	{
		throw new IllegalArgumentException(errorMessage("asJournal()"));
	}

	/**
	 * Returns the journal key of the given child object or null if this object is not responsible for journaling the
	 * given child or if journaling the given child is not allowed.
	 */
	@Deprecated
	public String journalChild(ClientServerObject child)
	{
		throw new IllegalArgumentException(errorMessage("journalChild()"));
	}

	/**
	 * Final, so no subclass can replace it: this member always throws.
	 */
	@Deprecated
	public final String getMessage(String message)
	{
		throw new IllegalArgumentException(errorMessage("getMessage()"));
	}
}
