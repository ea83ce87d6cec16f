package star.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.JSplitPane;

import org.openide.nodes.Node;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.ui.outlineeditor.PropertyPanel;

/**
 * Property panel with a plot of the edited object's data beside the property sheet.
 */
public class PropertyPanelWithPlot extends PropertyPanel
{
    PlotObject _plotObject;
    RepaintObserver repaintObserver = null;
    private JSplitPane _plotSplitPane;

    /**
     * Repaints the whole panel on any data-change notification; source and message are ignored.
     */
    private class RepaintObserver extends NeoObserver
    {
        @Override
        public void update(NeoSubject source, Object message)
        {
            repaint();
        }
   }

    /**
     * Field initializers run after super(aNode) and before initializeComponents(), so the property
     * sheet sits above the plot.
     */
    private int plotOrientation = JSplitPane.VERTICAL_SPLIT;

    public PropertyPanelWithPlot(Node aNode, PlotObject plotObject) throws PropertyVetoException
    {
        super(aNode);

        _plotObject = plotObject;

        initializeComponents();

        repaintObserver = new RepaintObserver();

        _plotObject.getDataChangedObservable().addObserver(repaintObserver);
    }

    /**
     * Build the split pane holding the property sheet view and the plot.
     */
    protected void initializeComponents()
    {
        PolyPlot polyPane = new PolyPlot();
        // The split pane honours this minimum, so the divider cannot shrink the plot below
        // 300x300.
        polyPane.setMinimumSize(new Dimension(300, 300));
        polyPane.setVisible(true);
        _plotSplitPane = new JSplitPane(plotOrientation, true, getPropertySheetView(), polyPane);
        add(_plotSplitPane, BorderLayout.CENTER);
        setPreferredSize(new Dimension(750, 620));
        // Each side keeps its preferred size and they share any extra space equally.
        _plotSplitPane.setResizeWeight(0.5);
    }

    /**
     * Reads every value from _plotObject on each call, so a repaint shows the current data.
     */
    protected class PolyPlot extends GraphicsPlotPanel
    {
        @Override
        public DoubleVector getRange()
        {
            return PropertyPanelWithPlot.this._plotObject.getRange();
        }

        @Override
        public DoubleVector getXData()
        {
            return PropertyPanelWithPlot.this._plotObject.getXData();
        }

        @Override
        public DoubleVector getYData()
        {
            return PropertyPanelWithPlot.this._plotObject.getYData();
        }

        @Override
        public String getXAxisName()
        {
            return PropertyPanelWithPlot.this._plotObject.getXAxisName();
        }

        @Override
        public String getYAxisName()
        {
            return PropertyPanelWithPlot.this._plotObject.getYAxisName();
        }
    }

    // The property sheet view is placed in the split pane, so the parent panel must not add it itself.
    @Override
    public boolean addPropertySheetView()
    {
        return false;
    }
}
