/*
 * Builds the localized overview sentence for a preinstalled recipe. buildOverview reads the recipe
 * from the RecipeEditor and checks that its type is "preinstall". It then switches on the recipe
 * id to one recipeNNNOverview method, and several ids share one method. Each of those methods
 * fills a string resource with fragments from helpers such as distanceText, pressureText or
 * timeBeforeText. Each helper reads one setting from the same editor and picks unit resources by
 * unitSystem (1 selects the ft, mile, mile/h and inHg resources) or by energyUnit. Several paths
 * cast the context to SmartPlusTopActivity, so it must be that activity. A missing recipe, another
 * type or an unmatched id yields an empty string.
 */
package com.dradania.cwd.wsdapps.now;

import android.content.Context;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.Service.Util;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.common.AppLog;
import com.dradania.cwd.wsdapps.recipe.Recipe;
import com.dradania.cwd.wsdapps.recipe.RecipeInfo;

import java.math.BigDecimal;

/**
 * Apart from goalDecimal, which recipe013Overview overwrites on each call, an instance keeps only
 * what the constructor sets. buildOverview can therefore be called repeatedly, and each call reads
 * the editor's settings afresh.
 */
public class RecipeOverviewBuilder
{
	// Source of the recipe settings
	private RecipeEditor recipeStore;
	// current units system
	private int unitSystem;
	// current units energy
	private int energyUnit;
	// Context
	private Context context;
	//recipeid
	private final int recipeId1 = 1;
	/**
	 * These are final int fields with constant initializers, which makes them constant expressions
	 * and so legal as case labels in buildOverview. Dropping final or computing a value would stop
	 * the switch from compiling. No fields exist for 54 to 59.
	 */
	private final int recipeId2 = 2;
	private final int recipeId3 = 3;
	private final int recipeId4 = 4;
	private final int recipeId5 = 5;
	private final int recipeId6 = 6;
	private final int recipeId7 = 7;
	private final int recipeId8 = 8;
	private final int recipeId9 = 9;
	private final int recipeId10 = 10;
	private final int recipeId11 = 11;
	private final int recipeId12 = 12;
	private final int recipeId13 = 13;
	private final int recipeId14 = 14;
	private final int recipeId15 = 15;
	private final int recipeId16 = 16;
	private final int recipeId17 = 17;
	private final int recipeId18 = 18;
	private final int recipeId19 = 19;
	private final int recipeId20 = 20;
	private final int recipeId21 = 21;
	private final int recipeId22 = 22;
	private final int recipeId23 = 23;
	private final int recipeId24 = 24;
	private final int recipeId25 = 25;
	private final int recipeId26 = 26;
	private final int recipeId27 = 27;
	private final int recipeId28 = 28;
	private final int recipeId29 = 29;
	private final int recipeId30 = 30;
	private final int recipeId31 = 31;
	private final int recipeId32 = 32;
	private final int recipeId33 = 33;
	private final int recipeId34 = 34;
	private final int recipeId35 = 35;
	private final int recipeId36 = 36;
	private final int recipeId37 = 37;
	private final int recipeId38 = 38;
	private final int recipeId39 = 39;
	private final int recipeId40 = 40;
	private final int recipeId41 = 41;
	private final int recipeId42 = 42;
	private final int recipeId43 = 43;
	private final int recipeId44 = 44;
	private final int recipeId45 = 45;
	private final int recipeId46 = 46;
	private final int recipeId47 = 47;
	private final int recipeId48 = 48;
	private final int recipeId49 = 49;
	private final int recipeId50 = 50;
	private final int recipeId51 = 51;
	private final int recipeId52 = 52;
	private final int recipeId53 = 53;
	private final int recipeId60 = 60;
	private final int recipeId61 = 61;
	private final int recipeId62 = 62;
	private final int recipeId63 = 63;
	private final int recipeId64 = 64;
	private final int recipeId65 = 65;
	private final int recipeId66 = 66;
	private final int recipeId67 = 67;
	private final int recipeId68 = 68;
	private final int recipeId69 = 69;
	private final int recipeId70 = 70;
	private final int recipeId71 = 71;
	private final int recipeId72 = 72;
	private final int recipeId73 = 73;
	private final int recipeId74 = 74;
	private final int recipeId75 = 75;
	private final int recipeId76 = 76;
	private final int recipeId77 = 77;
	private final int recipeId78 = 78;
	private final int recipeId79 = 79;
	private final int recipeId80 = 80;

	/**
	 * Scratch value written only by recipe013Overview. It holds the goal altitude read from the
	 * activity before it is converted or rounded.
	 */
	private BigDecimal goalDecimal;                   //A12_ELEMENT_GOALALTI_GOAL
	/**
	 * Divisor for turning the stored goal into feet. The constructor builds it with
	 * BigDecimal.valueOf, which goes through the decimal string form, so it is exactly 0.3048
	 * rather than the nearest binary double.
	 */
	private BigDecimal feetPerMeterDecimal;

	double feetPerMeter = 0.3048;         //unit conversion
	/**
	 * Upper bound applied to the rounded goal only in the non-feet branch of recipe013Overview.
	 * For example, a goal of 12000 is shown as 9999.
	 */
	private int maxGoal = 9999;           //Maximum goal value

	private final String commaSeparator = ",";
	private final String dotSeparator = ".";

	/**
	 * Arguments are stored as given and none is checked for null. unitSystem 1 selects the ft,
	 * mile and inHg resources in the helpers that show units, and unitEnergy 1 turns on the
	 * hundreds rounding and the kJ resources in energyText.
	 */
	public RecipeOverviewBuilder(final Context context, final RecipeEditor recipeStore, final int unitSystem, final int unitEnergy) {
		this.feetPerMeterDecimal = BigDecimal.valueOf(0.3048);
		this.context = context;
		this.recipeStore = recipeStore;
		this.unitSystem = unitSystem;
		// Set energy unit
		this.energyUnit = unitEnergy;
	}

	// 1.001
	private String recipe001Overview() {
		// The time-before fragment comes from the sun settings through timeBeforeText. Ids 1, 11,
		// 32, 63, 70 and 79 all reach this method.
		AppLog.logMethodStart();

		String timeBefore = timeBeforeText();
		String overviewText = context.getString(R.string.now_recd_recipe_001_overview, timeBefore);

		return overviewText;
	}

