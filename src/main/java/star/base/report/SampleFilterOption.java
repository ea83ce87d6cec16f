/*
 * Lists which samples a filter uses, all of them or the last N, each with a fixed serialized
 * integer and a localized name looked up by constant name.
 */
package star.base.report;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SampleFilterOption implements Localizable, SerializableEnum {
  @StarField("All Samples") AllSamples(0),
  @StarField("Last N Samples") LastNSamples(1);

  private final int _value;
  private final String _presentationName;

  private SampleFilterOption(int value) {
    this._value = value;
    this._presentationName = Localizer.getField(this.name());
  }

  public int getValue() {
    return this._value;
  }

  public String getPresentationName() {
    return this._presentationName;
  }

  /**
   * Maps a serialized integer back to its constant through the shared enum utility; for example, 1
   * gives LastNSamples.
   */
  static SampleFilterOption findOptionForValue(int value) {
    return SerializableEnum.Utils.getElement(SampleFilterOption.class, value);
  }

  /**
   * Exposes the two constants again as static fields; the private constructor stops it from being
   * instantiated.
   */
  public static final class Type {
    public static final SampleFilterOption ALL_SAMPLES;
    public static final SampleFilterOption LAST_N_SAMPLES;

    static {
      ALL_SAMPLES = SampleFilterOption.AllSamples;
      LAST_N_SAMPLES = SampleFilterOption.LastNSamples;
    }

    private Type() {
    }
  }
}
