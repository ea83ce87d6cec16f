/*
 * Feature-line data source for a server object key; adds nothing to its superclass.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class SeparationAttachmentLineDataSource extends FeatureLineDataSource {

    public SeparationAttachmentLineDataSource(ClientServerObjectKey key) {
        super(key);
    }

}
