/*
 * Fixed-size gradient button that shows a colour and lets the user change it through a modal
 * colour chooser dialog. The constructor picks the chooser by option: the part and part-surface
 * options take the panel's choosers and start from their colour, while the unique option takes a
 * static chooser reset to slate gray. Each click opens a new dialog; OK copies the chooser colour
 * onto the button and notifies that option's observable, and Cancel puts the chooser back to the
 * colour saved when the dialog opened. getColor and getVectorColor read the chooser, not the
 * button.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

import star.base.neo.DoubleVector;
import star.base.neo.NeoStaticColorChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ColorChooserButton extends RepairGradientButton{

   @StarField("Choose Color")
   private static final String CHOOSE_COLOR = Localizer.getField("CHOOSE_COLOR");

   private   SurfaceMeshWidgetPanel _panel = null;
   private   JColorChooser      _colorChooser = null;
   private   ActionListener     _okListener = null;
   private   ActionListener     _cancelListener = null;
   private   Color              _previousColor = null;
   private   JDialog            _dialog = null;
   private   ColorChooserOption _option = null;
   /**
    * Size in pixels; preferred, minimum and maximum sizes are all set to 40 by 22 so layouts
    * cannot stretch the button.
    */
   private static int            WIDTH = 40;
   private static int            HEIGHT = 22;

   public enum ColorChooserOption{
        PartColorChooser, PartSurfaceColorChooser, UniqueColorChooser
   };
   ColorChooserButton(SurfaceMeshWidgetPanel panel,
                      String buttonTip,
                      final ColorChooserOption option ){
        super(SurfaceMeshWidgetPanel.slateGray);
        _panel = panel;
        _option = option;
        this.setToolTipText(buttonTip);
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        setMinimumSize(new Dimension(WIDTH, HEIGHT));
        setMaximumSize(new Dimension(WIDTH, HEIGHT));

        if (option == ColorChooserOption.PartColorChooser){
          _colorChooser = _panel.getPartColorChooser();
          updateColor(_colorChooser.getColor());
        }
        else if (option == ColorChooserOption.PartSurfaceColorChooser){
           _colorChooser = _panel.getPartSurfaceColorChooser();
           updateColor(_colorChooser.getColor());
        }
        else{
           _colorChooser = NeoStaticColorChooser.getStaticChooser(Boolean.FALSE);
           _colorChooser.setColor(SurfaceMeshWidgetPanel.slateGray);
        }
        // Saved here so the cancel listener has a colour to restore before any dialog has been
        // opened.
        _previousColor = _colorChooser.getColor();
        _okListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _previousColor = _colorChooser.getColor();
                updateColor(_colorChooser.getColor());
                // Only the part and part-surface options have observables to notify; the unique
                // option just updates the button.
                if (option == ColorChooserOption.PartColorChooser){
                   _panel.getPartColorChooserObservable().notifyObservers();
                }
                else if (option == ColorChooserOption.PartSurfaceColorChooser){
                   _panel.getPartSurfaceColorChooserObservable().notifyObservers();
                }
                // _previousColor now holds the accepted colour, so this leaves the chooser on it
                // and a later Cancel returns to it rather than to an older colour.
                _colorChooser.setColor(_previousColor);
            }
        };
        _cancelListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _colorChooser.setColor(_previousColor);
            }
        };
        ButtonActionListener buttonListener = new ButtonActionListener();
        addActionListener(buttonListener);
   }
   public Color getColor(){
       return _colorChooser.getColor();
   }
   public DoubleVector getVectorColor(){
       // Scales each 0 to 255 channel into 0 to 1; for example a red of 128 becomes about 0.502
       // and 255 becomes 1.0.
       return new DoubleVector(new double[] {getColor().getRed()/255.0,
                                                  getColor().getGreen()/255.0,
                                                  getColor().getBlue()/255.0} );
   }

    private class ButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Snapshot taken on each click so Cancel in this dialog returns the chooser to the
            // colour it had when the dialog opened.
            _previousColor = _colorChooser.getColor();
            _colorChooser.setColor(_previousColor);
            _dialog = JColorChooser.createDialog
                          (null,
                           CHOOSE_COLOR,
                           true,  //modal
                           _colorChooser,
                           _okListener,
                           _cancelListener
                          );
            _dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            // The dialog is modal, so this call blocks until OK, Cancel or the window is closed.
            _dialog.show();
        }
    }
}
