package star.summary;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoPathArg;
import star.base.report.ReportSummary;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.summary.transform.ReportGenerator;

/**
 * SimulationSummary represents an HTML report of the simulation state.
 *
 */
@StarBean (display="Summary", hint="A Summary of the Simulation", visualId="SummaryIcon")
public class SimulationSummary extends RootSummary {

    // The text is resolved once, when the class loads, and is reused as the log message for every
    // failed write.
    @StarField("Unable to write Summary")  
    private static final String UNABLE_TO_WRITE = Localizer.getField("UNABLE_TO_WRITE");  
          
    private static final Logger logger = Logger.getLogger(SimulationSummary.class.getName());

    public SimulationSummary(ClientServerObjectKey key) {
        super(key);
    }
    
    //************************************************************************
    /**
     * Gets the manager for the children elements.  These children elements
     * are representation of a specific portion of the simulation state.  
     * 
     * @return 
     * @deprecated  Use getChildElementsManager instead
     */
    @Deprecated
    public SummaryElementManager getObjectSummaryManager() {
        return this.getChildElementsManager();
    }
    
    //************************************************************************
    /**
     * Gets the manager for the summaries.  This manager provides access
     * to other summaries in the simulation, if available.
     * 
     * @return 
     */
    public SimulationSummaryManager getSimulationSummaryManager() {
        return (SimulationSummaryManager) this.getParent();
    }
    
    //************************************************************************
    /**
     * Creates a summary report and saves the report to a file.  The file will
     * be created in the indicated location with the specified format.
     * 
     * @param format    Indicates the format of the output
     * @param fdest     The path indicating where the output will be saved
     */
    public void printToFile(OutputFormat format, File fdest) {
        
        // The call is journaled before the report is built, with only the destination path as
        // argument, so a replayed journal repeats the whole write.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoPathArg(fdest.getPath()) };
        this.methodToJournal("printToFile", argsArray);
        
        ReportGenerator generator = ReportGenerator.createInstance(this, OutputFormat.HTML, fdest);
        // When no generator is returned, nothing is written, but the call has already been
        // journaled.
        if (generator != null) {
            
            // Journaling is switched off while the report is generated, so calls made by the
            // generator are not recorded as entries of their own. The single printToFile entry
            // above stands for all of them.
            NeoJournal.getJournal(this).setJournalEnable(false);
            try {
                generator.generateOutput();
            }
            catch (ParserConfigurationException | TransformerException | IOException e) {
                 // A failed write is logged and not rethrown, so callers get no signal that the
                 // file is missing.
                 logger.log(Level.SEVERE, UNABLE_TO_WRITE, e);
            }
            finally {
                // The journal is looked up again and re-enabled in finally, so an exception from
                // the generator never leaves journaling switched off.
                NeoJournal journal = NeoJournal.getJournal(this);
                if (journal != null) {
                    journal.setJournalEnable(true);
                }
            }
        }
        
        return;
    }
    
    //************************************************************************
    /**
     * Creates a summary report and saves the report to a file.  The file will
     * be created in the indicated location with the specified format.
     * 
     * @param format    Indicates the format of the output
     * @param fpath     The path indicating where the output will be saved
     */
    public void printToFile(OutputFormat format, String fpath) {
        this.printToFile(format, new File(fpath));
    }
    
    //************************************************************************
    /**
     * Creates a summary report and saves the report to a file.  The file will
     * be created in the indicated location with the specified format.
     * 
     * @param fpath     The path indicating where the output will be saved
     */
    public void printToFile(String fpath) {
        // Only an extension found exactly in the set below leads to a write. Any other extension,
        // or a path without one, returns without writing and without journaling.
        String extension = NeoFileUtils.getExtension(fpath);
        
        Set<String> formatExtensions = new HashSet<>();
        formatExtensions.add("html");
        formatExtensions.add("htm");
        formatExtensions.add("xhtml");
        
        if (extension != null && formatExtensions.contains(extension)) {
            OutputFormat format = OutputFormat.HTML;
            this.printToFile(format, fpath);
        }
        
        return;
    }
    
