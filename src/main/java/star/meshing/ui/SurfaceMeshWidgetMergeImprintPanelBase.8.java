package star.meshing.ui;
import java.util.Collection;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.coremodule.objectselector.ObjectSelectorField;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;

/**
 * Abstract base for the merge/imprint repair options panel. It holds the shared buttons, combo
 * boxes and controller.
 */
public abstract class SurfaceMeshWidgetMergeImprintPanelBase extends RepairOptionsPanelBase
{
    JButton _mergeAllParts = null;
    JButton _mergePairButton = null;
    JButton _createImprintOperationButton = null;

    // selectors
    JRadioButton _browseMerge;

    JPanel _dcPanel = null;
    JPanel _scPanel = null;

    NeoComboBox _srcComboBox = null;
    NeoComboBox _destComboBox = null;
    /**
     * Decides whether the unmerged-pair stepping buttons are added to the browser.
     */
    Boolean _partsMode = true;

    SurfaceMeshWidgetMergeImprintControllerBase _mCont = null;

    /**
     * Steps through the close part pairs found by the merge controller. It keeps its controls
     * enabled only while pairs exist.
     */
    private class ClosePartBrowserPanel extends JPanel
    {
        // *******         the main stepping buttons *********
        FirstPartPairButton _firstPartPairButton = null;
        PreviousUnmergedPartPairButton _previousUnmergedPartPairButton = null;
        PreviousPartPairButton _previousPartPairButton = null;
        NextPartPairButton _nextPartPairButton = null;
        NextUnmergedPartPairButton _nextUnmergedPartPairButton = null;
        LastPartPairButton _lastPartPairButton = null;

        JCheckBox _resetView = null;
        boolean _needsResetView = false;
        JCheckBox _resetDisplayed = null;

        JCheckBox _showNeighborhood = null;

        JButton _startClosePartBrowser = null;
        JButton _stopClosePartBrowser = null;

        JCheckBox _selectAllSrcCloseToDest = null;

        JButton _removePairButton = null;

        // selecting the parts we wish to process
        JRadioButton _useAllParts = null;

        JRadioButton _useSpecifiedParts = null;

        ObjectSelectorField _surfaceSelector = null;

        // observers
        ResetViewObserver _resetViewObserver = null;
        SrcComboBoxListener _srcComboBoxListener = null;
        DestComboBoxListener _destComboBoxListener = null;
        ClosePartBrowserChangeObserver _browserChangeObserver = null;
        DestPartChangeObserver _destPartChangeObserver = null;
        SrcPartChangeObserver _srcPartChangeObserver = null;

        private class FirstPartPairButton extends BrowseButton
        {
            public FirstPartPairButton(SurfaceMeshWidgetPanel panel)
            {
                // Stepping is done by the action set here, and browse is left empty. The icon
                // replaces the text, and the button stays disabled until pairs exist.
                super("SkipToStart.png", SELECT_FIRST_PART_PAIR, panel);
                FirstPartPairAction buttonAction = new FirstPartPairAction(getPanel());
                setAction(buttonAction);
                setText("");
                setEnabled(false);
            }

            @Override
            public void browse()
            {
            }
        }

        private class PreviousPartPairButton extends BrowseButton
        {
            public PreviousPartPairButton(SurfaceMeshWidgetPanel panel)
            {
                super("StepBack.png", SELECT_PREV_PART_PAIR, panel);
                PreviousPartPairAction buttonAction = new PreviousPartPairAction(getPanel());
                setAction(buttonAction);
                setText("");
                setEnabled(false);
            }

            @Override
            public void browse()
            {
            }
        }

        private class PreviousUnmergedPartPairButton extends BrowseButton
        {
            public PreviousUnmergedPartPairButton(SurfaceMeshWidgetPanel panel)
            {
                super("StepBackMulti.png", SELECT_PREV_UNIMP_PART_PAIR, panel);
                PreviousUnmergedPartPairAction buttonAction = new PreviousUnmergedPartPairAction(getPanel());
                setAction(buttonAction);
                setText("");
                setEnabled(false);
            }

            @Override
            public void browse()
            {
            }
        }

