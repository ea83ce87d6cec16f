package star.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.StringInplaceEditor;
import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.HtmlUtils;
import star.base.neo.NamedObject;
import star.common.expression.ExpressionProvider;
import star.coremodule.StarBeanNode;

/**
 * This class implements an inplace editor that will display a tooltip around
 * an evaluated compiled value. The evaluated compiled value is shown in the
 * {@link StarPropertySheet}, and the tooltip contains the list of variables, 
 * and their associated values, from the current expression.
 */
abstract class CompiledValueFunctionInputEditor extends BaseInputEditor 
{
    // ---------------------------------------------------------------------- //
    //               Fields / Constants / Initializers                        //
    // ---------------------------------------------------------------------- //
    private InplaceEditor inplace;
    /**
     * Error text longer than 200 characters is cut to its first 200 characters, and "..." is
     * appended.
     */
    private static final int MAX_LENGTH = 200;
    private static final String DOTS = "...";
    private static final String HTMLOPEN = "<html>";
    private static final String HTMLCLOSE = "</html>";
    private static final String DELIM = "<br>";
    private static final String EXPR_TOOLTIP_FORMAT = "%1$s = %2$s"; 
    
    // ---------------------------------------------------------------------- //
    //                                                                        //
    //                          Overridden Methods                            //
    //                                                                        //
    // ---------------------------------------------------------------------- //    
    @Override
    public InplaceEditor getInplaceEditor()
    {
        // Created on first use and reused for every later call.
        if (inplace == null)
        {
            inplace = this.new Inplace();
        }       
        return inplace;
    }

    @Override
    public String getAsText() 
    {
        // If at least one referenced variable has a matching provider, the display text is HTML
        // with one line per provider. Otherwise the plain value text is shown.
        List<String> toolTipLines = getTooltipLines();
        if (!toolTipLines.isEmpty()) 
        {
            StringBuilder builder = new StringBuilder(HTMLOPEN);
            for (int i = 0; i < toolTipLines.size(); i++) 
            {
                if (i > 0)
                {
                    builder.append(DELIM);
                }
                // Each line is encoded separately so names and expressions show literally, while
                // the break tags between lines stay markup.
                builder.append(HtmlUtils.htmlEncode(toolTipLines.get(i)));
            }
            builder.append(HTMLCLOSE);
            return builder.toString();
        }
        return super.getAsText();
    }
        
    /**
     * This method builds the tool tip for the compiled field function or
     * compiled table function editor. If the expression has an error 
     * associated with it, then the error is shown in the tooltip.
     * If not, then a list of variables and values associated with that
     * variables, are set in the tooltip.
     * 
     * @param expression
     * @param evaluatedValue
     */
    protected String getToolTipText(String expression, Optional<EvaluatedValue> evaluatedValue)
    {
        // The tooltip is built as HTML.
        StringBuilder prefix = new StringBuilder(HTMLOPEN);
        
        // With no evaluated value the raw expression is shown. An error shows only the truncated
        // error, and a valid value shows "expression = value".
        if(evaluatedValue.isPresent())
        {
            if(evaluatedValue.get().hasError())
            {
                // Show up only the error, since the expression 
                // is invalid.
                prefix.append(HtmlUtils.htmlEncode(truncate(evaluatedValue.get().getValue())));
                // Returning here keeps variable lines out of an error tooltip.
                prefix.append(HTMLCLOSE);
                return prefix.toString();
            }
            else
            {
                // Only error text is truncated; the expression and its value appear in full.
                prefix.append(HtmlUtils.htmlEncode(String.format(EXPR_TOOLTIP_FORMAT, expression, evaluatedValue.get().getValue())));
                prefix.append(DELIM);
            }     
        }
        else
        {
            prefix.append(HtmlUtils.htmlEncode(expression));
            prefix.append(DELIM);
        }
        
        // The prefix already ends in a break, so lines follow directly. For "$a*2" evaluating to 4
        // with one line "a = 2", this gives "<html>$a*2 = 4<br>a = 2</html>". With no lines the
        // result keeps a trailing break.
        String toolTipLines = getTooltipLines().
                stream().map(line -> HtmlUtils.htmlEncode(line)).collect(Collectors.joining(DELIM, prefix.toString(), HTMLCLOSE));
        return toolTipLines;
    }
    
    /**
     * getValue() must not be null. Lines follow provider order, not the order in which variables
     * appear in the expression.
     */
    protected List<String> getTooltipLines() 
    {
        // Process the references in the expression and show them in
        // the tooltip.  
        Set<String> variables = CompiledValueFunctionInputEditorUtil.retrieveVariables(getValue().toString());        
        // Obtain the list of expression providers from the top-level.
        List<ExpressionProvider> expressionProviders = 
                CompiledValueFunctionInputEditorUtil.getExpressionProviders(getRootObject(), getSourceNodes());
        
        // Generate the tooltip lines for display in the tooltip text - one line
        // for each expression provider.
        return CompiledValueFunctionInputEditorUtil.generateTooltipLines(variables, expressionProviders);
    }
    
    /**
     * text must not be null; text at or under MAX_LENGTH is returned unchanged.
     */
    private static String truncate(String text) 
    {
        if (text.length() <= MAX_LENGTH) 
        {
            return text;
        }
        return text.substring(0, MAX_LENGTH) + DOTS;
    }
    
    // ---------------------------------------------------------------------- //
    //                                                                        //
    //                      Private Helper Classes                            //
    //                                                                        //
    // ---------------------------------------------------------------------- //
    
