/*
 * Builds a BeanInfo for SessionLocator through StarBeanInfo.Factory from plain introspected info
 * and checks the bean's display name. It then builds the property descriptors, keyed by name. It
 * checks the display name, short description and expert flag of Refresh, and the expert flag of
 * TTL.
 */
package star.coremodule.beaninfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import star.coremodule.SessionLocator;

class StarBeanInfoTest {

  @Test
  void beanAndPropertiesGetTheirAnnotatedTextWhenNoLocalizedTextExists() throws Exception {
    BeanInfo info = StarBeanInfo.Factory.createBeanInfo(SessionLocator.class,
        Introspector.getBeanInfo(SessionLocator.class, Introspector.IGNORE_ALL_BEANINFO));
    assertEquals("Local Servers", info.getBeanDescriptor().getDisplayName());

    // toMap throws IllegalStateException on a duplicate name, so each property must appear only
    // once.
    Map<String, PropertyDescriptor> properties = Arrays.stream(
        StarBeanInfo.Factory.createPropertyDescriptors(SessionLocator.class, false))
        .collect(Collectors.toMap(PropertyDescriptor::getName, Function.identity()));
    PropertyDescriptor refresh = properties.get("Refresh");
    assertEquals("Refresh Time", refresh.getDisplayName());
    assertEquals("Interval in milliseconds between updates", refresh.getShortDescription());
    assertFalse(refresh.isExpert());
    assertTrue(properties.get("TTL").isExpert());
  }
}
