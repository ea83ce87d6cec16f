/*
 * Declares the segment type displayed as "Load", adding only a key-taking constructor to
 * SegmentType.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Load", hint = "Load segment type")
public class LoadSegmentType extends SegmentType {

    public LoadSegmentType(ClientServerObjectKey key) {
        super(key);
    }

}
