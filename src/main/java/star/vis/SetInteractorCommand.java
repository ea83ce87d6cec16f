/*
 * Named command carrying an integer interactor mode; Execute does nothing, so holders read getMode
 * and show the name through toString.
 */
package star.vis;

import star.common.Command;

public class SetInteractorCommand implements Command
{
    private String name;
    protected int mode;
    protected Scene scene;

    public SetInteractorCommand(String _name, int _mode)
    {
        this.name = _name;
        this.mode = _mode;
    }

    @Override
    public void Execute()
    {
    }

    public int getMode()
    {
        return this.mode;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
