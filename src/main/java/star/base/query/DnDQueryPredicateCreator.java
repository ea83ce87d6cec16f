package star.base.query;

import star.base.neo.ClientServerObject;

/**
 * A DnDQueryPredicateCreator creates {@link QueryPredicate}s 
 * from Drag and Drop-able data, such as {@link ClientServerObject}s.
 */
abstract class DnDQueryPredicateCreator {

   /**
    * Thrown by create for objects that canCreateFor rejects.
    */
   static public class UnsupportedObjectException extends UnsupportedDataException {

        static final String ERROR_MSG = "Objects of type %1$s are not supported";

        private static String buildMessage(Object object) {
            // The message names the object's runtime class, so the object must not be null.
            return String.format(ERROR_MSG, object.getClass());
        }

        public UnsupportedObjectException(Object object) {
            super(buildMessage(object));
        }
    }
    
   /**
    * Creates a predicate for a given object
    * 
    * @see #canCreateFor(ClientServerObject)
    * 
    * @param object the drag and dropped object
    * @return a predicate for the object
    * @throws UnsupportedObjectException if {@code #canCreateFor} returns false
    */
    abstract QueryPredicate create(ClientServerObject object) throws UnsupportedObjectException;
    
   /**
    * Checks if the creator can create a predicate for a given object
    * i.e. based on its type and properties
    * @param object the drag and dropped object
    * @return true if the predicate can be created for the given object
    */
    abstract boolean canCreateFor(ClientServerObject object);
}
