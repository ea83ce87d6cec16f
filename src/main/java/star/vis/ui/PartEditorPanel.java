package star.vis.ui;

import java.util.function.Consumer;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Part;
import star.coremodule.ui.GraphicalSourceEditorPanel;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Represents a panel for editing a part
 *
 */
public abstract class PartEditorPanel extends GraphicalSourceEditorPanel {
    
    private Part _partSource = null;

    /**
     * Observer for observing when the source part is removed. When that
     * occurs, the scene's widget is closed.
     */
    private final SourceChangeObserver _sourceObserver = new SourceChangeObserver();

    /*
     * An invoker of a runnable command - typically one that runs Swing code on the EDT.
     */
    private final Consumer<Runnable> _edtInvoker;


    protected PartEditorPanel() {
        // The default runs commands through EdtUtils.invoke. The package-private constructor
        // accepts any other invoker.
        this(EdtUtils::invoke);
    }

    private PartEditorPanel(Consumer<Runnable> invoker) {
        _edtInvoker = invoker;
    }

    PartEditorPanel(Consumer<Runnable> invoker, Scene scene)
    {
        this(invoker);
        _scene = scene;
    }
    
    @Override
    public void setSource(Part part)
    {
        // The observer is attached in onOpen, so the part must be set before the panel opens to be
        // watched.
        _partSource = part;
    }
    
    @Override
    public final Part getSource() {
        return _partSource;
    }

    @Override
    public void onOpen() {
        super.onOpen();
        if (_partSource != null)  {
            _partSource.getChangedObservable().addObserver(_sourceObserver);
        }
    }
    
    @Override
    public void onClose() {
        super.onClose();
        if (_partSource!=null) {
            _partSource.getChangedObservable().deleteObserver(_sourceObserver);
        }
        // Cleared after detaching, so a later open without setSource attaches no observer.
        _partSource=null;
    }
    
    final class SourceChangeObserver extends NeoObserver {
        /**
         * Ordinary part changes are ignored. Only removal matters.
         */
        @Override public void update(NeoSubject subj, Object o) {}
        /**
         * Runs when the observed part is removed. The widget close goes through the invoker
         * because this may run off the EDT. Nothing happens when there is no scene.
         */
        @Override protected synchronized void removeSubject(NeoSubject subj) {
            if ( _scene!= null )  {
                _edtInvoker.accept(_scene.getSceneWidgetControl()::applyWidgetClose);
            }
        }
    }
}
