package star.common.screenplay;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Assigned to StarBean classes having animatable properties.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface StarAnimatedBean
{
  /**
   * Target operation for the annotated bean.
   * @return When given, target operation, otherwise an empty string.
   */
  public String operation() default "";
}
