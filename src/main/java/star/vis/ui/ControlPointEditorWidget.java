/*
 * Shows, inside one card-layout panel, the editor that fits the control point picked on a color
 * bar: a placeholder, a color editor or an opacity editor. showCardForControlPoint chooses the
 * card from the point's runtime type and first loads the point into that editor. Edits from the
 * editor's field, slider or dialog are written straight into the point. Two observables shared by
 * both editors report those edits: the "changing" one during slider drags and dialog previews, and
 * the "changed" one once an edit is settled. Each delete button removes the point through the
 * ColorBarWidget and then falls back to the placeholder card.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.base.neo.ScalarRange;
import star.common.ui.SliderPanel;
import star.common.ui.StarDoubleField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This JPanel is designed to switch between different widgets used to edit a ControlPoint
 *
 */
public class ControlPointEditorWidget extends JPanel
{
    /**
     * The three panel names are used only as CardLayout keys in the constructor's add calls and in
     * show, so each card is found again by the same localized string it was registered under.
     */
    @StarField("Empty Panel")
    private static final String EMPTY_PANEL            = Localizer.getField("EMPTY_PANEL");
    @StarField("Color Panel")
    private static final String COLOR_PANEL            = Localizer.getField("COLOR_PANEL");
    @StarField("Alpha Panel")
    private static final String ALPHA_PANEL            = Localizer.getField("ALPHA_PANEL");
    @StarField("Position")
    private static final String POSITION_LABEL         = Localizer.getField("POSITION_LABEL");
    @StarField("Opacity")
    private static final String OPACITY_LABEL          = Localizer.getField("OPACITY_LABEL");
    @StarField("Color")
    private static final String COLOR_LABEL            = Localizer.getField("COLOR_LABEL");
    @StarField("Delete")
    private static final String DELETE_CONTROL_POINT   = Localizer.getField("DELETE_CONTROL_POINT");
    @StarField("Properties")
    private static final String PROPERTIES_LABEL       = Localizer.getField("PROPERTIES_LABEL");
    @StarField("No control point selected")
    private static final String NO_CP_SELECTED         = Localizer.getField("NO_CP_SELECTED");
    /**
     * Color bar that owns the control points; only its two delete methods are called from this
     * panel.
     */
    private ColorBarWidget _colorBar;
    private CardLayout _layout;
    private ColorEditorPanel _colorPanel;
    private AlphaEditorPanel _alphaPanel;
    private JPanel _emptyPanel;
    /**
     * Both editor panels post to these two observables, so observers see one stream of
     * notifications whichever kind of point is being edited.
     */
    private NeoObservable _changedObservable;
    private NeoObservable _changingObservable;
    
    /**
     * Constructor
     * @param colorBar
     */
    public ControlPointEditorWidget(ColorBarWidget colorBar)
    {
        _colorBar = colorBar;
        _layout = new CardLayout();
        this.setLayout(_layout);
        
        // The observables are created before the editor panels because the panels' listeners and
        // dialogs post to them.
        _changedObservable = new NeoObservable();
        _changingObservable = new NeoObservable();
        
        //create panels for each type of control point
        _colorPanel = new ColorEditorPanel();
        _alphaPanel = new AlphaEditorPanel();
        _emptyPanel = new JPanel(new BorderLayout());
        _emptyPanel.setBorder(NeoGui.createTitledBorder(PROPERTIES_LABEL));
        _emptyPanel.add(new JLabel(NO_CP_SELECTED, SwingConstants.CENTER), BorderLayout.CENTER);
        // The empty card is added first, so CardLayout shows it until showCardForControlPoint
        // picks another card.
        this.add(_emptyPanel, EMPTY_PANEL);
        this.add(_colorPanel, COLOR_PANEL);
        this.add(_alphaPanel, ALPHA_PANEL);
    }

    /**
     * A NeoObservable that will notify observers that the colormap has changed, after a 'release' of a control point
     * @return observable that posts a notification when a control point is changed and mouse is released
     */
    public NeoObservable getChangedObservable()
    {
        return _changedObservable;
    }
    
    /**
     * A NeoObservable that will notify observers as the colormap is changing, while the user holds the 'drag' button
     * @return
     */
    public NeoObservable getChangingObservable()
    {
        return _changingObservable;
    }
    
