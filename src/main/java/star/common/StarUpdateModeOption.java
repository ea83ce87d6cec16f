package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An enumerated option object used for the StarUpdate update mode.
 */
public class StarUpdateModeOption extends EnumeratedOption<StarUpdateModeOption.Type> {

  /**
   * These values equal StarUpdate's constants and the values of the Type enum below.
   */
  @Deprecated
  public static final int NONE = 0;
  @Deprecated
  public static final int ITERATION = 1;
  @Deprecated
  public static final int TIMESTEP = 2;
  @Deprecated
  public static final int DELTATIME = 3;
  @Deprecated
  public static final int EXPRESSION = 4;
  @Deprecated
  public static final int EVENT = 5;

  /**
   * Specifies the updating mechanism for registered reports and
   * plots.
   */
  public static enum Type implements Localizable, SerializableEnum {

    /** Update method based on iterations.
     * The number of iterations/timesteps is controlled by the update
     * frequency.
     */
    @StarField("Iteration")
    ITERATION(StarUpdate.ITERATION),

    /** Update method based on time step.
     * The number of iterations/timesteps is controlled by the update
     * frequency.
     */
    @StarField("Time Step")
    TIMESTEP(StarUpdate.TIMESTEP),

    /** Update method based on delta time.
     * The number of time is controlled by the update delta time.
     */
    @StarField("Delta Time")
    DELTATIME(StarUpdate.DELTATIME),

    /**
     * The literal 5 is used because StarUpdate defines no EVENT constant. It must stay equal to
     * EVENT above.
     */
    @StarField("Update Event") 
    EVENT(5),

    /** Update disabled. */
    @Deprecated
    @StarField("None")
    NONE(StarUpdate.NONE),

    /** Update method based on expression trigger.
     * An expression is used to control when an action gets triggered.
     */
    @Deprecated
    @StarField("Expression")
    EXPRESSION(StarUpdate.EXPRESSION);

    /**
     * This int is what getValue exposes, and it is independent of declaration order. NONE is 0 but
     * is declared fifth.
     */
    private final int value;
    private final String presentationName;

    Type(int value) {
      this.value = value;
      // The presentation name is looked up by the constant's name, such as "ITERATION".
      this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
      return value;
    }

    @Override
    public String getPresentationName() {
      return presentationName;
    }
  }

  /**
   * @param key the unique key within its CSO registry
   */
  public StarUpdateModeOption(ClientServerObjectKey key) {
    super(key);
  }
}
