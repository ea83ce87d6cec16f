/*
 * Collects the part curves of every leaf part under the given parts. The result is rebuilt on each
 * getAllSources call, and starting or stopping observation does nothing.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

/**
 * 
 * Provides all part curves from all leaf parts.
 *
 */
public class PartCurvesProvider extends SourceProvider {

  private Collection<GeometryPart> _parts = null;
  
  public PartCurvesProvider(Collection<GeometryPart> parts){
    _parts = parts;
  }
  
  @Override
  public Collection getAllSources() {
    
    Vector<GeometryPart> leafParts = new Vector<GeometryPart>();
    
    // A leaf reached from two of the given parts is added twice, so its curves appear twice in the
    // result.
    for(GeometryPart p: _parts){
      for(GeometryPart subPart: p.getLeafParts()){
        leafParts.add(subPart);
      }
    }
    
    Vector<PartCurve> curves = new Vector<PartCurve>();
    for(GeometryPart p:leafParts){
      curves.addAll(p.getPartCurves());
    }
    
    return curves;
  }

  @Override 
  public void stopObservingManagers(){
    return;
  }
  
  @Override 
  public void startObservingManagers(){
    return;
  } 
  
}
