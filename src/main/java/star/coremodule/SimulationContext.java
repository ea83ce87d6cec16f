/*
 * Holds the server start command given at construction and returns it unchanged from
 * getServerCommand.
 */
package star.coremodule;

public class SimulationContext 
{
    String _startServerCommand;
    
    public SimulationContext(String startServerCommand)
    {
        _startServerCommand = startServerCommand;
    }
    
    public String getServerCommand(){
        return _startServerCommand;
    }
    
    
}
