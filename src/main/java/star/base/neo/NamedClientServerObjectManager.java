/*
 * The presentation name is kept as a string property. A rename is journaled, stored with
 * setSilently and then announced through firePropertyChange. Renaming is always allowed, the
 * managed type is reported as plain ClientServerObject, and the class name is flagged as
 * ambiguous.
 */
package star.base.neo;

/**
 * Superclass of managers for object of a type that has a presentation name.
 */
public class NamedClientServerObjectManager<T extends ClientServerObject> extends ClientServerObjectManager<T> implements Renameable {
    
    
    public NamedClientServerObjectManager(ClientServerObjectKey key) {
        super(key);
    }

    public static final String PROP_PRESENTATION_NAME = "PresentationName";

    @Override
    public String getPresentationName() {
        return getString(PROP_PRESENTATION_NAME);
    }

    @Override
    public void setPresentationName(String newValue) {
        // The journal key is the literal equal to PROP_PRESENTATION_NAME.
        journalPropertyChange("PresentationName", new NeoStringArg(newValue));
        setSilently(PROP_PRESENTATION_NAME, newValue);
        firePropertyChange(PROP_PRESENTATION_NAME);
    }

    @Override
    public boolean canRename() {
        return true;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return ClientServerObject.class;
    }

    @Override
    public boolean hasAmbiguousClassName() {
        return true;
    }

}
