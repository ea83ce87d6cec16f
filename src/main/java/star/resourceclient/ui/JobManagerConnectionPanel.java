package star.resourceclient.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.text.DefaultFormatterFactory;

import star.base.neo.EmbeddedMessagePanel;
import star.base.neo.NeoException;
import star.base.neo.NeoFormattedTextField;
import star.base.neo.NeoGui;
import star.common.DocumentAdapter;
import star.common.RootObject;
import star.coremodule.ui.UrlFormatter;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.ResourceManagerConnection;
import star.resourceclient.ResourceManagerConnectionManager;
import star.resourceclient.ResourceManagerResponse;
import star.vis.EdtUtils;

/**
 * Provides a panel for entering connection details to a resource manager. This panel allows the entry
 * of a URL endpoint, username, and password. When the connectionIsValid method is called, the panel
 * validates a connection to the URL endpoint using the username and password provided. The panel can
 * be embedded into a {@link JobManagerConnectionDialog}.
 */
public class JobManagerConnectionPanel extends JPanel {
  @StarField(value = "URL")
  protected static final String URL = Localizer.getField("URL");
  @StarField(value = "Username")
  protected static final String USER_NAME = Localizer.getField("USER_NAME");
  @StarField(value = "Password")
  protected static final String PASSWORD = Localizer.getField("PASSWORD");
  @StarField(value = "Invalid username or password.")
  private static final String LOGIN_ERROR = Localizer.getField("LOGIN_ERROR");
  @StarField(value = "Cannot connect to the ${Branding.RT_JOB_MANAGER}.\n")
  private static final String CONNECT_ERROR = Localizer.getField("CONNECT_ERROR");

  private static final Border DEFAULT_BORDER = UIManager.getBorder("FormattedTextField.border");
  private static final Border ERROR_BORDER = BorderFactory.createLineBorder(Color.RED);

  private JLabel urlLabel;
  private NeoFormattedTextField<URI> urlField;
  private JLabel usernameLabel;
  private JTextField usernameField;
  private JLabel passwordLabel;
  private JPasswordField passwordField;
  private EmbeddedMessagePanel errorPanel;

  private Dialog dialog;
  /**
   * Starts null and is assigned only in connectionIsValid, when a new connection is saved.
   */
  private ResourceManagerConnection connection;
  /**
   * Cleared by any edit in the three fields, which forces the next connectionIsValid call to
   * validate again.
   */
  private ResourceManagerConnection validatedConnection;
  private ConnectionValidator validator;

  /**
   * Create a new {@code JobManagerConnectionPanel}.
   *
   * @param connection the connection details to populate the panel with.
   * @param validator an interface that validates the {@link ResourceManagerConnection} provided to it.
   * @param authOnly when {@code true}, only the password field will be editable.
   */
  public JobManagerConnectionPanel(ResourceManagerConnection connection, ConnectionValidator validator, boolean authOnly) {
    // The validator is required; a null connection just leaves the fields empty.
    this.validator = Objects.requireNonNull(validator, "validator may not be null");
    // Fields must exist before authentication mode, and createPanel recreates them; the reverse
    // order would lose the read-only setting.
    createPanel(connection);
    if (authOnly) {
      activateAuthenticationMode();
    }
  }

  /**
   * Create a new {@code JobManagerConnectionPanel}.
   *
   * @param connection the connection details to populate the panel with.
   * @param rootObject the simulation to validate the connection against.
   * @param authOnly when {@code true}, only the password field will be editable.
   */
  public JobManagerConnectionPanel(ResourceManagerConnection connection, RootObject rootObject, boolean authOnly) {
    this(connection, createValidator(connection, rootObject), authOnly);
  }

  /**
   * Create a new {@code JobManagerConnectionPanel}.
   *
   * @param connection the connection details to populate the panel with.
   * @param rootObject the simulation to validate the connection against.
   */
  public JobManagerConnectionPanel(ResourceManagerConnection connection, RootObject rootObject) {
    this(connection, rootObject, false);
  }

  private static ConnectionValidator createValidator(ResourceManagerConnection connection, RootObject rootObject) {
    // With no root object, every connection is accepted without contacting a server.
    return rootObject != null
           ? (c) -> ResourceManagerConnectionManager.getInstance().doConnect(c, rootObject)
           : (c) -> ResourceManagerResponse.SUCCESS;
  }

  /**
   * Get the validated connection. This is the last connection on which the connectionIsValid method completed
   * successfully.
   *
   * @return the connection.
   */
  public ResourceManagerConnection getConnection() {
    return validatedConnection;
  }

