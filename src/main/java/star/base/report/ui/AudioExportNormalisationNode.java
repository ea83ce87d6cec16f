/*
 * Tree node for an AudioExportNormalisation; the public constructor creates it without children,
 * while the protected one lets subclasses decide whether it has any.
 */
package star.base.report.ui;

import star.base.neo.ui.ClientServerObjectNode;
import star.base.report.AudioExportNormalisation;

public class AudioExportNormalisationNode extends ClientServerObjectNode {

  protected AudioExportNormalisationNode(AudioExportNormalisation audioExportNormalisation, boolean hasKids) throws java.beans.IntrospectionException {
    super(audioExportNormalisation, hasKids);
  }

  public AudioExportNormalisationNode(AudioExportNormalisation audioExportNormalisation)
    throws java.beans.IntrospectionException  {
    this(audioExportNormalisation, false);
  }
}
