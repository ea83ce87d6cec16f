/*
 * Builds the right-click popup menus for the surface mesh repair widget from what the user picked:
 * a face, an edge or a vertex. Each create*Menu method asks the panel's select controller which
 * boundaries, part surfaces, curves or points lie under the pick and wraps each in a repair
 * object. It lists the parents (regions or parts) and then the children, then appends edit, color
 * and tag sections that depend on the current selection counts. The panel's mode picks the branch:
 * REGION_MODE works on regions, boundaries and feature curves, and other modes work on geometry
 * parts, part surfaces, contacts, part curves and points. Menu items hand their work to the repair
 * panel's edit pane, the select controller or shared tag actions, and the outer class keeps only
 * the panel reference.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.openide.util.actions.SystemAction;

import star.base.neo.DoubleVector;
import star.common.Boundary;
import star.common.FeatureCurve;
import star.common.GeometryPart;
import star.common.PartContact;
import star.common.PartContactManager;
import star.common.PartCurve;
import star.common.PartPoint;
import star.common.PartSurface;
import star.common.PartSurfaceContact;
import star.common.PartSurfaceProxy;
import star.common.Region;
import star.common.StarColor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetAssociatedBoundaryRepairObject;
import star.meshing.SurfaceMeshWidgetBoundaryRepairObject;
import star.meshing.SurfaceMeshWidgetColorPartOption;
import star.meshing.SurfaceMeshWidgetFeatureCurveRepairObject;
import star.meshing.SurfaceMeshWidgetGeometryPartRepairObject;
import star.meshing.SurfaceMeshWidgetPartCurveRepairObject;
import star.meshing.SurfaceMeshWidgetPartPointRepairObject;
import star.meshing.SurfaceMeshWidgetPartSurfaceContactRepairObject;
import star.meshing.SurfaceMeshWidgetPartSurfaceRepairObject;
import star.meshing.SurfaceMeshWidgetRegionRepairObject;
import star.meshing.SurfaceMeshWidgetRepairObjectBase;
import star.meshing.actions.AddTagToRepairSelectionAction;
import star.meshing.actions.ApplyTagToRepairSelectionAction;
import star.meshing.actions.RemoveExistingTagsRepairSelectionAction;
import star.meshing.ui.ColorChooserButton.ColorChooserOption;
import star.meshing.ui.SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType;
import star.meshing.vis.SurfaceMeshWidgetSelectHandlerData;

public class SurfaceMeshWidgetRepairObjectMenu
{
	@StarField("Part:")
	private static final String PART = Localizer.getField("PART");

	@StarField("Parts:")
	private static final String PARTS = Localizer.getField("PARTS");
	
	@StarField("Part Surface:")
	private static final String PART_SURFACE = Localizer.getField("PART_SURFACE");
	
	@StarField("Part Surfaces:")
	private static final String PART_SURFACES = Localizer.getField("PART_SURFACES");
	
	@StarField("Part Surface Contact:")
	private static final String PART_SURF_CONTACT = Localizer.getField("PART_SURF_CONTACT");
	
	@StarField("Part Surface Contacts:")
	private static final String PART_SURF_CONTACTS = Localizer.getField("PART_SURF_CONTACTS");
	
	@StarField("Boundary:")
	private static final String BOUNDARY = Localizer.getField("BOUNDARY");
	
	@StarField("Boundaries:")
	private static final String BOUNDARIES = Localizer.getField("BOUNDARIES");
	
	@StarField("Part Curve:")
	private static final String PART_CURVE = Localizer.getField("PART_CURVE");
	
	@StarField("Part Curves:")
	private static final String PART_CURVES = Localizer.getField("PART_CURVES");
	
	@StarField("Part Point:")
	private static final String PART_POINT = Localizer.getField("PART_POINT");
	
	@StarField("Part Points:")
	private static final String PART_POINTS = Localizer.getField("PART_POINTS");
	
	/**
	 * Passed only to a throwaway JLabel whose default font is read; that label is never added to a
	 * menu.
	 */
	@StarField("Don't use me")
	private static final String DUMMY = Localizer.getField("DUMMY");
	
	@StarField("Edit Selected:")
	private static final String EDIT_SELECTED = Localizer.getField("EDIT_SELECTED");

	/**
	 * The leading spaces indent these submenu titles beneath the bold section labels; PART2 below
	 * is used the same way for the part tag and part color submenus.
	 */
	@StarField("  Boundary")
	private static final String BOUNDARY2 = Localizer.getField("BOUNDARY2");
	
	@StarField("  Part Surface(s)")
	private static final String PART_SURFACE2 = Localizer.getField("PART_SURFACE2");
	
	@StarField("  Part Surface Contact(s)")
	private static final String PART_SURF_CONTACT2 = Localizer.getField("PART_SURF_CONTACT2");
	
	@StarField("  Feature Curve(s)")
	private static final String FEATURE_CURVE2 = Localizer.getField("FEATURE_CURVE2");
	
	@StarField("  Part Curve(s)")
	private static final String PART_CURVE2 = Localizer.getField("PART_CURVE2");
	
	@StarField("  Part Point(s)")
	private static final String PART_POINT2 = Localizer.getField("PART_POINT2");
	
	/**
	 * Item texts inside each edit submenu. When a current object is set, its name is appended in
	 * parentheses to the modify-current texts.
	 */
	@StarField("Modify to New...")
	private static final String MODIFY_NEW = Localizer.getField("MODIFY_NEW");
	
	@StarField("Modify to Existing...")
	private static final String MODIFY_EXISTING = Localizer.getField("MODIFY_EXISTING");
	
	@StarField("Modify to Current")
	private static final String MODIFY_CURRENT = Localizer.getField("MODIFY_CURRENT");
	
	/**
	 * Used in place of MODIFY_CURRENT outside region mode, chosen by whether the edit pane's
	 * modify mode for that object kind is specified-part.
	 */
	@StarField("Modify:Specify Part")
	private static final String SPECIFY_PART_MODIFY = Localizer.getField("SPECIFY_PART_MODIFY");
	
	@StarField("Modify:Maintain Part")
	private static final String MAINTAIN_PART_MODIFY = Localizer.getField("MAINTAIN_PART_MODIFY");
	
	@StarField("Edit Selected Color:")
	private static final String EDIT_SELECTED_COLOR = Localizer.getField("EDIT_SELECTED_COLOR");
	
	@StarField("Choose Color...")
	private static final String CHOOSE_COLOR = Localizer.getField("CHOOSE_COLOR");
	
	@StarField("Use Current")
	private static final String CURRENT_COLOR = Localizer.getField("CURRENT_COLOR");
	
	@StarField("Reset Color")
	private static final String RESET_COLOR = Localizer.getField("RESET_COLOR");
	
	@StarField("Tag Selected:")
	private static final String TAG_SELECTED = Localizer.getField("TAG_SELECTED");
	
	@StarField("  Part(s)")
	private static final String PART2 = Localizer.getField("PART2");

	/**
	 * Owning panel, set once in the constructor. Every menu reads its mode, widget and select
	 * controller from it, and the edit items cast it to SurfaceMeshRepairPanel, so it must be of
	 * that type whenever an edit menu is built or clicked.
	 */
	private SurfaceMeshWidgetPanel _panel = null;
	
	/**
	 * Fills a tag submenu each time it opens and hides it when tags change while it is shown. One
	 * instance is attached to each submenu, together with the object kind (part, surface, curve or
	 * point) that the submenu tags.
	 */
	private class TagPopupMenuListener implements PopupMenuListener
	{
		/**
		 * Object kind handed to the set and add tag actions on each open; PT holds only until the
		 * constructor assigns the real kind.
		 */
		private SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType _editType = SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PT;
		private JMenu _menu = null;
		/**
		 * Kept in a field so that the same listener object is added and later removed; a fresh
		 * this::tagsChanged reference would be a different object, and the removal would not match
		 * it.
		 */
		private PropertyChangeListener pcl = this::tagsChanged;
		
		TagPopupMenuListener(JMenu menu, editType type)
		{
			_menu = menu;
			_editType = type;
		}
		
		/**
		 * SystemAction.get returns the shared instance of each action class, so every tag submenu
		 * uses the same three objects; that is why the edit type and widget are set again on every
		 * open.
		 */
		ApplyTagToRepairSelectionAction setTagAction = SystemAction.get(ApplyTagToRepairSelectionAction.class);
		AddTagToRepairSelectionAction addTagAction = SystemAction.get(AddTagToRepairSelectionAction.class);
		RemoveExistingTagsRepairSelectionAction removetagAction = SystemAction.get(RemoveExistingTagsRepairSelectionAction.class);
		
		/**
		 * Retargets the shared actions to this submenu's kind and to the panel's current part
		 * widget, rebuilds the items, and then listens for tag changes on the add and set actions'
		 * existing-tag actions and on the remove action until the popup hides.
		 */
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e)
		{
			setTagAction.setEditType(_editType);
			setTagAction.setWidget(_panel.getPartWidget());
			
			addTagAction.setEditType(_editType);
			addTagAction.setWidget(_panel.getPartWidget());

			updateMenu();
			
			addTagAction.getExistingAction().addPropertyChangeListener(pcl);
	
			removetagAction.addPropertyChangeListener(pcl);
			
			setTagAction.getExistingAction().addPropertyChangeListener(pcl);
		}
		
		/**
		 * Hides this submenu's popup on a property change named "Tags"; events with any other name
		 * are ignored.
		 */
		private void tagsChanged(PropertyChangeEvent evt)
		{
			if (evt.getPropertyName().equals("Tags"))
			{
				_menu.getPopupMenu().setVisible(false);
			}
		}
		
		/**
		 * Clears the old items first, because this runs on every open and presenters would
		 * otherwise pile up; the items go in the order add, remove, then set.
		 */
		private void updateMenu()
		{
			_menu.removeAll();
			_menu.getPopupMenu().add(addTagAction.getPopupPresenter());
			_menu.getPopupMenu().add(removetagAction.getPopupPresenter());
			_menu.getPopupMenu().add(setTagAction.getPopupPresenter());
		}
		
		/**
		 * Detaches the listener from the same three sources it was attached to on open, so a
		 * hidden submenu no longer reacts to tag changes.
		 */
		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
		{
			addTagAction.getExistingAction().removePropertyChangeListener(pcl);
			removetagAction.removePropertyChangeListener(pcl);
			setTagAction.getExistingAction().removePropertyChangeListener(pcl);
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {}
	}

	/**
	 * Color submenu for either the part color or the part-surface color of the selected faces,
	 * chosen by the option. It reads and writes the matching color chooser that the panel owns.
	 */
	private class ColorEditMenu extends JMenu
	{
		private JColorChooser _colorChooser = null;
		private ColorChooserOption _option = null;

		/**
		 * Chooser color saved when the dialog opens; cancel restores it, and OK replaces it with
		 * the confirmed color.
		 */
		private Color _previousColor = null;

		ColorEditMenu(String menuName, ColorChooserOption option)
		{
			super(menuName);

			_option = option;
			// The part option uses the panel's part chooser, and any other option uses the
			// part-surface chooser.
			if(option == ColorChooserButton.ColorChooserOption.PartColorChooser)
			{
				_colorChooser = _panel.getPartColorChooser();
			}
			else
			{
				_colorChooser = _panel.getPartSurfaceColorChooser();
			}
			
			JMenuItem chooseColor = new JMenuItem(CHOOSE_COLOR);
			chooseColor.addActionListener(new ChooseColorObjectListener());

			// The "Use Current" item is painted with the chooser's color as it stands when this
			// menu is built; later chooser changes do not repaint it.
			JMenuItem useCurrentColor = new JMenuItem(CURRENT_COLOR);              
			
			Color currentColor = _colorChooser.getColor();
			// With content-area fill and rollover turned off and the item opaque, the background
			// set by StarColor is what gets drawn.
			useCurrentColor.setContentAreaFilled(false);
			useCurrentColor.setOpaque(true);
			useCurrentColor.setRolloverEnabled(false);
			StarColor.setColorsForComponent(useCurrentColor, currentColor);
			useCurrentColor.addActionListener(new UseCurrentColorObjectListener());

			JMenuItem unassignColor = new JMenuItem(RESET_COLOR);
			unassignColor.addActionListener(new UnassignColorObjectListener());

			add(chooseColor);
			add(useCurrentColor);
			add(unassignColor);
		}

		/**
		 * Converts the chooser's 0–255 RGB values to a 0–1 vector and drops alpha; for example,
		 * Color(255, 128, 0) gives (1.0, about 0.502, 0.0).
		 */
		DoubleVector getColorChooserColor()
		{
			Color color = _colorChooser.getColor();

			return new DoubleVector(new double[] { color.getRed()/255.0, color.getGreen()/255.0, color.getBlue()/255.0  });
		}
		
		/**
		 * Opens a modal dialog on the panel's shared chooser. OK notifies the panel's observers
		 * for this color kind and applies the color to the selected faces; cancel puts the chooser
		 * back.
		 */
		private class ChooseColorObjectListener implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				// The dialog edits the shared chooser directly, so its color is saved here before
				// editing for cancel to restore.
				_previousColor = _colorChooser.getColor();

				ActionListener okListener = new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Captures the confirmed color before the observers run.
						_previousColor = _colorChooser.getColor();

						if (_option == ColorChooserButton.ColorChooserOption.PartColorChooser)
						{
							_panel.getPartColorChooserObservable().notifyObservers();
						}
						else
						{
							_panel.getPartSurfaceColorChooserObservable().notifyObservers();
						}

						// Puts the confirmed color back after the observers run, so
						// getColorChooserColor below reads that color whatever the observers did
						// to the chooser.
						_colorChooser.setColor(_previousColor);
						
						if (_option == ColorChooserButton.ColorChooserOption.PartColorChooser)
						{
							_panel.getWidget().getSelectController().setSelectedColor(getColorChooserColor(), SurfaceMeshWidgetColorPartOption.PART);
						}
						else
						{
							_panel.getWidget().getSelectController().setSelectedColor(getColorChooserColor(), SurfaceMeshWidgetColorPartOption.SURFACE);
						}
					}
				};

				ActionListener cancelListener = new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						_colorChooser.setColor(_previousColor);
					}
				};

				_colorChooser.setColor(_previousColor);

				// A null owner gives a dialog with no parent frame; because the dialog is modal,
				// show() returns only after OK, cancel or close.
				JDialog dialog = JColorChooser.createDialog(null, CHOOSE_COLOR, true, _colorChooser, okListener, cancelListener);
				dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);  
				dialog.show();
			}
		}
		/**
		 * Applies the chooser's present color to the selected faces without opening a dialog, as a
		 * part or surface color depending on the option.
		 */
		private class UseCurrentColorObjectListener implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				if (_option == ColorChooserButton.ColorChooserOption.PartColorChooser)
				{
					_panel.getWidget().getSelectController().setSelectedColor(getColorChooserColor(), SurfaceMeshWidgetColorPartOption.PART);
				}
				else
				{
					_panel.getWidget().getSelectController().setSelectedColor(getColorChooserColor(), SurfaceMeshWidgetColorPartOption.SURFACE);
				}
			}
		}
		/**
		 * Clears the color assigned to the selected faces for this option's kind, through the
		 * select controller.
		 */
		private class UnassignColorObjectListener implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				if (_option == ColorChooserButton.ColorChooserOption.PartColorChooser)
				{
					_panel.getWidget().getSelectController().resetSelectedColor(SurfaceMeshWidgetColorPartOption.PART);
				}
				else
				{
					_panel.getWidget().getSelectController().resetSelectedColor(SurfaceMeshWidgetColorPartOption.SURFACE);
				}
			}
		}
	}
	
	/**
	 * Nothing is built here; each menu built later reads its state from this panel.
	 */
	public SurfaceMeshWidgetRepairObjectMenu(SurfaceMeshWidgetPanel panel)
	{
		_panel = panel;
	}

	/**
	 * Compared with _panel.getMode(). Most branches test only REGION_MODE, so any mode other than
	 * 1 takes the part path, while a few sections check PART_MODE directly and are skipped for
	 * other values.
	 */
	public static final int REGION_MODE = 1;
	public static final int PART_MODE = 2;
	
    /**
     * An unspecified repair object gets a disabled plain menu showing only its title; any other
     * object gets a full submenu built from the object and the panel.
     */
    public JMenu createRepairObjectMenu(SurfaceMeshWidgetRepairObjectBase repairObject)
    {
    	JMenu jMenu;
    	if (repairObject.isUnspecified())
        {
	        jMenu = new JMenu(repairObject.getTitle());
	        jMenu.setEnabled(false);
        }
        else
        {
            jMenu = new SurfaceMeshWidgetRepairObjectSubMenu(repairObject, _panel);
        }
    	return jMenu;
    }
    
    /**
     * Adds the part and part-surface color submenus under a bold heading, only outside region mode
     * and only when at least one face is selected; otherwise the menu is left unchanged.
     */
    public void createRepairColorEditMenu(JPopupMenu menu)
    {
    	if (_panel.getMode() == REGION_MODE)
    	{
    		// Boundary color edits are currently not supported
    		return;
    	}

		JLabel dummy = new JLabel(DUMMY); //use this to get the default font for the operating system     					
		Font boldFont = new Font(dummy.getFont().getName(), Font.BOLD, dummy.getFont().getSize());

		// Color edits act only on selected faces, so a selection of only edges or vertices adds
		// nothing here.
		if (_panel.getWidget().getSelectController().getNumSelectedFaces() > 0)
		{
			menu.addSeparator();
						
			JLabel editItem = new JLabel(EDIT_SELECTED_COLOR);
			editItem.setFont(boldFont);
			menu.add(editItem);
			
			menu.addSeparator();
			
			JMenu partColorEditMenu = new ColorEditMenu(PART2, ColorChooserOption.PartColorChooser);
			JMenu partSurfaceColorEditMenu = new ColorEditMenu(PART_SURFACE2, ColorChooserOption.PartSurfaceColorChooser);

			menu.add(partColorEditMenu);
			menu.add(partSurfaceColorEditMenu);
		}
    }
    
    /**
     * Appends "Edit Selected:" submenus for each kind of selection present: surfaces (boundary or
     * part surface), part surface contacts in part mode, curves, and part points in part mode. The
     * bold heading is added once, by whichever kind comes first, which editItemAdded tracks.
     */
    public void createRepairEditMenu(JPopupMenu menu)
    {
    	JLabel dummy = new JLabel(DUMMY); //use this to get the default font for the operating system     					
		Font boldFont = new Font(dummy.getFont().getName(), Font.BOLD, dummy.getFont().getSize());

	    boolean editItemAdded = false;
		if (_panel.getWidget().getSelectController().getNumSelectedFaces() > 0)
		{
			menu.addSeparator();
			JLabel editItem = new JLabel(EDIT_SELECTED);
			editItem.setFont(boldFont);
			menu.add(editItem);
			editItemAdded = true;

			menu.addSeparator();
			
			JMenu surfaceEdit = null;
			if (_panel.getMode() == REGION_MODE)
		    {
		    	surfaceEdit = new JMenu(BOUNDARY2);
		    }
		    else 
		    {
		    	surfaceEdit = new JMenu(PART_SURFACE2);
		    }
			// New and existing open dialogs on the edit pane, while modify-current acts on the
			// pane's current surface, so its text and enabled state are set below from that state.
			JMenuItem newSurface = new JMenuItem(MODIFY_NEW);
			newSurface.addActionListener(new NewSurfaceListener());

			JMenuItem modifySurface = new JMenuItem(MODIFY_EXISTING);
			modifySurface.addActionListener(new ModifySurfaceListener());
			
			JMenuItem modifyCurrent = new JMenuItem();
			modifyCurrent.addActionListener(new ModifyCurrentSurfaceListener());
			
			surfaceEdit.add(newSurface);
			surfaceEdit.add(modifySurface);
			surfaceEdit.add(modifyCurrent);

			// With no current surface the item stays disabled and shows only the mode text. With
			// one set, it is enabled and names it; for example, in region mode a current boundary
			// named Inlet gives "Modify to Current (Inlet)" with the default texts.
			if (!((SurfaceMeshRepairPanel)_panel).getEditPane().isCurrentSurfaceSet())
			{
				modifyCurrent.setEnabled(false);
				if (_panel.getMode() == REGION_MODE)
			    {
					modifyCurrent.setText(MODIFY_CURRENT);
			    }
			    else 
			    {
			    	if (((SurfaceMeshRepairPanel)_panel).getEditPane().isModifySurfaceModeSpecifiedPart())
			    	{
			    		modifyCurrent.setText(SPECIFY_PART_MODIFY);
			    	}
			    	else
			    	{
			    		modifyCurrent.setText(MAINTAIN_PART_MODIFY);
			    	}
			    }
			}
			else
			{
				modifyCurrent.setEnabled(true);
				String currentName = null;
				if (_panel.getMode() == REGION_MODE)
			    {
					currentName = ((SurfaceMeshRepairPanel)_panel).getEditPane().getCurrentSelection(SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.BND).getPresentationName();
					modifyCurrent.setText(MODIFY_CURRENT + " (" + currentName + ")");
			    }
			    else 
			    {
			    	// In maintain-part mode the name shown is the pane's new part object name, not
			    	// the name of a current selection.
			    	if (((SurfaceMeshRepairPanel)_panel).getEditPane().isModifySurfaceModeSpecifiedPart())
			    	{
						currentName = ((SurfaceMeshRepairPanel)_panel).getEditPane().getCurrentSelection(SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PS).getPresentationName();
			    		modifyCurrent.setText(SPECIFY_PART_MODIFY + " (" + currentName + ")");
			    	}
			    	else
			    	{
			    		currentName = ((SurfaceMeshRepairPanel)_panel).getEditPane().getNewPartObjectName(SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PS);
			    		modifyCurrent.setText(MAINTAIN_PART_MODIFY + " (" + currentName + ")");
			    	}
			    }
			}
			
			menu.add(surfaceEdit);
				
			// Contacts can only be modified, not created, so this submenu has no new item.
			if (_panel.getMode() == PART_MODE)
			{
				JMenu partSurfaceContactEdit = new JMenu(PART_SURF_CONTACT2);
				JMenuItem modifyPartSurfaceContact = new JMenuItem(MODIFY_EXISTING);
				modifyPartSurfaceContact.addActionListener(new ModifyPartSurfaceContactListener());
				
				JMenuItem modifyCurrentContact = new JMenuItem();
				modifyCurrentContact.addActionListener(new ModifyCurrentContactListener());
				
				partSurfaceContactEdit.add(modifyPartSurfaceContact);
				partSurfaceContactEdit.add(modifyCurrentContact);
				
				if (!((SurfaceMeshRepairPanel)_panel).getEditPane().isCurrentContactSet())
				{
					modifyCurrentContact.setEnabled(false);
					modifyCurrentContact.setText(MODIFY_CURRENT); //only allow if current contact is set
				}
				else
				{
					modifyCurrentContact.setEnabled(true);
					// A contact is named by its two part surfaces joined with a slash, such as
					// "A/B" for surfaces A and B.
					PartSurfaceContact psc = (PartSurfaceContact)((SurfaceMeshRepairPanel)_panel).getEditPane().getCurrentSelection(SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PSC);
					String currentName = psc.getPartSurface0().getPresentationName() + "/"+ 
					psc.getPartSurface1().getPresentationName();
					modifyCurrentContact.setText(MODIFY_CURRENT + " (" + currentName + ")");
				}
				
				menu.add(partSurfaceContactEdit);
			}
		}

		// A curve selection gets its own submenu whether or not faces were selected; the heading
		// is added here only if the face section did not add it.
		if (_panel.getWidget().getSelectController().getNumSelectedSpecialEdges() > 0)
		{
			if (!editItemAdded)
			{
				menu.addSeparator();
				JLabel editItem = new JLabel(EDIT_SELECTED);
				editItem.setFont(boldFont);
				menu.add(editItem);
				editItemAdded = true;

				menu.addSeparator();
			}
			
			JMenu curveEdit = null;
			if (_panel.getMode() == REGION_MODE)
		    {
		    	curveEdit = new JMenu(FEATURE_CURVE2);
		    }
		    else 
		    {
		    	curveEdit = new JMenu(PART_CURVE2);
		    }

			JMenuItem newCurve = new JMenuItem(MODIFY_NEW);
			newCurve.addActionListener(new NewCurveListener());

			JMenuItem modifyCurve = new JMenuItem(MODIFY_EXISTING);
			modifyCurve.addActionListener(new ModifyCurveListener());
			
			JMenuItem modifyCurrentCurve = new JMenuItem();
			modifyCurrentCurve.addActionListener(new ModifyCurrentCurveListener());
			
			curveEdit.add(newCurve);
			curveEdit.add(modifyCurve);
			curveEdit.add(modifyCurrentCurve);
			
			// Same enable-and-label rule as for surfaces, using the current curve: FC in region
			// mode and PC otherwise.
			if (!((SurfaceMeshRepairPanel)_panel).getEditPane().isCurrentCurveSet())
			{
				modifyCurrentCurve.setEnabled(false);
				if (_panel.getMode() == REGION_MODE)
			    {
					modifyCurrentCurve.setText(MODIFY_CURRENT);
			    }
			    else 
			    {
			    	if (((SurfaceMeshRepairPanel)_panel).getEditPane().isModifyCurveModeSpecifiedPart())
			    	{
			    		modifyCurrentCurve.setText(SPECIFY_PART_MODIFY);
			    	}
			    	else
			    	{
			    		modifyCurrentCurve.setText(MAINTAIN_PART_MODIFY);
			    	}
			    }
			}
			else
			{
				modifyCurrentCurve.setEnabled(true);
				String currentName = null;
				if (_panel.getMode() == REGION_MODE)
			    {
					currentName = ((SurfaceMeshRepairPanel)_panel).getEditPane().getCurrentSelection(SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.FC).getPresentationName();
						modifyCurrentCurve.setText(MODIFY_CURRENT + " (" + currentName+ ")");
			    }
			    else 
			    {
			    	if (((SurfaceMeshRepairPanel)_panel).getEditPane().isModifyCurveModeSpecifiedPart())
			    	{
						currentName = ((SurfaceMeshRepairPanel)_panel).getEditPane().getCurrentSelection(SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PC).getPresentationName();
			    		modifyCurrentCurve.setText(SPECIFY_PART_MODIFY + " (" + currentName + ")");
			    	}
			    	else
			    	{
			    		currentName = ((SurfaceMeshRepairPanel)_panel).getEditPane().getNewPartObjectName(SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PC);
			    		modifyCurrentCurve.setText(MAINTAIN_PART_MODIFY + " (" + currentName + ")");
			    	}
			    }
			}

			menu.add(curveEdit);
		}

		// Points are handled only in part mode, so a vertex selection in any other mode adds
		// nothing here.
		if (_panel.getWidget().getSelectController().getNumSelectedSpecialVertices() > 0)
		{
			if (_panel.getMode() == PART_MODE)
			{
				if (!editItemAdded)
				{
					menu.addSeparator();
					JLabel editItem = new JLabel(EDIT_SELECTED);
					editItem.setFont(boldFont);
					menu.add(editItem);
					editItemAdded = true;
					
					menu.addSeparator();
				}
					
				JMenu pointEdit = null;
				pointEdit = new JMenu(PART_POINT2);

				JMenuItem newPoint = new JMenuItem(MODIFY_NEW);
				newPoint.addActionListener(new NewPointListener());

				JMenuItem modifyPoint = new JMenuItem(MODIFY_EXISTING);
				modifyPoint.addActionListener(new ModifyPointListener());
				
				JMenuItem modifyCurrentPoint = new JMenuItem();
				modifyCurrentPoint.addActionListener(new ModifyCurrentPointListener());
				
				pointEdit.add(newPoint);
				pointEdit.add(modifyPoint);
				pointEdit.add(modifyCurrentPoint);
				
				// Point labels always use the specified-part or maintain-part text, since this
				// block has no region-mode case.
				if (!((SurfaceMeshRepairPanel)_panel).getEditPane().isCurrentPointSet())
				{
					modifyCurrentPoint.setEnabled(false);
					if (((SurfaceMeshRepairPanel)_panel).getEditPane().isModifyPointModeSpecifiedPart())
				    {
						modifyCurrentPoint.setText(SPECIFY_PART_MODIFY);
				    }
				    else 
				    {
				    	modifyCurrentPoint.setText(MAINTAIN_PART_MODIFY);
				    }
				}
				else
				{
					modifyCurrentPoint.setEnabled(true);
					String currentName = null;
					if (((SurfaceMeshRepairPanel)_panel).getEditPane().isModifyPointModeSpecifiedPart())
				    {
						currentName = ((SurfaceMeshRepairPanel)_panel).getEditPane().getCurrentSelection(SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PP).getPresentationName();
						modifyCurrentPoint.setText(SPECIFY_PART_MODIFY + " (" + currentName + ")");
				    }
				    else 
				    {
						currentName = ((SurfaceMeshRepairPanel)_panel).getEditPane().getNewPartObjectName(SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PP);
						modifyCurrentPoint.setText(MAINTAIN_PART_MODIFY + " (" + currentName+ ")");
				    }
				}

				menu.add(pointEdit);
			}
		}
    }
    
    /**
     * Adds tag submenus for parts, part surfaces, part curves and part points in any mode other
     * than REGION_MODE, only for the kinds that are selected; with nothing selected it returns
     * before adding the heading. Each submenu starts empty and is filled by its
     * TagPopupMenuListener when opened.
     */
    public void createRepairTagMenu(JPopupMenu menu)
	{
    	if (_panel.getMode() != REGION_MODE)
    	{
			boolean faceSelected = _panel.getWidget().getSelectController().getNumSelectedFaces() > 0;
			boolean curveSelected = _panel.getWidget().getSelectController().getNumSelectedSpecialEdges() > 0;
			boolean pointSelected = _panel.getWidget().getSelectController().getNumSelectedSpecialVertices() > 0;

			if (!faceSelected && !curveSelected && !pointSelected)
			{
				return;
			}
			JLabel dummy = new JLabel(DUMMY); //use this to get the default font for the operating system     					
			Font boldFont = new Font(dummy.getFont().getName(), Font.BOLD, dummy.getFont().getSize());

			menu.addSeparator();
			JLabel tagItem = new JLabel(TAG_SELECTED);
			tagItem.setFont(boldFont);
		
			menu.add(tagItem);
			menu.addSeparator();
		
			// A face selection offers tagging of both its parts and its part surfaces.
			if (faceSelected)
			{		
				JMenu partTag = new JMenu(PART2);
				partTag.getPopupMenu().addPopupMenuListener(new TagPopupMenuListener(partTag, SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PT));
				menu.add(partTag);

			
				JMenu partSurfaceTag = new JMenu(PART_SURFACE2);
				partSurfaceTag.getPopupMenu().addPopupMenuListener(new TagPopupMenuListener(partSurfaceTag, SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PS));
				menu.add(partSurfaceTag);
			}
		
			if (curveSelected)		
			{
				JMenu partCurveTag = new JMenu(PART_CURVE2);
				partCurveTag.getPopupMenu().addPopupMenuListener(new TagPopupMenuListener(partCurveTag, SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PC));
				menu.add(partCurveTag);
			}
		
			if (pointSelected)
			{
				JMenu partPointTag = new JMenu(PART_POINT2);
				partPointTag.getPopupMenu().addPopupMenuListener(new TagPopupMenuListener(partPointTag, SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType.PP));
				menu.add(partPointTag);
			}
		}
	}

    
    /**
     * Builds and shows the popup for a picked face and always returns true. The cell id is
     * resolved to boundaries in region mode or to part surfaces otherwise, giving one parent and
     * one child entry per hit, so two surfaces of one part list that part twice.
     */
    public boolean createFaceMenu(SurfaceMeshWidgetSelectHandlerData data)
    {
    	int faceId = data.getCellId();
    	
	    JPopupMenu menu = new JPopupMenu();
	
		List<SurfaceMeshWidgetRepairObjectBase> parentObjs = new ArrayList<SurfaceMeshWidgetRepairObjectBase>();
	    List<SurfaceMeshWidgetRepairObjectBase> childObjs = new ArrayList<SurfaceMeshWidgetRepairObjectBase>();
		List<SurfaceMeshWidgetRepairObjectBase> associatedObjs = new ArrayList<SurfaceMeshWidgetRepairObjectBase>();
		List<SurfaceMeshWidgetRepairObjectBase> contactObjs = new ArrayList<SurfaceMeshWidgetRepairObjectBase>();
		
		JLabel dummy = new JLabel(DUMMY); //use this to get the default font for the operating system     					
    	Font boldFont = new Font(dummy.getFont().getName(), Font.BOLD, dummy.getFont().getSize());
    	List<Boundary> bVec;
    	List<PartSurface> psVec;
    	
	    if (_panel.getMode() == REGION_MODE)
	    {
			bVec = _panel.getWidget().getSelectController().queryFaceBoundary(faceId);
		
			for (int i=0; i < bVec.size(); i++)
			{
				Boundary b = bVec.get(i);
				
				b.getRegion();
				
				// In region mode each boundary under the face adds its region as a parent and
				// itself as a child.
				parentObjs.add(new SurfaceMeshWidgetRegionRepairObject(b.getRegion(), _panel.getWidget()));
			    childObjs.add(new SurfaceMeshWidgetBoundaryRepairObject(b, _panel.getWidget()));
			}
	    }
	    else 
	    {
	    	psVec = _panel.getWidget().getSelectController().queryFacePartSurface(faceId);
	    	for (int i=0; i < psVec.size(); i++)
	    	{
	    		PartSurface ps = psVec.get(i);
	    		
	    		// Proxy surfaces are skipped, so they add no part, surface or boundary entries.
	    		if (!(ps instanceof PartSurfaceProxy))
	    		{
	    		
		        	GeometryPart p = ps.getPart();
				
		        	parentObjs.add(new SurfaceMeshWidgetGeometryPartRepairObject(p, _panel.getWidget()));
			    	childObjs.add(new SurfaceMeshWidgetPartSurfaceRepairObject(ps, _panel.getWidget()));
			    	
			    	// Each listed surface also adds an associated boundary entry, built from
			    	// whatever hasBoundary returns.
			    	Boundary boundary = ps.hasBoundary();
			    	SurfaceMeshWidgetRepairObjectBase assObj = new SurfaceMeshWidgetAssociatedBoundaryRepairObject(boundary, _panel.getWidget());
			    	associatedObjs.add(assObj);
	    		 }
	    	}
				    
		    // Scans every part surface contact in the simulation and keeps those whose two
		    // surfaces are both among the picked face's surfaces; the cost grows with the total
		    // number of contacts.
		    PartContactManager pcm = _panel.getWidget().getSimulation().getManagerManager().get(PartContactManager.class);
			Collection<Object> partContactObjects = pcm.getChildren();
			
			for (Object pc : partContactObjects)
			{
				Collection<Object> partSurfaceContactObjects = ((PartContact)pc).getChildren();
				for (Object psc : partSurfaceContactObjects)
				{
					PartSurfaceContact contact = (PartSurfaceContact)psc;
					
					if (psVec.contains(contact.getPartSurface0()) && psVec.contains(contact.getPartSurface1()))
					{
						contactObjs.add(new SurfaceMeshWidgetPartSurfaceContactRepairObject(contact, _panel.getWidget()));
					}
				}
			}
	    }
			
		
	    // Headings appear only in part mode. The label is singular only for exactly one entry, so
	    // an empty list shows the plural.
	    if (_panel.getMode() == PART_MODE)
	    {
			JLabel partItem = new JLabel(parentObjs.size() == 1?
									                 PART                     : PARTS);
			partItem.setFont(boldFont);
			menu.add(partItem);
			menu.addSeparator();
	    }
		
		for (int i=0; i < parentObjs.size(); i++)
		{
			JMenu jMenu = createRepairObjectMenu(parentObjs.get(i));
			menu.add(jMenu);
		}

		menu.addSeparator();
		if (_panel.getMode() == PART_MODE)
	    {
			JLabel partSurfItem = new JLabel(childObjs.size() == 1? PART_SURFACE : PART_SURFACES);
			partSurfItem.setFont(boldFont);
			menu.add(partSurfItem);
			menu.addSeparator();
	    }
		
		for (int i=0; i < childObjs.size(); i++)
		{
			JMenu jMenu = createRepairObjectMenu(childObjs.get(i));
			menu.add(jMenu);
		}
		
		// The contact and boundary sections get headings only when their lists are non-empty and
		// the mode is PART_MODE; both lists are filled only outside region mode.
		if (contactObjs.size() > 0 && _panel.getMode() == PART_MODE)
    	{
			menu.addSeparator();
			JLabel partSurfContactItem = new JLabel(contactObjs.size() == 1?
	    		                                    PART_SURF_CONTACT : PART_SURF_CONTACTS);
			partSurfContactItem.setFont(boldFont);
			menu.add(partSurfContactItem);
			menu.addSeparator();
    	}
    	
		for (int i=0; i < contactObjs.size(); i++)
		{
			JMenu jMenu = createRepairObjectMenu(contactObjs.get(i));
			menu.add(jMenu);
		}
		
		if (associatedObjs.size() > 0 && _panel.getMode() == PART_MODE)
    	{
			menu.addSeparator();
			JLabel boundaryItem = new JLabel(associatedObjs.size() == 1? BOUNDARY : BOUNDARIES);
			boundaryItem.setFont(boldFont);
			menu.add(boundaryItem);
			menu.addSeparator();
    	}
		
		for (int i=0; i < associatedObjs.size(); i++)
		{
			JMenu jMenu = createRepairObjectMenu(associatedObjs.get(i));
			menu.add(jMenu);
		}
		
		// The edit, color and tag sections follow the object lists in this order and depend on the
		// current selection, not on the picked face.
		createRepairEditMenu(menu);
		createRepairColorEditMenu(menu);
		createRepairTagMenu(menu);
		
		menu.requestFocus();
	  	
		menu.show(data.getDrawableScene().getRenderCanvas(), data.getXPos(), data.getYPos());
	  	return true;
	}

    /**
     * Builds the popup for a picked edge. It returns false and shows nothing when no feature
     * curves (region mode) or part curves (other modes) match the edge, and returns true
     * otherwise.
     */
    public boolean createEdgeMenu(SurfaceMeshWidgetSelectHandlerData data)
    {
		int[] edgeVerts = data.getEdgeVertices();
	    int edgeId = data.getCellId();
    	
    	List<Integer> edgesVec = new ArrayList<Integer>();
    	
	    JPopupMenu menu = new JPopupMenu();
	  
	    List<SurfaceMeshWidgetRepairObjectBase> childObjs = new ArrayList<SurfaceMeshWidgetRepairObjectBase>();
	    List<SurfaceMeshWidgetRepairObjectBase> parentObjs = new ArrayList<SurfaceMeshWidgetRepairObjectBase>();

	    
	    // A null vertex array leaves edgesVec empty; the empty list is still passed to the curve
	    // lookup together with the edge id.
	    if (edgeVerts != null)
	    {
		    edgesVec = new ArrayList<Integer>(edgeVerts.length);
		    for (int i=0; i < edgeVerts.length; i++)                
		    {
		    	
		    	edgesVec.add(new Integer(edgeVerts[i]));
		    }
	    }
      
		if (_panel.getMode() == REGION_MODE)
		{
			List<FeatureCurve> features = _panel.getWidget().getSelectController().getEdgeFeatureCurves(edgesVec, edgeId);
			if (features.size() <= 0)
			{
				return false;
			}
			
			for (int i=0; i < features.size(); i++)
			{
				FeatureCurve f = features.get(i);
				Region r = f.getRegion();
			
				parentObjs.add(new SurfaceMeshWidgetRegionRepairObject(r, _panel.getWidget()));
				childObjs.add(new SurfaceMeshWidgetFeatureCurveRepairObject(f, _panel.getWidget()));
			}
		}
		else 
		{
			List<PartCurve> partCurves = _panel.getWidget().getSelectController().getEdgePartCurves(edgesVec, edgeId);
    
			if (partCurves.size() <= 0)
			{
				return false;
			}
			
			for (int i=0; i < partCurves.size(); i++)
			{
				PartCurve pc = partCurves.get(i);
				GeometryPart p = pc.getPart();
			
				parentObjs.add(new SurfaceMeshWidgetGeometryPartRepairObject(p, _panel.getWidget()));
				childObjs.add(new SurfaceMeshWidgetPartCurveRepairObject(pc, _panel.getWidget()));
			}
		}
		
		JLabel dummy = new JLabel(DUMMY); //use this to get the default font for the operating system     					
		Font boldFont = new Font(dummy.getFont().getName(), Font.BOLD, dummy.getFont().getSize());
		
		if (_panel.getMode() == PART_MODE)
		{
			JLabel partItem = new JLabel(parentObjs.size() == 1?
					                                      PART : PARTS);
			partItem.setFont(boldFont);
			menu.add(partItem);
			menu.addSeparator();
		}
	
		for (int i=0; i < parentObjs.size(); i++)
		{
			JMenu jMenu = createRepairObjectMenu(parentObjs.get(i));
			menu.add(jMenu);
		}
		
		menu.addSeparator();

		if (_panel.getMode() == PART_MODE)
		{
			JLabel partCurveItem = new JLabel(childObjs.size() == 1? PART_CURVE : PART_CURVES);
			partCurveItem.setFont(boldFont);
			menu.add(partCurveItem);
			menu.addSeparator();
		}
		
		for (int i=0; i < childObjs.size(); i++)
		{
			JMenu jMenu = createRepairObjectMenu(childObjs.get(i));
			menu.add(jMenu);
		}

		createRepairEditMenu(menu);
		createRepairTagMenu(menu);

		// The menu is shown only if something was added to it.
		if (menu.getComponentCount() > 0)
		{
			menu.requestFocus();
			
			menu.show(data.getDrawableScene().getRenderCanvas(), data.getXPos(), data.getYPos());
		}
		
		return true;
    }
    
    /**
     * Builds the popup for a picked vertex from its part points. It returns false without showing
     * anything in region mode or when the vertex has no part points.
     */
    public boolean createVertexMenu(SurfaceMeshWidgetSelectHandlerData data)
    {
    	// only applicable for PART_MODE

    	if (_panel.getMode() == REGION_MODE)
    	{
    		return false;
    	}
    	
    	int vertId = data.getVertexId();
    	
    	List<SurfaceMeshWidgetRepairObjectBase> childObjs =  new ArrayList<SurfaceMeshWidgetRepairObjectBase>();
    	List<SurfaceMeshWidgetRepairObjectBase> parentObjs = new ArrayList<SurfaceMeshWidgetRepairObjectBase>();
    	
		JPopupMenu menu = new JPopupMenu(); 
		
		List<PartPoint> partPoints = _panel.getWidget().getSelectController().getVertexPartPoints(vertId);

		if (partPoints.size() > 0)
		{
			for (int i=0; i<partPoints.size(); i++)
			{
				PartPoint pp = partPoints.get(i);
				GeometryPart p = pp.getPart();
			
				parentObjs.add(new SurfaceMeshWidgetGeometryPartRepairObject(p, _panel.getWidget()));
				childObjs.add(new SurfaceMeshWidgetPartPointRepairObject(pp, _panel.getWidget()));
			}
				
			JLabel dummy = new JLabel(DUMMY); //use this to get the default font for the operating system     					
			Font boldFont = new Font(dummy.getFont().getName(), Font.BOLD, dummy.getFont().getSize());
			
			// Always true here in practice, since region mode returned at the top and only
			// PART_MODE is defined besides it.
			if (_panel.getMode() == PART_MODE)
			{
				JLabel partItem = new JLabel(parentObjs.size() == 1?
						                                      PART : PARTS);
				partItem.setFont(boldFont);
				menu.add(partItem);
				menu.addSeparator();
			}	
				
			for (int i=0; i < parentObjs.size(); i++)
			{
				JMenu jMenu = createRepairObjectMenu(parentObjs.get(i));
				menu.add(jMenu);
			}

			menu.addSeparator();
			if (_panel.getMode() == PART_MODE)
			{
				JLabel partPointItem = new JLabel(childObjs.size() == 1? PART_POINT : PART_POINTS);
				partPointItem.setFont(boldFont);
				menu.add(partPointItem);
				menu.addSeparator();
			}
			
			for (int i=0; i < childObjs.size(); i++)
			{
		    
				JMenu jMenu = createRepairObjectMenu(childObjs.get(i));
				menu.add(jMenu);
			}
			
			createRepairEditMenu(menu);
			createRepairTagMenu(menu);
			
			if (menu.getComponentCount() > 0)
			{
				menu.requestFocus();
				
				menu.show(data.getDrawableScene().getRenderCanvas(), data.getXPos(), data.getYPos());
			}
			
			return true;
		}
		
		return false;
    }
    
	/**
	 * Opens the edit pane's new-surface dialog, with null and true passed as they stand.
	 */
	private class NewSurfaceListener implements ActionListener
	{
	   public void actionPerformed(ActionEvent e)
	   {
		   ((SurfaceMeshRepairPanel)_panel).getEditPane().showNewSurfaceDialog(null, true);
	   }
	}
	
	/**
	 * Opens the selector for existing boundaries in region mode, or for part surfaces otherwise.
	 */
	private class ModifySurfaceListener implements ActionListener
	{
	   public void actionPerformed(ActionEvent e)
	   {
		   if (_panel.getMode() == REGION_MODE)
		   {
			   ((SurfaceMeshRepairPanel)_panel).getEditPane().showSelectorDialog(editType.BND);
		   }
		   else 
		   {
			   ((SurfaceMeshRepairPanel)_panel).getEditPane().showSelectorDialog(editType.PS);
		   }
	   }
	}
	
	/**
	 * Applies the change to the edit pane's current surface; its item is enabled only when a
	 * current surface is set.
	 */
	private class ModifyCurrentSurfaceListener implements ActionListener
	{
	   public void actionPerformed(ActionEvent e)
	   {
		   ((SurfaceMeshRepairPanel)_panel).getEditPane().modifyCurrentSurface();
	   }
	}
	/**
	 * Opens the selector for existing part surface contacts; this item is built only in part mode.
	 */
	private class ModifyPartSurfaceContactListener implements ActionListener
	{
	   public void actionPerformed(ActionEvent e)
	   {
			((SurfaceMeshRepairPanel)_panel).getEditPane().showSelectorDialog(editType.PSC);
	   }
	}
	
	/**
	 * Applies the change to the edit pane's current contact; its item is enabled only when a
	 * current contact is set.
	 */
	private class ModifyCurrentContactListener implements ActionListener
	{
	   public void actionPerformed(ActionEvent e)
	   {
		   ((SurfaceMeshRepairPanel)_panel).getEditPane().modifyCurrentContact();
	   }
	}
	/**
	 * Opens the edit pane's new-curve dialog, with null and true passed as they stand.
	 */
	private class NewCurveListener implements ActionListener
	{
	   public void actionPerformed(ActionEvent e)
	   {
		   ((SurfaceMeshRepairPanel)_panel).getEditPane().showNewCurveDialog(null, true);
	   }
		   
	}
	/**
	 * Opens the selector for feature curves in region mode, or for part curves otherwise.
	 */
	private class ModifyCurveListener implements ActionListener
	{
	   public void actionPerformed(ActionEvent e)
	   {
		   if (_panel.getMode() == REGION_MODE)
		   {
			   ((SurfaceMeshRepairPanel)_panel).getEditPane().showSelectorDialog(editType.FC);
		   }
		   else
		   {
			   ((SurfaceMeshRepairPanel)_panel).getEditPane().showSelectorDialog(editType.PC);
		   }
	   }
	}
	
	/**
	 * Applies the change to the edit pane's current curve; its item is enabled only when a current
	 * curve is set.
	 */
	private class ModifyCurrentCurveListener implements ActionListener
	{
	   public void actionPerformed(ActionEvent e)
	   {
		   ((SurfaceMeshRepairPanel)_panel).getEditPane().modifyCurrentCurve();
	   }
	}
	
	/**
	 * Opens the edit pane's new-point dialog; point items are built only in part mode.
	 */
	private class NewPointListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			((SurfaceMeshRepairPanel)_panel).getEditPane().showNewPointDialog(null, true);
		}
	}
	/**
	 * Opens the selector for existing part points.
	 */
	private class ModifyPointListener implements ActionListener
	{
	   public void actionPerformed(ActionEvent e)
	   {
			((SurfaceMeshRepairPanel)_panel).getEditPane().showSelectorDialog(editType.PP);
	   }
	}
	/**
	 * Applies the change to the edit pane's current point; its item is enabled only when a current
	 * point is set.
	 */
	private class ModifyCurrentPointListener implements ActionListener
	{
	   public void actionPerformed(ActionEvent e)
	   {
		   ((SurfaceMeshRepairPanel)_panel).getEditPane().modifyCurrentPoint();
	   }
	}
}
