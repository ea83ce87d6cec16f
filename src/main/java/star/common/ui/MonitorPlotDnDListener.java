/*
 * Drop handling for a MonitorPlot. Multi-object transfers, style-info transfers and anything
 * LayoutUtil recognises go to the superclass drop. Otherwise the transfer object is added as an
 * annotation, turned into one through its AnnotationProvider, or, failing both, the first listed
 * flavor the transferable supports supplies a ClientServerObject that is passed to
 * dropDataProvider. processMultiTransferable sorts the items of a multi-object transfer the same
 * way and drops all collected data providers in one call.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.report.DerivedDataSet;
import star.base.report.MonitorDataSet;
import star.base.report.ui.ImportedModelDerivedDataNode;
import star.base.report.ui.MonitorDerivedDataNode;
import star.base.report.ui.PlotableMonitorNode;
import star.base.report.ui.TableDerivedDataNode;
import star.common.ExternalDataSet;
import star.common.MonitorPlot;
import star.common.graph.ui.PlotStyleInfoManagerNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Annotation;
import star.vis.AnnotationProvider;
import star.vis.ui.LayoutUtil;
import star.vis.ui.SceneNode;

/**
 *  Drag/Drop support for MonitorPlots
 *
 */
public class MonitorPlotDnDListener extends PlotDnDListener<MonitorPlot>
{
  @StarField("Copy of ")
  private final static String COPY_OF_LABEL = Localizer.getField("COPY_OF_LABEL");

  /**
   * Order matters. drop walks this list in order and hands over the data of the first flavor the
   * transferable supports, so one transferable with several listed flavors is dropped once.
   */
  public MonitorPlotDnDListener(MonitorPlot plot)
  {
    super(plot);

    dataFlavors.add( MonitorDataSet.MONITOR_DATASET_FLAVOR);
    dataFlavors.add(DerivedDataSet.DERIVED_DATASET_FLAVOR);
    dataFlavors.add(MonitorDerivedDataNode.MONITOR_DERIVEDDATA_FLAVOR);
    dataFlavors.add(TableDerivedDataNode.TABLE_DERIVEDDATA_FLAVOR);
    dataFlavors.add(ImportedModelDerivedDataNode.IMPORTEDMODEL_DERIVEDDATA_FLAVOR);
    dataFlavors.add(ExternalDataSet.EXTERNAL_DATASET_FLAVOR);
		dataFlavors.add( PlotableMonitorNode.PLOTABLE_MONITOR_FLAVOR);
    dataFlavors.add( TableNode.TABLE_FLAVOR);
    // A transferable that supports this flavor is sent to super.drop before the flavor loop, so
    // this entry never matches inside drop's loop.
    dataFlavors.add( ExTransferable.multiFlavor);
    dataFlavors.add( Annotation.ANNOTATION_FLAVOR);
    dataFlavors.add( SceneNode.SCENE_FLAVOR);
    dataFlavors.add( StarPlotNode.GENERIC_PLOT_FLAVOR);
  }

  /**
   * This method is called if a DataFlavor is dropped
   * @param event transferable
   */
  public void drop(DropTargetDropEvent event)
  {
    Transferable transferable = event.getTransferable();

    try
    {
			// These tests come first, so a transferable that also carries an annotation or a
			// listed data flavor still goes to the superclass.
			if ( transferable.isDataFlavorSupported( ExTransferable.multiFlavor)       || 
					 transferable.isDataFlavorSupported( PlotStyleInfoManagerNode.STYLE_INFO_MANAGER_FLAVOR) ||
					 LayoutUtil.isDataFlavorSupported( event))
      {
        super.drop(event);
      }
      else
      {
        // The object is tested for annotation types before any data flavor is tried.
        Object obj = getTransferObject(transferable);
        if (obj instanceof Annotation)
        {
          processAnnotationDrop((Annotation)obj);
        }
        else if(obj instanceof AnnotationProvider)
        {
          Annotation annotation = ((AnnotationProvider)obj).createAnnotation();
          // A provider that returns null adds nothing, and the flavor loop is not tried for it.
          if(annotation!=null) processAnnotationDrop(annotation);
        }
        else
        {
          for(DataFlavor flavor : dataFlavors)
          {
            if( transferable.isDataFlavorSupported( flavor)) 
            {
              // The data of every listed flavor must be a ClientServerObject; exceptions other
              // than the two caught below propagate out of drop.
              ClientServerObject cso = (ClientServerObject) transferable.getTransferData( flavor);
              dropDataProvider( cso);
              break;
            }
          }
        }
      }
    }
    catch (IOException exception)
    {
      // On failure the trace and message are printed, and nothing is dropped.
      exception.printStackTrace();
      System.err.println("Exception" + exception.getMessage());
    }
    catch (UnsupportedFlavorException ufException)
    {
      ufException.printStackTrace();
      System.err.println("Exception" + ufException.getMessage());
    }
  }

  /**
   * Process ExtTransferables
   * @param objs collection of tranferable objects
   * @param event additional info
   * @return true
   */
  public boolean processMultiTransferable( Collection<Object> objs, DropTargetDropEvent event)
  {
		// Annotations are added as they are met, while data providers are gathered and dropped
		// together after the loop, even when none were found. Items that are neither are ignored.
		Vector<ClientServerObject> dataProviders = new Vector<ClientServerObject>();
    for( Object o : objs)
    {
      if( o instanceof Annotation)
      {
        processAnnotationDrop((Annotation)o);
      }
      else if( o instanceof AnnotationProvider)
      {
        Annotation annotation = ((AnnotationProvider)o).createAnnotation();
        if(annotation!=null) processAnnotationDrop(annotation);
      }
      else if (o instanceof ClientServerObject) {
        dataProviders.add( (ClientServerObject) o);
      }
    }
		dropDataProviders( dataProviders);
    // Always true, whatever the items were.
    return true;
  }
}
