package star.assistant;

/**
 * Content holding a String path to an HTML file.
 */
public class HTMLFileContent extends Content<String> {

  /** Default constructor */
  public HTMLFileContent() {
    // No state of its own; the path is the inherited value.
    super();
  }
}
