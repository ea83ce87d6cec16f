/*
 * Base OK/Cancel dialog for setting up a plot on a root object; subclasses supply the title, model
 * and editor provider, and they create the plot themselves. getContent builds a tabbed editor from
 * that model and provider and registers listeners that recompute whether OK is enabled whenever
 * tab properties change or tabs are added or removed. OK creates the plot only when the editor
 * reports that it is complete, and otherwise shows a message about missing data providers.
 * configureDialog must run before getContent, and completeness can only be checked once getContent
 * has built the editor.
 */
package star.coremodule.ui.plotsetup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.AbstractOkCancelDialog;
import star.coremodule.ui.plotsetup.model.PlotSetupModel;
import star.coremodule.ui.plotsetup.model.TabEvent;
import star.coremodule.ui.plotsetup.model.TabListener;
import star.coremodule.ui.plotsetup.model.TabModelProperties;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * Subclasses must call {@link #configureDialog(String, 
                                      star.coremodule.ui.plotsetup.model.PlotSetupModel, 
                                      star.coremodule.ui.plotsetup.PlotElementEditorProvider) configureDialog} 
 * and implement the {@link #createPlot()} method.
 * 
 */
@StarDialog(title = "Plot Setup Dialog") 
public abstract class PlotSetupDialog extends AbstractOkCancelDialog<RootProcessObject> {
    
    /**
     * Title and text of the message shown when OK is handled while the editor is incomplete.
     */
    @StarField("Cannot set up plot with no data providers.")
    private static final String NO_PROVIDERS_TEXT = Localizer.getField("NO_PROVIDERS_TEXT");
    
    @StarField("No data providers selected")
    private static final String NO_PROVIDERS_TITLE = Localizer.getField("NO_PROVIDERS_TITLE");
    
    public static final String DESIGN_SETS_STRING = "DesignSets";
    
    public static final String BOTTOM_VAR_STRING = "BottomVariable";
        
    public static final String LEFT_VAR_STRING = "LeftVariable";
    
    public static final String LEFT_PARAM_VAR_STRING = "LeftParameterVariables";
    
    public static final String LEFT_RESP_VAR_STRING = "LeftResponseVariable";

    public static final String SIZE_VAR_STRING = "SizeVariable";
    
    public static final String COLOR_VAR_STRING = "ColorVariable";
    
    public static final String VARIABLES_STRING = "Variables";
    
    
    /** 
     * The root being edited.
     */
    protected RootObject root;

    /**
     * The TabbedEditor component for setting up data providers.
     */
    private TabbedEditor dataSetEditor;
    
    /**
     * The PlotSetupModel with the user's data tab selections.
     */
    protected PlotSetupModel plotSetupModel;
    
    /**
     * Set by configureDialog and handed to the tabbed editor, which uses it to create the
     * per-element editors.
     */
    private PlotElementEditorProvider editorProvider;
    
    List<TabModelProperties> initialSelections;
    
    /**
     * Creates a new plot setup dialog for the given root.
     * 
     * @param root The root being edited.
     */
    public PlotSetupDialog(RootObject root) {
        this.root = Objects.requireNonNull(root, "root must not be null");
        
        // Apply stays disabled until the editor exists and its completeness is first checked in
        // onOpen.
        enableApply(false);
    }
    
    protected void configureDialog(String title, PlotSetupModel model, 
                PlotElementEditorProvider editorProvider) {
        
        this.setTitle(title);
        
        // The model and the provider are both required, because getContent passes them straight to
        // the TabbedEditor.
        this.plotSetupModel = 
                Objects.requireNonNull(model, "model must not be null");
        
        this.editorProvider = 
            Objects.requireNonNull(editorProvider, "editorProvider must not be null");
    }

    @Override
    protected Component getContent(RootProcessObject process) {
        
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
        // Built anew on each getContent call from the configured root, model and provider;
        // isDialogComplete later queries this editor.
        dataSetEditor = new TabbedEditor(this.root, 
                                              this.plotSetupModel, 
                                              this.editorProvider);
        panel.add(dataSetEditor,BorderLayout.CENTER);
        
        //
        // Disable Ok button if editor is not complete
        //
        plotSetupModel.addModelPropertiesListener((e) -> {
            this.enableApply(isDialogComplete());
        });
        
        // Adding or removing a tab can also change completeness, so both events rerun the same
        // check.
        plotSetupModel.addTabListener(new TabListener() {
            @Override
            public void tabAdded(TabEvent e) {
                enableApply(isDialogComplete());
            }
            
            @Override
            public void tabRemoved(TabEvent e) {
                enableApply(isDialogComplete());
            }
        });
        
        return panel;
    }

    @Override
    protected Object getInitialOption() {
        return LBL_OK;
    }
    
    
    @Override
    protected void onOpen() {
        getDialog().pack();
        // Packing first sizes the dialog to its content; the 400 by 250 minimum then limits how
        // far the user can shrink it.
        getDialog().setMinimumSize(new Dimension(400,250));
        // Sets the initial OK state, since no model event has fired yet to do so.
        enableApply(isDialogComplete());
        
    }
  
    @Override
    public void onOk() {
        
        //
        // Create the plot if the dialog is complete
        //        
        if(this.isDialogComplete()) {
            this.createPlot();
        } else {
            // Completeness is checked again here instead of relying on the button state; an
            // incomplete editor leads to a message instead of a plot.
            NeoGui.showMessageDialog(NO_PROVIDERS_TITLE, NO_PROVIDERS_TEXT, null);
        }
    }
    
    @Override
    protected void onCancel() {
    }
    
    private boolean isDialogComplete() {
        // Valid only after getContent, which creates dataSetEditor.
        return dataSetEditor.isEditorComplete();
    }
    
    /**
     * Called from onOk only once the editor is complete; subclasses build the plot here.
     */
    public abstract void createPlot();
}
