/*
 * Builds a credentials form for a proxy: a message naming the host and port, then a username row
 * and a password row, laid out by NeoGui's group-layout helper. The constructor stores host and
 * port before createComponents, because the message text is formatted from them, and
 * createComponents must finish before getGroupLayoutPanel reads the fields.
 * getPasswordAuthentication reads both fields each time it is called, so it reflects whatever the
 * user has typed at that moment.
 */
package star.coremodule.web.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ProxyAuthenticationPanel extends JPanel {

    @StarField("Username")
    private static final String USER_NAME = Localizer.getField("USER_NAME");
    @StarField("Password")
    private static final String PASSWORD = Localizer.getField("PASSWORD");
    @StarField("The proxy %s:%d requires a username and password.")
    private static final String DIALOG_MESSAGE = Localizer.getField("DIALOG_MESSAGE");
    @StarField("Username can not be empty.")
    private static final String EMPTY_USERNAME_MESSAGE = Localizer.getField("EMPTY_USERNAME_MESSAGE");
    @StarField("Password can not be empty.")
    private static final String EMPTY_PASSWORD_MESSAGE = Localizer.getField("EMPTY_PASSWORD_MESSAGE");

    //==================================================================================================================
    // Attributes
    //==================================================================================================================
    private JLabel messageLabel;
    private JLabel usernameLabel;
    private JTextField usernameField;
    private JLabel passwordLabel;
    private JPasswordField passwordField;

    /**
     * Used only to format the message label.
     */
    private String host;
    private int port;

    /**
     * Creates a panel for authenticating proxy credentials.
     *
     * @param host, the hostname of the proxy server.
     * @param port, the port of the proxy server.
     */
    public ProxyAuthenticationPanel(String host, int port) {
        this.host = host;
        this.port = port;

        // Must run first: getGroupLayoutPanel reads the components this creates, and they would
        // still be null otherwise.
        createComponents();

        // Gaps of 6 pixels horizontally and vertically.
        setLayout(new BorderLayout(6, 6));
        add(getGroupLayoutPanel(), BorderLayout.CENTER);
    }

    /**
     * Each inner list is one row: the message alone, then label and field pairs for username and
     * password.
     */
    private JPanel getGroupLayoutPanel() {
        List<List<? extends Component>> components = new ArrayList<>();
        components.add(Arrays.asList(new JLabel[]{messageLabel}));
        components.add(Arrays.asList(new JComponent[]{usernameLabel, usernameField}));
        components.add(Arrays.asList(new JComponent[]{passwordLabel, passwordField}));
        return NeoGui.createGroupLayoutPanel(components);
    }

    private void createComponents() {
        // For example host gateway and port 3128 give The proxy gateway:3128 requires a username
        // and password.
        messageLabel = new JLabel(String.format(DIALOG_MESSAGE, this.host, this.port));
        // 30 columns sets the preferred width; the password field has none, so its width comes
        // from the layout.
        usernameField = new JTextField(30);
        usernameLabel = NeoGui.createLabeledComponent(USER_NAME, usernameField);
        passwordField = new JPasswordField();
        passwordLabel = NeoGui.createLabeledComponent(PASSWORD, passwordField);
    }

    /**
     * Gets the user input from the username and password fields.
     *
     * @return PasswordAuthentication with the user input.
     */
    public PasswordAuthentication getPasswordAuthentication() {
        // Values are returned as typed; empty username or password is not rejected here.
        return new PasswordAuthentication(usernameField.getText(), passwordField.getPassword());
    }

}
