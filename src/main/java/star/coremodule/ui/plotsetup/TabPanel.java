package star.coremodule.ui.plotsetup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import star.base.neo.NeoErrorManager;
import star.common.RootObject;
import star.coremodule.ui.plotsetup.model.ModelPropertiesEvent;
import star.coremodule.ui.plotsetup.model.ModelPropertiesListener;
import star.coremodule.ui.plotsetup.model.PlotElementModel;
import star.coremodule.ui.plotsetup.model.PlotElementType;
import star.coremodule.ui.plotsetup.model.TabModel;
import star.coremodule.ui.plotsetup.model.TabModelProperties;

/**
 * One tab: the left side lists each editor's label and button, and the right side shows the
 * selector panels under a bold header for the selected element.
 */
public class TabPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	//  Some instance variables hang on to widgets that change state throughout the lifetime of this Panel.
    
    // The header text tells us what selection criterion is active.
    private JLabel selectionPanelLabel = new JLabel("");
    
    // A plotelementeditor for each plot element of the tab model.
    private List<PlotElementEditor> editors = new ArrayList<>();
    
    // The element whose first selected object provides the tab title.
    PlotElementType tabTitleElement;
    
    // The selected element, initially the tab model's initially expanded element.
    PlotElementType selectedElement;
    
    // hang on to the ModelProperties object, as we're going to grab a lot of data out of it.
    TabModelProperties tabModelProps;
    
    // Our implementation of the ModeProperties Listener interface.
    private ModelPropertiesListener propsChangeListener = new TabModelPropsListener();
	
    
    /**
     * Constructor.
     */
	public TabPanel(RootObject root, TabModel tabModel, 
			TabModelProperties tabModelProps, PlotElementEditorProvider editorProvider)
	{
		this.tabModelProps = Objects.requireNonNull(tabModelProps, "tabModelProps must not be null");
        // getTabTitle reads the first selected object of this element.
        tabTitleElement = tabModel.getTabTitleElement();
		for(PlotElementModel em : tabModel)
		{
			editors.add(editorProvider.newEditor(root, em.getPlotElementType(), tabModel, tabModelProps));
		}
		
		
		createPanel(tabModel.getInitialExpanded(), editors);
        
        // register the PropertiesChanged listener with the ModelProperties object
        tabModelProps.addModelPropertiesListener(propsChangeListener);
	}
	
	private void createPanel(PlotElementType initialExpanded, List<PlotElementEditor> editors)
	{
		// make sure header text for the selected item matches up
        selectionPanelLabel.setVerticalAlignment(SwingConstants.CENTER);
        selectionPanelLabel.setFont(selectionPanelLabel.getFont().deriveFont(Font.BOLD));

        selectedElement = initialExpanded;
        for(PlotElementEditor editor : editors)
        {
        	editor.addActionListener(e ->
        	{
        		// Only events whose source is an editor change the selection; the chosen editor is
        		// expanded and all the others are collapsed.
        		if(e.getSource() instanceof PlotElementEditor)
        		{
        			selectedElement = ((PlotElementEditor)e.getSource()).getPlotElementType();
        			collapseAllExceptChosen((PlotElementEditor) e.getSource());
        		}
        	});
        	
        	if(editor.getPlotElementType() == selectedElement)
        	{
        		selectionPanelLabel.setText(editor.getPlotElementType().getLabel());
        	}
        }

        {
            // layoutComponents later finds the split pane as the BorderLayout CENTER component and
            // casts its left side to JScrollPane and its right side to JPanel. That structure must
            // stay as it is.
            setLayout(new BorderLayout(0, 0));

            {
                // The left and right panels are put in a JSplitPane
                VerticalScrollJPanel leftPanel;
                final JScrollPane leftScrollPane;
                {
                    // the left panel scrolls vertically
                    leftPanel = new VerticalScrollJPanel();
                    
                    leftScrollPane = new JScrollPane();
                    leftScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                    leftScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);


                    leftScrollPane.setBorder(BorderFactory.createEmptyBorder());
                    leftScrollPane.setViewportView(leftPanel);
                }

                JPanel rightPanel = new JPanel();

                final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrollPane, rightPanel);
                splitPane.setOneTouchExpandable(false);
                // A proportional divider location has no effect until the split pane is realized;
                // the resize weight gives the left side a third of any extra width.
                splitPane.setDividerLocation(0.33);
                splitPane.setResizeWeight(0.33);
                add(splitPane, BorderLayout.CENTER);


                layoutComponents();
            }
        }
	}

    public String getTabTitle()
    {
        // Falls back to a blank title of five spaces when the title element has nothing selected.
        return tabModelProps.getFirstSelected(tabTitleElement).map(cso -> cso.getPresentationName()).orElse("     ");
    }

    /**
     * method to be called in the case where we are just renavigating the layout, i.e. a collapse/expand happened. 
     * Same as the initial creation UI-wise, but don't recreate all the fields.
     */
    public void layoutComponents()
    {
        // Called after every expand, collapse or properties change. Both sides get new
        // GroupLayouts; the components themselves are reused.
        JSplitPane splitPane = (JSplitPane) ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER);

        {
            final JScrollPane scrollPane = (JScrollPane) splitPane.getLeftComponent();
            layoutLeftPanel((JPanel) scrollPane.getViewport().getView(), editors);
        }

        layoutRightPanel((JPanel) splitPane.getRightComponent(), editors);
    }
    
    /**
     * Method for returning the minimum size in widthneeded to accommodate the widest BOLD label in this group layout.
     * @return the min width of the label footprint.
     */
    private int getMinBoldLabelWidth()
    {
        // Floor of 60 px. For example, labels measuring 45 and 80 px in bold give 80; if all
        // labels are under 60 px, the result is 60. Widths are measured in bold so the column fits
        // a label even when it is drawn bold.
        int min = 60;
        for(PlotElementEditor editor : editors)
        {
            if(editor.getLabel().isPresent())
            {
                JLabel l = editor.getLabel().get();
                Font font = l.getFont().deriveFont(Font.BOLD);
                int width = getFontMetrics(font).stringWidth(l.getText());
                if(width > min)
                {
                    min = width;
                }
            }
        }

        return min;
    }

    /**
     * Method for laying out the left panel widgets.
     */
    private void layoutLeftPanel(JPanel panel, List<PlotElementEditor> editors)
    {
        final GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        
        try 
        {
        	GroupLayout.SequentialGroup hg = layout.createSequentialGroup();
        	layout.setHorizontalGroup(hg);


        	int labelMinWidth = getMinBoldLabelWidth();
        	GroupLayout.ParallelGroup parallelGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        	for(PlotElementEditor e : editors)
        	{
        		// Hidden editors are left out of both the horizontal and the vertical groups.
        		if(e.shouldBeDisplayed())
        		{
        			if(e.getLabel().isPresent())
        			{
        				JLabel l = e.getLabel().get();
        				l.setHorizontalAlignment(JLabel.LEFT);
        				parallelGroup.addComponent(l, labelMinWidth, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        			}
        			if(e.getButtonComponent().isPresent())
        			{
        				(e.getButtonComponent().get()).setMinimumSize(new Dimension(20,10));
        				parallelGroup.addComponent((e.getButtonComponent().get()), 20, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
        			}
        		}
        	}
        	// The preferred width is fixed at 304 px, and the content sits between 12 px gaps on
        	// each side.
        	panel.setPreferredSize(new Dimension(304, 636));
        	panel.setMinimumSize(new Dimension(44, 636));

        	hg.addGap(12)
        	.addGroup(parallelGroup)
        	.addGap(12);


        	GroupLayout.SequentialGroup vg = layout.createSequentialGroup();
        	layout.setVerticalGroup(vg);

        	// The first displayed editor gets a 6 px gap, later labelled ones get 22 px and later
        	// unlabelled ones 6 px. For example, labelled A, unlabelled B and labelled C give gaps
        	// of 6, 6 and 22.
        	boolean first = true;
        	for(PlotElementEditor e : editors)
        	{
        		if(e.shouldBeDisplayed())
        		{
        			// Larger gap before every labelled editor except the first displayed one
        			if(!first && e.getLabel().isPresent())
        			{
        				vg.addGap(22);
        			}
        			else
        			{
        				vg.addGap(6);
        				first = false;
        			}

        			if(e.getLabel().isPresent())
        			{
        				vg.addComponent((e.getLabel().get()), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        			}
        			if(e.getButtonComponent().isPresent())
        			{
        				vg.addComponent((e.getButtonComponent().get()), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        			}
        		}
        	}

        } catch (Exception e)
        {
        	// Layout failures are reported instead of thrown, so the panel may be left partly laid
        	// out.
        	NeoErrorManager.getSingleton().notify(e);
        }
    }

    /**
     * Method for laying out the right panel widgets.
     */
    private void layoutRightPanel(JPanel panel, List<PlotElementEditor> editors)
    {
        final GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        selectionPanelLabel.setVisible(true);
        // The header stays empty unless the selected element's editor is displayed.
        selectionPanelLabel.setText("");

        try {
        	GroupLayout.SequentialGroup hg = layout.createSequentialGroup();
        	GroupLayout.ParallelGroup parallelGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        	parallelGroup.addComponent(selectionPanelLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        	int maxPreferredWidth = 0;
        	int maxPreferredHeight = 0;
        	for(PlotElementEditor e : editors)
        	{
        		// Every present selector panel is added whether or not its editor is displayed;
        		// the vertical group below does the same.
        		if(e.getSelectorPanel().isPresent())
        		{
        			e.getSelectorPanel().get().setMinimumSize(new Dimension(250, 636));
        			// A minimum of 250 px keeps the selector from being squeezed narrower than the
        			// right panel's own minimum width.
        			parallelGroup.addComponent((e.getSelectorPanel().get()), 250, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
        			if(e.getSelectorPanel().get().getPreferredSize().width > maxPreferredWidth)
        			{
        				maxPreferredWidth = e.getSelectorPanel().get().getPreferredSize().width;
        			}
        			if(e.getSelectorPanel().get().getPreferredSize().height > maxPreferredHeight)
        			{
        				maxPreferredHeight = e.getSelectorPanel().get().getPreferredSize().height;
        			}
        		}
        		// show the header only if the panel of the selected element is displayed.
        		if(e.getPlotElementType() == selectedElement)
        		{
        			if(e.shouldBeDisplayed())
        			{
        				selectionPanelLabel.setText(selectedElement.getLabel());
        			}
        		}
        	}
        	hg.addGap(12).addGroup(parallelGroup);
        	layout.setHorizontalGroup(hg);


        	GroupLayout.SequentialGroup vg = layout.createSequentialGroup();

        	vg.addGap(6)
        	.addComponent(selectionPanelLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        	.addGap(6);
        	for(PlotElementEditor e : editors)
        	{
        		if(e.getSelectorPanel().isPresent())
        		{
        			vg.addComponent((e.getSelectorPanel().get()), 50, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
        		}
        	}

        	layout.setVerticalGroup(vg);
        	// Uses the largest preferred size among the selector panels. If none exists, it falls
        	// back to 360 x 636, the size SelectionPanel gives its selector.
        	panel.setPreferredSize(new Dimension(maxPreferredWidth == 0 ? 360 :maxPreferredWidth , maxPreferredHeight == 0 ? 636 :maxPreferredHeight));
        	panel.setMinimumSize(new Dimension(250, 200));
        } catch (Exception e) 
        {
        	NeoErrorManager.getSingleton().notify(e);
        }
    }
    
    /**
     * @param type The selection type we want to retrieve
     * @return an optional editor with the plotelementeditor of the specified type.
     */
    public Optional<PlotElementEditor> getEditor(PlotElementType type)
    {
    	// Types are compared by identity; the first matching editor wins.
    	return editors.stream().filter(e -> e.getPlotElementType() == type).findFirst();
    }
    
    /**
     * method for running isComplete against every panel in a tab that is displayed.
     * @return true if none of the panels are required and unselected.
     */
    public boolean isPanelComplete()
    {
        // Hidden editors do not count, and a tab with no displayed editors is complete.
        return editors.stream()
                .filter(PlotElementEditor::shouldBeDisplayed)
                .allMatch(PlotElementEditor::isComplete);
    }
        
    
    /**
     * Upon expansion, The given plotelementeditor should be expanded and every other panel should be collapsed.
     */
    private void collapseAllExceptChosen(PlotElementEditor chosenEditor)
    {
    	// hide the header text
    	selectionPanelLabel.setText("");
        
    	for(PlotElementEditor e : editors)
    	{
    		if(e.equals(chosenEditor))
    		{
    			e.expand();
    			selectionPanelLabel.setText(e.getPlotElementType().getLabel());
    		}
    		else
    		{
    			e.collapse();
    		}
    	}	
    }

    /**
     * Inner class implementing our {@link ModelPropertiesListener} interface. This listens for model changes that could
     * cause the UI to need to be changed.
     */
    private class TabModelPropsListener implements ModelPropertiesListener
    {
        public void propertiesChanged(ModelPropertiesEvent e)
        {
            // Show displayed editors and hide the others; if the selected editor got hidden,
            // select the last displayed editor that has a selector panel.
            PlotElementEditor bottomEditor = null;
            boolean sethidden = false;
            for(PlotElementEditor editor : editors)
            {
                if(editor.shouldBeDisplayed())
                {
                    editor.show();
                    if(editor.getSelectorPanel().isPresent())
                    {
                        bottomEditor = editor;
                    }
                }
                else
                {
                    if(editor.getPlotElementType().equals(selectedElement))
                    {
                        sethidden = true;
                    }
                    editor.hide();
                }
            }
            

            if(sethidden && bottomEditor != null)
            {
                selectedElement = bottomEditor.getPlotElementType();
                collapseAllExceptChosen(bottomEditor);
            }
            // Layout is rebuilt on every properties event, even when no editor changed visibility.
            layoutComponents();
        }
    }

    /**
     * A viewport panel that follows the viewport width, so it never scrolls horizontally, but may
     * grow taller than the viewport. Unit and block increments are both 1 px.
     */
    private static class VerticalScrollJPanel extends JPanel implements Scrollable
    {

        public Dimension getPreferredScrollableViewportSize()
        {
            return getPreferredSize();
        }

        public int getScrollableUnitIncrement(Rectangle visibleRect,
                                              int orientation,
                                              int direction)
        {
            return 1; // item size is 1
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect,
                                               int orientation,
                                               int direction)
        {
            return 1;
        }

        public boolean getScrollableTracksViewportWidth()
        {
            return true;  // width always matches the display area
        }

        public boolean getScrollableTracksViewportHeight()
        {
            return false; // height can exceed the display area
        }
    }
}