	// 1.002
	private String recipe002Overview() {
		// Same fragment as recipe001Overview but a different template; ids 2, 12, 34, 64, 71 and
		// 80 use it.
		AppLog.logMethodStart();
		String timeBefore = timeBeforeText();
		String overviewText = context.getString(R.string.now_recd_recipe_002_overview, timeBefore);
		return overviewText;
	}

	// 1.003
	private String recipe003Overview() {
		AppLog.logMethodStart();
		// tidePlaceAndTime returns the place fragment at index 0 and the time-before fragment at
		// index 1, and the template takes them in that order. Ids 3, 28 and 72 reach this method.
		String[] bluePlaceAndTime = tidePlaceAndTime();
		String tidePlaceAndTime = bluePlaceAndTime[0];
		String timeBeforeText = bluePlaceAndTime[1];
		String overviewText = context.getString(R.string.now_recd_recipe_003_overview, tidePlaceAndTime, timeBeforeText);
		return overviewText;
	}

	// 1.004
	private String recipe004Overview() {
		AppLog.logMethodStart();
		// Same two fragments as recipe003Overview in another template, reached by ids 4, 29 and
		// 73.
		String[] bluePlaceAndTime = tidePlaceAndTime();
		String tidePlaceAndTime = bluePlaceAndTime[0];
		String timeBeforeText = bluePlaceAndTime[1];
		String overviewText = context.getString(R.string.now_recd_recipe_004_overview, tidePlaceAndTime, timeBeforeText);
		return overviewText;
	}

	// 1.005
	@SuppressWarnings({"PMD"})
	private String recipe005Overview() {
		AppLog.logMethodStart();
		// No setting is read here. Both fragments are fixed resources passed straight into the
		// template, as in the next two recipe methods.
		String locationText = context.getString(R.string.now_recd_recipe_005_blue_location);
		String reintText = context.getString(R.string.now_recd_recipe_005_blue_map);
		String overviewText = context.getString(R.string.now_recd_recipe_005_overview, locationText, reintText);
		return overviewText;
	}

	// 1.006
	@SuppressWarnings({"PMD"})
	private String recipe006Overview() {
		AppLog.logMethodStart();
		String locationText = context.getString(R.string.now_recd_recipe_006_blue_location);
		String reintText = context.getString(R.string.now_recd_recipe_006_blue_remindtext);
		String overviewText = context.getString(R.string.now_recd_recipe_006_overview, locationText, reintText);
		return overviewText;
	}

	// 1.007
	@SuppressWarnings({"PMD"})
	private String recipe007Overview() {
		AppLog.logMethodStart();
		String locationText = context.getString(R.string.now_recd_recipe_007_blue_location);
		String reintText = context.getString(R.string.now_recd_recipe_007_blue_remindtext);
		String overviewText = context.getString(R.string.now_recd_recipe_007_overview, locationText, reintText);
		return overviewText;
	}

	// 1.008
	@SuppressWarnings({"PMD"})
	private String recipe008Overview() {
		AppLog.logMethodStart();
		// Maps the source type index to a percentage. Index 0 gives 50, 1 gives 40, 2 gives 30, 4
		// gives 10 and 5 gives 5, while 3 or any other index falls to 20. For example, index 4
		// formats the percent resource with 10.
		int batteValue = recipeStore.getSourceType().index;
		String percentText;
		if (batteValue == 0) {
			percentText = context.getString(R.string.now_recd_blue_unit_int_percent, 50);
		} else if (batteValue == 1) {
			percentText = context.getString(R.string.now_recd_blue_unit_int_percent, 40);
		} else if (batteValue == 2) {
			percentText = context.getString(R.string.now_recd_blue_unit_int_percent, 30);
		} else if (batteValue == 4) {
			percentText = context.getString(R.string.now_recd_blue_unit_int_percent, 10);
		} else if (batteValue == 5) {
			percentText = context.getString(R.string.now_recd_blue_unit_int_percent, 5);
		} else {
			percentText = context.getString(R.string.now_recd_blue_unit_int_percent, 20);
		}
		String overviewText = context.getString(R.string.now_recd_recipe_008_overview, percentText);
		return overviewText;
	}

	// 1.009
	private String recipe009Overview() {
		AppLog.logMethodStart();
		// pressureText supplies the change amount with a dot as decimal separator. Ids 30/52 and
		// 31/53 use the same helper with their own templates.
		String changeText = pressureText();
		String overviewText = context.getString(R.string.now_recd_recipe_009_overview, changeText);
		return overviewText;
	}

	// 1.010
	private String recipe010Overview() {
		AppLog.logMethodStart();
		// The template takes no arguments because this recipe shows no setting; the same holds for
		// 18, 19, 40, 41, 60 and 67.
		String overviewText = context.getString(R.string.now_recd_recipe_010_overview);
		return overviewText;
	}

