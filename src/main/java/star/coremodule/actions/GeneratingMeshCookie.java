package star.coremodule.actions;

import org.openide.nodes.Node;

/**
 * Marker cookie used during mesh generation.
 */
public class GeneratingMeshCookie implements Node.Cookie
{
}
