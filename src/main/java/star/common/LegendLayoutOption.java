/*
 * Adapts a MultiColLegend's layout to an integer or Type selection. The getters read the legend's
 * layout and convert it, and the setters convert back by serialized value and write it to the
 * legend, so the class keeps no state of its own.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Deprecated
public class LegendLayoutOption {
  private MultiColLegend _legend;
  @Deprecated
  public static final int HORIZONTAL = 0;
  @Deprecated
  public static final int VERTICAL = 1;

  public enum Type implements Localizable, SerializableEnum {
    @StarField("Horizontal")
    HORIZONTAL(0),

    @StarField("Vertical")
    VERTICAL(1);

    private final int value;
    private final String presentationName;

    private Type(int value) {
      this.value = value;
      this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
      return this.value;
    }

    @Override
    public String getPresentationName() {
      return this.presentationName; 
    }
  }

  public LegendLayoutOption(MultiColLegend mcl) {
    _legend = mcl;
  }

  public int getSelected() {
    return _legend.getLegendLayout().getValue();
  }

  public LegendLayoutOption.Type getSelectedElement() {
    // Type and MultiColLegend.LegendLayout are matched only through getValue(), so HORIZONTAL 0
    // and VERTICAL 1 must have layout counterparts with the same values.
    return SerializableEnum.Utils.getElement(Type.class, _legend.getLegendLayout().getValue());
  }

  public void setSelectedInput(EnumeratedOptionInput<Type> newValue) {
    setSelected(newValue.getSelected());
  }

  public void setSelected(int value) {
    // For example, setSelected(1) looks up the LegendLayout whose value is 1 and stores it on the
    // legend.
    _legend.setLegendLayout(SerializableEnum.Utils.getElement(MultiColLegend.LegendLayout.class, value));
  }

  public void setSelected(LegendLayoutOption.Type type) {
    setSelected(type.getValue());
  }
}
