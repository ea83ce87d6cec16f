/*
 * Tree node for an AudioExport that shows its normalisation settings as a single child only while
 * the normalisation type equals USER_SPECIFIED. An observer registered at construction refreshes
 * the children on every change to the export. getChildrenKeys decides which child, if any,
 * appears.
 */
package star.base.report.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Children;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectNode;
import star.base.report.AudioExport;

public class AudioExportNode extends ClientServerObjectNode {

  public static final int USER_SPECIFIED = 1;
  private AudioExport _audioExport;
  /**
   * Holds the observer, which registers itself on the export's changed observable when it is
   * created in the constructor.
   */
  protected NormalisationTypeChangedObserver normalisationTypeChangedObserver = null;

  protected AudioExportNode(AudioExport audioExport, boolean hasKids)
    throws java.beans.IntrospectionException {

    super(audioExport, hasKids);
    _audioExport = audioExport;
    normalisationTypeChangedObserver = new NormalisationTypeChangedObserver(this);
    initializeHandle();
  }

  public AudioExportNode(AudioExport audioExport)
    throws java.beans.IntrospectionException  {
    this(audioExport, true);
    initializeHandle();
  }

  protected void initializeHandle() {
    // For any other type the node becomes a leaf, so no expand handle is shown for an empty child
    // list.
    if(getAudioExport().getNormalisationType() != USER_SPECIFIED) {
      initializeNoHandle();
    }
  }

  public void initializeNoHandle() {
    setChildren(Children.LEAF);
  }

  public AudioExport getAudioExport() {
    return _audioExport;
  }

  private class NormalisationTypeChangedObserver extends NeoObserver {

    AudioExportNode _audioExportNode = null;

    public NormalisationTypeChangedObserver(final AudioExportNode audioExportNode) {
      _audioExportNode = audioExportNode;
      audioExportNode.getAudioExport().getChangedObservable().addObserver(this);
    }

    public void update(NeoSubject subject, Object arg) {
      _audioExportNode.updateChildrenNodes();
    }
  }

  @Override
  protected Collection getChildrenKeys() {
    Vector keys = new Vector();
    // For example, type 1 (USER_SPECIFIED) gives one key, the AudioExportNormalisation; any other
    // type gives an empty list.
    if(getAudioExport().getNormalisationType() == USER_SPECIFIED) {
      keys.add(getAudioExport().getAudioExportNormalisation());
    }
    return keys;
  }
}
