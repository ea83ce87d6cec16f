package star.resourceclient;

/**
 * Exception thrown to indicate that a file transfer was cancelled.
 */
public class FileTransferCancelledException extends RuntimeException {

}