        private class NextPartPairButton extends BrowseButton
        {
            public NextPartPairButton(SurfaceMeshWidgetPanel panel)
            {
                super("StepForward.png", SELECT_NEXT_PART_PAIR, panel);
                NextPartPairAction buttonAction = new NextPartPairAction(getPanel());
                setAction(buttonAction);
                setText("");
                setEnabled(false);
            }

            @Override
            public void browse()
            {
            }
        }

        private class NextUnmergedPartPairButton extends BrowseButton
        {
            public NextUnmergedPartPairButton(SurfaceMeshWidgetPanel panel)
            {
                super("StepForwardMulti.png", SELECT_NEXT_UNIMP_PART_PAIR, panel);
                NextUnmergedPartPairAction buttonAction = new NextUnmergedPartPairAction(getPanel());
                setAction(buttonAction);
                setText("");
                setEnabled(false);
            }

            @Override
            public void browse()
            {
            }
        }

        private class LastPartPairButton extends BrowseButton
        {
            public LastPartPairButton(SurfaceMeshWidgetPanel panel)
            {
                super("SkipToEnd.png", SELECT_LAST_PART_PAIR, panel);
                LastPartPairAction buttonAction = new LastPartPairAction(getPanel());
                setAction(buttonAction);
                setText("");
                setEnabled(false);
            }

            @Override
            public void browse()
            {
            }
        }

        /**
         * The stepping buttons actually shown, in display order.
         */
        private Vector<SurfaceMeshWidgetButton> _browseButtons = new Vector<>();

        private class ResetViewObserver extends NeoObserver
        {
            ResetViewObserver()
            {
            }

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                // One-shot flag: it is cleared before the reset, so one armed request gives one
                // view reset on the next poly data refresh.
                if (_needsResetView)
                {
                    _needsResetView = false;

                    // With "reset displayed" checked, null is passed instead of the merge set
                    // bounds.
                    if (_resetDisplayed.isSelected())
                    {
                        getPanel().resetViewToBounds(null);
                    } else
                    {
                        double[] bounds = _mCont.getBoundsOfMergeSets();
                        getPanel().resetViewToBounds(bounds);
                    }
                }
            }
        }

        void installResetViewObserver()
        {
            NeoSubject ns = getWidget().getDisplayController().getPolyDataRefreshedObservable();

            // A single observer instance is reused, so uninstall can delete exactly the one that
            // was added.
            if (_resetViewObserver == null)
            {
                _resetViewObserver = new ResetViewObserver();
            }
            ns.addObserver(_resetViewObserver);
        }

        void uninstallResetViewObserver()
        {
            // Nothing to delete if the observer was never installed.
            if (_resetViewObserver != null)
            {
                NeoSubject observable = getWidget().getDisplayController().getPolyDataRefreshedObservable();
                observable.deleteObserver(_resetViewObserver);
            }
        }

        private JPanel createBrowsePanel()
        {
            JPanel browsePanel = NeoGui.createHorizontalBoxPanel();
            browsePanel.setAlignmentX(CENTER_ALIGNMENT);
            _firstPartPairButton = new FirstPartPairButton(getPanel());
            _previousUnmergedPartPairButton = new PreviousUnmergedPartPairButton(getPanel());
            _previousPartPairButton = new PreviousPartPairButton(getPanel());
            _nextPartPairButton = new NextPartPairButton(getPanel());
            _nextUnmergedPartPairButton = new NextUnmergedPartPairButton(getPanel());
            _lastPartPairButton = new LastPartPairButton(getPanel());

            _browseButtons.add(_firstPartPairButton);
            // The unmerged-stepping buttons are shown only in parts mode. They are still
            // constructed in every mode, so the enablement code can use them without null checks.
            // _browseButtons and the panel keep the same order.
            if (_partsMode)
            {
                _browseButtons.add(_previousUnmergedPartPairButton);
            }
            _browseButtons.add(_previousPartPairButton);
            _browseButtons.add(_nextPartPairButton);
            if (_partsMode)
            {
                _browseButtons.add(_nextUnmergedPartPairButton);
            }
            _browseButtons.add(_lastPartPairButton);

            browsePanel.add(_firstPartPairButton);
            if (_partsMode)
            {
                browsePanel.add(_previousUnmergedPartPairButton);
            }
            browsePanel.add(_previousPartPairButton);
            browsePanel.add(_nextPartPairButton);
            if (_partsMode)
            {
                browsePanel.add(_nextUnmergedPartPairButton);
            }
            browsePanel.add(_lastPartPairButton);

            return browsePanel;
        }

