/*
 * Range text field that can show a range slider in a popup below itself when pressed, and keeps
 * the slider and the field in step. The popup exists only after setRange has been called with a
 * non-null range, and a null range drops it. Values set on the field are copied to the slider, and
 * releasing the slider writes its values back to the field.
 */
package star.vis.datafocus.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import star.base.neo.DoubleVector;
import star.base.neo.ScalarRange;
import star.common.DoubleVectorWithUnits;
import star.common.ui.RangeSlider;
import star.common.ui.ScalarRangeField;
import star.coremodule.ui.outlineeditor.InplacePopup;

public class ScalarRangeSliderField extends ScalarRangeField {

   public ScalarRangeSliderField(ScalarRange range, ScalarRange initialValue) {
      super(initialValue);

      addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent ev) {
            // The popup opens directly under the field's bottom edge, and only if it exists and is
            // not already showing.
            if (popup != null && !popup.isVisible())
               popup.show(ScalarRangeSliderField.this, 0, getHeight());
         }
      });
   }

   @Override
   public void setValue(Object value) {
      // Null is accepted. Anything else must be a DoubleVectorWithUnits holding exactly two raw
      // values, or an IllegalArgumentException is thrown.
      if (value != null && !(value instanceof DoubleVectorWithUnits)) {
         throw new IllegalArgumentException("Expected a value of type DoubleVectorWithUnits");
      }
      DoubleVectorWithUnits typedValue = (DoubleVectorWithUnits) value;
      if (typedValue != null && typedValue.getRawValues().size() != 2) {
         throw new IllegalArgumentException("Expected a vector of two values");
      }

      super.setValue(value);
      if (popup != null && typedValue != null)
         popup.setValue(typedValue.getRawValues());
   }

   public void setRange(ScalarRange range) {
      if (range == null)
         popup = null;
      else {
         // The range is first converted to the field's current units, so the slider and the field
         // use the same units.
         range = range.convertOutput(getUnits());
         if (popup == null) {
            popup = new SliderPopup(range, new ScalarRange(getValue()));
         } else {
            // An existing popup only has its range updated. Returning here keeps a second release
            // listener from being added to the same slider.
            popup.setRange(range);
            return;
         }

         popup.slider.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent ev) {
               ScalarRange input = new ScalarRange(getValue());
               input.setRawValues(popup.slider.getDoubleValues());
               // This calls the superclass setValue directly, so this class's override does not
               // feed the slider's own values back into it.
               ScalarRangeSliderField.super.setValue(input);
            }
         });
      }
   }

   private class SliderPopup extends InplacePopup {

      private RangeSlider slider;

      public SliderPopup(ScalarRange range, ScalarRange values) {
         super(ScalarRangeSliderField.this, false);
         slider = new RangeSlider(0, range, values, true);
         add(slider);
         setFocusable(false);
      }

      public void setRange(ScalarRange range) {
         slider.setRange(range);
      }

      public void setValue(DoubleVector value) {
         slider.setDoubleValues(value);
      }
   }

   private SliderPopup popup;
}
