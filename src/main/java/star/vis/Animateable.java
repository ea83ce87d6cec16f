/*
 * Declares what an animatable object provides: whether it has anything to animate, its preferred
 * start time and length, an optional time reset, and movie-export hooks for beginning at a size,
 * frame rate and start frame, writing frames synchronously or asynchronously, and ending.
 */
package star.vis;

import star.vis.scenegraph.ViewObjectRenderer;

public interface Animateable 
{
    boolean hasSomethingToAnimate();

    double getPreferredStartTime();
    double getPreferredAnimationLength();
    default void resetAnimationTime() {};

    void initializeForMovieExport();
    ViewObjectRenderer.MovieState beginMovieExport(String dir, int width, int height, double fps, int startFrameNumber, boolean isStereo);
    String exportMovieFrame();

    void exportMovieFrameAsync();

    void endMovieExport();
    void writePngMovieFrameImage(String base, int startNum, int frameCount, boolean withAlphaChannel, boolean asynchronous);

    void writePngMovieFrameImageAsync(String filename, int width, int height, boolean overwrite, boolean vcAlpha);

    void finalizeMovieExport();
}
