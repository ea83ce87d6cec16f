package star.vis.scenegraph.ui;

import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.vis.scenegraph.ViewObjectRenderer;
import star.vis.scenegraph.Widget;

/**
 * This class is the superclass of all annotation widgets.
 * An annotation widget is tied to a particular annotation in a scene,
 * identified by its annotation key.
 *
 */
public abstract class AnnotationWidget extends Widget
{
    /**
     * Property keys this widget reads and writes in its property set.
     */
    private final String _interactiveTag = "Interactive";
    private final String _positionTag = "Position";
    private final String _position2Tag = "Position2";
    private final String _annotationKeyTag = "AnnotationKey";

    /**
     * Constructs an AnnotationWidget.
     *
     * @param renderer The ViewObjectRenderer whose scene this widget belongs to.
     * @param annotationKey The interface key of this widget's corresponding annotation.
     */
    protected AnnotationWidget(ViewObjectRenderer renderer, String annotationKey)
    {
        super(renderer);
        NeoProperty props = getProperties();
        // The annotation key is written only here, so it stays fixed for the widget's lifetime.
        props.put(_annotationKeyTag, annotationKey);
        setProperties(props);
    }

    /**
     * Adds an observer that is notified when this widget changes.
     *
     * @param observer the observer.
     */
    public void addObserver(Observer observer)
    {
        getChangedObservable().addObserver(observer);
    }

    /**
     * Indicates if this widget has a valid attachment in the scene.
     *
     * @return True when the widget is valid.
     */
    public boolean hasValidAttachment()
    {
        NeoProperty props = getReadOnlyProperties();
        // The first attachment must be present. The second attachment is optional.
        return props.containsKey(_positionTag);
    }

    /**
     * Provides the current location of this annotation's first attachment in the scene.
     *
     * @return This annotation's first attachment in the scene.
     */
    public DoubleVector getPosition()
    {
        // Call hasValidAttachment first when the position may not have been set yet.
        return getReadOnlyProperties().getDoubleVector(_positionTag);
    }

    /**
     * Provides the location of this annotation's second attachment in the scene, if it has one.
     *
     * @return This annotation's second attachment in the scene, if it has one.
     */
    public DoubleVector getPosition2()
    {
        return getReadOnlyProperties().getDoubleVector(_position2Tag);
    }

    /**
     * Sets whether this annotation is interactive.
     *
     * @param interactive The interactive state of the annotation.
     */
    public void setInteractive(boolean interactive)
    {
        NeoProperty props = getProperties();
        props.put(_interactiveTag, interactive);
        setProperties(props);
    }

    /**
     * Adds nothing to the superclass; kept as a hook for subclasses.
     */
    @Override
    public void finish()
    {
        super.finish();
    }
}
