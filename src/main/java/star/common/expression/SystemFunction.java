package star.common.expression;

import java.util.Arrays;
import java.util.List;

/**
 * Represents a system function
 */
class SystemFunction implements HelpIDProvider 
{
    public static class Argument
    {
        /**
         * Comma then space. It joins insertion texts and is stripped once from the end.
         */
        static final String DELIMITER = "," + " ";
       
        private String presentationName;
        
        private String insertionText;
        
        public Argument(String name)
        {
            // The same text is both displayed and inserted.
            this(name, name);
        }
        
        public Argument(String presentationName, String insertionText)
        {
            this.presentationName = presentationName;
            this.insertionText = insertionText;
        }
        
        public String getPresentationName()
        {
            return this.presentationName;
        }
        
        public String getInsertionText()
        {
            return this.insertionText;
        }

        @Override
        public String toString()
        {
            return getPresentationName();
        }
    }
    
    /**
     * For example, name "max" and arguments "a, b" give "max(a, b)".
     */
    private static final String FUNCTION_FORMAT_STRING = "%1$s" + "(" + "%2$s" + ")";
    
    String name;
    
    List<Argument> arguments;

    /**
     * Creates a SystemFunction.
     * @param name Name of the function.
     * @param arguments Variable list of {@link Argument arguments} for the function.
     */
    public SystemFunction(String name, Argument... arguments) 
    {
        this.name = name;
        // The list is fixed-size and backed by the varargs array. No arguments give an empty list.
        this.arguments = Arrays.asList(arguments);
    }

    /**
     * Returns the name of the system function.
     * @return Name of the function
     */
    public String getName() 
    {
        return this.name;
    }

    /**
     * Returns the arguments of the system function.
     * @return List of arguments for the function
     */
    public List<Argument> getArguments() 
    {
        return this.arguments;
    }
    
    private String getArgumentString()
    {
        // List.toString gives "[a, b]" from the presentation names; dropping the brackets gives
        // "a, b". An empty list "[]" gives "".
        String result = getArguments().toString();
        return result.substring(1, result.length() - 1);
    }
    
    @Override
    public String toString()
    {
        // With no arguments the string is empty, so toString(String) falls back to the
        // insertion-text form, giving "name()".
        return toString( getArgumentString() );    
    }
    
    /**
     * Returns a string representation of the system function.
     * @param argumentValues Optional String of argument string. Defaults to auto-complete argument string if null or empty.
     * @return String representation of the system function
     */
    public String toString( String argumentValues ) 
    {
        // Null or empty input switches to the insertion texts rather than the presentation names.
        if (argumentValues == null || argumentValues.isEmpty()) {
            argumentValues = getAutoCompleteArgumentString();
        }
        return String.format( FUNCTION_FORMAT_STRING, getName(), argumentValues == null ? "" : argumentValues );
    }

    /**
     * Returns the help ID for the system function.
     */
    @Override
    public String getHelpID() 
    {
        // Uses the same prefix as SystemFunctionContainer, so a container and a function with the
        // same name share a help ID.
        return "SystemFunction." + getName();
    }

    /**
     * Returns auto-complete string for the system function.
     * @return Auto-complete string
     */
    public String toAutoCompleteString() 
    {
        return toString( null );
    }
    
    /**
     * Returns the auto-complete argument string.
     * @return Auto-complete argument string
     */
    private String getAutoCompleteArgumentString()
    {
        StringBuilder argString = new StringBuilder();
        for (Argument arg : arguments) {
            argString.append(arg.getInsertionText()).append(Argument.DELIMITER);
        }
        // For example, insertion texts "x" and "y" build "x, y, ". Reversing, cutting the first
        // two characters and reversing back leaves "x, y".
        if (!arguments.isEmpty()) {
            //Get rid of final occurrence of Delimiter
            argString.reverse().replace(0, 0 + Argument.DELIMITER.length(), "").reverse();
        }
        return argString.toString();
    }
}
