/*
 * Wraps one token string as a value object: equals hands both strings to zbg.equal, and hashCode
 * hashes a one-element array holding the string, which Arrays.hashCode accepts even when it is
 * null.
 */
package app.auth;

import com.google.android.gms.common.internal.zzbg;

import java.util.Arrays;

public final class Token {

  private String token;


  public Token(String token) {
    this.token = token;
  }

  public final String getToken() {
    return token;
  }

  @Override
  public final boolean equals(Object that) {
    if (!(that instanceof Token)) {
      return false;
    }
    Token that1 = (Token) that;
    return zzbg.equal(token, that1.token);
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[]{token});
  }

  @Override
  public final String toString() {
    return zzbg.zzx(this)
        .zzg("token", token)
        .toString();
  }
}