        public void setEnabledFromBrowserState()
        {
            SurfaceMeshWidgetMergeImprintControllerBase mCont = getMergeController();

            boolean hasCloseParts = mCont.hasClosePartsGenerated();
            boolean enabled = hasCloseParts;

            if (_surfaceSelector != null)
            {
                // The part scope is editable only before close parts are generated. The selector
                // also needs "specified parts" to be chosen.
                _surfaceSelector.setEnabled(!hasCloseParts && _useSpecifiedParts.isSelected());

                _useAllParts.setEnabled(!hasCloseParts);
                _useSpecifiedParts.setEnabled(!hasCloseParts);
            }

            _firstPartPairButton.getAction().setEnabled(enabled);
            _previousUnmergedPartPairButton.getAction().setEnabled(enabled);
            _previousPartPairButton.getAction().setEnabled(enabled);

            _nextPartPairButton.getAction().setEnabled(enabled);
            _nextUnmergedPartPairButton.getAction().setEnabled(enabled);
            _lastPartPairButton.getAction().setEnabled(enabled);

            _resetView.setEnabled(enabled);
            _resetDisplayed.setEnabled(enabled);

            _stopClosePartBrowser.setEnabled(enabled);

            boolean hasValidInput = true;

            if (_surfaceSelector != null && _useSpecifiedParts.isSelected())
            {
                Collection<? extends CsoKeyProvider> parts = _surfaceSelector.getSelected();
                // Finding close pairs needs at least two selected parts. For example, one selected
                // part leaves Start disabled.
                hasValidInput = (parts.size() >= 2);
            }

            // Start is offered only when no pairs exist yet and the input is valid.
            _startClosePartBrowser.setEnabled(!hasCloseParts && hasValidInput);

            // Merge-all and the imprint operation need at least one close pair, and both set modes
            // must be at their first choice (index 0). Otherwise both are disabled.
            if (mCont.getNumClosePairs() > 0 && getMergeImprintOptions().getSourceSetMode().getSelected() == 0
                    && getMergeImprintOptions().getDestinationSetMode().getSelected() == 0)
            {
                _mergeAllParts.setEnabled(enabled);

                if (_createImprintOperationButton != null)
                {
                    _createImprintOperationButton.setEnabled(enabled);
                }
            } else
            {
                _mergeAllParts.setEnabled(false);

                if (_createImprintOperationButton != null)
                {
                    _createImprintOperationButton.setEnabled(false);
                }
            }

            {
                int numSrcFaces = mCont.getFirstSubsetSize();
                int numDestFaces = mCont.getSecondSubsetSize();
                // Merging the current pair needs faces on both sides. For example, 3 source faces
                // and 0 destination faces disables the button.
                boolean mergeEnabled = !(numSrcFaces <= 0 || numDestFaces <= 0);

                _mergePairButton.setEnabled(enabled && mergeEnabled);
            }

            _showNeighborhood.setEnabled(enabled);

            _srcComboBox.setEnabled(enabled);
            _destComboBox.setEnabled(enabled);

            _selectAllSrcCloseToDest.setEnabled(enabled);

            _removePairButton.setEnabled(enabled);
        }

        public void removeChangeObservers()
        {
            // Detaches every observer this panel registered, including the poly data refresh
            // observer.
            _mCont.getClosePartBrowserChangedObservable().deleteObserver(_browserChangeObserver);
            _mCont.getDestPartChangedObservable().deleteObserver(_destPartChangeObserver);
            _mCont.getSrcPartChangedObservable().deleteObserver(_srcPartChangeObserver);

            uninstallResetViewObserver();
        }

        private class ClosePartBrowserChangeObserver extends NeoObserver
        {
            ClosePartBrowserChangeObserver()
            {
            }

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                // The controller passes a NeoProperty carrying the new destination list.
                NeoProperty props = (NeoProperty) arg;

