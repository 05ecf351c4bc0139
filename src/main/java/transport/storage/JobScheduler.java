/*
 * Declares delayed upload scheduling by priority and unique label, plus flushing and the upload
 * worker.
 */
package transport.storage;

import upload.UploadJob;
import upload.UploadWorker;

public interface JobScheduler {
  void flush();

  void scheduleUpload(
      long nextUploadDelayMs, UploadJob.Priority priority, String uniqueLabel);

  UploadWorker getWorker();
}
