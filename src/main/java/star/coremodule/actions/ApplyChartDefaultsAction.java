/*
 * Resets the styling of the selected plot objects to the current PlotSettings defaults.
 * performAction looks up, among the selected objects, each supported type in turn and hands each
 * hit to the applyDefaults overload for that type. Overloads for containers recurse: a plot goes
 * to its pie style, legend, axis manager and data sets; an axis manager to its axes; an axis to
 * its title, labels and ticks; a data set to its line, symbol and bubble styles. An object reached
 * both directly and through a selected parent is set twice with the same values. Every value is
 * read from PlotSettings.getDefault() at the time of the call.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Axis;
import star.common.AxisLabels;
import star.common.AxisManager;
import star.common.AxisTicks;
import star.common.AxisTitle;
import star.common.BorderStyleSettings;
import star.common.BubbleStyle;
import star.common.BubbleStyleProvider;
import star.common.Cartesian2DAxisManager;
import star.common.DataSetColorChannelBase;
import star.common.LabelStyleSettings;
import star.common.LineStyle;
import star.common.MultiColLegend;
import star.common.ParallelAxisManager;
import star.common.PiePlot;
import star.common.PieStyle;
import star.common.StarPlot;
import star.common.SymbolStyle;
import star.common.graph.DataSet;
import star.coremodule.services.PlotSettings;
import star.locale.annotation.StarAction;
import star.vis.DataSetManager;

@StarAction(
    display = "Apply Plot Options"
)
public class ApplyChartDefaultsAction extends RootAction{

    /**
     * Each overload reads PlotSettings.getDefault() on every call, so a change to the settings
     * takes effect the next time the action runs.
     */
    private static void applyDefaults(LineStyle style){
        style.setWidth(PlotSettings.getDefault().getLineWidth());
    }
    
    private static void applyDefaults(SymbolStyle style){
        style.setSize(PlotSettings.getDefault().getSymbolSize());
    }
    
    /**
     * The only default for a bubble style is resetting its color channel to the default lookup
     * table.
     */
    private static void applyDefaults(BubbleStyle style){
        applyDefaults(style.getColorChannel());
    }
    
    private static void applyDefaults(PieStyle style){
        applyDefaults(style.getBorderStyleSettings());
        applyDefaults(style.getLabelStyleSettings());
    }
    
    private static void applyDefaults(BorderStyleSettings settings){
        settings.setWidth(PlotSettings.getDefault().getLineWidth());
    }
    
    private static void applyDefaults(LabelStyleSettings settings){
        settings.setFont(PlotSettings.getDefault().getComponentLabelFont());
    }
    
    private static void applyDefaults(DataSetColorChannelBase colorChannel){
       colorChannel.setDefaultLookupTable();
    }
    
    /**
     * Only data sets that implement BubbleStyleProvider have a bubble style, hence the instanceof
     * check before the cast.
     */
    private static void applyDefaults(DataSet dSet){
        applyDefaults(dSet.getLineStyle());
        applyDefaults(dSet.getSymbolStyle());
        if (dSet instanceof BubbleStyleProvider){
            applyDefaults(((BubbleStyleProvider)dSet).getBubbleStyle());
        }
    }

    /**
     * Labels take the major grid color, pattern and width; ticks below take the minor grid
     * settings.
     */
    private static void applyDefaults(AxisLabels labels){
        labels.setFont(PlotSettings.getDefault().getComponentLabelFont());
        labels.setGridColor(PlotSettings.getDefault().getAxesGridColor());
        labels.getGridLinePatternOption().setSelected(PlotSettings.getDefault().getAxesGridPattern());
        labels.setGridWidth(PlotSettings.getDefault().getAxesGridWidth());
    }
    
    private static void applyDefaults(AxisTicks ticks){
        ticks.setCount(PlotSettings.getDefault().getAxesTickCount());
        ticks.setGridColor(PlotSettings.getDefault().getAxesMinorGridColor());
        ticks.getGridLinePatternOption().setSelected(PlotSettings.getDefault().getAxesMinorGridPattern());
        ticks.setGridWidth(PlotSettings.getDefault().getAxesMinorGridWidth());
    }
    
    private static void applyDefaults(AxisTitle title){
        title.setFont(PlotSettings.getDefault().getAxesTitleFont());
        // Expects the title's parent to be an Axis whose parent is an AxisManager; any other
        // parent makes the cast throw ClassCastException.
        AxisManager axisManager = (AxisManager)((Axis)title.getParent()).getParent();
        // In a Cartesian 2D plot only the title of the preferred Y axis is rotated, so an X axis
        // title keeps its rotation; under a ParallelAxisManager every axis title gets the Y title
        // rotation through its rotation option.
        if (axisManager instanceof Cartesian2DAxisManager){
            Axis yAxis = ((Cartesian2DAxisManager)axisManager).getPreferredYAxis();
            if (yAxis != null && yAxis.getTitle()==title){
                title.setRotation(PlotSettings.getDefault().getYAxisTitleRotation());
            }        
        }else if (axisManager instanceof ParallelAxisManager){
            title.getRotationOption().setSelected(PlotSettings.getDefault().getYAxisTitleRotation());
        }
    }
    
    private static void applyDefaults(Axis axis){
        applyDefaults(axis.getTitle());
        applyDefaults(axis.getLabels());        
        applyDefaults(axis.getTicks());
    }
    
    private static void applyDefaults(MultiColLegend legend){
        legend.setFont(PlotSettings.getDefault().getLegendFont());
    }
    
    /**
     * A plot whose getAxisManager returns null reaches here with null, which is skipped.
     */
    private static void applyDefaults(AxisManager aManager){
        if (aManager != null){
            Collection<Axis> theAxes = aManager.getAxes();
            for (Axis theAxis: theAxes){
                applyDefaults(theAxis);
            }
        }        
    }
    
    private static void applyDefaults(DataSetManager setManager){
        Collection<DataSet> dataSets = setManager.getDataSets();
        for(DataSet ds: dataSets){
            applyDefaults(ds);
        }
    }
    
    /**
     * Sets the title font, then the pie style only for a PiePlot, then legend, axes and data sets;
     * the data sets are reached here through the plot, not through a DataSetManager.
     */
    private static void applyDefaults(StarPlot sPlot){        
        sPlot.setTitleFont(PlotSettings.getDefault().getTitleFont());
        if (sPlot instanceof PiePlot){
            applyDefaults(((PiePlot)sPlot).getPieStyle());        
        }
        applyDefaults(sPlot.getLegend());
        applyDefaults(sPlot.getAxisManager());            
        Collection<DataSet> dataSets = sPlot.getDataSetCollection();
        for (DataSet ds: dataSets){
            applyDefaults(ds);
        }        
    }
    
    /**
     * Each lookup is independent and a type absent from the selection yields nothing; whole plots
     * come first and single parts last, so every selected object ends up with the defaults.
     */
    @Override
    public void performAction() {
        lookupObjects(
            StarPlot.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
        lookupObjects(
            DataSetManager.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
        lookupObjects(
            DataSet.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
        lookupObjects(
            LineStyle.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
        lookupObjects(
            SymbolStyle.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
        lookupObjects(
            BubbleStyle.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
        lookupObjects(
            PieStyle.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
        lookupObjects(
            BorderStyleSettings.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
        
        lookupObjects(
            LabelStyleSettings.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );        
        
        lookupObjects(
            DataSetColorChannelBase.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
        
        lookupObjects(
            MultiColLegend.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
        
         lookupObjects(
            AxisManager.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        ); 
         
         lookupObjects(
            Axis.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        ); 
         lookupObjects(
            AxisTitle.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        ); 
         lookupObjects(
            AxisLabels.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
         lookupObjects(
            AxisTicks.class
        ).forEach(
            ApplyChartDefaultsAction::applyDefaults
        );
    }
}
