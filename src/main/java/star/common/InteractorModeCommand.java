package star.common;

/**
 * Command that carries only a display name and an integer mode. Execute does nothing, so callers
 * read the mode through getMode.
 */
public class InteractorModeCommand
  implements Command
{
  private String name;

  protected int mode;


  public InteractorModeCommand(String name, int mode)
  {
    this.name = name;
    this.mode = mode;
  }

  @Override
  public void Execute()
  {
  }


  public int getMode()
  {
    return mode;
  }

  @Override
  public String toString()
  {
    return name;
  }
}
