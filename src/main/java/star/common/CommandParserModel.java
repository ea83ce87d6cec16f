/*
 * Keeps the chosen application configuration and template file in step with the options held by a
 * command-line parser, and tells listeners when either one changes. The constructor and
 * updateFromParser read both values from the parser. The setters work the other way: they rewrite
 * the parser options first and then fire a property change. A setter does nothing when the value
 * is unchanged.
 */
package star.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

import star.annotation.Internal;
import star.coremodule.ApplicationConfig;
import star.coremodule.ApplicationManager;

@Internal
public class CommandParserModel {

  public static final String APPLICATION_CONFIG = "ApplicationConfig";
  public static final String TEMPLATE_FILE = "TemplateFile";

  private final StarCommandParser parser;
  private final Supplier<Collection<ApplicationConfig>> configsProvider;

  private ApplicationConfig appConfig = null;
  private File templateFile = null;
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public CommandParserModel(StarCommandParser parser) {
    // Uses the configurations registered with the application manager, while the package-private
    // constructor accepts any supplier.
    this(parser, ApplicationManager.getSingleton()::getRegisteredApplications);
  }

  CommandParserModel(StarCommandParser parser, Supplier<Collection<ApplicationConfig>> configsProvider) {
    Objects.requireNonNull(parser);
    Objects.requireNonNull(configsProvider);

    this.parser = parser;
    this.configsProvider = configsProvider;

    // The initial state is whatever the parser holds at construction time.
    appConfig = queryAppConfigInternal();
    templateFile = queryTemplateFileInternal();
  }

  public ApplicationConfig getApplicationConfig() {
    return appConfig;
  }

  public void setApplicationConfig(ApplicationConfig newConfig) {
    final ApplicationConfig prevConfig = appConfig;
    if (!Objects.equals(prevConfig, newConfig)) {

      // The server option of every registered configuration is removed before the new one is
      // added, so the old selection's option does not stay next to the new one. Configurations
      // with an empty option have nothing to remove.
      configsProvider.get().stream()
        .map(config -> config.getServerCommandOption())
        .filter(option -> !option.isEmpty())
        .forEach(parser::removeAll);

      // newConfig must not be null here, because its type and option are read without a check.
      parser.removeIncompatibleArgs(newConfig.getApplicationType());

      final String option = newConfig.getServerCommandOption();
      // An empty option marks a configuration that is chosen implicitly, so no flag is added for
      // it.
      if (!option.isEmpty()) {
        parser.addOption(option);
      }

      appConfig = newConfig;
      changeSupport.firePropertyChange(APPLICATION_CONFIG, prevConfig, appConfig);
    }
  }

  public File getTemplateFile() {
    return templateFile;
  }

  public void setTemplateFile(File template) {
    // A template can be cleared with null at any time, but it can be set only when the current
    // configuration supports templates.
    if ((template != null) && !appConfig.supportsTemplates()) {
      throw new IllegalStateException("Selected ApplicationConfig does not support Templates");
    }

    final File prevTemplate = templateFile;
    if (!Objects.equals(prevTemplate, template)) {

      // Any existing -template option is removed first, so a null template leaves the parser with
      // no -template option.
      parser.removeAll("-template");
      if (template != null) {
        parser.addOptionAndValue("-template", template.getPath());
      }

      templateFile = template;
      changeSupport.firePropertyChange(TEMPLATE_FILE, prevTemplate, templateFile);
    }
  }

  public void updateFromParser() {
    final ApplicationConfig prevConfig = appConfig;
    final File prevTemplate = templateFile;

    appConfig = queryAppConfigInternal();
    templateFile = queryTemplateFileInternal();

    // PropertyChangeSupport skips an event whose old and new values are equal and non-null, so
    // only real changes reach listeners.
    changeSupport.firePropertyChange(APPLICATION_CONFIG, prevConfig, appConfig);
    changeSupport.firePropertyChange(TEMPLATE_FILE, prevTemplate, templateFile);
  }

  private synchronized ApplicationConfig queryAppConfigInternal() {
    final Predicate<ApplicationConfig> explicit = config -> parser.hasOption(config.getServerCommandOption());
    final Predicate<ApplicationConfig> implicit = config -> config.getServerCommandOption().isEmpty();
    // An explicit match on a parser option wins; otherwise the first configuration with no option
    // is used. For example, with A (option -a) and B (no option), a parser holding -a gives A and
    // an empty parser gives B. If neither search finds a configuration, get throws
    // NoSuchElementException.
    return findApplicationConfig(explicit).or(() -> findApplicationConfig(implicit)).get();
  }

  private synchronized File queryTemplateFileInternal() {
    File file = null;

    if (parser.hasOption("-template")) {
      final String path = parser.getArg("-template");

      // A -template option with an empty path gives null, the same result as having no option.
      if (!path.isEmpty()) {
        file = new File(path);
      }
    }

    return file;
  }

  private Optional<ApplicationConfig> findApplicationConfig(Predicate<ApplicationConfig> predicate) {
    return configsProvider.get().stream().filter(predicate).findFirst();
  }

  public void addPropertyChangeListener(String key, PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(key, listener);
  }

  public void removePropertyChangeListener(String key, PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(key, listener);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }
}
