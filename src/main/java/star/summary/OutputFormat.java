package star.summary;

/**
 * An enumeration of the various output formats supported by the summary objects in this package.
 * <p>
 * At the present time, only HTML formatted output is supported.
 */
public enum OutputFormat {

  /** HyperText Markup Language (HTML) output. */
  HTML("html");

  /**
   * The same string serves as the toString result and as the file extension: HTML gives "html" for
   * both.
   */
  private final String _dscpt;

  OutputFormat(String dscpt) {
    _dscpt = dscpt;
  }

  @Override
  public String toString() {
    return _dscpt;
  }

  /**
   * Gets the default file name extension for this output format.
   *
   * @return The file name extension (i.e. the part after the period) for this output format.
   */
  public String getDefaultFileNameExtension() {
    return _dscpt;
  }

}
