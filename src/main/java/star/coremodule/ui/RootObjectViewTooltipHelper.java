/*
 * Keeps a view's tooltip in step with the root object held by its RootProcessObject.
 * attachListeners registers for "RootObject" property changes. On each change, the save/restore
 * observer moves from the old root to the new one and the tooltip is rebuilt. The same rebuild
 * runs whenever a save/restore operation on the current root completes. The tooltip is an HTML
 * table holding the application icon, the encoded display name and a mode description, or null
 * when there is no root. detachListeners removes both registrations and pairs with
 * attachListeners.
 */
package star.coremodule.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import star.base.neo.HtmlUtils;
import star.base.neo.NeoOperationNotifier;
import star.common.RootObject;
import star.coremodule.Application;
import star.coremodule.ApplicationConfig;
import star.coremodule.ApplicationMode;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Helps a {@link RootObjectView} set up tooltip text that describes the root object
 * of its {@link RootProcessObject}.
 */
final class RootObjectViewTooltipHelper {
  /**
   * HTML cell templates whose single %s is filled by String.format in formatToolTip with the icon
   * URL, the encoded display name or the encoded description.
   */
  private static final String TOOLTIP_ICON_FORMAT =
      "<td><image src=\"%s\" style=\"float:left\"/></td>";

  private static final String TOOLTIP_DISPLAY_NAME_FORMAT =
      "<td style=\"font-weight:bold;\">%s</td>";

  private static final String TOOLTIP_APPLICATION_TYPE_FORMAT =
      "<td style=\"font-style:italic;\">%s</td>";

  /**
   * Localized template taking only the type name, used for the DEFAULT mode.
   */
  @StarField("%s")
  private static final String IMPLICIT_MODE_FORMAT = Localizer.getField("IMPLICIT_MODE_FORMAT");

  /**
   * Localized template with positional arguments, mode name first and type name second; with the
   * default text, mode "X" and type "Y" give "X Y".
   */
  @StarField("%1$s %2$s")
  private static final String EXPLICIT_MODE_FORMAT = Localizer.getField("EXPLICIT_MODE_FORMAT");

  private final RootObjectView rootObjectView;
  /**
   * A single instance is kept so the same object added to a root's observable can later be deleted
   * from it.
   */
  private final SaveCompleteObserver saveObserver = new SaveCompleteObserver();
  /**
   * Held in a field because each evaluation of a method reference makes a new object, so removal
   * must be given this exact instance.
   */
  private final PropertyChangeListener listener = this::processRootObjectChanged;
  private final BiFunction<Application, String, URL> iconUrlResolver;
  private final Function<String, String> htmlEncoder;

  public RootObjectViewTooltipHelper(RootObjectView view) {
    this(view, RootObjectViewTooltipHelper::getIconResourceUrl, HtmlUtils::htmlEncode);
  }

  /**
   * Lets code in this package supply the icon lookup and the encoder in place of the class-loader
   * lookup and HtmlUtils.
   */
  RootObjectViewTooltipHelper(
      RootObjectView view,
      BiFunction<Application, String, URL> iconUrlResolver,
      Function<String, String> htmlEncoder) {

    this.rootObjectView = view;
    this.iconUrlResolver = iconUrlResolver;
    this.htmlEncoder = htmlEncoder;
  }

  /**
   * Adds listeners to relevant objects.
   */
  public void attachListeners() {
    rootObjectView.getRootProcessObject().addPropertyChangeListener(
        "RootObject", listener);
  }

  /**
   * Removes listeners from all relevant objects.
   */
  public void detachListeners() {
    // Only the current root still carries the observer, because roots replaced earlier already
    // lost it in processRootObjectChanged.
    RootProcessObject rootProc = rootObjectView.getRootProcessObject();

    RootObject root = rootProc.getRootObject();
    if (root != null) {
      root.getSaveRestoreObservable().deleteObserver(saveObserver);
    }

    rootProc.removePropertyChangeListener(
        "RootObject", listener);
  }

