package star.common.screenplay;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import star.common.screenplay.traits.ScreenplayProperty;

/**
 * Links a method to a screenplay property. getNameForScreenplayProperty matches on
 * screenplayProperty and takes the display name from StarBeanProperty on the same method. Without
 * this annotation the property is Invalid.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface StarBeanAnimationProperty
{
  /**
   * Target operation for the annotated property.
   */
  public String operation() default "";

  /**
   * The screenplay property that the annotated method corresponds to.
   */
  public ScreenplayProperty screenplayProperty() default ScreenplayProperty.Invalid;
}
