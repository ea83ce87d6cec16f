package star.common;

/**
 *  A command holding a name and a projection mode.
 */
public class ProjectionModeCommand implements Command {

    private String name;
    protected int mode;

    public ProjectionModeCommand(String _name, int _mode) {
        name = _name;
        mode = _mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Does nothing; the command only carries a name and a mode.
     */
    public void Execute() {
    }
    
    /**
     * The name serves as the display text.
     */
    public String toString() {
        return name;
    }
}