  /**
   * Create the panel to embed into another dialog and optionally populate it with connection details.
   *
   * @param connection the connection details to populate the panel with.
   */
  public void createPanel(ResourceManagerConnection connection) {
    // createComponents replaces any existing fields, so it must run before they are filled in.
    createComponents();

    if (connection != null) {
      getUrlField().setText(connection.getURL());
      getUsernameField().setText(connection.getUserName());
      if (connection.getPassword() != null)
        getPasswordField().setText(connection.getPassword());
    }

    setLayout(new BorderLayout(6, 6));

    add(getGroupLayoutPanel(), BorderLayout.CENTER);
    add(getErrorPanel(), BorderLayout.SOUTH);
  }

  /**
   * Get an overall group layout panel for the dialog.
   */
  protected JPanel getGroupLayoutPanel() {
    List<List<? extends Component>> components = new ArrayList<>();
    components.add(Arrays.asList(new JComponent[] {getUrlLabel(), getUrlField()}));
    components.add(Arrays.asList(new JComponent[] {getUsernameLabel(), getUsernameField()}));
    components.add(Arrays.asList(new JComponent[] {getPasswordLabel(), getPasswordField()}));
    return NeoGui.createGroupLayoutPanel(components);
  }

  /**
   * Create the components used in the job manager connection dialog.
   */
  private void createComponents() {
    // URL field
    urlField = new NeoFormattedTextField<>();
    // Commits a valid URL when focus leaves, so the value is current without pressing Enter. An
    // invalid edit stays uncommitted and is reported through isEditValid.
    urlField.setFocusLostBehavior(JFormattedTextField.COMMIT);
    urlField.setFormatterFactory(new DefaultFormatterFactory(new UrlFormatter()));

    urlLabel = NeoGui.createLabeledComponent(URL, urlField);

    // Username field
    usernameField = new JTextField(30);
    usernameLabel = NeoGui.createLabeledComponent(USER_NAME, usernameField);

    // Password field
    passwordField = new JPasswordField();
    passwordLabel = NeoGui.createLabeledComponent(PASSWORD, passwordField);

    // Error panel
    errorPanel = new EmbeddedMessagePanel.Builder().level(Level.SEVERE).build();

    // Add change tracking.
    DocumentAdapter changeAdapter = new DocumentAdapter() {
      // The listener is attached after the fields are created, so any edit, including the setText
      // calls in createPanel, discards the validated connection.
      @Override
      public void onUpdate(DocumentEvent e) {
        // A change has been detected.
        validatedConnection = null;
      }
    };
    urlField.getDocument().addDocumentListener(changeAdapter);
    usernameField.getDocument().addDocumentListener(changeAdapter);
    passwordField.getDocument().addDocumentListener(changeAdapter);
  }

  /**
   * Get the password value, clearing the temporary character array afterwards.
   */
  public String getPassword() {
    char[] passwValue = getPasswordField().getPassword();
    String passw = new String(passwValue);
    // Clears the array from the field; the returned String still holds the password.
    Arrays.fill(passwValue, '\0');
    return passw;
  }

  /**
   * Focus on either the URL, username, or password field, depending on which field is found empty.
   */
  public void setFocusOnOpen() {
    // Read-only fields are skipped, so in authentication mode focus always goes to the password.
    if (getUrlField().isEnabled() && getUrlField().isEditable() && getUrlField().getText().isEmpty()) {
      getUrlField().requestFocus();
    }
    else if (getUsernameField().isEnabled() && getUsernameField().isEditable() && getUsernameField().getText().isEmpty()) {
      getUsernameField().requestFocus();
    }
    else {
      getPasswordField().requestFocus();
    }
  }

