/*
 * Builds one card for a recipe event and sends it to the wearable. writeCard asks the owning
 * SmartPlusNowService for the location its registered callbacks report. It maps the condition type
 * from setConditionType and the display type from setDisplayType to a condition number and
 * localized label strings. It then passes these, with the stored radius, to the WearCardSender
 * singleton. Both types must be set before writeCard runs, because an unmapped value makes it
 * return without sending.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import com.dradania.cwd.swpartner.R;

/**
 * Now card that is sent with the current location and a display type.
 */

public class NowCardRecipe extends NowCard {

	// display type of the card
	private int displayType = 0;

	/**
	 * Must be 1, 2 or 3 when writeCard runs; the default 0 makes it log an error and send nothing.
	 */
	private int aConditionType = 0;

	// location obtained from the registered callback
	private double longitude = 0;
	private double latitude = 0;

	// radius sent with the card
	private int radius = 15;

	/**
	 * Constructor
	 */
	public NowCardRecipe(Context context, int card_id) {
		this.cardId = card_id;
	}

	@Override
	int getCardType() {
		return 1;
	}

	/**
	 * @param r
	 *            the radius
	 */
	public void setRadius(int r) {
		this.radius = r;
	}

	@Override
	void writeCard(Context context, int card_id, long type, long value, long time,
			double altitude, double accuracy) {
		NowServiceLog.logExit();

        // The cast requires the context to be a SmartPlusNowService. broadcastLocation returns
        // whatever the last responding callback gave, or {0, 0} when no callback is registered.
        double[] val = ((SmartPlusNowService)context).broadcastLocation();

		if (val != null) {
			latitude = val[0];
			longitude = val[1];

			NowServiceLog.logDebug("===== B25 : Condition " +
					value);
			NowServiceLog.logDebug("=== GPS data   lati : " + latitude
					+ " , long : " + longitude + " , radius : " + radius);
			NowServiceLog.logDebug("aDoubleArg1 :" + altitude);

			int condition = 0;
			// For the three accepted values, the condition sent equals aConditionType.
			switch (aConditionType) {
			case 1:
				condition = 1;
				break;
			case 2:
				condition = 2;
				break;
			case 3:
				condition = 3;
				break;
			default:
				NowServiceLog.logError("illegal param.");
				return;
			}

			try {
				// set the display element
				String aBodyText = "";
				String aUnitTest = "";
				String aUnitValue = "";

				// Each display type from 1 to 9 selects a body label, and some add unit labels;
				// type 3 uses an empty body with the max and average speed labels as its two
				// units.
				switch (displayType) {
				case 1:
					aBodyText = context
							.getString(R.string.sps_from_start_time);
					aUnitTest = context.getString(R.string.sps_elapsed);
					break;
				case 2:
					aBodyText = context.getString(R.string.sps_speed);
					break;
				case 3:
					aBodyText = "";
					aUnitTest = context.getString(R.string.sps_max_speed);
					aUnitValue = context.getString(R.string.sps_avg_speed);
					break;
				case 4:
					aBodyText = context.getString(R.string.sps_vertical_speed);
					break;
				case 5:
					aBodyText = context
							.getString(R.string.sps_from_start_range);
					aUnitTest = context.getString(R.string.sps_distance);
					break;
				case 6:
					aBodyText = context.getString(R.string.sps_ave_pace);
					break;
				case 7:
					aBodyText = context.getString(R.string.sps_grade);
					break;
				case 8:
					aBodyText = context.getString(R.string.sps_to_goal);
					aUnitTest = context.getString(R.string.sps_rest);
					break;
				case 9:
					aBodyText = context.getString(R.string.sps_to_target_distance);
					aUnitTest = context.getString(R.string.sps_rest);
					break;
				default:
					NowServiceLog.logError("illegal param.");
					return;
				}

				WearCardSender sender = WearCardSender.getInstance();
				// cardId is this card's own id and card_id is the id the caller passed; both are
				// sent, together with the cached latitude, longitude and radius.
				sender.sendCard(context, cardId, type, null, 1, aBodyText,
						aUnitTest, aUnitValue, displayType, value, time,
						altitude, accuracy, card_id, condition, latitude,
						longitude, radius);
			} catch (NullPointerException e) {
				// A NullPointerException from building or sending is only printed, and the method
				// still logs that the card was written.
				e.printStackTrace();
			}

			NowServiceLog.logDebug("Now Card Wrote.");
		} else {
			NowServiceLog.logDebug("error , can not get the gpsLocationData!");
		}

		NowServiceLog.logEnter();
	}

	int getDisplayType() {
		return displayType;
	}

	void setDisplayType(int type) {
		this.displayType = type;
	}

	void setConditionType(int type) {
		aConditionType = type;
	}
}
