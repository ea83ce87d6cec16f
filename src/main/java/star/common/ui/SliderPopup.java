/*
 * Shows a popup under a text field that holds a single component: either a status label or a
 * slider over a closed scalar range. The slider is created lazily on the first closed range.
 * Change listeners added earlier are kept in sliderChangeListeners and attached when it is built.
 * The value is cached in value and pushed into the slider when it is set while visible or when the
 * popup is shown. An open range shows a text hint, or, if the range is common, empties and hides
 * the popup.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import star.base.neo.ScalarRange;
import star.coremodule.ui.outlineeditor.InplacePopup;
import star.coremodule.ui.outlineeditor.OutlineFixPopupListenerImpl;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SliderPopup extends InplacePopup{
  @StarField(value = "Loading range...")
  private static final String LOADING_RANGE = Localizer.getField("LOADING_RANGE");
  @StarField(value = "Range: %s")
  private static final String RANGE_HINT = Localizer.getField("RANGE_HINT");

  @StarField(value = "Unable to load range")
  private static final String RANGE_LOAD_FAILURE = Localizer.getField("RANGE_LOAD_FAILURE");

  private StarSlider slider;
  private JLabel rangeHint;
  private List<ChangeListener> sliderChangeListeners = new ArrayList<ChangeListener>();
  private Double value;

  public SliderPopup(JTextField owner){
    super(owner);
    addListeners();
    displayText(LOADING_RANGE);
  }

  public SliderPopup(JTextField owner, star.base.neo.ScalarRange range){
    super(owner);
    addListeners();
    setRange(range);
  }

  private void addListeners() {
    // Not focusable, so keyboard focus stays in the owner field while the popup is open.
    setFocusable(false);
    getOwner().addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent ev) {
        // An emptied popup, as left by a common open range, is not shown; otherwise it opens
        // directly beneath the owner at y equal to its height.
        if (!isVisible() && getComponentCount() > 0) {
          show(getOwner(), 0, getOwner().getHeight());
        }
      }
    });
    addPopupMenuListener(new OutlineFixPopupListenerImpl(getOwner()));
  }

  public void reset() {
    displayText(LOADING_RANGE);
  }

  public void setRange(ScalarRange range) {
    if (range == null) {
      displayText(RANGE_LOAD_FAILURE);
    } else if (range.isClosed()) {
      if (slider == null) {
        // Starts at the range minimum, then moves to any value cached before the slider existed.
        slider = new StarSlider(0, range.getMin(), range.getMax(), range.getMin(), true);
        if (value != null){
          slider.setDoubleValue(value);
        }
        
        // Replays listeners registered before creation so none are lost.
        for (ChangeListener l : sliderChangeListeners) {
          slider.addChangeListener(l);
        }
      } else {
        slider.setRange(range);
      }

      setComponent(slider);
    } else {
       // Example: a null range gives false and hides, but null is already handled above, so only
       // isCommon decides here.
       if(ShowThisRange(range)){
          displayText(String.format(RANGE_HINT, range.toReadableString()));
       }else{
          removeAll();
          setVisible(false);
       }
    }
  }

  private void displayText(String text) {
    if (rangeHint == null) {
      rangeHint = new JLabel(text);
    } else {
      rangeHint.setText(text);
    }
    setComponent(rangeHint);
  }

  private void setComponent(Component component) {
    // Clears only when a different component is present; re-adding the same one keeps a single
    // child, and pack resizes to fit.
    if (getComponentCount() == 1 && getComponent(0) != component) {
      removeAll();
    }
    add(component, BorderLayout.CENTER);
    pack();
  }

  public void addChangeListener(ChangeListener l) {
    if (l == null) {
      return;
    }
    sliderChangeListeners.add(l);
    if (slider != null) {
      slider.addChangeListener(l);
    }
  }

  public void removeChangeListener(ChangeListener l) {
    if (l == null) {
      return;
    }
    sliderChangeListeners.remove(l);
    if (slider != null) {
      slider.removeChangeListener(l);
    }
  }

  public Double getValue() {
    // While shown, the live slider position is returned; otherwise the cached value, which is null
    // until setValue gets a non-null number.
    if (isVisible() && slider != null) {
      return slider.getDoubleValue();
    }
    return value;
  }

  public void setValue(Number value) {
    // A null argument leaves both the cache and the slider unchanged.
    if (value != null) {
      this.value = (value).doubleValue();

      if (isVisible() && slider != null) {
        slider.setDoubleValue(this.value);
      }
    }
  }

  @Override
  public void setVisible(boolean visible) {
    // Pushes the cached value just before showing, so a value set while hidden appears in the
    // slider.
    if (slider != null && visible && value != null) {
      slider.setDoubleValue(value);
    }

    super.setVisible(visible);
  }

  public int getDecimalPlaces() {
    return StarSlider.MAX_DECIMAL_PLACES;
  }
  
  private boolean ShowThisRange(ScalarRange range){
    if(range != null){
        return !range.isCommon();
    }
    return false;
  }
}
