/*
 * Keeps a drawable session's rendering options in a property map taken from the DrawableSession
 * and sends the whole map back to the session after changes. Setters write tagged entries into
 * that map and then call updateRenderingAttributes, which pushes the map only while _shouldUpdate
 * is true. The constructor records the headless flag and the VisSettings defaults with pushing
 * switched off, then turns pushing on and sends the map once. Interactor style names are stored as
 * integer ids and read back as enum constants by position.
 */
package star.vis.scenegraph;

import java.awt.Font;

import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.coremodule.services.VisSettings;

public final class RenderingAttributes 
{
  //Tags
  private final String _triangulateTag = "Triangulate";
  /**
   * Keys in the shared property map. A setter and any reader must use the same tag, as
   * getInteractorStyle does when it reads _interactorStyleTag.
   */
  private final String _interactiveAATag = "InteractiveAA";
  private final String _appendTag = "Append";
  private final String _useImplicitTag = "UseImplicitRepresentation";
  private final String _disableGradientBackgroudTag = "DisableGradientBackground";
  private final String _labelFontTag = "LabelFont";
  private final String _labelFontStyleTag = "LabelFontStyle";
  private final String _labelFontSizeTag = "LabelFontSize";
  private final String _headlessTag = "Headless";
  private final String _useGpuMemoryManagementTag = "UseGpuMemoryManagement";
  private final String _useGpuMemoryBuffersTag = "UseGpuMemoryBuffers";
  private final String _mergeGpuBuffersTag = "MergeGpuBuffers";
  private final String _useDisplayListsTag = "UseDisplayLists";
  private final String _gpuUtilizationTag = "GpuUtilization";
  private final String _numberOfClientRenderThreadsTag = "NumberOfClientRenderThreads";
  private final String _interactorStyleTag = "InteractorStyle";
  private final String _annotateInteractionTag = "AnnotateInteraction";

  /**
   * Each id equals the constant's ordinal, 0 through 5. getInteractorStyle indexes values() with
   * the stored id, so reordering constants or changing an id would return the wrong style.
   */
  public enum InteractorStyleId
  {
    INTERACTOR_STYLE_STAR(0),
    INTERACTOR_STYLE_PROE(1),
    INTERACTOR_STYLE_SOLIDWORKS(2),
    INTERACTOR_STYLE_TRACKBALL(3),
    INTERACTOR_STYLE_JOYSTICK(4),
    INTERACTOR_STYLE_FIRST_PERSON(5);

    private InteractorStyleId(int v)
    {
      id = v;
    }

    public int getId()
    {
      return id;
    }

    private final int id;
  }

  /**
   * Gates pushing the map to the session. The constructor clears it while applying defaults, so
   * the many setter calls cause no per-call pushes.
   */
  private boolean _shouldUpdate = true;
  
  private final DrawableSession _session;
  /**
   * Fetched from the session once. Setters mutate this map in place, and updateRenderingAttributes
   * sends the whole map rather than the changed entry.
   */
  private NeoProperty _props;
  
  public RenderingAttributes(DrawableSession session)
  {
    _session = session;
    _props = _session.getRenderingAttributesProps();
    
    // The headless flag is written only here and has no setter.
    _props.put(_headlessTag, Simulation.isHeadless());
     
    // Turns pushing off so the default-seeding calls below only fill the map.
    _shouldUpdate = false;

    renderPointsAsSpheres(VisSettings.getDefault().getUsePointSprites());
    useInteractiveAA(VisSettings.getDefault().getIntertactiveAA());
    useTriangulation(VisSettings.getDefault().getTriangulate());
    setLabelFont(VisSettings.getDefault().getHighlightCaptionFont());
    useGpuMemoryBuffers(VisSettings.getDefault().getGPUSettings().getUseGpuMemoryBuffers());
    useGpuMemoryManagement(VisSettings.getDefault().getGPUSettings().getUseGpuMemoryManagement());
    mergeGpuBuffers(VisSettings.getDefault().getGPUSettings().getMergeGpuBuffers());
    useDisplayLists(VisSettings.getDefault().getGPUSettings().getUseDisplayLists());
    setGpuUtilization(VisSettings.getDefault().getGPUSettings().getUtilizationLevel());
    setNumberOfClientRenderThreads(VisSettings.getDefault().getResolvedNumberOfClientRenderThreads());
    disableGradientBackground(VisSettings.getDefault().getGradientBackground());
    setInteractorStyle(VisSettings.getDefault().getInteractorStyle());
    setAnnotateInteraction(VisSettings.getDefault().getAnnotate());

    // Turns pushing back on and sends the fully seeded map in a single call.
    _shouldUpdate = true;
    updateRenderingAttributes();
  }

