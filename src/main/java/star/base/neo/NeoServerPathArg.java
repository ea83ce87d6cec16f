package star.base.neo;

import star.annotation.Internal;

/**
 * Arguments of this type should be rendered so that they are relative to the server, not the client.
 * @internal
 */
@Internal
public class NeoServerPathArg extends NeoStringArg {

  /**
   * Create an argument of this type
   * @param path
   *          the string to become the value of this argument
   */
  public NeoServerPathArg(String path) {
    super(path);
  }

  /**
   * This argument must be rendered relative to the server
   * @return a string containing the journal for this argument
   */
  @Override
  public String asJournal() {
    // Renders exactly as the plain string argument does; nothing server-relative is added here.
    return super.asJournal();
  }

}
