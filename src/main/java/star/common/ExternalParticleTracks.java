package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Tracks read from a track file. Every property shown here is read-only.
 */
@StarBean(display = "External Particle Tracks",
          hint = "Particle tracks from a track file")
public class ExternalParticleTracks extends ParticleTracks
{
  public ExternalParticleTracks(ClientServerObjectKey lockedKey)
  {
    super(lockedKey);
  }

  /**
   * Returns the track file that this set of tracks came from
   * @return the track file that this set of tracks came from
   */
  public TrackFile getTrackFile()
  {
    return (TrackFile) this.getClientServerObject("TrackFile");
  }

  /**
   * Returns the file name for the track file containing these tracks.
   * @return The file name for the track file containing these tracks.
   */
  @StarBeanProperty(readOnly = true, display = "Track File",
                    hint = "The track file providing these particle tracks")
  public String getTrackFileName()
  {
    // Requires a TrackFile to be set; with none, getTrackFile returns null and this call throws
    // NullPointerException.
    return this.getTrackFile().getPresentationName();
  }

  /**
   * Returns the phase index of the particles in these tracks.
   * @return The phase index of the particles in these tracks.
   */
  @StarBeanProperty(readOnly = true, display = "Phase Id",
                    hint = "Phase id")
  public int getPhaseIndex()
  {
    // Phase index and phase name are stored as separate properties and read independently.
    return this.getInt("PhaseIndex");
  }
  
  /**
   * Returns the phase name of the particles in these tracks.
   * @return The phase name of the particles in these tracks.
   */
  @StarBeanProperty(readOnly = true, display = "Phase Name",
                    hint = "Phase name")
  public String getPhaseName()
  {
    return this.getString("PhaseName");
  }
}
