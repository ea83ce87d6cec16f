/*
 * Creates and previews offset edges for the widget. The two actions write a journal entry and then
 * execute a server command. Preview changes are passed to observers of a dedicated subject.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.vis.EdtUtils;

public class SurfaceMeshWidgetCreateEdgesController extends SurfaceMeshWidgetSubsetControllerBase {

  private NeoSubject _previewChangedObservable = new NeoSubject();
  
  public SurfaceMeshWidgetCreateEdgesController(ClientServerObjectKey key)
  {
    super(key);
  }

  public NeoSubject getPreviewChangedObservable()
  {
    return _previewChangedObservable;
  }
  
  private class InvokeNotifyLater implements Runnable
  {
    private NeoProperty _props;
    
    public InvokeNotifyLater(NeoProperty props)
    {
      _props = props;
    }
    
    @Override
    public void run()
    {
      // Observers receive the same property set that was passed to offsetEdgesPreviewChanged.
      _previewChangedObservable.notifyObservers(_props);
    }
  }
  
  public void offsetEdgesPreviewChanged(NeoProperty props)
  {
    // Notification is queued through EdtUtils.invokeLater, so observers run after this call
    // returns rather than inside it.
    EdtUtils.invokeLater(new InvokeNotifyLater(props));
  }
  
  public void createOffsetEdges()
  {
    methodToJournal("createOffsetEdges");
    execute("SurfaceMeshCreateOffsetEdges");
  }

  public void previewOffsetEdges(boolean state)
  {
    NeoJournableArgument[] args_array = { new NeoBoolArg(state) };
    methodToJournal("previewOffsetEdges", args_array);
    NeoProperty args = new NeoProperty();
    // The flag travels twice: as a NeoBoolArg in the journal entry and under "PreviewMode" in the
    // command arguments.
    args.put("PreviewMode", state);
    execute("SurfaceMeshPreviewOffsetEdges", args);
  }
}
