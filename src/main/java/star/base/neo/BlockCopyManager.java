/*
 * Copies content from a source server object to a destination by streaming string blocks through
 * server commands. The constructor asks each object for a unique copy id, and copy() opens a
 * source and a target block copy under those ids. It then pulls blocks from the source and appends
 * each to the destination until the source reports the end, and finally applies them with
 * CopyFromBlockCopy.
 */
package star.base.neo;

/**
 * A manager for copying blocks
 * 
 */
public class BlockCopyManager {

  private static final String COPY_ID_KEY = "CopyId";
  private static final String DELETE_BLOCK_COPY_CMD = "DeleteBlockCopy";

  private ClientServerObject _source, _destination;
  private int _sourceCopyId, _destinationCopyId;

  private boolean _isEnd = false;

  /**
   * Constructs the manager with the source and destination object to copy
   * 
   * @param source source object
   * @param destination destination object
   */
  public BlockCopyManager(ClientServerObject source, ClientServerObject destination) {
    this._source = source;
    this._destination = destination;

    _sourceCopyId = getCopyId(_source);
    _destinationCopyId = getCopyId(_destination);
  }

  /**
   * Copy the objects from the source to the destination
   */
  public void copy() {
    createSourceCopy();
    createDestinationCopy();
    try {
      // Reset so that a second call to copy() runs the loop again.
      _isEnd = false;
      // next() sets _isEnd before append runs, so the block that arrives with IsEnd true is still
      // appended.
      while (!_isEnd) {
        append(next());
      }
      copyFromBlockCopy();
    } finally {
      // Both server-side copies are deleted even when a command above throws.
      deleteBlockCopies();
    }
  }

  private void copyFromBlockCopy() {
    NeoProperty args = new NeoProperty();
    args.put("Target", _destination);
    args.put(COPY_ID_KEY, _destinationCopyId);
    _destination.execute("CopyFromBlockCopy", args);
  }

  private void createSourceCopy() {
    NeoProperty args = new NeoProperty();
    args.put("Source", _source);
    args.put(COPY_ID_KEY, _sourceCopyId);
    _source.execute("NewBlockCopySource", args);
  }

  private void createDestinationCopy() {
    NeoProperty args = new NeoProperty();
    args.put(COPY_ID_KEY, _destinationCopyId);
    _destination.execute("NewBlockCopyTarget", args);
  }

  private int getCopyId(ClientServerObject object) {
    NeoProperty args = new NeoProperty();
    NeoProperty response = object.execute("UniqueBlockCopyId", args);
    return response.getInt(COPY_ID_KEY);
  }

  private void deleteBlockCopies() {
    NeoProperty args = new NeoProperty();
    args.put(COPY_ID_KEY, _sourceCopyId);
    _source.execute(DELETE_BLOCK_COPY_CMD, args);

    // The same args object is reused, and only its copy id is replaced before the destination
    // delete.
    args.put(COPY_ID_KEY, _destinationCopyId);
    _destination.execute(DELETE_BLOCK_COPY_CMD, args);
  }

  private String next() {
    NeoProperty args = new NeoProperty();
    args.put(COPY_ID_KEY, _sourceCopyId);
    NeoProperty response = _source.execute("NextCopyBlock", args);
    _isEnd = response.getBoolean("IsEnd");
    return response.getString("Block");
  }

  private void append(String block) {
    NeoProperty args = new NeoProperty();
    args.put("Block", block);
    args.put(COPY_ID_KEY, _destinationCopyId);
    _destination.execute("AppendCopyBlock", args);
  }

}
