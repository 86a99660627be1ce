/*
 * Names each new thread from the given prefix and an atomic counter, keeps it non-daemon, and sets
 * priority 9, one below Thread.MAX_PRIORITY.
 */
package app.storage.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates numbered, non-daemon storage worker threads.
 */
final class StorageThreadFactory implements ThreadFactory {

  private final AtomicInteger threadCount = new AtomicInteger(1);
  private final String namePrefix;


  StorageThreadFactory(String namePrefix) {
    this.namePrefix = namePrefix;
  }

  @Override
  public final Thread newThread(Runnable r) {
    String prefix2 = namePrefix;
    int i = threadCount.getAndIncrement();
    // With prefix "Upload" the first two threads are FirebaseStorage-Upload1 and
    // FirebaseStorage-Upload2; a null prefix is appended as "null".
    String name = new StringBuilder(27 + String.valueOf(prefix2).length()).append(
        "FirebaseStorage-").append(prefix2).append(i).toString();
    Thread thread = new Thread(r, name);
    thread.setDaemon(false);
    thread.setPriority(9);
    return thread;
  }
}
