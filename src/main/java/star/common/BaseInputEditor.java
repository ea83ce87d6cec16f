/*
 * Base for property editors that show their value as text and edit it in a custom panel.
 * getCustomEditor calls createNode, which wraps the input object in a StarBeanNode and labels it
 * with the edited property's name and description. It makes the node's reflective properties
 * writable only when that property is, and the node is then wrapped in a PropertyPanel. If node
 * creation fails, the error is logged and null is returned. Subclasses supply getInputFormat,
 * which InvalidInputException appends to its messages, and can call validateParsedUnits to reject
 * text whose units fail to parse.
 */
package star.common;

import java.awt.Component;
import java.beans.IntrospectionException;
import java.beans.PropertyVetoException;
import java.util.logging.Logger;

import org.openide.nodes.Node;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.UserException;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanNodeInstantiator;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.coremodule.beaninfo.ReflectiveProperty;
import star.coremodule.ui.outlineeditor.PropertyPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class BaseInputEditor extends NodePropertyEditorSupport
{
	/** Our logger. */
	protected static Logger logger = Logger.getLogger(BaseInputEditor.class.getName());
	
	/**
	 * Replaced on each getCustomEditor call; the panel is built from whatever createNode just
	 * stored here.
	 */
	private StarBeanNode node;

	@Override
	public String getAsText() 
	{
		// An unset value shows as the literal text null rather than as an empty string.
		return getValue() != null ? getValue().toString() : "null";
	}
	
	@Override
	public boolean supportsCustomEditor()
	{
		return true;
	}
	
	@Override
	public Component getCustomEditor()
	{
		try
		{
			
			createNode();
			PropertyPanel p = new PropertyPanel(node);

			return p;				
		}
		catch(PropertyVetoException e)
		{
			logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, "Failed to get properties for node.", e);
			// Callers get no editor panel on failure; the cause is only logged.
			return null;
		}
		catch(NeoException e)
		{
			logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, "Failed to create node for input object.", e);
			return null;
		}
	}
	
	protected Object getInputObject() 
	{
		return getValueSafe();
	}
	
	protected abstract String getInputFormat();
	
	@StarField("%1$s: '%2$s'\nExpected format: %3$s")
	private static final String INVALID_INPUT_FORMAT = Localizer.getField("INVALID_INPUT_FORMAT");
	
	@StarField("%1$s\nExpected format: %2$s")
	private static final String INVALID_INPUT_FORMAT2 = Localizer.getField("INVALID_INPUT_FORMAT2");
	
	/**
	 * Non-static so its constructors can call the enclosing editor's getInputFormat.
	 */
	protected class InvalidInputException extends UserException
	{
		public InvalidInputException(String msg, String input) 
		{
			super(String.format(INVALID_INPUT_FORMAT, msg, input, getInputFormat()));
		}
		
		public InvalidInputException(String msg) 
		{
			super(String.format(INVALID_INPUT_FORMAT2, msg, getInputFormat()));
		}
	}
	
	private void createNode() throws NeoException
	{
		try
		{
			node =  StarBeanNodeInstantiator.createNode(getInputObject());
			node.setDisplayName(property.getDisplayName());
			node.setShortDescription(property.getShortDescription());
			
			for (Node.PropertySet propertySet : node.getPropertySets()) 
			{
				for (Node.Property<?> property : propertySet.getProperties()) 
				{
					if (property instanceof ReflectiveProperty<?>) 
					{
						// this.property is the edited property, since the loop variable shadows
						// it; when that property is read-only, every reflective child is set to
						// TemporarilyDisabled.
						ReflectiveProperty.WriteMode writeMode = this.property.canWrite() ? ReflectiveProperty.WriteMode.Default : ReflectiveProperty.WriteMode.TemporarilyDisabled;
						((ReflectiveProperty<?>)property).setWriteMode(writeMode);
					}
				}
			}
		}
		catch(IntrospectionException e)
		{
			// Wrapped so that getCustomEditor's NeoException handler logs it and returns null.
			throw new NeoException(e);
		}
	}
	
	protected void validateParsedUnits(PhysicalQuantityParser.ParseResult pr, String text, Units compatibleUnits) throws IllegalArgumentException 
	{
		// With no parse result or no text there is nothing to check, so no exception is thrown.
		if (pr != null && text != null)
		{
			String parseError = pr.getUnitsParseError(text, compatibleUnits);
			if (parseError != null)
				throw new InvalidInputException(parseError);
		}
	}
}