    /**
     * Method switches the card of the layout depending on the type of ControlPoint
     * @param controlPoint
     */
    public void showCardForControlPoint(ControlPoint controlPoint)
    {
        // instanceof is false for null, so a null point falls through to the empty card, as does
        // any other ControlPoint subtype.
        if(controlPoint instanceof ColorControlPoint)
        {
            ColorControlPoint colorCP = (ColorControlPoint)controlPoint;
            // The point is loaded into its editor before the card is shown, so the panel never
            // appears holding the previous point's values.
            _colorPanel.setControlPoint(colorCP);
            _layout.show(this, COLOR_PANEL);
        }
        else if(controlPoint instanceof AlphaControlPoint)
        {
            AlphaControlPoint alphaCP = (AlphaControlPoint)controlPoint;
            _alphaPanel.setControlPoint(alphaCP);
            _layout.show(this, ALPHA_PANEL);
        }
        else
        {
            _layout.show(this, EMPTY_PANEL);
        }
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        // Only the placeholder panel and its label are switched here; the children of the color
        // and alpha editors keep their own enabled state.
        super.setEnabled(enabled);
        
        //disable all children components
        _emptyPanel.setEnabled(enabled);
        for(Component c : _emptyPanel.getComponents())
        {
            c.setEnabled(enabled);
        }
    }
    
    /**
     * This class is the UI component for editing a ColorControlPoint
     *
     */
    private class ColorEditorPanel extends JPanel
    {
        /**
         * Stays null until setControlPoint is first called, and every listener checks for null, so
         * clicks before any point is chosen change nothing.
         */
        private ColorControlPoint _colorCP;
        private StarDoubleField _positionField;
        private JPanel _colorPanel;
        private JButton _colorButton;

        /**
         * Raised only while setControlPoint copies the point's own position into the field, so the
         * value listener does not write that position back and post a "changed" notification for a
         * change the user never made.
         */
        private boolean _ignoreValueUpdate = false;
        
