/*
 * Writes a NeoInput into the object model. It tags the parent element with input set to true, the
 * concrete class name as objectType, and an inputType label, then appends the input's property
 * elements under that same element.
 */
package star.base.neo.dom;

import org.w3c.dom.Element;

import star.base.neo.NeoInput;
import star.common.dom.AbstractObjectModelWriter;
import star.common.dom.ObjectModel;

/**
 * This derivative of {@link AbstractObjectModelWriter} is for serializing derivatives of NeoInputs.
 */
public class NeoInputWriter<T extends NeoInput>
    extends AbstractObjectModelWriter<T>
{
    /**
     * Default Constructor.
     */
    public NeoInputWriter()
    {
        _inputType = DEFAULT_INPUT_TYPE;
    }

    /**
     * Constructor.
     */
    protected NeoInputWriter( final String inputType )
    {
        _inputType = inputType;
    }

    @Override
    public void writeToObjectModel( final ObjectModel objectModel, final T input, final Element parent )
    {
        parent.setAttribute( INPUT_ATTRIBUTE, Boolean.toString( true ) );
        parent.setAttribute( OBJECTTYPE_ATTRIBUTE, input.getClass().getName() );
        // The public constructor always writes "NeoInput" here; subclasses supply their own label
        // through the protected constructor.
        parent.setAttribute( INPUTTYPE_ATTRIBUTE, _inputType );
        
        appendPropertyElements( objectModel, parent, input );
    }


    private final String _inputType;
    
    private static final String DEFAULT_INPUT_TYPE = "NeoInput";
    private static final String INPUT_ATTRIBUTE = "input";
    private static final String INPUTTYPE_ATTRIBUTE = "inputType";
    private static final String OBJECTTYPE_ATTRIBUTE = "objectType";
}
