package app.dynamiclink;

import android.content.Intent;
import android.net.Uri;

import app.firebase.core.FirebaseApp;

import com.google.android.gms.internal.zzepn;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

/**
 * Abstraction over how dynamic links are managed by the SDK.
 */
public abstract class DynamicLinks {

  /**
   * Held weakly, so the shared instance can be garbage collected once no caller keeps it.
   */
  private static WeakReference<DynamicLinks> instance;

  /**
   * Gets an instance of {@link DynamicLinks}, for invoking Firebase Dynamic Link operations.
   */
  public static synchronized DynamicLinks getInstance() {
    DynamicLinks dynamicLinks = instance == null ? null : instance.get();
    if (dynamicLinks == null) {
      // This needs a default app instance to exist; its application context is used.
      dynamicLinks = new zzepn(FirebaseApp.getInstance().getApplicationContext());
      instance = new WeakReference<DynamicLinks>(dynamicLinks);
    }
    return dynamicLinks;
  }

  /**
   * Checks if there is a pending Firebase Dynamic Link on the matching intent.
   */
  public abstract Task<PendingDynamicLinkData> getDynamicLink(Intent intent);

  /**
   * Checks if the given Uri corresponds to a pending dynamic link.
   */
  public abstract Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLinkUri);

  /**
   * Creates a {@link DynamicLinkBuilder}.
   */
  public abstract DynamicLinkBuilder createDynamicLink();
}
