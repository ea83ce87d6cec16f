/*
 * Each constant creates a new preview: Static a QueryPreview, Dynamic a DynamicQueryPreview.
 */
package star.base.query;

import star.annotation.Internal;

/**
 * Preview display modes
 */
@Internal
public enum PreviewType {
  Static {
    @Override
    public QueryPreview create() {
      return new QueryPreview();
    }
  },
  Dynamic {
    @Override
    public DynamicQueryPreview create() {
      return new DynamicQueryPreview();
    }
  };

  public abstract QueryPreview create();
}
