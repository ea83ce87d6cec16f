package star.vis;

/**
 * Implemented by objects that supply the VisView of their HostObject.
 */
public interface ViewProvider {

    /**
     *  @return The view of the HostObject.
     */
    public VisView getView();
}