    private class Inplace extends StringInplaceEditor 
    {
        /**
         * The field is then set from the value's own string, so editing starts from the expression
         * rather than from the HTML that getAsText can return.
         */
        @Override
        public void reset() 
        {
            super.reset();
            if (editor.getValue() != null) 
            {
                setText(editor.getValue().toString());
            }
        }

        @Override
        public void setValue(Object o) 
        {
            super.setValue(o);
            // A null value leaves whatever text the superclass set.
            if (o != null) 
            {
                setText(o.toString());
            }
        }
    };    
    
    /**
     * This utility class has the helper methods for generating the tooltip
     * text.
     */
    protected final static class CompiledValueFunctionInputEditorUtil
    {
        /**
         * The 1 is a minimum width, not an argument index; arguments are taken in order.
         */
        private static final String TOOLTIP_FORMAT = "%1s = %2s";
        /**
         * Matches one to three dollars, then a name starting with a letter or underscore. The
         * lookbehind stops a match from starting inside a dollar run, so "$$x" yields only "$$x",
         * and four or more dollars in a row never match.
         */
        private final static String REGEX1 = "(?<!\\$)(\\${1,3})([A-Za-z_]\\w*)"; // Ex:$xx or $$xx or $$$xx
        /**
         * Braced contents exclude $, { and }, so "${a.value}" captures "a.value", but nested
         * braces never match.
         */
        private final static String REGEX2 = "(?<!\\$)(\\${1,3})\\{([^${}]+)\\}"; // Ex:${xx} or $${xx} or $$${xx}
        private static final Pattern PATTERN1 = Pattern.compile(REGEX1);
        private static final Pattern PATTERN2 = Pattern.compile(REGEX2);
        
        /**
         * This method retrieves the list of user-defined variables
         * from the input expression. It recognizes all expressions, whether 
         * simple, variable expressions ($xx) or nested expressions values 
         * (${xx.value}). The brackets are added for the simple references
         * to conform to the format of the references that is used in the 
         * ExpressionManager
         * @param value
         * @return
         */
        public static Set<String> retrieveVariables(String value)
        {
            Set<String> variables = new HashSet<>();
            // Retrieve the variables from the expression. Check for both
            // simple references and braced references.
            Matcher matcher1 = PATTERN1.matcher(value);
            // The dollar count is kept, so "$$x" becomes "$${x}", and "$x" and "${x}" collapse
            // into one set entry.
            while(matcher1.find())
            {
                // Construct the variable reference in the format ${var1}
                variables.add(String.format("%1$s{%2$s}", matcher1.group(1), matcher1.group(2)));
            }        
            
            Matcher matcher2 = PATTERN2.matcher(value);
            while(matcher2.find())
            {
                // Construct the variable reference in the format ${var1}
                variables.add(String.format("%1$s{%2$s}", matcher2.group(1), matcher2.group(2)));
            }
            
            return variables;
        }
        
        /**
         * This method retrieves the list of expression providers in the model.
         * The expression providers include the global parameter providers,
         * the field functions providers and the design parameter providers
         * of the source object. 
         * @param rootObject
         * @param sourceNodes
         * @return
         */
        public static List<ExpressionProvider> getExpressionProviders(RootObject rootObject, Node[] sourceNodes)
        {
            // Add the expression providers based on their type.
            List<ExpressionProvider> expressionProviders = new ArrayList<>();
            
            // rootObject must not be null. Providers are collected as global parameters, then
            // field functions, then design parameters, and this becomes the tooltip line order.
            GlobalParameterManager parameterManager = rootObject.has(GlobalParameterManager.class);
            if (parameterManager != null)
            {                
                for (NamedObject cso : parameterManager.getObjects())
                {
                    if(cso instanceof ExpressionProvider)
                    {
                        ExpressionProvider provider = (ExpressionProvider)cso;
                        expressionProviders.add(provider);
                    }                        
                }
            }
            
            FieldFunctionManager ffManager = rootObject.has(FieldFunctionManager.class);
            if(ffManager != null)
            {
                expressionProviders.addAll(ffManager.getObjects());
            }
            
            // Only the first source node is consulted; a null or empty array, or another node
            // type, adds no design parameters.
            if (sourceNodes != null && sourceNodes.length > 0 && sourceNodes[0] instanceof StarBeanNode) 
            {
                StarBeanNode sbNode = (StarBeanNode)sourceNodes[0];
                Object obj = sbNode.getObject();
                if(obj instanceof ClientServerObject)
                {
                    ClientServerObject cso = (ClientServerObject)obj;
                    expressionProviders.addAll(StarUtils.getDesignParameterExpressionProviders(cso));
                }
            }
            return expressionProviders;
        }
        
        /**
         * This method generates the lines of the tooltip showing the name and 
         * its expression value in the pattern name = value.
         * @param variables
         * @param expressionProviders
         * @return
         */
        public static List<String> generateTooltipLines(Set<String> variables, List<ExpressionProvider> expressionProviders)
        {
            List<String> tooltipLines = new ArrayList<>();
            
            // Matching is exact equality of the reference string with the braced forms. Providers
            // with a null expression are skipped, and duplicate reference strings each give a
            // line.
            for(ExpressionProvider expressionProvider : expressionProviders)
            {                
                String refString = expressionProvider.getReferenceString();
                Object expression = expressionProvider.getExpression();
                if (expression != null && variables.contains(refString))
                {
                    String value = expression.toString();                               
                    // Add the variable name and the expression text to the tooltip.
                    tooltipLines.add(String.format(TOOLTIP_FORMAT, expressionProvider.toString(), value.toString().replaceAll("\n", " ")));
                }
            }
            
            return tooltipLines;
        }        
    }
}
