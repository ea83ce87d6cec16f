/*
 * Edits BoundedScalarInput values in a property sheet through a text field that commits on Enter
 * or focus loss and reverts on Escape. When the property's Use_Slider value is TRUE, a press on
 * the field also opens a slider popup bounded by the input's range. getInplaceEditor and
 * getInplaceRenderer each build their editor once and reuse it. The sheet calls connect, which
 * records the current value as the one to revert to. Dragging the slider only rewrites the shown
 * text; releasing it commits that text and pushes the value into the PropertyModel given through
 * setPropertyModel.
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
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;

import star.base.neo.NeoComboBox;
import star.base.neo.ScalarRange;
import star.common.ui.BoundedScalarField;
import star.common.ui.StarSlider;
import star.coremodule.ui.outlineeditor.InplacePopup;
import star.coremodule.ui.outlineeditor.OutlineFixPopupListenerImpl;

public class BoundedScalarInputEditor extends ScalarPhysicalQuantityInputEditor
{
    private static Logger logger = Logger.getLogger(BoundedScalarInputEditor.class.getName());

    private InplaceEditor renderer;

    private InplaceEditor inplaceEditor;

    private static final String FOCUS_LOST = "FocusLost";

    /**
     * Return an InplaceEditor.
     *
     * @return InplaceEditor
     */
    @Override
    public InplaceEditor getInplaceEditor()
    {
        // Built on first request and reused, so one editor and its popup serve every edit made
        // through this property editor.
        if (inplaceEditor == null)
            inplaceEditor = new SliderInplaceEditor();

        return inplaceEditor;
    }

    @Override
    public InplaceEditor getInplaceRenderer()
    {
        if (renderer == null)
        {
            renderer = new ValueInplaceEditor();
        }
        return renderer;
    }

    /**
     * Hook for subclasses; its result is read once, when the SliderInplaceEditor is built, so a
     * later change has no effect on that editor.
     */
    protected boolean isIgnoreBounds()
    {
        return false;
    }

    private class SliderInplaceEditor extends BoundedScalarField implements InplaceEditor
    {
        private PropertyEditor editor;

        private PropertyModel pm;

        private SliderPopup popup;

        /**
         * The value seen at connect or reset; Escape, a "failure" command or text that fails to
         * parse restores it.
         */
        private Object originalValue;

        public SliderInplaceEditor()
        {
            setIgnoreBounds(BoundedScalarInputEditor.this.isIgnoreBounds());
            setYieldFocus(true);
            // The 0 to 1 range at 0 holds only until setValue loads the input's own range and
            // value into the slider.
            popup = new SliderPopup(0, 1, 0);
            NeoComboBox box = new NeoComboBox();
            // Copies a NeoComboBox's doNotCancelPopup client property onto this field, so Swing's
            // popup handling treats presses here as it does presses on a combo box and does not
            // close the slider popup for them.
            Object preventHide = box.getClientProperty("doNotCancelPopup");
            putClientProperty("doNotCancelPopup", preventHide);
            // Read once per editor; Boolean.TRUE.equals means a missing or null Use_Slider value
            // leaves the popup off.
            final Boolean useSlider = (Boolean) property.getValue("Use_Slider");

            addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent e)
                {
                        // Losing focus commits just like Enter, through the setActionCommand
                        // override below.
                        setActionCommand("success");
                }

            });

            addMouseListener(new MouseAdapter()
            {
                @Override
                public void mousePressed(MouseEvent ev)
                {
                    // A press while the popup is already visible does nothing, so it is not
                    // reopened on each click.
                    if (Boolean.TRUE.equals(useSlider) && !popup.isVisible())
                    {
                        popup.show(SliderInplaceEditor.this, 0, getHeight());
                    }
                }
            });

            popup.slider.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseReleased(MouseEvent ev)
                {
                    try
                    {
                        // Committing first makes getValue return the value the drag wrote into the
                        // text; pm is used directly, so setPropertyModel must have been called
                        // before the slider is released.
                        commitEdit();
                        pm.setValue(getValue());
                    }
                    catch (InvocationTargetException e)
                    {
                        logger.log(Level.FINE, "Failed to update PropertyModel with slider change.", e);
                    }
                    catch (ParseException e)
                    {
                    }
                }

            });

            popup.slider.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e)
                {
                    if (popup.slider.getValueIsAdjusting())
                    {
                        // During a drag, a copy of the current input takes the slider position as
                        // its definition and only its text is shown; the field's value stays
                        // unchanged until release commits it.
                        BoundedScalarInput input= new BoundedScalarInput(getValue());
                        input.setDefinition(Double.toString(popup.slider.getDoubleValue()));
                        setText(input.toString());
                    }
                }

            });

            popup.addPopupMenuListener(new OutlineFixPopupListenerImpl(this));

        }

        public void clear()
        {
            // Dropping the editor and the revert value lets a later connect start fresh, and any
            // open popup is hidden.
            editor = null;
            originalValue = null;
            popup.setVisible(false);
        }

        public void connect(PropertyEditor pe, PropertyEnv env)
        {
            // The PropertyEnv is not kept.
            editor = pe;
            reset();
        }

        public void reset()
        {
            // Assumes the connected editor holds a BoundedScalarInput; any other value makes the
            // cast throw.
            BoundedScalarInput value = (BoundedScalarInput) editor.getValue();
            originalValue = value;
            setValue(value);
        }

        // A null value falls back to the value held by the property
        @Override
        public void setValue(Object o)
        {
            BoundedScalarInput tsInput = null;
            if (o != null)
            {
                tsInput = (BoundedScalarInput) o;
            }
            else
            {
                tsInput = (BoundedScalarInput) getValueFromProperty();
            }

            super.setValue(tsInput);

            // popup is only assigned in this class's constructor, after the superclass constructor
            // has run, so a call before then skips the slider update.
            if (popup != null)
            {
                // The slider is reloaded on every setValue, so it follows the input's current
                // range, including one rescaled by setUnits.
                popup.setRange(tsInput.getRange());
                popup.setValue(tsInput.getValue());
            }
        }

        public JComponent getComponent()
        {
            return this;
        }

        public boolean supportsTextEntry()
        {
            return true;
        }

        public KeyStroke[] getKeyStrokes()
        {
            // No extra keystrokes are declared; Enter and Escape are handled in processKeyBinding
            // below.
            return null;
        }

        public PropertyEditor getPropertyEditor()
        {
            return editor;
        }

        public PropertyModel getPropertyModel()
        {
            return pm;
        }

        public void setPropertyModel(PropertyModel pm)
        {
            this.pm = pm;
        }

        public boolean isKnownComponent(Component c)
        {
            // Counting the popup and anything inside it as part of this editor means the slider is
            // treated as belonging to the field.
            return c == this || isAncestorOf(c) || c == popup || popup.isAncestorOf(c);
        }

        @Override
        public void setActionCommand(String command)
        {
            super.setActionCommand(command);

            // "failure" reverts; every other command, including "success", commits, and a commit
            // that throws ParseException also reverts, e.g. text the formatter rejects brings back
            // originalValue.
            if ("failure".equals(command))
            {
                setValue(originalValue);

            }
            else
            {
                try
                {
                    commitEdit();
                }
                catch (ParseException ex)
                {
                    setValue(originalValue);
                }
            }
        }

        @Override
        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
        {
            boolean postActionEvent = false;
            if (pressed)
            {
                // Only key presses are handled, and keys other than Enter and Escape pass through
                // untouched. The command is set before super handles the key and the action event
                // is posted after, so listeners see the final command.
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
                    default:
                }
            }

            boolean result = super.processKeyBinding(ks, e, condition, pressed);

            if (postActionEvent)
                postActionEvent();

            return result;
        }

        private class SliderPopup extends InplacePopup
        {
            private StarSlider slider;

            public SliderPopup(double min, double max, double initialValue)
            {
                // The enclosing field is the popup's owner.
                super(SliderInplaceEditor.this, true);
                slider = new StarSlider(SwingConstants.HORIZONTAL, min, max,
                        initialValue, true);
                add(slider, BorderLayout.CENTER);
                // Kept unfocusable so showing it does not take keyboard focus from the field,
                // whose focus loss would commit the edit.
                setFocusable(false);
            }

            public void setRange(ScalarRange range)
            {
                slider.setRange(range);
            }

            public void setValue(double value)
            {
                slider.setDoubleValue(value);

            }
        }
    }
}
