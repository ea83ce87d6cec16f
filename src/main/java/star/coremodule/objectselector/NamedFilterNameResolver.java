/*
 * Drops an optional "NamedFilter." prefix from an object key and returns the localized name of the
 * NamedFilter constant it names.
 */
package star.coremodule.objectselector;

import star.common.NameResolver;
import star.common.ObjectInfo;

class NamedFilterNameResolver implements NameResolver {
  //This is the prefix for all mapped local filters
  private static String NAMED_FILTER_TAG = "NamedFilter.";

  @Override
  public String getNameFor(final ObjectInfo info) {
    String name = info.getObjectKeyAsString();
    if (name.startsWith(NAMED_FILTER_TAG)) {
      name = name.substring(NAMED_FILTER_TAG.length());
    }
    // valueOf throws IllegalArgumentException when the stripped key names no constant.
    final NamedFilter nf = NamedFilter.valueOf(name);
    return nf.getPresentationName();
  }
}
