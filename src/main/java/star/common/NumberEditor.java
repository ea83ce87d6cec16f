/*
 * Provides a shared in-place editor for numeric properties: a number text field plus a slider
 * popup when the property's Use_Slider attribute is TRUE and its range can be shown. connect
 * stores the property editor, reset copies that editor's value into the field and slider, and
 * loadRange then applies a fixed range or fetches one on a SwingWorker. Escape marks the action as
 * failure, which restores the value captured at reset before outside listeners are notified.
 * Slider moves update the field while dragging and write to the property model only once the drag
 * ends. Subclasses supply the field and the conversion from double to T.
 */
package star.common;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;
import org.openide.nodes.Node;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoNumberField;
import star.base.neo.ScalarRange;
import star.common.ui.SliderPopup;
import star.common.ui.StarSlider;
import star.coremodule.StarBeanNode;
import star.coremodule.beaninfo.InplaceNodePropertyEditorSupport;

/** Holds common functionality and capabilities for number editors.
 * @param <T> the concrete number type
 */
public abstract class NumberEditor<T extends java.lang.Number> extends InplaceNodePropertyEditorSupport
{

    /**
     * Logger for reporting run time errors to the log file.
     */
    private static final Logger logger = Logger.getLogger(NumberEditor.class.getName());

    /**
     * Constant used to get the slider ui flag from the property.
     */
    public static final String USE_SLIDER = "Use_Slider";

    /**
     * This is the inplace editor created for this PropertyEditor.
     */
    protected abstract class AbstractSliderInplaceEditor implements InplaceEditor {

        /**
         * Created through createTextField in the constructor and returned by getComponent; every
         * value and range update passes through it.
         */
        private NeoNumberField<T> textField;
        /**
         * Stays null unless the slider was enabled at construction, which is why each use of popup
         * first checks for null.
         */
        private SliderPopup popup;
        private PropertyEditor editor;
        private PropertyModel model;
        private EventListenerList listeners = new EventListenerList();
        /**
         * Value read from the property editor at the last reset; a failure action writes it back
         * into the field.
         */
        private Object originalValue;

        /** Creates the text field and, if requested, its slider popup. */
        public AbstractSliderInplaceEditor() {
            textField = createTextField();
            // Starts as success, so an action the field fires before any key press counts as
            // acceptance.
            textField.setActionCommand("success");
            textField.setYieldFocus(true);

            addTextFieldListeners();

            // Boolean.TRUE.equals treats a missing attribute (null) or FALSE as no slider; the
            // cast assumes any value present is a Boolean.
            Boolean useSlider =(Boolean) property.getValue(USE_SLIDER);
            if(Boolean.TRUE.equals(useSlider) && showThisRange()) {
                popup = new SliderPopup(textField);

                // Copy the combo box's client property so that clicks on the
                // text field do not cancel the slider popup.
                NeoComboBox box = new NeoComboBox<>();
                Object preventHide = box.getClientProperty("doNotCancelPopup");
                textField.putClientProperty("doNotCancelPopup", preventHide);

                addPopupListeners();
            }
        }

        protected abstract NeoNumberField<T> createTextField();

        private boolean hasRange() {
            return (property.getValue("StarBeanBounded.RangeMethod") != null) ||
                   (property.getValue("StarBeanBounded.Range") != null);
        }

        /**
         * A fixed range must be closed before the slider is shown, while a range method is
         * accepted before its bounds are known. For example, a fixed open range gives false, and
         * so does a property with no range at all.
         */
        private boolean showThisRange()  {
            if(hasRange()) {
                ScalarRange range = (ScalarRange) property.getValue("StarBeanBounded.Range");
                if(range != null) {
                    return range.isClosed();
                }
                else {
                    return true;
                }
            }
            else {
                return false;
            }
        }

        /**
         * A range method takes precedence over a fixed range. The popup is reset first, so the old
         * bounds do not linger while the new range is being fetched.
         */
        private void loadRange() {
            final Method rangeMethod = (Method) property.getValue("StarBeanBounded.RangeMethod");
            if(rangeMethod != null) {
                if(popup != null) {
                    popup.reset();
                }

                // Only the first source node is checked, and the cast assumes getSource returns a
                // Node array.
                Node[] source =(Node[]) getSource();
                if(source[0] instanceof StarBeanNode) {
                    final StarBeanNode beanNode =(StarBeanNode) source[0];

                    // Query the range off the event thread and apply it when done.
                    SwingWorker<ScalarRange, Void> worker = new SwingWorker<ScalarRange, Void>() {
                        @Override
                        public ScalarRange doInBackground() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
                            // Runs off the event thread and invokes the range method with no
                            // arguments on the bean behind the node.
                            return (ScalarRange) rangeMethod.invoke(beanNode.getObject());
                        }

                        @SuppressWarnings("Duplicates")
                        @Override
                        public void done() {
                            try {
                                // done runs on the event thread. get rethrows any failure from
                                // doInBackground, and that failure is caught and logged, so the
                                // field and slider keep their previous range.
                                setRange(get());
                            }
                            catch(Exception e) {
                                logger.warning("Cannot set dynamic range because " + e.toString());
                            }
                        }
                    };

                    worker.execute();
                }
                else {
                    logger.warning("Cannot get dynamic range because the source bean is not an " +
                                   "instance of StarBeanNode.");
                }
            }
            else {
                // Without a range method the fixed attribute is applied directly; it is null when
                // the property declares no range.
                setRange((ScalarRange) property.getValue("StarBeanBounded.Range"));
            }
        }

