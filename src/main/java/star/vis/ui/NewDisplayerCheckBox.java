package star.vis.ui;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;

/**
 * A check box that manages the lazy creation of the associated displayer
 * object.
 */
class NewDisplayerCheckBox extends DisplayerCheckBox {

    /*
     * Supplier that will create the given displayer when requested.
     */
    private Supplier<? extends Displayer> creator;

    /*
     * The displayer that might or might not have been created by the
     * supplier yet.
     */
    private Displayer displayer = null;

    /**
     * Constructs a NewDisplayerCheckBox object.
     *
     * @param label the text for the check-box label.
     * @param displayerCreator the supplier to use to create the displayer if necessary.
     */
    NewDisplayerCheckBox(String label, Supplier<? extends Displayer> displayerCreator) {
        super(label);
        Objects.requireNonNull(displayerCreator);
        creator = displayerCreator;
    }

    /**
     * Creates the displayer on the first call made while the box is selected. Later calls return
     * that same instance even after the box is unchecked. Returns empty if the box was never
     * selected at such a call.
     */
    Optional<Displayer> getDisplayer() {
        if (isSelected() && displayer == null) {
            displayer = creator.get();

            // Set the displayer name if the check-box label has been specified.
            String name = getDisplayerName();
            if (name != null && !name.isEmpty()) {
                displayer.setPresentationName(name);
            }
            // Initialization runs after the name is set, so the displayer starts with its
            // presentation name.
            displayer.initialize();
        }
        return Optional.ofNullable(displayer);
    }

    @Override
    protected String getLabelFormat() {
        return LABEL_FORMAT;
    }

    // GENERAL -----------------------------------------------
    @StarField("%1$s (%2$s)")
    private static final String LABEL_FORMAT = Localizer.getField("LABEL_FORMAT");
}
