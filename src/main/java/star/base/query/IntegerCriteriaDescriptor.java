/*
 * Base for integer criteria, which are edited as Integer values; subclasses supply everything
 * else.
 */
package star.base.query;

import star.annotation.Internal;

@Internal
public abstract class IntegerCriteriaDescriptor implements CriteriaDescriptor<Integer> {

  @Override
  public Class<?> getEditorType() {
    return Integer.class;
  }
}
