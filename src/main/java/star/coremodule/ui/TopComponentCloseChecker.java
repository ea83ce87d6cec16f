package star.coremodule.ui;

import java.util.concurrent.Callable;

import org.openide.windows.TopComponent;

import star.annotation.Internal;

/**
 * {@link Callable} implementation that asks all opened {@link TopComponent}s in a
 * {@link TopComponent.Registry} if they can close.<p>
 *
 * The result is false if any asked top component refuses to close, true otherwise.<p>
 *
 * Implementation Note: Only those {@link TopComponent}s will be asked if they can close whose
 * {@code canClose} method carries the annotation {@link CallOnExit}.
 */
@Internal
public class TopComponentCloseChecker implements Callable<Boolean> {

    // Name of the method whose annotation is checked.
    private static final String CAN_CLOSE = "canClose";
    private final TopComponent.Registry registry;

    public TopComponentCloseChecker() {
        this(TopComponent.getRegistry());
    }

    public TopComponentCloseChecker(TopComponent.Registry registry) {
        this.registry = registry;
    }

    @Override
    public Boolean call() {
        // canClose is called only on components that pass the annotation filter. The stream is
        // lazy, so findAny stops at the first refusal and later components are not asked. With no
        // opened or annotated components, the result is true.
        return registry.getOpened()
                .stream()
                .filter(this::shouldCallCanClose)
                .map(TopComponent::canClose)
                .filter(Boolean.FALSE::equals)
                .findAny()
                .orElse(true);
    }

    /**
     * Checks if {@link TopComponent#canClose} of the given top component should be invoked.
     *
     * @param tc the top component to be checked
     *
     * @return true if {@link TopComponent#canClose} should be invoked on this top component
     */
    private boolean shouldCallCanClose(TopComponent tc) {
        try {
            // getMethod finds the public canClose, inherited ones included, and returns the most
            // specific override. Method annotations are not inherited, so an override without
            // CallOnExit is not asked.
            return tc.getClass()
                    .getMethod(CAN_CLOSE)
                    .getAnnotation(CallOnExit.class) != null;
        } catch (NoSuchMethodException | SecurityException ex) {
            // assume if anything goes wrong that we shouldn't call canClose
            return false;
        }
    }
}
