package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.SimulationObject;

/**
 * Object that controls the mesh pipeline.
 */
public class MeshPipelineController extends SimulationObject
{


    /**
     * These strings are the command names passed to execute and executeAndWait.
     */
    private static final String INITIALIZE_MESH_PIPELINE = "InitializeMeshPipeline";
    private static final String GENERATE_SURFACE_MESH = "GenerateSurfaceMesh";
    private static final String GENERATE_VOLUME_MESH = "GenerateVolumeMesh";
    private static final String ABORT_MESH_GENERATION = "AbortMeshGeneration";
    /**
     * Also used as the key that holds the answer in the response.
     */
    private static final String IS_GENERATING_MESH = "IsGeneratingMesh";
    private static final String DID_GENERATE_SURFACE_MESH = "DidGenerateSurfaceMesh";
    private static final String DID_GENERATE_VOLUME_MESH = "DidGenerateVolumeMesh";
    private static final String CLEAR_GENERATED_MESHES = "ClearGeneratedMeshes";
    /**
     * Not a command. allowMeshClearing reads it as a boolean property.
     */
    private static final String CLEAR_GENERATED_MESH = "ClearGeneratedMesh";
    private static final String VALIDATE_SURFACE = "ValidateSurface";

    public MeshPipelineController(ClientServerObjectKey key)
    {
        super(key);
    }

    //--------------------------------------------------------------------------
    // Initialization Control
    //--------------------------------------------------------------------------
    /**
     * Initializes the mesh pipeline, so that surface mesh or volume mesh can
     * be generated one by one.
     */
    public void initializeMeshPipeline()
    {
        // Journaled before it runs, with no arguments.
        methodToJournal("initializeMeshPipeline", new NeoJournableArgument[0]);
        executeAndWait(INITIALIZE_MESH_PIPELINE, new NeoProperty());
    }

    /**
     * Generates the surface mesh.
     */
    public void generateSurfaceMesh()
    {
        methodToJournal("generateSurfaceMesh", new NeoJournableArgument[0]);
        executeAndWait(GENERATE_SURFACE_MESH, new NeoProperty());
    }

    /**
     * This command checks if surface meshing is done.
     */
    public boolean didGenerateSurfaceMesh()
    {
        NeoProperty result = this.execute(DID_GENERATE_SURFACE_MESH, new NeoProperty());
        // A response without "generated" counts as not generated.
        if (result.containsKey("generated"))
        {
            return result.getBoolean("generated");
        }
        return false;
    }

    /**
     * Generates the volume mesh.
     */
    public void generateVolumeMesh()
    {
        methodToJournal("generateVolumeMesh", new NeoJournableArgument[0]);
        executeAndWait(GENERATE_VOLUME_MESH, new NeoProperty());
    }

    /**
     * This command checks if volume meshing is done.
     */
    public boolean didGenerateVolumeMesh()
    {
        NeoProperty result = this.execute(DID_GENERATE_VOLUME_MESH, new NeoProperty());
        if (result.containsKey("generated"))
        {
            return result.getBoolean("generated");
        }
        return false;
    }

    /**
     * Aborts the mesh generation (surface/volume).
     */
    public void abortMeshGeneration()
    {
        // Not journaled, so replaying a journal never aborts. Uses execute, not executeAndWait.
        this.execute(ABORT_MESH_GENERATION, new NeoProperty());
    }

    /**
     * This command clears the generated meshes.
     */
    public void clearGeneratedMeshes()
    {
        methodToJournal("clearGeneratedMeshes", new NeoJournableArgument[0]);
        // Journaled, but run with execute rather than executeAndWait.
        this.execute(CLEAR_GENERATED_MESHES, new NeoProperty());
    }

    /**
     * This command checks to see if the mesh pipeline is generating surface or
     * volume mesh.
     */
    public boolean isGeneratingMesh()
    {
        // Unlike the did* checks, this has no containsKey guard. It relies on the response
        // carrying IS_GENERATING_MESH.
        return this.execute(IS_GENERATING_MESH, new NeoProperty()).getBoolean(IS_GENERATING_MESH);
    }



    //--------------------------------------------------------------------------
    // Options
    //--------------------------------------------------------------------------
    /**
     * @return Whether clearing the generated mesh is allowed.
     */
    public boolean allowMeshClearing()
    {
        return getBoolean(CLEAR_GENERATED_MESH);
    }

    //--------------------------------------------------------------------------
    // Surface Mesh Methods
    //--------------------------------------------------------------------------
    public NeoProperty validateSurface(SurfaceRep rep)
    {
        NeoJournableArgument[] argsArray = {rep};
        methodToJournal("validateSurface", argsArray);
        
        NeoProperty args = new NeoProperty();
        // rep is both journaled and sent under "SurfaceRep". The response is returned unchanged.
        args.put("SurfaceRep", rep);
        
        return this.execute(VALIDATE_SURFACE, args);
    }
}