  /**
   * Either event value may be null when a root is first set or cleared. Moving the observer keeps
   * at most one root notifying this helper.
   */
  private void processRootObjectChanged(PropertyChangeEvent evt) {
    RootObject prevRoot = (RootObject)evt.getOldValue();

    if (prevRoot != null) {
      prevRoot.getSaveRestoreObservable().deleteObserver(saveObserver);
    }

    RootObject currRoot = (RootObject)evt.getNewValue();

    if (currRoot != null) {
      currRoot.getSaveRestoreObservable().addObserver(saveObserver);
    }

    updateToolTip();
  }

  /**
   * Creates a formatted description of the mode the root object was created
   * in.
   *
   * <p>If the mode is DEFAULT, only the type name is shown. Otherwise the
   * mode display name is shown together with the type name.
   *
   * @param mode
   *          The mode the root object was created in.
   * @param typeNameSupplier
   *          Supplies the root object type display name.
   */
  private String formatDescription(ApplicationMode mode, Supplier<String> typeNameSupplier) {
    String typeName = typeNameSupplier.get();

    String description;
    // For DEFAULT the description is just the type name, passed through the one-argument format.
    if (mode == ApplicationMode.DEFAULT) {
      description = String.format(IMPLICIT_MODE_FORMAT, typeName);
    } else {
      String modeName = mode.getPresentationName();
      description = String.format(EXPLICIT_MODE_FORMAT, modeName, typeName);
    }

    return description;
  }

  /**
   * Resolves the path against the resources visible to the class loader of the application's
   * runtime class; getResource yields null when nothing is found there.
   */
  private static URL getIconResourceUrl(Application application, String iconPath) {
    return application.getClass().getClassLoader().getResource(iconPath);
  }

  /**
   * Registered on the current root's save/restore observable, so each completed operation rebuilds
   * the tooltip from that root.
   */
  private class SaveCompleteObserver extends NeoOperationNotifier.Receiver {
    @Override
    public void operationComplete() {
      updateToolTip();
    }
  }

  /**
   * Updates the view's tooltip text.
   */
  private void updateToolTip() {
    // Stays null when there is no root, which clears the view's tooltip.
    String toolTipText = null;
    RootObject root = rootObjectView.getRootProcessObject().getRootObject();
    if (root != null) {
      String displayName = root.getPresentationName();
      Application application = root.getApplication();
      ApplicationConfig config = application.getApplicationConfig();
      ApplicationMode mode = root.getApplicationMode();
      String iconPath = config.getIconResource(mode);

      // Resolve the URL of the icon image.
      URL urlIcon = iconUrlResolver.apply(application, iconPath);

      // The type name is passed as a supplier and is only fetched inside formatDescription.
      String description = formatDescription(mode, application::getRootObjectDisplayName);
      toolTipText = formatToolTip(urlIcon.toString(), displayName, description);
    }

    rootObjectView.setToolTipText(toolTipText);
  }

  /**
   * Formats the tool tip using HTML.
   */
  private String formatToolTip(String iconURL, String displayName, String description) {
    StringBuilder sb = new StringBuilder();

    // Name and description are encoded before insertion, so characters such as < or & in them show
    // as text rather than markup.
    displayName = htmlEncoder.apply(displayName);
    description = htmlEncoder.apply(description);

    sb.append("<html><body style=\"background-color: white\">");
    sb.append("<table border=\"0\" cellspacing=\"4\" cellpadding=\"0\">");
    sb.append("<tbody><tr>");
    sb.append(String.format(TOOLTIP_ICON_FORMAT, iconURL));
    sb.append(String.format(TOOLTIP_DISPLAY_NAME_FORMAT, displayName));
    sb.append("</tr>");

    sb.append("<tr>");
    // Empty cell under the icon, so the description lines up under the display name.
    sb.append("<td>  </td>");
    sb.append(String.format(TOOLTIP_APPLICATION_TYPE_FORMAT, description));
    sb.append("</tr></tbody></table>");
    sb.append("</body></html>");

    return sb.toString();
  }
}
