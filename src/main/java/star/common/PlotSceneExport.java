package star.common;

/**
 *  Used by plots implementing this interface to allow them to be exported in a scene file.
 */
public interface PlotSceneExport
{

  /**
   * Export a scene representative of the plot at the current state
   *
   * @param filePath Full path to the file
   * @param dir Directory of where scene should be saved
   * @param root Root name of the file
   * @param overwriteExistingFiles True if an existing file should be overwritten
   * @param mode The compression level of the scene file.
   *
   */
  public void exportScene(String filePath, String dir, String root, boolean overwriteExistingFiles, SceneFileCompressionLevel mode);
}
