/*
 * Resolves display names for screenplay properties. A provider first looks through its own public
 * methods for one whose StarBeanAnimationProperty matches and takes that method's StarBeanProperty
 * display text. If that yields nothing, it asks its dependent providers, which for a client-server
 * object are its children that are themselves providers. getNameForComponent joins these steps and
 * falls back to a localized placeholder.
 */
package star.common.screenplay;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import star.base.neo.ClientServerObject;
import star.common.ComponentNameProvider;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.Localizer;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

public interface ScreenplayComponentNameProvider extends ComponentNameProvider
{
  @StarField("Unknown Screenplay Property")
  static final String UNNAMED_SCREENPLAY_PROPERTY = Localizer.getField("UNNAMED_SCREENPLAY_PROPERTY");

  default String getNameForScreenplayProperty(ScreenplayProperty screenplayProperty)
  {
    String name = null;

    // getMethods includes inherited public methods in no set order. The first matching method ends
    // the search even if it lacks StarBeanProperty, leaving the name null.
    for (Method m : getClass().getMethods()) {
      StarBeanAnimationProperty animationProperty = m.getAnnotation(StarBeanAnimationProperty.class);
      if (animationProperty == null)
        continue;
      if (animationProperty.screenplayProperty() != screenplayProperty)
        continue;
      StarBeanProperty prop = m.getAnnotation(StarBeanProperty.class);
      if (prop != null)
        name = prop.display();
      break;
    }
    return name;
  }

  default Collection<ScreenplayComponentNameProvider> getDependentScreenplayComponentNameProviders()
  {
    // Only a ClientServerObject has dependents; any other implementor gets an empty list.
    if (this instanceof ClientServerObject)
      return ((ClientServerObject) this).getChildren()
        .stream()
        .filter(ScreenplayComponentNameProvider.class::isInstance)
        .map(ScreenplayComponentNameProvider.class::cast)
        .collect(Collectors.toList());
    return Collections.emptyList();
  }

  @Override
  default String getNameForComponent(Object obj)
  {
    if (obj instanceof ScreenplayProperty) {
      ScreenplayProperty screenplayProperty = (ScreenplayProperty) obj;
      String name = getNameForScreenplayProperty(screenplayProperty);
      // Each dependent is asked only about its own methods, not its own dependents, and the first
      // non-null name wins.
      if (name == null)
        name = getDependentScreenplayComponentNameProviders().stream()
            .map(dependent -> dependent.getNameForScreenplayProperty(screenplayProperty))
                .filter(n -> n != null).findFirst().orElse(null);
      return (name != null ? name : ScreenplayComponentNameProvider.UNNAMED_SCREENPLAY_PROPERTY);
    }

    // Anything other than a ScreenplayProperty gets an empty name rather than the placeholder.
    return "";
  }
}
