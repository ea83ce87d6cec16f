package star.common.expression;

/**
 * Contains a group of system functions that have a common base name.
 */
class SystemFunctionContainer implements HelpIDProvider 
{
    /** Function name*/
    String name; 

    /**
     * Creates a new SystemFunctionContainer
     * @param name Name of container
     */
    public SystemFunctionContainer(String name) 
    {
        this.name = name;
    }

    /**
     * Returns the name of the container.
     * @return Name of container
     */
    public String getName() 
    {
        return this.name;
    }

    /**
     * Returns the help ID of the container.
     * @return help ID of container
     */
    @Override
    public String getHelpID() 
    {
        // Uses the same "SystemFunction." prefix as SystemFunction, so a function with the same
        // name resolves to the same help topic.
        return "SystemFunction." + getName();
    }

    /**
     * Returns a string representation of the container.
     * @return String representation of the container
     */
    @Override
    public String toString() 
    {
        // The bare name is what the function tree shows for the group.
        return this.name;
    }
}
