package star.base.query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.DoubleWithUnits;
import star.coremodule.objectselector.ModelDescriptor;

/**
 * Registry of CriteriaEditorFactories, keyed by the editor type of a criteria descriptor.
 * Default factories are registered on creation; further factories can be added or replaced
 * with {@link #registerFactory(Class, CriteriaEditorFactory)}.
 */
@Internal
public class CriteriaEditorRegistry {
    /* ---------------------------------------------------------------------- *\
     * Member variables
    \* ---------------------------------------------------------------------- */

    static CriteriaEditorRegistry instance;
    
    /**
     * Keys are the editor types returned by CriteriaDescriptor.getEditorType(). HashMap accepts
     * one null key, and that key holds the default-value factory.
     */
    private Map<Class<?>, CriteriaEditorFactory<?>> map;
    
    
    /* ---------------------------------------------------------------------- *\
     * Public and package scope interface
    \* ---------------------------------------------------------------------- */

    public static CriteriaEditorRegistry getInstance() {
        // The registry is created on first use. Later calls return the same registry, so factories
        // registered on it stay in effect.
        if(instance == null) {
            instance = new CriteriaEditorRegistry();
        }
        
        return instance;
    }
    
    
   /**
    * Registers a new CriteriaEditorFactory for a given type. This will allow
    * you to change or extend default criteria editing behaviour
    * 
    * @param editorType the editor type the factory is used for.
    * @param factory the factory for the type.
    */
    public void registerFactory(Class<?> editorType, CriteriaEditorFactory<?> factory) {
        // Registering a type a second time replaces the earlier factory, including a default one.
        map.put(editorType, factory);
    }

   /**
    * Returns an editor for the given criteria descriptor.
    * The factory registered for the descriptor's editor type is used to create it.
    * 
    * @param <T> the type of the criteria editor result
    * @param descriptor the criteria descriptor to find an editor for
    * @param context the context in which the criteria editor is being used
    * @return a criteria editor for the given descriptor
    */
    <T> CriteriaEditor<T> createEditor(CriteriaDescriptor<T> descriptor, QueryEditorContextBase context) {
        if(descriptor == null) throw new NullPointerException("descriptor may not be null");
            
        // This cast is unchecked. It is correct only if each factory is registered under the
        // editor type of the descriptors it can build editors for.
        @SuppressWarnings("unchecked")
        final CriteriaEditorFactory<T> factory = (CriteriaEditorFactory<T>) map.get(descriptor.getEditorType());
            
        // No matching factory throws NullPointerException rather than returning null. A descriptor
        // whose editor type is null is matched by the null-key default factory.
        if(factory == null) {
            throw new NullPointerException(String.format("No factory registered for type %s", descriptor.getEditorType()));
        }

        return factory.create(descriptor, context);
    }

    
    /* ---------------------------------------------------------------------- *\
     * Private interface
    \* ---------------------------------------------------------------------- */

    private CriteriaEditorRegistry() {
        map = new HashMap<Class<?>, CriteriaEditorFactory<?>>(); 
        registerDefaultFactories();
    }
    
    private void registerDefaultFactories() {
        // Descriptors with no editor type fall back to an editor that shows their default value
        // and ignores edits.
        registerFactory(null,                           new DefaultValueCriteriaEditorFactory<Object>());
        registerFactory(List.class,                     new ListCriteriaEditorFactory<Object>());
        registerFactory(String.class,                   new StringCriteriaEditorFactory());
        registerFactory(Integer.class,                  new IntegerCriteriaEditorFactory());
        registerFactory(Long.class,                     new LongCriteriaEditorFactory());
        registerFactory(Double.class,                   new DoubleCriteriaEditorFactory());
        registerFactory(DoubleWithUnits.class,          new DoubleWithUnitsCriteriaEditorFactory());
        registerFactory(ModelDescriptor.class,          new ModelDescriptorCriteriaEditorFactory<ClientServerObject>());
        registerFactory(QueryPredicate.class,           new QueryPredicateCriteriaEditorFactory());
        registerFactory(ReadOnlyCriteriaEditor.class,   new ReadOnlyCriteriaEditorFactory<Object>());
        registerFactory(HiddenCriteriaEditor.class,     new HiddenCriteriaEditorFactory<Object>());
    }
}
