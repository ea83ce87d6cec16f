package star.base.query;

import star.coremodule.objectselector.ReadOnlyObjectsEditorSupport;

/**
 * @deprecated Do not use.
 */
@SuppressWarnings("serial")
@Deprecated
public class QueryPreviewEditorSupport
        extends ReadOnlyObjectsEditorSupport {
}
