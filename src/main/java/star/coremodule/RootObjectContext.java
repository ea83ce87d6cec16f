package star.coremodule;

/**
 * An application context for a root object.
 */

public class RootObjectContext {
    /**
     * The command is stored as given, without checks.
     */
    private final String _startServerCommand;

    public RootObjectContext(final String startServerCommand) {
        _startServerCommand = startServerCommand;
    }

    public String getServerCommand() {
        return _startServerCommand;
    }
}
