/*
 * Supplies as sources the surfaces of every leaf part under the given parts, gathering the leaf
 * parts first and then each leaf's surfaces.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

/**
 * Provides the part surfaces of the leaf parts of a list of parts as sources
 */
public class PartSurfacesProvider extends SourceProvider {

    /**
     * Set by the constructor and iterated by getAllSources, so a null collection there fails with
     * a NullPointerException.
     */
    private Collection<GeometryPart> _parts = null;

    public PartSurfacesProvider( Collection<GeometryPart> parts ) {
      _parts = parts;
    }


    @Override
    public Collection getAllSources() {
      Vector<GeometryPart> leafParts = new Vector<GeometryPart>();

      for(GeometryPart p : _parts){
        for(GeometryPart subPart : p.getLeafParts()){
          leafParts.add(subPart);
        }
      }

      Vector<PartSurface> surfaces = new Vector<PartSurface>();

      for(GeometryPart p : leafParts){
        surfaces.addAll(p.getPartSurfaces());
      }

      return surfaces;
    }

    /**
     * Empty; getAllSources rebuilds the list on each call.
     */
    @Override
    public void stopObservingManagers() {
    }

    @Override
    public void startObservingManagers() {
    }

  }