                Vector<NamedObject> destRegions = props.getObjectVector("DestRegionList",
                        getWidget().getObjectRegistry());

                // Detach both listeners while the lists are rebuilt, so the programmatic setItems
                // and removeAllItems calls are not handled as user selections. They are attached
                // again below.
                _srcComboBox.removeActionListener(_srcComboBoxListener);
                _destComboBox.removeActionListener(_destComboBoxListener);

                _destComboBox.setItems(destRegions);

                // Without any destination there is nothing to pair a source with, so the source
                // list is emptied as well.
                if (_destComboBox.getItemCount() == 0)
                {
                    _srcComboBox.removeAllItems();
                }

                _srcComboBox.addActionListener(_srcComboBoxListener);
                _destComboBox.addActionListener(_destComboBoxListener);

                // Enablement is recomputed from the controller before choosing the merge settings,
                // so the buttons match the new pair list.
                setEnabledFromBrowserState();

                boolean hasParts = _mCont.hasClosePartsGenerated();

                // The empty settings are used only when browse merge is selected and no close
                // parts exist. Every other case takes the normal settings, told whether parts
                // exist.
                if (!hasParts && _browseMerge.isSelected())
                {
                    switchToEmptyBrowseMergeSettings();
                } else
                {
                    switchToNormalMergeSettings(hasParts);
                }

                updateBrowseButtons();

                if (getWidget() instanceof PartSurfaceMeshWidget)
                {

                    // When source and destination are swapped, the source swatch takes the target
                    // colour and the destination swatch the source colour. This keeps each swatch
                    // matched to the role shown in the view.
                    if (_mCont.getSrcAndDestSwapped())
                    {
                        _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
                        _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
                    } else
                    {
                        _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
                        _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
                    }
                    updateTipFromPanelColor();
                }
            }
        }

        private class DestPartChangeObserver extends NeoObserver
        {
            DestPartChangeObserver()
            {
            }

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                NeoProperty props = (NeoProperty) arg;

                if (props.containsKey("DestRegion"))
                {
                    NamedObject dRegion = (NamedObject) props.getObject("DestRegion", getWidget().getObjectRegistry());

                    for (int i = 0; i < _destComboBox.getItemCount(); i++)
                    {
                        // The match is by reference, so the registry must hand back the same
                        // instance held in the combo box. The loop does not stop at a hit.
                        if (dRegion == _destComboBox.getItemAt(i))
                        {
                            // The destination listener is detached so that selecting the index
                            // here is not treated as a new user choice. The tooltip is the nearby
                            // tip followed by the region's presentation name.
                            _destComboBox.removeActionListener(_destComboBoxListener);
                            _destComboBox.setSelectedIndex(i);
                            String text = (getWidget() instanceof PartSurfaceMeshWidget) ? NEARBY_PARTS_TIP : NEARBY_REGIONS_TIP;
                            text += dRegion.getPresentationName();
                            _srcComboBox.setToolTipText(text);

                            _destComboBox.addActionListener(_destComboBoxListener);
                        }
                    }
                }

                // The source list is always cleared, even when no SrcRegionList is sent. In that
                // case it stays empty and the remove-pair button keeps its earlier state.
                _srcComboBox.removeActionListener(_srcComboBoxListener);
                _srcComboBox.removeAllItems();

                if (props.containsKey("SrcRegionList"))
                {
                    Vector<NamedObject> srcRegions = props.getObjectVector("SrcRegionList",
                            getWidget().getObjectRegistry());

                    _srcComboBox.setItems(srcRegions);

                    // Removing a pair needs at least one source entry for the current destination.
                    boolean enabled = _srcComboBox.getItemCount() > 0;
                    _removePairButton.setEnabled(enabled);

                    if (getWidget() instanceof PartSurfaceMeshWidget)
                    {
                        if (_mCont.getSrcAndDestSwapped())
                        {
                            _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
                            _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
                        } else
                        {
                            _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
                            _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
                        }
                        updateTipFromPanelColor();
                    }
                }

                _srcComboBox.addActionListener(_srcComboBoxListener);
            }
        }

    }

}
