/*
 * Edits a bounded scalar range property inline in a property sheet, as a text field that can open
 * a range-slider popup below itself when the property's "Use_Slider" value is TRUE. While the
 * slider is dragged, its values go into the field. When the mouse is released, the field's value
 * is written to the property model. Enter, Escape and focus loss all go through setActionCommand.
 * It either commits the edit to the model or restores the value captured when the editor was
 * connected. Rendering uses a separate vector editor that is created once and reused.
 */
package star.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;

import star.base.neo.BoundedScalarRange;
import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.ScalarRange;
import star.common.ui.BoundedScalarRangeField;
import star.common.ui.RangeSlider;
import star.common.ui.StarSlider;
import star.coremodule.beaninfo.InplaceNodePropertyEditorSupport;
import star.coremodule.ui.outlineeditor.InplacePopup;
import star.coremodule.ui.outlineeditor.OutlineFixPopupListenerImpl;

public class BoundedScalarRangeEditor extends InplaceNodePropertyEditorSupport
{
  /**
   * Used only to log, at FINE level, slider changes that the property model rejects.
   */
  private static Logger logger = Logger.getLogger(BoundedScalarRangeEditor.class.getName());

  // CHECKSTYLE_OFF - Private class.
  private class SliderInplaceEditor extends BoundedScalarRangeField implements InplaceEditor
  {
    /**
     * Set by connect and cleared by clear; reset reads the starting value from it, so connect must
     * come first.
     */
    private PropertyEditor editor;
    /**
     * Must be set through setPropertyModel before a commit or slider release, since both write
     * into it.
     */
    private PropertyModel pm;
    private SliderPopup popup;
    /**
     * Value captured by reset; an Escape ("failure") or a failed commit puts it back.
     */
    private Object originalValue;

    // CHECKSTYLE_OFF - Private class.
    private class SliderPopup extends InplacePopup
    {
        private RangeSlider slider;

        public SliderPopup(ScalarRange range, ScalarRange values, int maxDecimalPlaces)
        {
          super(SliderInplaceEditor.this, true);

          slider = new RangeSlider(0, range, values, maxDecimalPlaces, true);
          add(slider, BorderLayout.CENTER);
          // Keeping the popup unfocusable leaves focus in the field, whose focus loss would
          // otherwise commit the edit.
          setFocusable(false);
        }

        public void setRange(ScalarRange range)
        {
          slider.setRange(range);
        }

        public void setValue(DoubleVector value)
        {
          slider.setDoubleValues(value);
        }
    }
    // CHECKSTYLE_ON

    public SliderInplaceEditor()
    {
      setYieldFocus(true);

      // A missing "significantDigits" value falls back to StarSlider.MAX_DECIMAL_PLACES; a
      // non-numeric one makes parseInt throw.
      String digitsString = (String)property.getValue("significantDigits");
      int maxDecimalPlaces = StarSlider.MAX_DECIMAL_PLACES;
      if (digitsString != null)
      {
        maxDecimalPlaces = Integer.parseInt(digitsString);
      }

      // The 0 to 1 range serves as both bounds and selected values until setValue supplies the
      // real ones.
      ScalarRange range = new ScalarRange(0.0, 1.0);
      popup = new SliderPopup(range, range, maxDecimalPlaces);

      // Copies a combo box's "doNotCancelPopup" client property onto this field, so a press on the
      // field does not make Swing close the open popup.
      NeoComboBox box = new NeoComboBox();
      Object preventHide = box.getClientProperty("doNotCancelPopup");
      putClientProperty("doNotCancelPopup", preventHide);

      // Read once at construction; null or FALSE means a mouse press never opens the popup.
      final Boolean useSlider = (Boolean)property.getValue("Use_Slider");

      addFocusListener(new FocusAdapter()
      {
        @Override
        public void focusLost(FocusEvent e)
        {
          // Losing focus is treated like Enter: the text is committed and written to the model.
          setActionCommand("success");
        }
      });

      addMouseListener(new MouseAdapter()
      {
        @SuppressWarnings("sync-override")
        @Override
        public void mousePressed(MouseEvent ev)
        {
          // Shows the popup only if it is hidden, placed at y = getHeight() so it sits just below
          // the field.
          if (Boolean.TRUE.equals(useSlider) && !popup.isVisible())
          {
            popup.show(SliderInplaceEditor.this, 0, getHeight());
          }
        }
      });

      popup.slider.addMouseListener(new MouseAdapter()
      {
        @SuppressWarnings("sync-override")
        @Override
        public void mouseReleased(MouseEvent ev)
        {
          try
          {
            // A rejected value is only logged, so the field keeps showing the dragged value.
            pm.setValue(getValue());
          }
          catch (InvocationTargetException e)
          {
            logger.log(Level.FINE, "Failed to update PropertyModel with slider change.", e);
          }
        }
      });

      popup.slider.addChangeListener(new ChangeListener()
      {
        @Override
        public void stateChanged(ChangeEvent e)
        {
          // Only intermediate drag events are copied into the field. The superclass setter is used
          // so the override does not push the value back into the slider that is being read.
          if (popup.slider.getValueIsAdjusting())
          {
            // Keeps the bounds and units of the field's current value and replaces only the raw
            // values with the slider's.
            BoundedScalarRange input = new BoundedScalarRange(getValue());
            input.setRawValues(popup.slider.getDoubleValues());
            SliderInplaceEditor.super.setValue(input);
          }
        }
      });
      popup.addPopupMenuListener(new OutlineFixPopupListenerImpl(this));
    }

