/*
 * Routes console-style output through one active implementation. Each subclass constructor
 * replaces the shared singleton, and the static print methods forward to it under the class lock,
 * using the "Star" stream when none is named. They need a live instance: before one is built, or
 * after finish clears it, the singleton is null.
 */
package star.base.neo;

public abstract class NeoSystemOut
{
  private static NeoSystemOut _singleton = null;
  protected static final String DEFAULT_STREAM = "Star";

  protected NeoSystemOut()
  {
    _singleton = this;
  }

  public static NeoSystemOut getSingleton()
  {
    return _singleton;
  }

  public void close(String stream)
  {
  }

  public void finish()
  {
    _singleton.close(null);
    _singleton = null;
  }

  public static synchronized void println(Object message)
  {
    _singleton.printlnSpecialized("Star", message);
  }

  public static synchronized void print(Object message) {
    _singleton.printSpecialized("Star", message);
  }

  public static synchronized void println(String stream, Object message) {
    _singleton.printlnSpecialized(stream, message);
  }

  public static synchronized void print(String stream, Object message) {
    _singleton.printSpecialized(stream, message);
  }

  protected abstract void printlnSpecialized(String stream, Object message);

  protected abstract void printSpecialized(String stream, Object message);

  public void requestVisible(String stream)
  {
  }

  public void requestVisible(String stream, boolean showTC)
  {
  }

  public void clear(String stream)
  {
  }
}
