package app.auth;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

/**
 * A Token Provider interface for interacting with the mechanism for fetching a Token to be used in 
 * the Firebase SDK's.
 */
@KeepForSdk
public interface TokenProvider {

  /**
   * The token arrives through the Task when it completes, not as a direct return value.
   */
  Task<GetTokenResult> getToken(boolean forceRefresh);
}