        private void setRange(ScalarRange range) {
            textField.setRange(range);

            if(popup != null) {
                popup.setRange(range);
            }
        }

        private void addTextFieldListeners() {
            textField.addKeyListener(new KeyListener() {
                @Override
                public void keyTyped(KeyEvent e) {
                }

                @Override
                public void keyReleased(KeyEvent e) {
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    // The action command stays on the field between events, so Enter must set
                    // success again after an earlier Escape; otherwise the next Enter would be
                    // handled as failure.
                    switch(e.getKeyCode()) {
                        case KeyEvent.VK_ENTER:
                            textField.setActionCommand("success");
                            break;
                        case KeyEvent.VK_ESCAPE:
                            textField.setActionCommand("failure");
                            // Escape does not make the field fire an action by itself, so the
                            // event is posted here.
                            textField.postActionEvent();
                            break;
                    }
                }
            });

            textField.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if(e.getActionCommand().equals("failure")) {
                        // The revert happens before listeners are notified, so a listener that
                        // reads getValue sees the original value.
                        setValue(originalValue);
                    }
                    fireActionPerformed(new ActionEvent(getInplaceEditor(),
                            e.getID(), e.getActionCommand()));
                }
            });
        }

        private void addPopupListeners() {
            popup.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    StarSlider slider = (StarSlider) e.getSource();
                    // Changes while the slider is not on screen are ignored, so updates to a
                    // hidden popup do not feed back into the field or the model.
                    if(!slider.isShowing()) {
                        return;
                    }

                    T value = fromSliderValue(slider.getDoubleValue());
                    setValue(value);
                    // The field follows every slider tick, but the model is written only when
                    // adjusting ends. The model is a NullHandlingPropertyModel wrapper, so a null
                    // value is never passed on.
                    if(slider.getValueIsAdjusting() == false) {
                        try {
                            model.setValue(value);
                        } catch(InvocationTargetException ex) {
                            logger.log(Level.FINE, "Failed to update PropertyModel with slider change.", ex);
                        }
                    }
                }
            });
        }

        private void fireActionPerformed(ActionEvent e) {
            for(ActionListener listener : listeners.getListeners(ActionListener.class)) {
                listener.actionPerformed(e);
            }
        }

        @Override
        public void connect(PropertyEditor pe, PropertyEnv env) {
            // The order matters: reset reads editor.getValue(), so editor must be assigned first,
            // and the range is loaded after the value is shown.
            editor = pe;
            reset();
            loadRange();
        }

        @Override
        public JComponent getComponent() {
            return textField;
        }

        @Override
        public void clear() {
            //avoid memory leaks:
            editor =  null;
            // The field, the popup and the registered action listeners are kept; connect must run
            // again before reuse because reset needs a non-null editor.
            model = null;
            originalValue = null;
            if (popup != null) {
                popup.setVisible(false);
            }
        }

        @Override
        public Object getValue() {
            // Text is committed only when it parses. Otherwise, and also when commitEdit fails,
            // getValue returns the last committed value.
            if(textField.isEditValid()) {
                try {
                    textField.commitEdit();
                } catch (ParseException e) {
                }
            }
            return textField.getValue();
        }

        @Override
        public void setValue(Object o) {
            textField.setValue(o);

            if(popup != null &&
               o != null) {
                double newValue = toSliderValue(o);
                // Updates the popup when it has no value yet or holds a different double, and
                // skips the update when the value is unchanged.
                if(popup.getValue() == null ||
                   newValue != popup.getValue().doubleValue()) {
                    popup.setValue(newValue);
                }
            }
        }

        // Concrete number types must implement converting from double to their
        // type, just like Number allows converting to doubles.
        protected abstract T fromSliderValue(double sliderValue);

        /**
         * An Integer 5 becomes 5.0; null throws IllegalArgumentException, and a value that is not
         * a Number fails the cast.
         */
        protected double toSliderValue(Object value) {
            if(value == null) {
                throw new IllegalArgumentException("value cannot be null");
            }
            return((Number)value).doubleValue();
        }

        @Override
        public boolean supportsTextEntry() {
            return true;
        }

        @Override
        public void reset() {
            Object value = editor.getValue();
            // The original value is captured even when it is null, but in that case the field's
            // current content is left as it is.
            originalValue = value;
            if(value != null) {
                setValue(value);
            }
        }

        @Override
        public void addActionListener(ActionListener l) {
            listeners.add(ActionListener.class, l);
        }

        @Override
        public void removeActionListener(ActionListener l) {
            listeners.remove(ActionListener.class, l);
        }

        @Override
        public KeyStroke[] getKeyStrokes() {
            return null;
        }

        @Override
        public PropertyEditor getPropertyEditor() {
            return editor;
        }

        @Override
        public PropertyModel getPropertyModel() {
            return model;
        }

        /**
         * Every model passed in is wrapped, so getPropertyModel returns the wrapper rather than
         * pm.
         */
        @Override
        public void setPropertyModel(PropertyModel pm) {
            // Decorate the model so that null values are not set
            model = new NullHandlingPropertyModel(pm);
        }

        @Override
        public boolean isKnownComponent(Component c) {
            // Treats the field, the popup and any component nested inside either one as part of
            // this editor.
            return c == textField ||
                   textField.isAncestorOf(c) ||
                   c == popup ||
                   (popup != null && popup.isAncestorOf(c));
        }

    }

    @Override
    public InplaceEditor getInplaceRenderer() {
        // Returns a new editor instance on each call.
        return new ValueInplaceEditor();
    }

}
