package star.coremodule.template;

import java.io.File;
import java.util.Objects;
import java.util.function.Supplier;

import star.common.ui.StarProgressPresenter;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarOperation;

/**
 * Operation that is responsible for saving the templates to disk.
 */
@StarOperation(title="Save to Template")
class SaveToTemplateOperation extends SimulationLockOperation {

    private final File templateFile;

    /**
     * Replaceable through the test constructor so the progress setup and cleanup can be observed.
     */
    private Supplier<StarProgressPresenter> presenterProvider = this::getProgressPresenter;

    private Runnable actionCleanup = this::finish;

    /**
     * templateFile must not be null. A null value throws NullPointerException here, before any
     * save.
     */
    SaveToTemplateOperation(SimulationProcessObject spo, File templateFile) {
        super(spo);

        // We don't expect that this will be null as the check for it should have been
        // previously done in the template action that generated this operation.  This check
        // is for safty.
        Objects.requireNonNull(templateFile);
        this.templateFile = templateFile;
    }

    // Test-only constructor for allowing instrumentation of the action and progress presenter
    // methods for inspection.
    SaveToTemplateOperation(SimulationProcessObject spo,
        File templateFile,
        Supplier<StarProgressPresenter> presenterProvider,
        Runnable actionCleanup) {
        // Delegates so the superclass setup and the null check still apply.
        this(spo,templateFile);
        this.presenterProvider = presenterProvider;
        this.actionCleanup = actionCleanup;
    }

    /**
     * actionCleanup runs only when saveToTemplate returns normally. If the save throws, cleanup is
     * skipped.
     */
    @Override
    protected void performAction() {

        // Set up the progress presenter.
        StarProgressPresenter presenter = presenterProvider.get();
        // A missing presenter skips the progress setup, but the save still runs.
        if(presenter != null) {

            // Resets to a determinate 0 to 100 bar with no message.
            presenter.setMaximum(100);
            presenter.setValue(0);
            presenter.setIndeterminate(false);
            presenter.setMessage("");
        }

        // Save to our template file destination...
        getSimulation().saveToTemplate(templateFile.getPath());

        // Clean up the staet if necessary.
        actionCleanup.run();
    }
}
