/*
 * Adds to TokenBase only a public constructor that passes the token string up.
 */
package app.auth.internal;

import app.firebase.core.TokenBase;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Hide;

@KeepForSdk
@Hide
public class InternalToken extends TokenBase {

  public InternalToken(String token) {
    super(token);
  }
}
