package star.coremodule.ui;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;

import star.annotation.Internal;
import star.base.neo.NeoFormattedTextFieldBridge;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public class UrlFormatter extends DefaultFormatter {

  private static final String PORT_REGEX = "^\\d+$";
  private static final String HTTP = "http://";

  /**
   * Optionally http or https
   * host made of dot-separated word parts
   * Optionally followed by a port
   * Then optionally followed by a path
   */
  private static final String VALID_URL_REGEX =
      "^(https?:\\/\\/)?([\\w\\d]+)(\\.[\\w\\d]+)*(:\\d+)?(\\/[\\w\\d-_%]+)*\\/?$";

  private static final Pattern VALID_URL_PATTERN = Pattern.compile(VALID_URL_REGEX);

  @StarField(value = "URL could not be parsed: %1$s")
  private static final String INVALID_URL_FORMAT =
      Localizer.getField("INVALID_URL_FORMAT");

  private final NeoFormattedTextFieldBridge bridge;

  public UrlFormatter() {
    this(new NeoFormattedTextFieldBridge());
  }

  UrlFormatter(NeoFormattedTextFieldBridge bridge) {
    this.bridge = bridge;
    // Insert mode, and every valid edit commits, so the value follows typing.
    setOverwriteMode(false);
    setCommitsOnValidEdit(true);
  }

  @Override
  public void install(JFormattedTextField ftf) {
    super.install(ftf);
    this.bridge.install(ftf);
  }

  @Override
  public URI stringToValue(String text) throws ParseException {
    text = text.strip(); //remove any whitespace
    try {
      URI uri = new URI(text);
      if (uri.getScheme() == null ||
          uri.getSchemeSpecificPart().matches(PORT_REGEX)) {
        uri = new URI(HTTP + text);
      }
      this.bridge.reportValid();
      return uri;
    } catch (URISyntaxException e) {
      final String message = String.format(INVALID_URL_FORMAT, e.getLocalizedMessage());
      // The message keeps the error from the text as typed, before any prefix is added.
      final Matcher matcher = VALID_URL_PATTERN.matcher(text);

      // Add HTTP scheme if it's missing
      if (matcher.matches() && matcher.group(1) == null) {
        // This recursion ends after one step, since the prefixed text always has group 1 set.
        return stringToValue(HTTP + text);
      }

      // hitEnd means the input ran out mid-pattern, so more typing could still make it valid.
      if (!matcher.matches() && matcher.hitEnd()) {
        //Report a potential error since the user may intend to add something
        throw this.bridge.reportPotentiallyValid(message, 0);
      } else {
        //Report an invalid form since the user entered garbage
        throw this.bridge.reportInvalid(message, 0);
      }
    }
  }
}
