package upload;

/**
 * Runs the scheduled uploads of stored events.
 */
public interface UploadWorker {
}
