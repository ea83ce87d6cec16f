package star.vis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;

import star.coremodule.services.VisSettings;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class performs the work of handling step rotations and pans of the GenericInteractor.
 * If a GenericInteractor is associated with the NavButton, pressing one of the four triangles
 * of the NavButton will rotate (or pan if in 2D Mode) the viewed scene; holding the mouse
 * button down repeats the step.
 * The NavButton can appear as if it is disabled by calling setEnabled(false). In this case, the 
 * NavButton is "greyed out", and no interaction is possible.
 */
public class NavButton extends AbstractButton implements MouseListener, MouseMotionListener, 
        ActionListener, PropertyChangeListener {
    /**
     * Tooltip shown until an interactor is set. After that, ROTATE or PAN replaces it, depending
     * on the interactor's 2D state.
     */
    @StarField("Navigate")
    public static final String NAVIGATE = Localizer.getField("NAVIGATE");
    @StarField("Rotate View")
    public static final String ROTATE = Localizer.getField("ROTATE");
    @StarField("Pan View")
    public static final String PAN = Localizer.getField("PAN");

    /** The polygon drawn while the mouse is clicked on the area of a triangle. */
    private Polygon clickedPolygon;
    /** The arrow drawn in the triangle when the mouse is clicked on it. */
    private Polygon clickedArrow;
    /** The polygon drawn while the mouse is hovering over the triangle. */
    private Polygon mouseOverPolygon;
    /** The arrow drawn in the triangle when the mouse hover over it. */
    private Polygon mouseOverArrow;
    /* All of the polygons and arrows that are drawn on the NavButton. */
    private Polygon topPolygon;
    private Polygon rightPolygon;
    private Polygon bottomPolygon;
    private Polygon leftPolygon;
    private Polygon topArrow;
    private Polygon rightArrow;
    private Polygon bottomArrow;
    private Polygon leftArrow;

    /** Mouse button currently pressed */
    private boolean m_buttonDown = false;
    /** Enabled state */
    private boolean m_enabled = true;		
    /** Delay between click repetitions; default is 50ms */
    private int m_delay = 50;
    /** Timer which controls the repetition speed */
    private ButtonStateChecker m_checker = new ButtonStateChecker();

    /** Image to be drawn if the view toolbar is disabled. */
    private Image _image = null;

    /** Amount of offset in degrees or pixels for rotating/panning. */
    private float rotateSize = 10f;
    /**
     * The pan step stays fixed at 10. Unlike rotateSize, it is never updated from VisSettings.
     */
    private float panSize = 10f;

    /** Keeps track of the GenericInteractor being navigated. */
    private GenericInteractor _iren = null;

    /** Keeps track of the mode of the NavButton - rotate or pan. */
    private boolean rotateMode = true;
    
    /* Pick up the default colors for various states of the View Buttons. */
    private Color defaultForeground = UIManager.getColor("Button.foreground"); 
    private Color defaultBackground = UIManager.getColor("Button.background"); 
    private Color mouseOverForeground = UIManager.getColor("Button.foreground"); 
    private Color mouseOverBackground = UIManager.getColor("Button.hoverBackground");
    /**
     * The pressed arrow is always white, whatever the look and feel supplies.
     */
    private Color clickedForeground = Color.WHITE; 
    private Color clickedBackground = UIManager.getColor("Button.select");

    /** Empty constructor. */
    public NavButton() {
        super();
        // AbstractButton has no model of its own, so one is set here before listeners are added.
        setModel(new DefaultButtonModel());

        _iren = null;

        // A width of 21 + 8 = 29 makes setSize shift every shape (29 - 21) / 2 = 4 pixels right,
        // centring the 21 pixel figure.
        int size = 21;
        // setSize also builds the triangles and arrows. The mouse handlers dereference them, so
        // this must run before any mouse event arrives.
        this.setSize(size+8,size);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addActionListener(this);

        if (_iren != null) {
            rotateMode = (_iren.is2D() == 0);
            if(rotateMode) {
                setToolTipText(ROTATE);
            } else {
                setToolTipText(PAN);
            }
        } else {
            setToolTipText(NAVIGATE);
        }
        // The rotation step starts from VisSettings, and propertyChange keeps it current
        // afterwards.
        rotateSize = VisSettings.getDefault().getRotateStepSize();
        VisSettings.getDefault().addPropertyChangeListener(this);
    }

    /** Implement PropertyChangeListener. */
    public void propertyChange(PropertyChangeEvent evt) {
        String pn = evt.getPropertyName();
        // Events without a property name are ignored.
        if (pn == null) return;
        if(pn.equals("RotateStepSize")) {
            // The new value of "RotateStepSize" must be a Float. All other properties are ignored.
            rotateSize = ((Float)evt.getNewValue()).floatValue();
        }
    }

    /** Create an image of a JComponent and save it to a file. 
     * @return BufferedImage of created image.
     * */
    public static BufferedImage createImage(JComponent component, String fileName)
    throws IOException
    {
        // Captures the whole component, with the region starting at its top-left corner.
        Dimension d = component.getSize();
        Rectangle region = new Rectangle(0, 0, d.width, d.height);
        return createImage(component, region, fileName);
    }

    /** Create an image of a region of a JComponent and save it to a file. */
    public static BufferedImage createImage(JComponent component, Rectangle region, String fileName)
    throws IOException
    {
        boolean opaqueValue = component.isOpaque();
        // The component is forced opaque so it paints its background into the image. The old
        // setting is restored after painting.
        component.setOpaque(true);
        // TYPE_INT_RGB has no alpha channel, so pixels the component does not paint stay black.
        BufferedImage image = new BufferedImage(region.width, region.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        // Anything painted outside the region is clipped away.
        g2d.setClip(region);
        component.paint( g2d );
        g2d.dispose();
        component.setOpaque(opaqueValue);
        // A null fileName skips writing, but the image is still returned.
        writeImage(image, fileName);

        return image;
    }

    /** Write a BufferedImage to a File for later use. */
    public static void writeImage(BufferedImage image, String fileName)
    throws IOException
    {
        if (fileName == null) return;

        // The format comes from the text after the last dot: "view.png" gives "png". A name with
        // no dot is written as "jpg".
        int offset = fileName.lastIndexOf( "." );
        String type = offset == -1 ? "jpg" : fileName.substring(offset + 1);
        ImageIO.write(image, type, new File(fileName));
    }

	/**
	 * Used by ButtonStateChecker. A value of 0 or less fires once per press, with no repeat.
	 */
	public void setClickRepeatDelay(int millis) { m_delay = millis; }
	public int  getClickRepeatDelay() { return m_delay; }


    /** Set the UI. */
    @Override
	public void setUI(ButtonUI ui) { super.setUI(ui); }

    /** Respond to an ActionEvent on the NavButton. */
    public void actionPerformed(ActionEvent evt) {
        // A press outside all four triangles leaves clickedPolygon null but still starts the
        // checker. Those actions end here.
        if(clickedPolygon == null) {
            return;
        }
        if(_iren == null) {
            return;
        }
        // The 2D state is re-read on every step, so the tooltip and the kind of step follow mode
        // changes of the interactor.
        boolean check = (_iren.is2D() == 0);
        if(check != rotateMode) {
            rotateMode = check;
            if(rotateMode) {
                setToolTipText(ROTATE);
            } else {
                setToolTipText(PAN);
            }
        }
        // Sides are compared by identity, so only one branch matches. Top and bottom rotate about
        // axis 0, right and left about axis 1. Top and right use the negative step.
        if(rotateMode) {
            if(topPolygon == clickedPolygon) {
                _iren.stepRotate(0,-rotateSize);
            }
            if(rightPolygon == clickedPolygon) {
                _iren.stepRotate(1, -rotateSize);
            }
            if(bottomPolygon == clickedPolygon) {
                _iren.stepRotate(0, rotateSize);
            }
            if(leftPolygon == clickedPolygon) {
                _iren.stepRotate(1, rotateSize);
            }
        } else {
            // Top adds panSize to the second component and right adds it to the first. Bottom and
            // left negate these.
            if(topPolygon == clickedPolygon) {
                _iren.stepPan(0.0,panSize);
            }
            if(rightPolygon == clickedPolygon) {
                _iren.stepPan(panSize,0.0);
            }
            if(bottomPolygon == clickedPolygon) {
                _iren.stepPan(0.0,-panSize);
            }
            if(leftPolygon == clickedPolygon) {
                _iren.stepPan(-panSize,0.0);
            }
        }
    }

    /**
     * While _iren is null, later actions return early. The listeners stay registered.
     */
    public void kill() {
        _iren = null;
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
        // Clears the hover so no triangle stays highlighted after the pointer leaves.
        mouseOverPolygon = null;
        mouseOverArrow = null;
        this.repaint();
    }

    public void mousePressed(MouseEvent me) {
        // Reads the overridden enabled flag, not the model's state.
        if(!isEnabled()) {
            return;
        }
        m_buttonDown = true;

        int x = me.getX();
        int y = me.getY();
        // Triangles are tested in the order top, right, bottom, left, and the first one containing
        // the point wins.
        if(topPolygon.contains(x,y)) {
            clickedPolygon = topPolygon;
            clickedArrow = topArrow;
        } else if(rightPolygon.contains(x,y)) {
            clickedPolygon = rightPolygon;
            clickedArrow = rightArrow;
        } else if(bottomPolygon.contains(x,y)) {
            clickedPolygon = bottomPolygon;
            clickedArrow = bottomArrow;
        } else if(leftPolygon.contains(x,y)) {
            clickedPolygon = leftPolygon;
            clickedArrow = leftArrow;
        } else {
            clickedPolygon = null;
            clickedArrow = null;
        }

        this.repaint();
        // Fires one action at once, then keeps repeating while m_buttonDown stays true.
        m_checker.start();
    }

    public void mouseReleased(MouseEvent me) {
        // Clearing this stops the repeat loop at its next run.
        m_buttonDown = false;
        clickedPolygon = null;
        clickedArrow = null;
        this.repaint();
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mouseMoved(MouseEvent me) {
        if(!isEnabled()) {
            return;
        }
        int x = me.getX();
        int y = me.getY();
        if(topPolygon.contains(x,y)) {
            mouseOverPolygon = topPolygon;
            mouseOverArrow = topArrow;
        } else if(rightPolygon.contains(x,y)) {
            mouseOverPolygon = rightPolygon;
            mouseOverArrow = rightArrow;
        } else if(bottomPolygon.contains(x,y)) {
            mouseOverPolygon = bottomPolygon;
            mouseOverArrow = bottomArrow;
        } else if(leftPolygon.contains(x,y)) {
            mouseOverPolygon = leftPolygon;
            mouseOverArrow = leftArrow;
        } else {
            mouseOverPolygon = null;
            mouseOverArrow = null;
        }

        this.repaint();
    }

    /**
     * Dragging changes neither the hover nor the pressed triangle. The pressed side keeps
     * repeating until release.
     */
    public void mouseDragged(MouseEvent me) {}

    /**
     * Shapes are laid out in a fixed 21 by 21 frame, with all triangles meeting at (10,10). The
     * requested size only becomes the preferred, minimum and maximum size. The bounds are always
     * 21 by 21.
     */
    public void setSize(int width, int height) {
        Dimension dim = new Dimension(width, height);
        // Each call builds new shape objects, so the translation below never accumulates.
        // References held earlier in clickedPolygon or mouseOverPolygon no longer match any side.
        topPolygon = new Polygon();
        topPolygon.addPoint(0,0);
        topPolygon.addPoint(10,10);
        topPolygon.addPoint(20,0);

        rightPolygon = new Polygon();
        rightPolygon.addPoint(20,0);
        rightPolygon.addPoint(10,10);
        rightPolygon.addPoint(20,20);

        bottomPolygon = new Polygon();
        bottomPolygon.addPoint(20,20);
        bottomPolygon.addPoint(10,10);
        bottomPolygon.addPoint(0,20);

        leftPolygon = new Polygon();
        leftPolygon.addPoint(0,20);
        leftPolygon.addPoint(10,10);
        leftPolygon.addPoint(0,0);

        topArrow = new Polygon();
        topArrow.addPoint(10,2);
        topArrow.addPoint(8,4);
        topArrow.addPoint(12,4);

        rightArrow = new Polygon();
        rightArrow.addPoint(18,10);
        rightArrow.addPoint(16,8);
        rightArrow.addPoint(16,12);

        bottomArrow = new Polygon();
        bottomArrow.addPoint(10,18);
        bottomArrow.addPoint(12,16);
        bottomArrow.addPoint(8,16);

        leftArrow = new Polygon();
        leftArrow.addPoint(2,10);
        leftArrow.addPoint(4,12);
        leftArrow.addPoint(4,8);
        super.setSize(21, 21);
        setPreferredSize( dim );
        setMaximumSize( dim );
        setMinimumSize( dim );
        // Only the width centres the figure; the height is not used for the shapes. For example, a
        // width of 29 gives diff 4.
        if ( dim.width > 21 ) {
            int diff = ( dim.width - 21 ) / 2;
            topPolygon.translate( diff, 0 );
            rightPolygon.translate( diff, 0 );
            bottomPolygon.translate( diff, 0 );
            leftPolygon.translate( diff, 0 );
            topArrow.translate( diff, 0 );
            rightArrow.translate( diff, 0 );
            bottomArrow.translate( diff, 0 );
            leftArrow.translate( diff, 0 );
        }
    }

    /** Sets the GenericInteractor to control and adapts the appearance of the button
     * accordingly. If the GenericInteractor is null, the button will be disabled.
     * @param iren the GenericInteractor to control.
     */
    public void setInteractor(GenericInteractor iren) {
        // Only null changes the enabled state here. A non-null interactor leaves the state as it
        // is.
        _iren = iren;
        if(_iren == null) {
            setEnabled(false);
            return;
        }
        rotateMode = (_iren.is2D() == 0);
        if(rotateMode) {
            setToolTipText(ROTATE);
        } else {
            setToolTipText(PAN);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is kept apart from the model, and super.setEnabled is not called.
        this.m_enabled = enabled;
        this.repaint();
    }
    
    @Override
    public boolean isEnabled() { 
        return m_enabled; 
    }

    /** Paints the navigation button. */
    @Override
    public void paint(Graphics graphics) {
        Graphics2D g = (Graphics2D)graphics;

        /* If the button is enabled, paint it normally. */
        if ( isEnabled() ) {
            /* Paint the mouseclick area, if any. */
            if(clickedPolygon != null) {
                // A pressed triangle takes precedence over a hovered one.
                g.setColor(clickedBackground);
                g.fillPolygon(clickedPolygon);
                g.setColor(clickedForeground);
                g.fillPolygon(clickedArrow);
                g.drawPolygon(clickedArrow);
            }
            /* Or paint the mouseover area, if any and no click occurred. */
            else if(mouseOverPolygon != null) {
                g.setColor(mouseOverBackground);
                g.fillPolygon(mouseOverPolygon);
                g.setColor(mouseOverForeground);
                g.fillPolygon(mouseOverArrow);
                g.drawPolygon(mouseOverArrow);
            }
            /* Paint each of the sections of the button so they look like they are connected. */
            if((topPolygon != clickedPolygon) && (topPolygon != mouseOverPolygon)) {
                g.setColor(defaultBackground);
                g.fillPolygon(topPolygon);
                g.setColor(defaultForeground);
                g.fillPolygon(topArrow);
                g.drawPolygon(topArrow);
            }
            if((rightPolygon != clickedPolygon) && (rightPolygon != mouseOverPolygon)) {
                g.setColor(defaultBackground);
                g.fillPolygon(rightPolygon);
                g.setColor(defaultForeground);
                g.fillPolygon(rightArrow);
                g.drawPolygon(rightArrow);
            }
            if((bottomPolygon != clickedPolygon) && (bottomPolygon != mouseOverPolygon)) {
                g.setColor(defaultBackground);
                g.fillPolygon(bottomPolygon);
                g.setColor(defaultForeground);
                g.fillPolygon(bottomArrow);
                g.drawPolygon(bottomArrow);
            }
            if((leftPolygon != clickedPolygon) && (leftPolygon != mouseOverPolygon)) {
                g.setColor(defaultBackground);
                g.fillPolygon(leftPolygon);
                g.setColor(defaultForeground);
                g.fillPolygon(leftArrow);
                g.drawPolygon(leftArrow);
            }
            // Outlines are drawn last so every edge shows over the fills.
            g.setColor(defaultForeground);
            g.drawPolygon(topPolygon);
            g.drawPolygon(rightPolygon);
            g.drawPolygon(bottomPolygon);
            g.drawPolygon(leftPolygon);
        }
        /* If the button is disabled, load and paint the disabled version of the button. */
        else {
            // The disabled image is built once from the icon and cached in _image.
            if(_image == null){
                Image im = Utilities.loadImage("star/coremodule/icons/navigateIcon.png");
                _image = createDisabledImage(im);
            }
            g.drawImage(_image, null, null);
            return;
        }
        
    }


    /**
     * Timer which triggers repetitions while the mouse button is held down.
     * The first repetition occurs after a pause of eight times the repeat delay;
     * subsequent repetitions occur after the repeat delay.
     */
    class ButtonStateChecker implements Runnable 
    {
        // Members used to decide when to fire a ActionEvent ----------
        long startMillis;
        long startDelay;

        /**
         * Activates the ButtonState timer
         */
        public void start()
        {
            // The first repeat waits eight delays. With 50 ms, that is 400 ms, then one repeat
            // every 50 ms.
            startDelay = m_delay * 8;
            fireAndReset();
            // With a delay of 0 or less, only the single immediate action fires.
            if (m_delay > 0) {
                EdtUtils.invokeLater(this);
            }
        }

        /**
         * Fire the ActionListener
         */
        private void fireAndReset()
        {
            // The event source is this checker, not the button.
            fireActionPerformed(new ActionEvent(this,
                    ActionEvent.ACTION_PERFORMED,
                    ""));
            // Each interval is measured from the most recent fire.
            startMillis = System.currentTimeMillis();
        }

        // Runnable implementation ------------------------------------
        public void run()
        {
            // The loop ends once the button is released, and nothing more is queued.
            if (!m_buttonDown)
                return;

            // Math.abs makes a backward clock jump count as elapsed time.
            if (Math.abs(System.currentTimeMillis() - startMillis) > startDelay) {
                // After the first repeat, the wait drops to the plain delay.
                if (startDelay > m_delay)
                    startDelay = m_delay;
                fireAndReset();
            }

            // Rest before next repeat
            try {
                // Polls in 10 ms steps, so repeat timing is accurate to about that.
                Thread.sleep(10);
            } catch (Exception ex) {
                // An interruption ends the repeat loop.
                return;
            }

            // Reinsert in queue
            EdtUtils.invokeLater(this);
        }
    } // ------ class ButtonStateChecker ------------

    /** Disables the given image, with the platform's disabled-button filter. */ 
    private static Image createDisabledImage(Image img) {
        return ImageUtilities.createDisabledImage(img);
    }
}
