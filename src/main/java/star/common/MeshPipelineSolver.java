/*
 * Solver for the mesh pipeline, created from a server object key, adding nothing beyond the base
 * solver.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Mesh Pipeline Solver", hint = "Mesh pipeline solver")
public class MeshPipelineSolver extends Solver {
    
    public MeshPipelineSolver(ClientServerObjectKey key)
    {
        super(key);
    }

}