	// 1.013
	private String recipe013Overview() {
		AppLog.logMethodStart();
		String altitueText;
		// The current altitude setting is parsed as an int, and -1 marks it unset. A value that is
		// not a plain integer makes parseInt throw NumberFormatException, which is not caught
		// here.
		int altiValue = Integer.parseInt(recipeStore.getGoalAltitudeInfo(unitSystem, context).value);
		String goalAltitueText;
		int goalAltitue;
		AppLog.logDebug("A12_ELEMENT_GOALALTI_GOAL");
		// The goal comes from the activity, not from the editor. A context of any other type makes
		// this cast throw ClassCastException.
		Double strGoalValue = ((SmartPlusTopActivity) this.context).getGoalAltiValue();
		AppLog.logDebug("strGoalValue : " + strGoalValue);
		if (unitSystem == 1) {
			// new BigDecimal(double) keeps the exact binary value of the double, so the rounding
			// that follows absorbs any tiny representation error.
			goalDecimal = new BigDecimal(strGoalValue);
			// In feet a stored goal other than -1 is divided by 0.3048 and rounded half up to a whole number.
			// For example, 1000 gives 3280.84, shown as 3281.
			goalAltitue = strGoalValue == -1 ? -1 : goalDecimal.divide(feetPerMeterDecimal, 0, BigDecimal.ROUND_HALF_UP).intValue();
		} else {
			// The non-feet goal is rounded half up to whole units; for example, 1234.5 becomes
			// 1235. -1 stays -1, so the unset test below still sees it.
			goalDecimal = new BigDecimal(strGoalValue);
			goalAltitue = goalDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			// Only this branch caps the goal; a value computed in the feet branch is not limited.
			if (goalAltitue >= maxGoal) {
				goalAltitue = maxGoal;
			}
		}

		// Goal and current altitude are formatted the same way. -1 picks the unset resource, above
		// 999 picks the unit's comma resource and otherwise the plain one, and the unit fragment
		// is wrapped in the goal-set template. For example, 1500 m uses the m comma resource and
		// 800 m the plain m resource.
		if (goalAltitue == -1) {
			goalAltitueText = context.getString(R.string.now_recd_recipe_013_blue_goal_unset);
		} else {
			if (goalAltitue > 999) {
				if (unitSystem == 1) {
					String goalAltitueTextValue = context.getString(R.string.now_recd_blue_unit_int_ft_comma, goalAltitue);
					goalAltitueText = context.getString(R.string.now_recd_recipe_013_normal_goal_set, goalAltitueTextValue);
				} else {
					String goalAltitueTextValue = context.getString(R.string.now_recd_blue_unit_int_m_comma, goalAltitue);
					goalAltitueText = context.getString(R.string.now_recd_recipe_013_normal_goal_set, goalAltitueTextValue);
				}
			} else {
				if (unitSystem == 1) {
					String goalAltitueTextValue = context.getString(R.string.now_recd_blue_unit_int_ft, goalAltitue);
					goalAltitueText = context.getString(R.string.now_recd_recipe_013_normal_goal_set, goalAltitueTextValue);
				} else {
					String goalAltitueTextValue = context.getString(R.string.now_recd_blue_unit_int_m, goalAltitue);
					goalAltitueText = context.getString(R.string.now_recd_recipe_013_normal_goal_set, goalAltitueTextValue);
				}
			}
		}
		//alti
		if (altiValue == -1) {
			altitueText = context.getString(R.string.now_recd_recipe_013_blue_goal_unset);
		} else if (altiValue > 999) {
			if (unitSystem == 1) {
				String altitueTextValue = context.getString(R.string.now_recd_blue_unit_int_ft_comma, altiValue);
				altitueText = context.getString(R.string.now_recd_recipe_013_normal_goal_set, altitueTextValue);
			} else {
				String altitueTextValue = context.getString(R.string.now_recd_blue_unit_int_m_comma, altiValue);
				altitueText = context.getString(R.string.now_recd_recipe_013_normal_goal_set, altitueTextValue);
			}
		} else {
			if (unitSystem == 1) {
				String altitueTextValue = context.getString(R.string.now_recd_blue_unit_int_ft, altiValue);
				altitueText = context.getString(R.string.now_recd_recipe_013_normal_goal_set, altitueTextValue);
			} else {
				String altitueTextValue = context.getString(R.string.now_recd_blue_unit_int_m, altiValue);
				altitueText = context.getString(R.string.now_recd_recipe_013_normal_goal_set, altitueTextValue);
			}
		}
		// The goal fragment comes first and the current altitude second, matching the template's
		// argument order.
		String overviewText = context.getString(R.string.now_recd_recipe_013_overview, goalAltitueText, altitueText);
		return overviewText;
	}

	// 1.014
	private String recipe014Overview() {
		AppLog.logMethodStart();
		// altitudeText reads the altitude setting rather than the goal. Recipes 14, 15, 21 and 24
		// use it, each with its own template.
		String altitueText = altitudeText();
		String overviewText = context.getString(R.string.now_recd_recipe_014_overview, altitueText);
		return overviewText;
	}

	// 1.015
	private String recipe015Overview() {
		AppLog.logMethodStart();
		String altitueText = altitudeText();
		String overviewText = context.getString(R.string.now_recd_recipe_015_overview, altitueText);
		return overviewText;
	}

	// 1.016
	private String recipe016Overview() {
		AppLog.logMethodStart();
		// distanceText gives miles when unitSystem is 1 and km otherwise. It serves ids 16, 17,
		// 26, 42/76, 43/77, 46 and 50.
		String distanceText = distanceText();
		String overviewText = context.getString(R.string.now_recd_recipe_016_overview, distanceText);
		return overviewText;
	}

	// 1.017
	private String recipe017Overview() {
		AppLog.logMethodStart();
		String distanceText = distanceText();
		String overviewText = context.getString(R.string.now_recd_recipe_017_overview, distanceText);
		return overviewText;
	}

	// 1.018
	private String recipe018Overview() {
		AppLog.logMethodStart();
		String overviewText = context.getString(R.string.now_recd_recipe_018_overview);
		return overviewText;
	}

	// 1.019
	private String recipe019Overview() {
		AppLog.logMethodStart();
		String overviewText = context.getString(R.string.now_recd_recipe_019_overview);
		return overviewText;
	}

