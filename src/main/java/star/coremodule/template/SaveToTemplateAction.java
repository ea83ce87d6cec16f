package star.coremodule.template;

import java.io.File;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.annotation.Internal;
import star.base.neo.NeoFileUtils;
import star.common.Simulation;
import star.coremodule.SimulationApplication;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.io.FileInfo;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Save to Template")
@Internal
public class SaveToTemplateAction extends ActiveSimulationAction {

    /**
     * Takes two arguments, the message and then the file path, placed on separate lines.
     */
    @StarField("%1$s\n%2$s")
    private static final String OVERWRITE_MESSAGE_FORMAT =
            Localizer.getField("OVERWRITE_MESSAGE_FORMAT");

    @StarField("The specified template file already exists.  Do you want to overwrite this file?")
    private static final String TEMPLATE_EXISTS = Localizer.getField("TEMPLATE_EXISTS");

    @StarField("Overwrite Existing Template?")
    private static final String OVERWRITE_TITLE = Localizer.getField("OVERWRITE_TITLE");

    private static final String[] FILE_EXTENSIONS;
    private static final String[] EXTENSION_DESCRIPTIONS;

    private static final String DEFAULT_TEMPLATE_NAME = "star_template";
    private static final String DEFAULT_EXTENSION;

    static {
        FileInfo simFileInfo = SimulationApplication.TEMPLATE_FILE_INFO;
        FILE_EXTENSIONS = new String[]{ simFileInfo.getExtension() };
        EXTENSION_DESCRIPTIONS = new String[]{ simFileInfo.getDescription() };
        DEFAULT_EXTENSION = FILE_EXTENSIONS[0];
    }

    /**
     * Directory of the last completed save. It stays null until a save finishes and is reused for
     * later suggestions.
     */
    private File lastTemplateLocation = null;

    /**
     * Collaborators are held as functions so configureForTesting can replace the lookup, the
     * operation, the chooser and the prompt.
     */
    private Supplier<SimulationProcessObject> simProcProvider = this::getSimulationProcessObject;

    private BiFunction<SimulationProcessObject,File,SaveToTemplateOperation> operationProvider =
        SaveToTemplateAction::createSaveOperation;

    private BiFunction<Simulation,File,File> destinationChooser =
        SaveToTemplateAction::queryTemplateDestination;

    private Function<File,Boolean> overwriteConfirmer = this::confirmOverwrite;

    @Override
    public void performAction() {



        // Get the active simualation
        SimulationProcessObject spo = simProcProvider.get();
        Simulation sim = spo.getSimulation();

        // Determine the file we suggest to use for the template.
        File templateFile = computeSuggestedDestinationFile(spo, lastTemplateLocation);

        // Ask the user to choose the destination file for the save to template operation.
        templateFile = destinationChooser.apply(sim, templateFile);

        // If the templateFile is null, then the user cancelled the selection of file.
        if((templateFile != null) && (!templateFile.exists() || overwriteConfirmer.apply(templateFile))) {

            // Reached only when a file was chosen and it either does not exist or the user
            // confirmed the overwrite. The location is cached only if execute returns without
            // throwing.
            operationProvider.apply(spo, templateFile).execute();

            // Cache the last save location.
            lastTemplateLocation =  templateFile.getParentFile();
        }
    }

    // Queries the user as to whether we should overwrite the existing file at the specified path.
    private boolean confirmOverwrite(File templateFile) {

        // Generate the confirmation.
        String message = String.format(OVERWRITE_MESSAGE_FORMAT, TEMPLATE_EXISTS, templateFile.getPath());
        String title = OVERWRITE_TITLE;
        NotifyDescriptor dscpt = new NotifyDescriptor.Confirmation(message,title,NotifyDescriptor.OK_CANCEL_OPTION);
        // Only OK confirms. Cancel or closing the dialog both return false.
        Object result = DialogDisplayer.getDefault().notify(dscpt);
        return  NotifyDescriptor.OK_OPTION.equals(result);
    }

    protected final String iconResource() {
        return SimulationApplication.TEMPLATE_FILE_INFO.getIconResource();
    }

    private static SaveToTemplateOperation createSaveOperation(SimulationProcessObject spo, File templateFile) {

        return new SaveToTemplateOperation(spo,templateFile);
    }

    private static File queryTemplateDestination(Simulation sim, File initialSelection) {

        File result = null;
        // The chooser offers only the template extension.
        StarFileSaveChooser chooser = new StarFileSaveChooser(FILE_EXTENSIONS,EXTENSION_DESCRIPTIONS,null,sim);
        // initialSelection is null when the simulation has never been saved, so nothing is
        // preselected.
        chooser.setSelectedFile(initialSelection);
        // If the chooser is cancelled, the method returns null, and performAction treats null as
        // no save.
        if(chooser.fileIsSelected()) {

            result = chooser.getSelectedFile();
        }
        return result;
    }

    // This method overrides key collaborators to support unit testing of this class.
    void configureForTesting(Supplier<SimulationProcessObject> simProcProvider,
        BiFunction<SimulationProcessObject, File, SaveToTemplateOperation> operationProvider,
        BiFunction<Simulation, File, File> destinationProvider,
        Function<File,Boolean> overwriteHandler) {

        this.simProcProvider = simProcProvider;
        this.operationProvider = operationProvider;
        this.destinationChooser = destinationProvider;
        this.overwriteConfirmer = overwriteHandler;
        // Clears the cached directory so each test starts from the simulation's own directory.
        this.lastTemplateLocation = null;
    }

    File getLastTemplateLocation() {

        return lastTemplateLocation;
    }

    // Computes the suggested destination template file based on the provided simulation and directory.
    // If the simulation file is unsaved then the return value is null.  Otherwise if the lastLocation is not
    // null then the suggested located is in the last location; otherwise it is in the
    // same directory as the simulation.
    static File computeSuggestedDestinationFile(SimulationProcessObject spo, File previousLocation) {

        // Ensure that on null SPO was passed.
        Objects.requireNonNull(spo);

        // None valid file...
        File inputFile = null;

        // Grab the simulation file.  If the file is null then that means that the simulation file
        // has never been saved, and we should just return null.
        File simFile = spo.getFile();
        // An unsaved simulation has no file, so the method returns null and the chooser opens
        // without a suggestion.
        if(simFile != null) {

            // If the simulation file name does not return a valid file name for the template
            // then we use the default template name.
            String simFileName = simFile.getName();
            // A blank name, such as the one for a root path, falls back to DEFAULT_TEMPLATE_NAME.
            if (simFileName.isBlank()) {

                simFileName = DEFAULT_TEMPLATE_NAME;
            }

            // We try to reuse use the previous template file location if it is available.
            // Otherwise we simply use the parent directory of the simulation.
            File destParent = previousLocation;
            // The last used directory takes precedence over the simulation's directory, even for a
            // different simulation.
            if(destParent == null) {

                // If simFile has no parent, this is null, and new File(null, name) resolves the
                // name against the working directory.
                destParent = simFile.getParentFile();
            }

            // Finally generate the new file name.
            String templateFileName = NeoFileUtils.replaceExtension(simFileName,DEFAULT_EXTENSION);
            inputFile = new File(destParent, templateFileName);
        }
        return inputFile;
    }
}
