package star.assistant;

/**
 * Content holding a String representation of an HTML fragment.
 */
public class HTMLFragmentContent extends Content<String> {
  
  /** Default constructor */
  public HTMLFragmentContent() {
    // No state of its own; the fragment is the inherited value.
    super();
  }
}
