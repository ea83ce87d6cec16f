/*
 * Prompts for proxy credentials in an OK/Cancel dialog showing the requesting host and port,
 * returning them on OK and null on Cancel, which BrowserManager turns into a cancelled
 * authentication.
 */
package star.coremodule.web;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import star.base.neo.NeoGui;
import star.coremodule.web.ui.ProxyAuthenticationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

class ProxyAuthenticator extends Authenticator {

  @StarField("Authentication Required")
  private static final String TITLE = Localizer.getField("TITLE");

  @Override
  protected PasswordAuthentication getPasswordAuthentication() {
    ProxyAuthenticationPanel authenticationPanel = new ProxyAuthenticationPanel(getRequestingHost(), getRequestingPort());

    if (NeoGui.showOkCancelDialog(TITLE, authenticationPanel)) {
      return authenticationPanel.getPasswordAuthentication();
    }

    return null;
  }
}