	// 1.020
	private String recipe020Overview() {
		AppLog.logMethodStart();
		// stepsText formats the step count as a plain integer; ids 20, 25 and 36 use it.
		String stepText = stepsText();
		String overviewText;
		// Models for which isF30 or isF21HR is true get the plain template and all others get the
		// kcal variant. The same test picks templates in several other recipe methods and the unit
		// in energyText.
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_020_overview, stepText);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_020_overview_kcal, stepText);
		}

		return overviewText;
	}

	// 1.021
	private String recipe021Overview() {
		AppLog.logMethodStart();
		String altitueText = altitudeText();
		String overviewText;
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_021_overview, altitueText);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_021_overview_kcal, altitueText);
		}
		return overviewText;
	}

	// 1.022
	private String recipe022Overview() {
		AppLog.logMethodStart();
		String overviewText;
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_022_overview);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_022_overview_kcal);
		}
		return overviewText;
	}

	// 1.023
	private String recipe023Overview() {
		AppLog.logMethodStart();
		// timeEveryText turns the interval index into an every-N-hours or every-30-minutes
		// fragment; ids 23, 35, 49 and 65/74 use it.
		String timeEveryText = timeEveryText();
		String overviewText = context.getString(R.string.now_recd_recipe_023_overview, timeEveryText);
		return overviewText;
	}

	// 1.024
	private String recipe024Overview() {
		AppLog.logMethodStart();
		String altitueText = altitudeText();
		String overviewText = context.getString(R.string.now_recd_recipe_024_overview, altitueText);
		return overviewText;
	}

	// 1.025
	private String recipe025Overview() {
		AppLog.logMethodStart();
		String stepText = stepsText();
		String overviewText = context.getString(R.string.now_recd_recipe_025_overview, stepText);
		return overviewText;
	}

	// 1.026
	private String recipe026Overview() {
		AppLog.logMethodStart();
		String distanceText = distanceText();
		String overviewText = context.getString(R.string.now_recd_recipe_026_overview, distanceText);
		return overviewText;
	}

	// 1.027
	private String recipe027Overview() {
		AppLog.logMethodStart();
		// energyText already picks cal or kJ for the same models and kcal for the rest, so this
		// template choice matches the unit shown.
		String energyText = energyText();
		String overviewText;
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_027_overview, energyText);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_027_overview_kcal, energyText);
		}
		return overviewText;
	}

	// 1.030
	private String recipe030Overview() {
		AppLog.logMethodStart();
		String changeText = pressureText();
		String overviewText = context.getString(R.string.now_recd_recipe_030_overview, changeText);
		return overviewText;
	}

	// 1.031
	private String recipe031Overview() {
		AppLog.logMethodStart();
		String changeText = pressureText();
		String overviewText = context.getString(R.string.now_recd_recipe_031_overview, changeText);
		return overviewText;
	}

	// 1.035
	@SuppressWarnings({"PMD"})
	private String recipe035Overview() {
		AppLog.logMethodStart();
		String timeEveryText = timeEveryText();
		// The map fragment is fixed; only the interval comes from the settings.
		String locationText = context.getString(R.string.now_recd_recipe_035_blue_map);
		String overviewText = context.getString(R.string.now_recd_recipe_035_overview, timeEveryText, locationText);
		return overviewText;
	}

	// 1.036
	private String recipe036Overview() {
		AppLog.logMethodStart();
		String stepText = stepsText();
		String overviewText;
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_036_overview, stepText);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_036_overview_kcal, stepText);
		}

		return overviewText;
	}

	// 1.037
	private String recipe037Overview() {
		AppLog.logMethodStart();
		String energyText = energyText();
		String overviewText;
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_037_overview, energyText);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_037_overview_kcal, energyText);
		}
		return overviewText;
	}

	// 1.038
	private String recipe038Overview() {
		AppLog.logMethodStart();
		// timeBeforeAltText reads the before index from the fishing settings, not the sun settings
		// used by timeBeforeText.
		String timeBeforeText = timeBeforeAltText();
		String overviewText = context.getString(R.string.now_recd_recipe_038_overview, timeBeforeText);
		return overviewText;
	}

	// 1.039
	private String recipe039Overview() {
		AppLog.logMethodStart();
		String timeBeforeText = timeBeforeAltText();
		String overviewText = context.getString(R.string.now_recd_recipe_039_overview, timeBeforeText);
		return overviewText;
	}

	// 1.040
	private String recipe040Overview() {
		AppLog.logMethodStart();
		String overviewText = context.getString(R.string.now_recd_recipe_040_overview);
		return overviewText;
	}

	// 1.041
	private String recipe041Overview() {
		AppLog.logMethodStart();
		String overviewText = context.getString(R.string.now_recd_recipe_041_overview);
		return overviewText;
	}

	// 1.042
	private String recipe042Overview() {
		AppLog.logMethodStart();
		String distanceText = distanceText();
		String overviewText = context.getString(R.string.now_recd_recipe_042_overview, distanceText);
		return overviewText;
	}

	// 1.043
	private String recipe043Overview() {
		AppLog.logMethodStart();
		String distanceText = distanceText();
		String overviewText = context.getString(R.string.now_recd_recipe_043_overview, distanceText);
		return overviewText;
	}

	// 1.044
	private String recipe044Overview() {
		AppLog.logMethodStart();
		// speedText gives mile/h or km/h depending on unitSystem; ids 44 and 78 reach this method.
		String speedText = speedText();
		String overviewText = context.getString(R.string.now_recd_recipe_044_overview, speedText);
		return overviewText;
	}

	// 1.045
	private String recipe045Overview() {
		AppLog.logMethodStart();
		String overviewText;
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_045_overview);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_045_overview_kcal);
		}

		return overviewText;
	}

	// 1.046
	private String recipe046Overview() {
		AppLog.logMethodStart();
		String distanceText = distanceText();
		String overviewText;
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_046_overview, distanceText);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_046_overview_kcal, distanceText);
		}

		return overviewText;
	}

	// 1.049
	private String recipe049Overview() {
		AppLog.logMethodStart();
		String timeEveryText = timeEveryText();
		String overviewText = context.getString(R.string.now_recd_recipe_049_overview, timeEveryText);
		return overviewText;
	}

	// 1.050
	private String recipe050Overview() {
		AppLog.logMethodStart();
		String distanceText = distanceText();
		String overviewText = context.getString(R.string.now_recd_recipe_050_overview, distanceText);
		return overviewText;
	}

	// 1.051
	private String recipe051Overview() {
		AppLog.logMethodStart();
		String energyText = energyText();
		String overviewText;
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_051_overview, energyText);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_051_overview_kcal, energyText);
		}

		return overviewText;
	}

	// 1.060
	private String recipe060Overview() {
		AppLog.logMethodStart();
		String overviewText = context.getString(R.string.now_recd_recipe_060_overview);
		return overviewText;
	}

	// 1.061
	private String recipe061Overview() {
		AppLog.logMethodStart();
		// planingText maps the planing index to a value from 200 down to 5; ids 61 and 62 use it.
		String plainText = planingText();
		String overviewText = context.getString(R.string.now_recd_recipe_061_overview, plainText);
		return overviewText;
	}

	// 1.062
	private String recipe062Overview() {
		AppLog.logMethodStart();
		String plainText = planingText();
		String overviewText = context.getString(R.string.now_recd_recipe_062_overview, plainText);
		return overviewText;
	}

	// 1.065
	private String recipe065Overview() {
		AppLog.logMethodStart();
		String timeEveryText = timeEveryText();
		String overviewText;
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_065_overview, timeEveryText);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_065_overview_kcal, timeEveryText);
		}

		return overviewText;
	}

	// 1.066
	private String recipe066Overview() {
		AppLog.logMethodStart();
		// everyPlaningText reads a separate every-planing setting; ids 66 and 75 use it with the
		// same device-based template choice.
		String everyText = everyPlaningText();
		String overviewText;
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_066_overview, everyText);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_066_overview_kcal, everyText);
		}

		return overviewText;
	}

	// 1.067
	private String recipe067Overview() {
		AppLog.logMethodStart();
		String overviewText = context.getString(R.string.now_recd_recipe_067_overview);
		return overviewText;
	}

	// 1.068
	private String recipe068Overview() {
		AppLog.logMethodStart();
		// planingLevelText reads the ride settings rather than the planing settings; ids 68 and 69
		// use it.
		String plainText = planingLevelText();
		String overviewText = context.getString(R.string.now_recd_recipe_068_overview, plainText);
		return overviewText;
	}

	// 1.069
	private String recipe069Overview() {
		AppLog.logMethodStart();
		String plainText = planingLevelText();
		String overviewText = context.getString(R.string.now_recd_recipe_069_overview, plainText);
		return overviewText;
	}

	// 1.075
	private String recipe075Overview() {
		AppLog.logMethodStart();
		String everyText = everyPlaningText();
		String overviewText;
		if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
			overviewText = context.getString(R.string.now_recd_recipe_075_overview, everyText);
		} else {
			overviewText = context.getString(R.string.now_recd_recipe_075_overview_kcal, everyText);
		}

		return overviewText;
	}

	/**
	 * The overview for recipe.
	 *
	 * @return overview.
	 */
	public String buildOverview() {
		AppLog.logMethodStart();
		// Starting from an empty string means every path that misses a matching case returns empty
		// text, never null.
		String overPreText = "";
		Recipe recipe = recipeStore.getRecipeInfo();
		// A missing recipe is only logged, and the method still returns normally.
		if (recipe == null) {
			AppLog.logWarning("SmartPlusRecipeInfo info is invalid");
		} else {
			RecipeInfo recipeInfo = recipe.getInfo();
			String recipeTypetemp = recipeInfo.getType();
			AppLog.logDebug("recipe type : " + recipeTypetemp);
			AppLog.logDebug("RecipeConstants.NOW_INFO_TYPE_PREINSTALL : preinstall");

			// Calling equals on the literal means a null type is handled like any other
			// non-preinstall type instead of throwing.
			if ("preinstall".equals(recipeTypetemp)) {
				//Get recipe Id
				int recipeId = recipeInfo.getId();
				AppLog.logDebug("recipeId : " + recipeId);
				// Several ids share one builder; for example, 1, 11, 32, 63, 70 and 79 all give
				// the recipe001 text. Ids that have a field but no case, such as 33, 47 and 48,
				// and any id outside the fields go to default.
				switch (recipeId) {
					case recipeId1:
					case recipeId11:
					case recipeId32:
					case recipeId63:
					case recipeId70:
					case recipeId79:
						overPreText = recipe001Overview();
						break;
					case recipeId2:
					case recipeId12:
					case recipeId34:
					case recipeId64:
					case recipeId71:
					case recipeId80:
						overPreText = recipe002Overview();
						break;
					case recipeId3:
					case recipeId28:
					case recipeId72:
						overPreText = recipe003Overview();
						break;
					case recipeId4:
					case recipeId29:
					case recipeId73:
						overPreText = recipe004Overview();
						break;
					case recipeId5:
						overPreText = recipe005Overview();
						break;
					case recipeId6:
						overPreText = recipe006Overview();
						break;
					case recipeId7:
						overPreText = recipe007Overview();
						break;
					case recipeId8:
						overPreText = recipe008Overview();
						break;
					case recipeId9:
						overPreText = recipe009Overview();
						break;
					case recipeId10:
						overPreText = recipe010Overview();
						break;
					case recipeId13:
						overPreText = recipe013Overview();
						break;
					case recipeId14:
						overPreText = recipe014Overview();
						break;
					case recipeId15:
						overPreText = recipe015Overview();
						break;
					case recipeId16:
						overPreText = recipe016Overview();
						break;
					case recipeId17:
						overPreText = recipe017Overview();
						break;
					case recipeId18:
						overPreText = recipe018Overview();
						break;
					case recipeId19:
						overPreText = recipe019Overview();
						break;
					case recipeId20:
						overPreText = recipe020Overview();
						break;
					case recipeId21:
						overPreText = recipe021Overview();
						break;
					case recipeId22:
						overPreText = recipe022Overview();
						break;
					case recipeId23:
						overPreText = recipe023Overview();
						break;
					case recipeId24:
						overPreText = recipe024Overview();
						break;
					case recipeId25:
						overPreText = recipe025Overview();
						break;
					case recipeId26:
						overPreText = recipe026Overview();
						break;
					case recipeId27:
						overPreText = recipe027Overview();
						break;
					case recipeId30:
					case recipeId52:
						overPreText = recipe030Overview();
						break;
					case recipeId31:
					case recipeId53:
						overPreText = recipe031Overview();
						break;
					case recipeId35:
						overPreText = recipe035Overview();
						break;
					case recipeId36:
						overPreText = recipe036Overview();
						break;
					case recipeId37:
						overPreText = recipe037Overview();
						break;
					case recipeId38:
						overPreText = recipe038Overview();
						break;
					case recipeId39:
						overPreText = recipe039Overview();
						break;
					case recipeId40:
						overPreText = recipe040Overview();
						break;
					case recipeId41:
						overPreText = recipe041Overview();
						break;
					case recipeId42:
					case recipeId76:
						overPreText = recipe042Overview();
						break;
					case recipeId43:
					case recipeId77:
						overPreText = recipe043Overview();
						break;
					case recipeId44:
					case recipeId78:
						overPreText = recipe044Overview();
						break;
					case recipeId45:
						overPreText = recipe045Overview();
						break;
					case recipeId46:
						overPreText = recipe046Overview();
						break;
					case recipeId49:
						overPreText = recipe049Overview();
						break;
					case recipeId50:
						overPreText = recipe050Overview();
						break;
					case recipeId51:
						overPreText = recipe051Overview();
						break;
					case recipeId60:
						overPreText = recipe060Overview();
						break;
					case recipeId61:
						overPreText = recipe061Overview();
						break;
					case recipeId62:
						overPreText = recipe062Overview();
						break;
					case recipeId65:
					case recipeId74:
						overPreText = recipe065Overview();
						break;
					case recipeId66:
						overPreText = recipe066Overview();
						break;
					case recipeId67:
						overPreText = recipe067Overview();
						break;
					case recipeId68:
						overPreText = recipe068Overview();
						break;
					case recipeId69:
						overPreText = recipe069Overview();
						break;
					case recipeId75:
						overPreText = recipe075Overview();
						break;
					default:
						// Only a warning is logged, so overPreText stays empty for this id.
						AppLog.logWarning("ID not match.");
						break;

				}
			} else {
				AppLog.logWarning(
						"SmartPlusRecipeInfo info is not pre-install recipe");
			}
		}
		return overPreText;
	}

	/**
	 * Distance
	 */
	private String distanceText() {
		String distanceText = "";
		// Integer.valueOf needs the editor's value string to be a plain integer, or it throws
		// NumberFormatException. The unit resource is chosen by unitSystem alone.
		int distanceValue = Integer.valueOf(recipeStore.getDistanceInfo(unitSystem, context).value);
		String strDistanceUnit = "";
		AppLog.logDebug("strDistanceUnit : " + strDistanceUnit);
		if (this.unitSystem == 1) {
			distanceText = context.getString(R.string.now_recd_blue_unit_int_mile, distanceValue);
		} else {
			distanceText = context.getString(R.string.now_recd_blue_unit_int_km, distanceValue);
		}

		return distanceText;
	}

	/*
	 *
	 * pressure
	 */
	private String pressureText() {
		String pressChangeText;
		float pressureChangeValue;

		// Parsed as a float so that inHg values can keep a fraction.
		pressureChangeValue = Float.parseFloat(recipeStore.getPressureInfo(unitSystem).value);
		// -1 marks the setting unset and is shown as 0 in the selected unit.
		if (pressureChangeValue == -1) {
			if (unitSystem == 1) {
				pressChangeText = context.getString(R.string.now_recd_blue_unit_int_inhg, 0);
			} else {
				pressChangeText = context.getString(R.string.now_recd_blue_unit_int_hpa, 0);
			}
		} else {
			if (unitSystem == 1) {
				// A whole value such as 1.0 has remainder 0 and uses the integer inHg resource,
				// showing 1. A value of 0.5 has remainder 0.5 and uses the float2 resource.
				// Negative values give a negative remainder and also take the integer path, where
				// the cast truncates toward zero, so -0.5 shows 0.
				if ((pressureChangeValue % 1) <= 0) {
					pressChangeText = context.getString(R.string.now_recd_blue_unit_int_inhg, (int) pressureChangeValue);
				} else {
					pressChangeText = context.getString(R.string.now_recd_blue_unit_float2_inhg, pressureChangeValue);
				}
			} else {
				// The cast truncates toward zero, so 2.7 hPa shows as 2.
				pressChangeText = context.getString(R.string.now_recd_blue_unit_int_hpa, (int) pressureChangeValue);
			}
		}
		// Decimals that a locale formats with a comma, such as 0,5, become 0.5. Any other comma in
		// the formatted text is replaced too.
		pressChangeText = pressChangeText.replaceAll(",", ".");
		return pressChangeText;
	}

	/**
	 * altitude
	 */
	private String altitudeText() {
		String altitueText;
		// The altitude setting must parse as an int. -1 means unset and is shown as 0 in the
		// selected unit.
		int altitudeValue = Integer.parseInt(recipeStore.getAltitudeInfo(unitSystem, context).value);
		AppLog.logDebug("A10 setCondi : " + altitudeValue);
		if (altitudeValue == -1) {
			AppLog.logDebug("A10 altitudeValue : " + "NOW_ACT__UNSET");
			if (unitSystem == 1) {
				altitueText = context.getString(R.string.now_recd_blue_unit_int_ft, 0);
			} else {
				altitueText = context.getString(R.string.now_recd_blue_unit_int_m, 0);
			}

		} else if (altitudeValue > 900) {
			// Values above 900 take the comma resource, so both 950 and 1200 do, whereas
			// recipe013Overview switches at 999.
			AppLog.logDebug("A10 900 : " + altitudeValue);
			if (unitSystem == 1) {
				altitueText = context.getString(R.string.now_recd_blue_unit_int_ft_comma, altitudeValue);
			} else {
				altitueText = context.getString(R.string.now_recd_blue_unit_int_m_comma, altitudeValue);
			}
		} else {
			if (unitSystem == 1) {
				altitueText = context.getString(R.string.now_recd_blue_unit_int_ft, altitudeValue);
			} else {
				altitueText = context.getString(R.string.now_recd_blue_unit_int_m, altitudeValue);
			}

		}

		return altitueText;
	}

	/*
	 *
	 * step
	 */
	private String stepsText() {
		// Steps are shown as a parsed integer with no unit conversion; a non-integer value throws
		// NumberFormatException.
		int stepsValue = Integer.parseInt(recipeStore.getStepInfo().value);
		return context.getString(R.string.now_recd_blue_unit_int_steps, stepsValue);
	}

	/*
	 *
	 * calorie
	 */
	private String energyText() {
		// The calorie value is parsed as an int, and energyUnit 0 leaves it unchanged.
		int calorieValue = Integer.parseInt(recipeStore.getCalorieInfo().value);
		if (energyUnit == 1) {
			// Convert and round down to hundreds
			calorieValue = (Util.dpToPx(calorieValue)) / 100;
			calorieValue = calorieValue * 100;
		}
		// The comma or plain choice is made after rounding, so a converted 1050 becomes 1000 and
		// takes the comma resource.
		if (calorieValue > 999) {
			// Only models for which isF30 or isF21HR is true tell cal from kJ by energyUnit. Other
			// models always get kcal resources, even when energyUnit is 1 and the rounding above
			// has run.
			if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
				if (energyUnit == 0) {
					return context.getString(R.string.now_recd_blue_unit_int_cal_comma, calorieValue);
				} else {
					return context.getString(R.string.now_recd_blue_unit_int_kj_comma, calorieValue);
				}
			} else {
				return context.getString(R.string.now_recd_blue_unit_int_kcal_comma, calorieValue);
			}

		} else {
			if (SmartPlusTopActivity.isF30() || SmartPlusTopActivity.isF21HR()) {
				if (energyUnit == 0) {
					return context.getString(R.string.now_recd_blue_unit_int_cal, calorieValue);
				} else {
					return context.getString(R.string.now_recd_blue_unit_int_kj, calorieValue);
				}
			} else {
				return context.getString(R.string.now_recd_blue_unit_int_kcal, calorieValue);
			}

		}
	}

	/*
	 * time before
	 */
	private String timeBeforeText() {
		String beforeText;
		// Before-time index from the sun settings. Indexes 0, 1 and 2 give 4, 3 and 2 hours; 4, 5
		// and 6 give 30, 20 and 10 minutes; 7 gives the "just" resource. -1, 3 and any other index
		// give the single-hour resource.
		int place1TideSummerTimeValue = (recipeStore.getSunInfo()).beforeIndex;

		// The explicit -1 branch yields the same resource as the final else.
		if (place1TideSummerTimeValue == -1) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hour);
		} else if (place1TideSummerTimeValue == 0) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hours, 4);
		} else if (place1TideSummerTimeValue == 1) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hours, 3);
		} else if (place1TideSummerTimeValue == 2) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hours, 2);
		} else if (place1TideSummerTimeValue == 4) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_minutes, 30);
		} else if (place1TideSummerTimeValue == 5) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_minutes, 20);
		} else if (place1TideSummerTimeValue == 6) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_minutes, 10);
		} else if (place1TideSummerTimeValue == 7) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_just);
		} else {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hour);
		}

		return beforeText;
	}

	/*
	 *
	 *time every
	 */
	private String timeEveryText() {
		String timeEveryText;
		// Interval index from the per-time settings. Indexes 0 to 4 give 6 down to 2 hours, 6
		// gives 30 minutes, and 5 or any other index gives the every-hour resource. For example,
		// index 3 formats the hours resource with 3.
		int timeEveryValue = ((recipeStore.getPerTimeInfo()).index);
		if (timeEveryValue == 0) {
			timeEveryText = context.getString(R.string.now_recd_blue_time_every_hours, 6);
		} else if (timeEveryValue == 1) {
			timeEveryText = context.getString(R.string.now_recd_blue_time_every_hours, 5);
		} else if (timeEveryValue == 2) {
			timeEveryText = context.getString(R.string.now_recd_blue_time_every_hours, 4);
		} else if (timeEveryValue == 3) {
			timeEveryText = context.getString(R.string.now_recd_blue_time_every_hours, 3);
		} else if (timeEveryValue == 4) {
			timeEveryText = context.getString(R.string.now_recd_blue_time_every_hours, 2);
		} else if (timeEveryValue == 6) {
			timeEveryText = context.getString(R.string.now_recd_blue_time_every_minutes, 30);
		} else {
			timeEveryText = context.getString(R.string.now_recd_blue_time_every_hour);
		}

		return timeEveryText;
	}

	/*
	 * time before alti
	 */
	private String timeBeforeAltText() {
		String beforeText;
		// Same index table as timeBeforeText but read from the fishing settings; here -1 reaches
		// the single-hour resource through the final else.
		int timeEveryValue = (recipeStore.getFishingInfo()).beforeIndex;
		if (timeEveryValue == 0) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hours, 4);
		} else if (timeEveryValue == 1) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hours, 3);
		} else if (timeEveryValue == 2) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hours, 2);
		} else if (timeEveryValue == 4) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_minutes, 30);
		} else if (timeEveryValue == 5) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_minutes, 20);
		} else if (timeEveryValue == 6) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_minutes, 10);
		} else if (timeEveryValue == 7) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_just);
		} else {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hour);
		}
		return beforeText;
	}

	/*
	 * Tide place and time before
	 */

	private String[] tidePlaceAndTime() {

		// The tide before-index uses the same table as timeBeforeText, with -1 handled by the
		// final else.
		int timeEveryValue = (recipeStore.getTideInfo()).tideBeforeIndex;

		String beforeText;
		String place2TideName;
		// Two fixed slots, with the place at 0 and the time at 1; callers index them directly.
		String[] tidePlaceAndTime = new String[2];
		if (timeEveryValue == 0) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hours, 4);
		} else if (timeEveryValue == 1) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hours, 3);
		} else if (timeEveryValue == 2) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hours, 2);
		} else if (timeEveryValue == 4) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_minutes, 30);
		} else if (timeEveryValue == 5) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_minutes, 20);
		} else if (timeEveryValue == 6) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_minutes, 10);
		} else if (timeEveryValue == 7) {
			beforeText = context.getString(R.string.now_recd_blue_time_before_just);
		} else {
			beforeText = context.getString(R.string.now_recd_blue_time_before_hour);
		}
		// The tide place key comes from the activity, so the context must be SmartPlusTopActivity
		// here as well.
		String refTidePlaceAll = ((SmartPlusTopActivity) this.context).getSettingsText();
		AppLog.logDebug("港名 : " + refTidePlaceAll);
		// An empty key is replaced by a fixed default key, so past this point the string is either
		// null or non-empty.
		if ("".equals(refTidePlaceAll)) {
			// Fall back to the default tide place
			refTidePlaceAll = "tide_place3_264";
		}

		AppLog.logDebug("港名 : " + refTidePlaceAll);
		// Only a null key reaches the generic tide-point resource. Any other key is turned into a
		// display name by the activity and wrapped in the plain string resource.
		if (refTidePlaceAll != null && !refTidePlaceAll.isEmpty()) {
			String tidePlaceName = ((SmartPlusTopActivity) this.context).resolveWearName(refTidePlaceAll);
			place2TideName = context.getString(R.string.now_recd_blue_string, tidePlaceName);
		} else {
			place2TideName = context.getString(R.string.now_recd_recipe_003_blue_tide_point);
		}

		tidePlaceAndTime[0] = place2TideName;
		tidePlaceAndTime[1] = beforeText;

		return tidePlaceAndTime;
	}

	/**
	 * plan - level
	 */
	private String planingText() {
		String goalText;
		// Planing index 0 to 13 maps to 200, 150 and 100, then 90 down to 20 in steps of 10, then
		// 15, 10 and 5. Any other index formats 0; for example, index 11 gives 15.
		int rideTypeId = recipeStore.getPlaningInfo().index;
		switch (rideTypeId) {
			case 0:
				goalText = context.getString(R.string.now_recd_blue_planing, 200);
				break;
			case 1:
				goalText = context.getString(R.string.now_recd_blue_planing, 150);
				break;
			case 2:
				goalText = context.getString(R.string.now_recd_blue_planing, 100);
				break;
			case 3:
				goalText = context.getString(R.string.now_recd_blue_planing, 90);
				break;
			case 4:
				goalText = context.getString(R.string.now_recd_blue_planing, 80);
				break;
			case 5:
				goalText = context.getString(R.string.now_recd_blue_planing, 70);
				break;
			case 6:
				goalText = context.getString(R.string.now_recd_blue_planing, 60);
				break;
			case 7:
				goalText = context.getString(R.string.now_recd_blue_planing, 50);
				break;
			case 8:
				goalText = context.getString(R.string.now_recd_blue_planing, 40);
				break;
			case 9:
				goalText = context.getString(R.string.now_recd_blue_planing, 30);
				break;
			case 10:
				goalText = context.getString(R.string.now_recd_blue_planing, 20);
				break;
			case 11:
				goalText = context.getString(R.string.now_recd_blue_planing, 15);
				break;
			case 12:
				goalText = context.getString(R.string.now_recd_blue_planing, 10);
				break;
			case 13:
				goalText = context.getString(R.string.now_recd_blue_planing, 5);
				break;
			default:
				goalText = context.getString(R.string.now_recd_blue_planing, 0);
				break;
		}
		;
		return goalText;
	}

	/*
	 * planing every
	 */
	private String everyPlaningText() {
		String goalText;
		// Every-planing index 0 to 7 maps to 50, 40, 30, 20, 15, 10, 5 and 1. For example, index 4
		// gives 15.
		int rideTypeId = recipeStore.getPlaningEveryInfo().index;
		switch (rideTypeId) {
			case 0:
				goalText = context.getString(R.string.now_recd_blue_every_planing, 50);
				break;
			case 1:
				goalText = context.getString(R.string.now_recd_blue_every_planing, 40);
				break;
			case 2:
				goalText = context.getString(R.string.now_recd_blue_every_planing, 30);
				break;
			case 3:
				goalText = context.getString(R.string.now_recd_blue_every_planing, 20);
				break;
			case 4:
				goalText = context.getString(R.string.now_recd_blue_every_planing, 15);
				break;
			case 5:
				goalText = context.getString(R.string.now_recd_blue_every_planing, 10);
				break;
			case 6:
				goalText = context.getString(R.string.now_recd_blue_every_planing, 5);
				break;
			case 7:
				goalText = context.getString(R.string.now_recd_blue_every_planing, 1);
				break;

			default:
				// getString without format arguments returns the resource text unformatted, so any
				// other index shows it as written.
				goalText = context.getString(R.string.now_recd_blue_every_planing);
				break;
		}
		;
		return goalText;
	}

	/**
	 * level
	 */
	private String planingLevelText() {
		String goalText;
		// Ride index 0 to 11 maps to 100 down to 20 in steps of 10, then 15, 10 and 5. Other
		// indexes fall to the unformatted resource, as in everyPlaningText.
		int rideTypeId = recipeStore.getRideInfo().index;
		switch (rideTypeId) {
			case 0:
				goalText = context.getString(R.string.now_recd_blue_planing, 100);
				break;
			case 1:
				goalText = context.getString(R.string.now_recd_blue_planing, 90);
				break;
			case 2:
				goalText = context.getString(R.string.now_recd_blue_planing, 80);
				break;
			case 3:
				goalText = context.getString(R.string.now_recd_blue_planing, 70);
				break;
			case 4:
				goalText = context.getString(R.string.now_recd_blue_planing, 60);
				break;
			case 5:
				goalText = context.getString(R.string.now_recd_blue_planing, 50);
				break;
			case 6:
				goalText = context.getString(R.string.now_recd_blue_planing, 40);
				break;
			case 7:
				goalText = context.getString(R.string.now_recd_blue_planing, 30);
				break;
			case 8:
				goalText = context.getString(R.string.now_recd_blue_planing, 20);
				break;
			case 9:
				goalText = context.getString(R.string.now_recd_blue_planing, 15);
				break;
			case 10:
				goalText = context.getString(R.string.now_recd_blue_planing, 10);
				break;
			case 11:
				goalText = context.getString(R.string.now_recd_blue_planing, 5);
				break;
			default:
				goalText = context.getString(R.string.now_recd_blue_planing);
				break;
		}
		;
		return goalText;
	}

	/**
	 * speed
	 */
	private String speedText() {
		String speedText;
		// The velocity value must parse as a plain integer. unitSystem 1 picks the mile/h resource
		// and every other value the km/h one.
		int speedValue = Integer.valueOf(recipeStore.getVelocityInfo(unitSystem, context).value);
		if (unitSystem == 1) {
			speedText = context.getString(R.string.now_recd_blue_unit_int_mileh, speedValue);
		} else {
			speedText = context.getString(R.string.now_recd_blue_unit_int_kmh, speedValue);
		}

		return speedText;
	}


}
