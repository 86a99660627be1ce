package app.dynamiclink;

import android.os.Bundle;

import app.firebase.core.FirebaseApp;

import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.internal.zzepn;

/**
 * Builder holding the api key and the parameters of a Dynamic Link.
 */
public final class DynamicLinkBuilder {

  /**
   * The api key goes in the top-level bundle and the link parameters go in a nested bundle under
   * "parameters".
   */
  private final zzepn client;
  private final Bundle bundle;
  private final Bundle parameterBundle;


  /**
   * Constructor for use by {@link DynamicLinks} implementations only.
   */
  @Hide
  public DynamicLinkBuilder(zzepn client) {
    this.client = client;
    this.bundle = new Bundle();
    // With no default app instance, the "apiKey" entry is left out rather than stored as null.
    if (FirebaseApp.getInstance() != null) {
      this.bundle.putString("apiKey", FirebaseApp.getInstance().getOptions().getApiKey());
    }
    this.parameterBundle = new Bundle();
    // The nested parameter bundle is created and attached before any parameter is set on it.
    this.bundle.putBundle("parameters", this.parameterBundle);
  }
}
