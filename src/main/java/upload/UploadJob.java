package upload;

/**
 * An upload of stored events, scheduled with a priority.
 */
public interface UploadJob {

    enum Priority {
        DEFAULT,
        VERY_LOW,
        HIGHEST
    }
}