  public void setInteractorStyle(String style)
  {
    // Compares the name against the VisSettings constants in turn. Any unmatched name stores the
    // STAR id 0, so an unknown style string gives STAR. A null style throws NullPointerException
    // at this equals call.
    if (style.equals(VisSettings.INTERACTOR_STYLE_STAR))
    {
      _props.put(_interactorStyleTag, InteractorStyleId.INTERACTOR_STYLE_STAR.getId());
    }
    else if (style.equals(VisSettings.INTERACTOR_STYLE_PROE))
    {
      _props.put(_interactorStyleTag, InteractorStyleId.INTERACTOR_STYLE_PROE.getId());
    }
    else if (style.equals(VisSettings.INTERACTOR_STYLE_SOLIDWORKS))
    {
      _props.put(_interactorStyleTag, InteractorStyleId.INTERACTOR_STYLE_SOLIDWORKS.getId());
    }
    else if (style.equals(VisSettings.INTERACTOR_STYLE_TRACKBALL))
    {
      _props.put(_interactorStyleTag, InteractorStyleId.INTERACTOR_STYLE_TRACKBALL.getId());
    }
    else if (style.equals(VisSettings.INTERACTOR_STYLE_JOYSTICK))
    {
      _props.put(_interactorStyleTag, InteractorStyleId.INTERACTOR_STYLE_JOYSTICK.getId());
    }
    else if (style.equals(VisSettings.INTERACTOR_STYLE_FIRST_PERSON))
    {
      _props.put(_interactorStyleTag, InteractorStyleId.INTERACTOR_STYLE_FIRST_PERSON.getId());
    }
    else
    {
      _props.put(_interactorStyleTag, InteractorStyleId.INTERACTOR_STYLE_STAR.getId());
    }
    updateRenderingAttributes();
  }

  public InteractorStyleId getInteractorStyle()
  {
    // Maps the stored int back through values(). For example, a stored 5 yields
    // INTERACTOR_STYLE_FIRST_PERSON, and a value outside 0..5 throws
    // ArrayIndexOutOfBoundsException.
    return InteractorStyleId.values()[_props.getInt(_interactorStyleTag)];
  }

  public boolean isMouseResetRequired()
  {
    // True only for the first-person style. Every other style returns false.
    return getInteractorStyle() == InteractorStyleId.INTERACTOR_STYLE_FIRST_PERSON;
  }

  public void setAnnotateInteraction(boolean annotate)
  {
    _props.put(_annotateInteractionTag, annotate);
    updateRenderingAttributes();
  }

  public void useGpuMemoryBuffers(boolean useGpuMemoryBuffers)
  {
    _props.put(_useGpuMemoryBuffersTag, useGpuMemoryBuffers);
    updateRenderingAttributes();
  }
  
  public void useGpuMemoryManagement(boolean useGpuMemoryManagement)
  {
    _props.put(_useGpuMemoryManagementTag, useGpuMemoryManagement);
    updateRenderingAttributes();
  }
  
  public void mergeGpuBuffers(boolean mergeGpuBuffers)
  {
    _props.put(_mergeGpuBuffersTag, mergeGpuBuffers);
    updateRenderingAttributes();
  }

  public void useDisplayLists(boolean flag)
  {
    _props.put(_useDisplayListsTag, flag);
    updateRenderingAttributes();
  }
  
  /**
   * Keeps the method available to callers but writes no property and triggers no push.
   */
  @Deprecated
  public void useOpportunisticRendering(boolean flag) 
  {
  }
  
  public void setGpuUtilization(int utilization)
  {
    _props.put(_gpuUtilizationTag, utilization);
    updateRenderingAttributes();
  }
  
  public void disableGradientBackground(boolean flag)
  {
    _props.put(_disableGradientBackgroudTag, flag);
    updateRenderingAttributes();
  }
  
  public void useInteractiveAA(boolean interactiveAA)
  {
    _props.put(_interactiveAATag, interactiveAA);
    updateRenderingAttributes();
  }
  
  public void useTriangulation(boolean triangulate)
  {
    _props.put(_triangulateTag, triangulate);
    updateRenderingAttributes();
  }

  public void appendInput(boolean append)
  {
    _props.put(_appendTag, append);
    updateRenderingAttributes();
  }
  
  public void renderPointsAsSpheres(boolean useImplicit)
  {
    _props.put(_useImplicitTag, useImplicit);
    updateRenderingAttributes();
  }

  public void setLabelFont(Font font)
  {
    // A font is stored as three separate entries: name, style code and size. All three are written
    // before the single push at the end.
    _props.put(_labelFontTag, font.getName());
    // style bits: 1 = italic, 2 = bold
    int style = 0;
    
    if (font.isItalic())
      style += 1;
    
    if (font.isBold())
      style += 2;
    
    // Italic and bold add independently. A bold italic font gives 3, bold alone gives 2, and a
    // plain font gives 0.
    _props.put(_labelFontStyleTag, style);
    // Font.getSize gives the point size rounded to an int.
    _props.put(_labelFontSizeTag, font.getSize());
    updateRenderingAttributes();
  }
  
  public void setNumberOfClientRenderThreads(int num)
  {
    _props.put(_numberOfClientRenderThreadsTag, num);
    updateRenderingAttributes();
  }

  private void updateRenderingAttributes()
  {
    // While the constructor is seeding defaults, this check skips the push. Without it, each
    // default setter would send a partly filled map.
    if (_shouldUpdate)
      _session.setRenderingAttributesProps(_props);
  }
}