        /**
         * Constructor
         */
        public ColorEditorPanel()
        {
            this.setBorder(NeoGui.createTitledBorder(PROPERTIES_LABEL));

            //build the UI panel
            _positionField = new StarDoubleField(0.1,0.0,new ScalarRange(0.0,1.0));
            _colorButton = new JButton("...");
            _colorPanel = new JPanel();
            _colorPanel.setLayout(new BorderLayout(2,0));
            _colorPanel.add(_colorButton, BorderLayout.EAST);

            //these are all the listeners that are responsible for taking edits on the panel and applying them to the component property
            JButton deleteButton = new JButton(DELETE_CONTROL_POINT);
            deleteButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    if(_colorCP != null)
                    {
                        _colorBar.deleteColorControlPoint(_colorCP);
                        
                    }
                    // The placeholder is shown even when no point was loaded, so the editor never
                    // keeps showing a deleted point.
                    showCardForControlPoint(null);
                }
            });

            _positionField.addPropertyChangeListener("value", new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    if(_colorCP != null && !_ignoreValueUpdate)
                    {
                        // Unlike the alpha editor, this does not compare against the point's
                        // current position, so every value event that gets past the flag posts a
                        // "changed" notification.
                        _colorCP.setPosition(_positionField.getDoubleValue());
                        _changedObservable.notifyObservers();
                    }
                }
            });

            _colorButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    editColor();
                }
            });
            // Clicking the color swatch opens the same dialog as the "..." button.
            _colorPanel.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    editColor();
                }

            });

            // Now lay out the components.

            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
            // Each inner list is one row of the group layout: the position row, the color swatch
            // row, then the centered delete button.
            components.add(Arrays.asList(NeoGui.createLabeledComponent(POSITION_LABEL, 80, _positionField), _positionField)); 
            components.add(Arrays.asList(NeoGui.createLabeledComponent(COLOR_LABEL, 67, _colorPanel), _colorPanel));
            components.add(Arrays.asList(NeoGui.createCenteredHorizontalBoxPanel(deleteButton)));

            NeoGui.applyGroupLayoutTo(this, components);

        }

        private void editColor()
        {
            if (_colorCP != null)
            {
                // The dialog is handed the "changing" observable for live updates; once
                // showUserDialog returns, the swatch is refreshed from the point and a single
                // "changed" notification is posted.
                _colorCP.showUserDialog(this, _changingObservable);
                _colorPanel.setBackground(_colorCP.getColor());
                _changedObservable.notifyObservers();
            }

        }
        
        /**
         * Provides the control point which this panel will manipulate
         * @param cp
         */
        public void setControlPoint(ColorControlPoint cp)
        {
            _colorCP = cp;
            
            //disable event posting for this temporary change in editor value
            _ignoreValueUpdate = true;
            // The flag brackets setValue so that any "value" event setValue raises is ignored by
            // the listener.
            _positionField.setValue(cp.getPosition());
            _ignoreValueUpdate = false;

            _colorPanel.setBackground(cp.getColor());
        }
    }

    /**
     * This class is a UI component for editing a AlphaControlPoint
     *
     */
    private class AlphaEditorPanel extends JPanel
    {
        private AlphaControlPoint _alphaCP;
        private StarDoubleField _positionField;
        private SliderPanel _alphaSlider;
        /**
         * A single listener serves both the position field and the slider, so it can compare both
         * widgets with the point on each action.
         */
        private EditActionListener _listener;
        private boolean _ignoreValueUpdate = false;
        
        public AlphaEditorPanel()
        {
            this.setBorder(NeoGui.createTitledBorder(PROPERTIES_LABEL));

            _positionField = new StarDoubleField(0.1,0.0,new ScalarRange(0.0,1.0));
            _alphaSlider = new SliderPanel(OPACITY_LABEL, 0.0, 1.0, 2, 0.0, true);

            //these are all the listeners that are responsible for taking edits on the panel and applying them to the component property
            JButton deleteButton = new JButton(DELETE_CONTROL_POINT);
            deleteButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    if(_alphaCP != null)
                    {
                        _colorBar.deleteAlphaControlPoint(_alphaCP);
                    }
                    showCardForControlPoint(null);
                }
            });

            _listener = new EditActionListener();

            _positionField.addActionListener(_listener);
            _alphaSlider.addActionListener(_listener);

            // This value listener and the action listener both write the position, and each checks
            // it against the point first, so an edit that is already applied posts nothing more.
            _positionField.addPropertyChangeListener("value", new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    if(_alphaCP != null && !_ignoreValueUpdate)
                    {
                        double editValue = _positionField.getDoubleValue();
                        // Exact comparison: when the point already holds the value, no
                        // notification is sent.
                        if (_alphaCP.getPosition() != editValue)
                        {
                            _alphaCP.setPosition(editValue);
                            _changedObservable.notifyObservers();
                        }
                    }
                }
            });
            // Now lay out the components.

            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
            components.add(Arrays.asList(NeoGui.createLabeledComponent(POSITION_LABEL, 80, _positionField), _positionField)); 
            // The slider supplies its own layout rows, which are placed between the position row
            // and the delete row.
            for(List<? extends Component> row : _alphaSlider.getComponentList())
            {
                components.add(row);
            }
            components.add(Arrays.asList(NeoGui.createCenteredHorizontalBoxPanel(deleteButton)));

            NeoGui.applyGroupLayoutTo(this, components);

        }

        
        /**
         * Provides the control point which this panel will manipulate
         * @param cp
         */
        public void setControlPoint(AlphaControlPoint cp)
        {
            // The point is cleared while the widgets are reset, so EditActionListener, which needs
            // a non-null point, ignores any action the slider's setValue may fire.
            // _ignoreValueUpdate covers only the position field. The point is attached only after
            // both widgets hold its values.
            _alphaCP = null;
            _ignoreValueUpdate = true;
            
            // Reset the values 
            _positionField.setValue(cp.getPosition());
            _ignoreValueUpdate = false;
            _alphaSlider.setValue(cp.getAlpha());
            
            _alphaCP = cp;
        }
        
        /**
         * Edit listener for the two UI components. 
         *
         */
        private class EditActionListener implements ActionListener
        {
            /**
             * Records that a drag has already written values into the point with only "changing"
             * notifications, so the last action, when adjusting ends, still posts "changed" even
             * though the widgets and the point then agree.
             */
            private boolean valueChanged = false;
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Trace: the slider is dragged from 0.2 to 0.5. Each adjusting action writes
                // alpha, posts "changing" and sets valueChanged. On release the slider and point
                // both hold 0.5, but valueChanged is true, so "changed" is posted and the flag is
                // cleared.
                if(_alphaCP != null && 
                   (_alphaSlider.getValue() != _alphaCP.getAlpha() ||   //only fire updates if value has been changed 
                        _positionField.getDoubleValue() != _alphaCP.getPosition() ||
                        valueChanged))
                {
                    // Both values are written whichever widget fired the action.
                    _alphaCP.setAlpha(_alphaSlider.getValue());
                    _alphaCP.setPosition(_positionField.getDoubleValue());

                    // Only the slider's adjusting state selects the observable, so an action from
                    // the position field posts "changed" unless the slider is mid-drag.
                    if (_alphaSlider.getValueIsAdjusting())
                    {
                        _changingObservable.notifyObservers();
                        valueChanged = true;
                    }
                    else
                    {
                        _changedObservable.notifyObservers();  
                        valueChanged = false;
                    }
                }
            }
        }
    } 
}
