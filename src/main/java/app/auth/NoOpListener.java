/*
 * Supplies a FirebaseApp.AppListener whose onError ignores every error code it receives.
 */
package app.auth;

import app.firebase.core.FirebaseApp;

import com.google.android.gms.common.internal.Hide;

@Hide
public final class NoOpListener implements FirebaseApp.AppListener {

  @Override
  public final void onError(int i) {}
}