  /**
   * Set the owning dialog in order to be able to call {@code pack} when the error message panel content changes.
   *
   * @param dialog the {@code Dialog} that owns this panel.
   */
  public void setDialog(Dialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Test a connection to the URL endpoint using the username and password specified.
   *
   * @return {@code true} if the connection was accepted.
   */
  public boolean connectionIsValid() {
    boolean existingConn = true;

    // Check for URL errors.
    if (!getUrlField().isEditValid()) {
      setMessage(getUrlField().getCommitError());
      return false;
    }

    URI url = getUrlField().getValue();
    String username = getUsernameField().getText().trim();
    // Returns false without a message, leaving any earlier message shown.
    if (url == null || username.isEmpty()) {
      // Do not generate any messages if URL or username is empty. The dialog is probably
      // in the process of initializing or cleared.
      return false;
    } else {
      ResourceManagerConnection conn = new ResourceManagerConnection(url.toString(), username, getPassword());
      // Skips contacting the server again when OK is pressed repeatedly and no field changed.
      if (validatedConnection != null && validatedConnection.isEqual(conn)) {
        /*
         * If the validated connection equals the current value, declare it successful.
         * The dialog might not have been closed/reopened, so there is no explicity change or commit event.
         */
        return true;
      }

      if (connection == null) {
        existingConn = false;
      } else {
        // "Existing" means equal to the connection this panel last saved, password included.
        existingConn = conn.isEqual(connection);
      }

      // Test connection.
      ResourceManagerResponse rsp = null;
      // An empty string means no error has occurred so far.
      String error = new String();
      try {
        // The validator may throw NeoException, which becomes a connection error; other exceptions
        // propagate to the caller.
        rsp = validator.validate(conn);
      } catch (NeoException e) {
        error = CONNECT_ERROR + e.getMessage();
      }

      if (rsp != null && error.isEmpty() && !rsp.isSuccess()) {
        // HTTP 401 and 403 show the login message, and setMessage then gives the username and
        // password fields red borders.
        if (rsp.getHttpCode() == HttpURLConnection.HTTP_UNAUTHORIZED || rsp.getHttpCode() == HttpURLConnection.HTTP_FORBIDDEN) {
          error = LOGIN_ERROR;
        } else {
          // Include the REST reason in the error message.
          error = CONNECT_ERROR + rsp.getReason();
        }
      }

      // When the password field is hidden, an error does not stop the connection being saved and
      // accepted.
      if (!error.isEmpty() && passwordField.isVisible()) {
        setMessage(error);
        return false;
      } else if (!existingConn) {
        // Only save new connections. The status of existing connections should not change without
        // explicit user interaction.
        ResourceManagerConnectionManager.getInstance().addConnection(conn);
        connection = conn;
      } else {
        // Since we are authenticating an existing connection, ensure the password is updated.
        connection.setPassword(conn.getPassword());
      }
      // Remembered so the next call with unchanged fields returns true at once.
      validatedConnection = conn;
      return true;
    }
  }

  /**
   * Make the URL and username fields read-only so that only the password can be updated.
   */
  private void activateAuthenticationMode() {
    getUrlField().setEditable(false);
    getUsernameField().setEditable(false);
  }

  /**
   * Each lazy getter calls createComponents, which recreates all fields, not just the missing one.
   */
  protected NeoFormattedTextField<URI> getUrlField() {
    if (urlField == null) {
      createComponents();
    }
    return urlField;
  }

  protected JLabel getUrlLabel() {
    if (urlLabel == null) {
      createComponents();
    }
    return urlLabel;
  }

  protected JTextField getUsernameField() {
    if (usernameField == null) {
      createComponents();
    }
    return usernameField;
  }

  protected JLabel getUsernameLabel() {
    if (usernameLabel == null) {
      createComponents();
    }
    return usernameLabel;
  }

  protected JPasswordField getPasswordField() {
    if (passwordField == null) {
      createComponents();
    }
    return passwordField;
  }

  protected JLabel getPasswordLabel() {
    if (passwordLabel == null) {
      createComponents();
    }
    return passwordLabel;
  }

  protected EmbeddedMessagePanel getErrorPanel() {
    if (errorPanel == null) {
      createComponents();
    }
    return errorPanel;
  }

  /**
   * Set the text to display in the message panel with default error styling.
   *
   * @param message the message text to display.
   */
  protected void setMessage(String message) {
    setMessage(message, Level.SEVERE);
    // Only a message containing the login text turns the borders red; any other message, or null,
    // resets them.
    boolean hasLoginError = (message != null && message.contains(LOGIN_ERROR));
    setTextFieldBorder(getUsernameField(), hasLoginError);
    setTextFieldBorder(getPasswordField(), hasLoginError);
    // Repacks later on the event thread so the dialog fits the new message; nothing happens if no
    // dialog is set.
    EdtUtils.invokeLater(this::pack);
  }

  /**
   * Set the text to display in the message panel with the given error level.
   *
   * @param message the message text to display.
   * @param level the error level.
   */
  public void setMessage(String message, Level level) {
    // Unlike the protected overload, this neither changes borders nor repacks the dialog.
    getErrorPanel().setMessage(message, level);
  }

  /**
   * Highlight a text field with a red error border.
   *
   * @param textField the text field to highlight/reset
   * @param hasError {@code true} to highlight the text field red, {@code false} otherwise.
   */
  private void setTextFieldBorder(JTextField textField, boolean hasError) {
    if (textField != null) {
      Border border = hasError ? ERROR_BORDER : DEFAULT_BORDER;
      textField.setBorder(border);
    }
  }

  /**
   * Pack the owning dialog, if one is set.
   */
  private void pack() {
    if (dialog != null) {
      dialog.pack();
    }
  }

  /**
   * Returns the server's answer. A thrown NeoException is shown as a connection error.
   */
  @FunctionalInterface
  public interface ConnectionValidator {
    ResourceManagerResponse validate(ResourceManagerConnection connection);
  }
}
