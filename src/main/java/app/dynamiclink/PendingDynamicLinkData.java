package app.dynamiclink;

import android.os.Bundle;

import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.common.util.zzi;
import com.google.android.gms.internal.zzepi;

/**
 * Holds the data of a pending Dynamic Link that has been triggered. It can be retrieved by
 * passing in the launching Intent via {@link
 * DynamicLinks#getDynamicLink(android.content.Intent)}.
 */
public class PendingDynamicLinkData {

  /**
   * Null when no link data was supplied.
   */
  private final zzepi pendingData;


  /**
   * Constructor for use by {@link DynamicLinks} implementations only.
   */
  @Hide
  public PendingDynamicLinkData(zzepi pendingData) {
    if (pendingData == null) {
      this.pendingData = null;
    } else {
      // a link without click time gets the current time
      if (pendingData.getClickTimestamp() == 0) {
        pendingData.zzcb(zzi.zzanq().currentTimeMillis());
      }
      this.pendingData = pendingData;
    }
  }

  /**
   * Gets the additional metadata of the link, or an empty bundle if there is no data.
   */
  @Hide
  public final Bundle getExtras() {
    // A new empty Bundle is returned on each call when there is no data.
    return pendingData == null ? new Bundle() : pendingData.zzcdw();
  }
}