    //************************************************************************
    /**
     * Creates the image of every view summary below this summary that provides one, in the given
     * folder, and registers each image file.
     * 
     * @param fldrImages    The folder the images are written to
     * @param rgstyImages   The registry of the image files
     */
    public void createImageResourceFiles(File fldrImages, ResourceRegistry<ViewObjectSummary> rgstyImages) {
        this.createResourceFiles(this, ViewObjectSummary.class, fldrImages, rgstyImages);
    }
    
    //************************************************************************
    /**
     * Creates the content of every report summary below this summary that provides one, in the
     * given folder, and registers each report file.
     * 
     * @param fldrReports   The folder the report contents are written to
     * @param rgstyReports  The registry of the report files
     */
    public void createReportResourceFiles(File fldrReports, ResourceRegistry<ReportSummary> rgstyReports) {
        this.createResourceFiles(this, ReportSummary.class, fldrReports, rgstyReports);
    }
    
    /**
     * The first provider of the type on each branch is used and its children are not searched.
     * A resource that fails is logged and left out of the registry.
     */
    private <T extends ObjectSummary & ResourceProvider> void createResourceFiles(SummaryElement element,
            Class<T> cls, File fldrDest, ResourceRegistry<T> registry) {
        for (SummaryElement child : element.getChildElements()) {
            if (cls.isInstance(child)) {
                T provider = cls.cast(child);
                if (provider.shouldProvideResource()) {
                    File fileDest = provider.getResourceFile(fldrDest);
                    try {
                        provider.createResource(fileDest);
                        registry.add(provider, fileDest);
                    }
                    catch (IOException e) {
                        logger.log(Level.SEVERE, UNABLE_TO_WRITE, e);
                    }
                }
            }
            else {
                this.createResourceFiles(child, cls, fldrDest, registry);
            }
        }
    }
    
    //************************************************************************
    @Override
    protected void firePropertyChange(String property) {
        super.firePropertyChange(property);
        
        // Observers are notified after the base class has handled the change, for every property.
        this.getChangedObservable().notifyObservers();
    }
    
    public void destroy() {
        // The parent must be the SimulationSummaryManager, because removal goes through it.
        SimulationSummaryManager manager = (SimulationSummaryManager) this.getParent();
        manager.remove(this);
    }
    
    @Deprecated
    public void rename(String newName) {
        this.setPresentationName(newName);
    }
    
    //************************************************************************
    //  A top-level summary has no parent element.
    @Override
    public SummaryElement getParentElement() {
        return null;
    }

    //************************************************************************
    /**
     * Gets all of the children objects of this object.  The returned
     * collection of children can include: element objects,  folders, or any other 
     * type of object that can be added to a simulation.  This method overrides
     * the base implementation so that it can include all of the child
     * elements, in addition to any other children that might be part of the
     * base implementation.
     * 
     * @return 
     */
    @Override
    public Collection<Object> getChildren() {
        // A new Vector is built on every call, so changing the returned collection does not alter
        // this summary. Base children come first, followed by the child elements.
        Collection<Object> objects = new Vector<>(super.getChildren());
        objects.addAll(this.getChildElementsManager().getChildren());
        return objects;
    }
    
    //************************************************************************
    @Override
    public String journalChild(ClientServerObject child) {
        String j = this.asJournalSymbol() + ".";
        // These two managers are matched by identity and reached through their accessors on this
        // summary's symbol, e.g. "<symbol>.getChildElementsManager()". For any other child, the
        // base class builds the whole string and the prefix is discarded.
        if (child == this.getChildElementsManager()) {
            j += "getChildElementsManager()";
        }
        else if (child == this.getSimulationSummaryManager()) {
            j += "getSimulationSummaryManager()";
        }
        else {
            j = super.journalChild(child);
        }
        return j;
    }
}
