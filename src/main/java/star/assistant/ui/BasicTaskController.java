package star.assistant.ui;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * This class provides a simple implementation of the task controller class. The default
 * implementation simplifies resource management by utilizing the underlying class loader for the
 * calling task.
 */
public final class BasicTaskController extends AbstractTaskController {

  /**
   * Every command is ignored.
   */
  @Override
  protected void execute(String commandName, Properties commandArguments) throws Exception {
    // do nothing
  }

  @Override
  public final InputStream getResourceAsStream(String name) {
    // Names resolve against the task class's loader, so they are absolute paths from its roots,
    // not relative to the task's package.
    return this.getTask().getClass().getClassLoader().getResourceAsStream(name);
  }

  @Override
  public final URL getResource(String name) {
    return this.getTask().getClass().getClassLoader().getResource(name);
  }

  @Override
  public final URL getRelativeURL() {
    return this.getTask().getClass().getClassLoader().getResource(this.getTask().getClass().getName().replace('.', '/') + ".class");
  }
}
