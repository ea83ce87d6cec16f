/*
 * Abstract derived data source that adds nothing beyond a key-taking constructor.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public abstract class ImplicitDataSource extends DerivedDataSource {

    public ImplicitDataSource(ClientServerObjectKey key) {
        super(key);
    }
}
