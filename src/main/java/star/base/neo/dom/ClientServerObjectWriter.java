package star.base.neo.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoErrorManager;
import star.common.dom.AbstractObjectModelWriter;
import star.common.dom.ObjectModel;

/**
 * This derivative of {@link AbstractObjectModelWriter} is for serializing derivatives of ClientServerObjects.
 * <P>This writer serializes each ClientServerObject into a "Properties" element holding its properties.  In addition,
 * the contained ClientServerObjects are each referenced in an additional "Dependents" element, tagged with the simple
 * class name of each contained object.  Contained objects that are not ClientServerObjects are only logged.
 *
 */
public class ClientServerObjectWriter<T extends ClientServerObject>
    extends AbstractObjectModelWriter<T>
{
    //
    // OVERRIDES
    //
    /**
     * Constructs the DOM model for the given ClientServerObject.
     *
     */
    @Override
    public void writeToObjectModel( final ObjectModel objectModel, final T source,
            final Element parent )
    {
        // Properties is created before Dependents, so they appear in that order under the parent.
        createPropertiesElement( objectModel, parent, source );
        createDependentsElement( objectModel, parent, source );
    }
    
    //
    // METHODS
    //
    /**
     * This method is called by the appendChildElements method to provide additional filtering on the contained ClientServerObjects.
     *
     * @return A lambda expression for this sub-class of ClientServerObjectWriter.
     */
    // Default to no additional filtering. Sub-classes are to override if some dependent filtering is desired.
    //
    protected Predicate<ClientServerObject> getDependentsFilter()
    {
        // Called again for every ClientServerObject child, so an override builds its predicate
        // once per child.
        return dependent -> true;
    }
    
    
    /**
     * Constructs the Properties-portion of the DOM-structure for the given ClientServerObject.
     *
     * @param objectModel the object model document into which the element nodes are created
     * @param parent The element into which the new element will be added.
     * @param source The ClientServerObject to serialize
     * @return The newly created element.
     */
    protected Element createPropertiesElement(final ObjectModel objectModel, final Element parent,
                final T source)
    {
        final Element elmtProps = objectModel.createEmptyElement( parent, OBJECT_PROPERTIES_TAGNAME  );
        appendPropertyElements( objectModel, elmtProps, source );
        return elmtProps;
    }
    
    
    /**
     * Constructs the Dependents-portion of the DOM-structure for the given ClientServerObject.
     *
     * @param objectModel the object model document into which the element nodes are created
     * @param parent The element into which the new element will be added.
     * @param source The ClientServerObject to serialize
     * @return The newly created element.
     */
    protected Element createDependentsElement( final ObjectModel objectModel, final Element parent,
                final T source )
    {
        final Element elmtDepends = objectModel.createEmptyElement( parent, OBJECT_DEPENDENTS_TAGNAME  );
        appendChildElements( objectModel, source, elmtDepends );
        return elmtDepends;
    }
    
    
    /**
     * Writes one reference element per distinct object key among the children that pass the
     * filter. Other children are only logged at INFO.
     */
    private void appendChildElements( final ObjectModel objectModel, final ClientServerObject source,
        final Element elmtDest )
    {
        // Locate and append the child nodes
        final Set<ClientServerObjectKey> processed = new HashSet<>();
        
        // Sorting a copy leaves the collection returned by getChildren untouched.
        final List<Object> childObjects = new ArrayList<>( source.getChildren() );
        
        final Comparator<Object> comparator = source.getChildrenComparator();
        if ( comparator != null ) {
            // The comparator sees every child, including nulls and objects that are not
            // ClientServerObjects. Without a comparator, the order of getChildren is kept.
            Collections.sort( childObjects, comparator );
        }
        
        for ( final Object child : childObjects ) {
            if ( child instanceof ClientServerObject ) {
                final ClientServerObjectKey key;
                final ClientServerObject csoChild = (ClientServerObject) child;
                // The filter defaults to allow; sub-classes may override it to skip some dependents.
                if ( getDependentsFilter().test( csoChild ) ) {
                    key = csoChild.getObjectKey();
                    // The first child with a given key is written. Later children with an equal
                    // key are skipped, even if they are of a different class.
                    if ( ! processed.contains( key ) ) {
                        // The tag is the runtime class's simple name, so each concrete subclass
                        // gets its own tag.
                        final String tagName = csoChild.getClass().getSimpleName();
                        objectModel.createReferenceElement( elmtDest, tagName, csoChild );
                        processed.add( key );
                    }
                }
            } else {
                // The path and names are computed only for the log message; nothing is written for
                // this child.
                final String destElmtPath = computeNodePath( elmtDest );
                final String sourceDisplayName = source.getPresentationName();
                final String sourceClassName = source.getClass().getName();
                
                // For a null child, "<null>" stands in for the class name.
                if ( child == null ) {
                    final String message = String.format( NULL_CHILD_PATTERN,
                            sourceDisplayName, sourceClassName, "<null>", destElmtPath  );
                    MESSAGE_LOGGER.log( NeoErrorManager.INFO, message );
                } else {
                    // Report any child of the source ClientServerObject that is not a ClientServerObject.
                    final String childClassName = child.getClass().getName();
                    final String message = String.format( UNPROCESSED_CHILD_PATTERN,
                            sourceDisplayName, sourceClassName, childClassName, destElmtPath );
                    MESSAGE_LOGGER.log( NeoErrorManager.INFO, message );
                }
            }
        }
    }
    
    
    // Compute the path to the given element from the current node of extraction.  This is used for diagnostics only.
    private String computeNodePath( final Element elmt )
    {
        final StringBuilder sb = new StringBuilder();

        processNodePath( elmt, sb);
        
        return sb.toString();
    }
    
    
    // Recursive method to compute the node's path.
    private void processNodePath( final Element elmt, final StringBuilder sb )
    {
        // Recursion climbs Element ancestors and stops at a non-Element parent or at a
        // SummarySection element, which itself is left out. Ancestors are appended first, so for a
        // chain SummarySection, A, Dependents the path is "/A/Dependents".
        final Node nodeParent = elmt.getParentNode();
        if ( nodeParent != null && nodeParent instanceof Element ) {
            final Element elmtParent = (Element) nodeParent;
            if ( ! elmtParent.getTagName().equals( SECTION_TAGNAME ) )
                processNodePath( elmtParent, sb );
        }
        
        sb.append( ELEMENT_SEPARATOR ).append( elmt.getTagName() );
    }
    
    
    private static final Logger MESSAGE_LOGGER = Logger.getLogger( ClientServerObjectWriter.class.getName() );
    private static final String OBJECT_PROPERTIES_TAGNAME = "Properties";
    private static final String OBJECT_DEPENDENTS_TAGNAME = "Dependents";
    private static final String SECTION_TAGNAME = "SummarySection";
    private static final String UNPROCESSED_CHILD_PATTERN = "[%s, %s]:  Unprocessed child object: %s     %s";
    private static final String NULL_CHILD_PATTERN = "[%s, %s]:  Null child object: %s     %s";
    private static final String ELEMENT_SEPARATOR = "/";

}