    @Override
    public void clear()
    {
      // Hides the popup so it does not stay open after the editor is released.
      editor = null;
      originalValue = null;
      popup.setVisible(false);
    }

    @Override
    public void connect(PropertyEditor pe, PropertyEnv env)
    {
      editor = pe;
      reset();
    }

    @Override
    public void reset()
    {
      // A null editor value leads setValue to fall back to the property's own value.
      BoundedScalarRange value = (BoundedScalarRange)editor.getValue();
      originalValue = value;
      setValue(value);
    }

    @Override
    public void setValue(Object o)
    {
      BoundedScalarRange tsInput = null;
      if (o != null)
      {
        tsInput = (BoundedScalarRange)o;
      }
      else
      {
        tsInput = (BoundedScalarRange)getValueFromProperty();
      }
      super.setValue(tsInput);
      // The popup is null until the constructor assigns it; calls before that update only the
      // field.
      if (popup != null)
      {
        // Bounds are set before the values, so the values are applied against the new bounds.
        popup.setRange(tsInput.getBounds());
        popup.setValue(tsInput.getRawValues());
      }
    }

    @Override
    public JComponent getComponent()
    {
      return this;
    }

    @Override
    public boolean supportsTextEntry()
    {
      return true;
    }

    @Override
    public KeyStroke[] getKeyStrokes()
    {
      // No extra key strokes are claimed; processKeyBinding handles Enter and Escape itself.
      return null;
    }

    @Override
    public PropertyEditor getPropertyEditor()
    {
      return editor;
    }

    @Override
    public PropertyModel getPropertyModel()
    {
      return pm;
    }

    @Override
    public void setPropertyModel(PropertyModel pm)
    {
      this.pm = pm;
    }

    @Override
    public boolean isKnownComponent(Component c)
    {
      // The popup and its slider count as part of this editor, so using them is not treated as
      // leaving it.
      return c == this || isAncestorOf(c) || c == popup ||
             popup.isAncestorOf(c);
    }

    @Override
    public void setActionCommand(String command)
    {
      super.setActionCommand(command);

      // Any command other than "failure", null included, commits.
      if ("failure".equals(command))
      {
        setValue(originalValue);
      }
      else
      {
        try
        {
          // commitEdit parses the text first; a parse error or a model rejection restores
          // originalValue.
          commitEdit();
          pm.setValue(getValue());
        }
        catch (ParseException|InvocationTargetException ex)
        {
          setValue(originalValue);
        }
      }

    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
    {
      boolean postActionEvent = false;

      // Only key presses set a command; releases pass straight to normal binding handling.
      if (pressed)
      {
        switch (e.getKeyCode())
        {
          case KeyEvent.VK_ENTER:
            setActionCommand("success");
            postActionEvent = true;
            break;
          case KeyEvent.VK_ESCAPE:
            setActionCommand("failure");
            postActionEvent = true;
            break;
        }
      }

      // The action event is posted after normal binding handling, and it carries the command set
      // above.
      boolean result = super.processKeyBinding(ks, e, condition, pressed);

      if (true == postActionEvent)
      {
        postActionEvent();
      }

      return result;
    }

  }
  // CHECKSTYLE_ON

  private InplaceEditor renderer;

  @Override
  protected InplaceEditor createInplaceEditor()
  {
    // Each call builds a new editor, which reads the "significantDigits" and "Use_Slider" values
    // of the current property.
    return new SliderInplaceEditor();
  }

  @Override
  public InplaceEditor getInplaceRenderer()
  {
    // Created on first use and then shared for every render.
    if (renderer == null)
    {
      renderer = new VectorInplaceEditor();
    }
    return renderer;
  }


  @Override
  public boolean supportsCustomEditor()
  {
    // Editing happens only inline; no separate dialog is offered.
    return false;
  }

  @Override
  public Object getValue()
  {
    BoundedScalarRange value = (BoundedScalarRange)super.getValue();

    // The stored value may carry units incompatible with the property's current units;
    // in that case the property's value replaces it.
    if (value != null)
    {
      BoundedScalarRange propertyValue = (BoundedScalarRange)getValueFromProperty();
      // Check for valid propertyValue since sometimes the property will return null.
      if ((propertyValue != null) && (!propertyValue.getUnits().compatible(value.getUnits())))
      {
        super.setValue(propertyValue);
        return propertyValue;
      }
    }
    return value;
  }
}
