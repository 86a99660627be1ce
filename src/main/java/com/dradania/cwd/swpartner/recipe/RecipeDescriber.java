/*
 * Turns a recipe's conditions and actions into one display string built from localized resource
 * texts. getDescription walks the recipe's condition items and then its action items, and hands
 * each item's element list to a private builder chosen by the item's ID. Each builder scans the
 * elements by element ID, parses numeric codes, picks format strings, and wraps parts in the
 * now_display_blue_line format when they are modifiable or unset. The context, recipe and distance
 * unit given to the constructor are the only shared state, and distanceUnit picks imperial or
 * metric formats for measured values. The sunrise/sunset and tide actions read the recipe's A13 or
 * A15 condition through findSunCondition and findTideCondition instead of their own elements.
 */
package com.dradania.cwd.swpartner.recipe;

import android.content.Context;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PreferenceStore;

import java.util.List;

/**
 * The Class RecipeDescriber.
 * Builds the display text describing a recipe's conditions and actions.
 */
public class RecipeDescriber {

    /** The context. */
    private Context context;
    /** The recipe info. */
    com.dradania.cwd.swpartner.recipe2.Recipe recipeInfo;
    /** The distance unit (1: imperial, otherwise metric). **/
    private int distanceUnit;

    /**
     * Instantiates a new recipe describer.
     *
     * @param context
     *            Context
     * @param recipeInfo
     *            SmartPlusRecipeInfo
     * @param unit
     *            Unit
     */
    public RecipeDescriber(Context context, com.dradania.cwd.swpartner.recipe2.Recipe recipeInfo,
            int unit) {
        // Every builder reads these three values on each getDescription call, and none of them
        // changes after construction. The context must resolve the R.string resources. For the
        // tide condition it must also serve PreferenceStore and the package's own resources.
        // distanceUnit is only ever compared with 1, so 0, 2 or a negative all select the metric
        // formats.
        this.context = context;
        this.recipeInfo = recipeInfo;
        this.distanceUnit = unit;
    }

    /**
     * Parse Action B23: Altitude Display
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for action
     */
    private String buildAltitudeAction(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Like the other display actions, the last alti_disp_type element decides both the display
        // code and the blue-line flag. Elements with other IDs are skipped silently, without the
        // warning the condition builders log. With no alti_disp_type element, valueAlti stays 0
        // and isUseBlueLine stays true, so the result is the current-altitude text, blue-lined,
        // inside now_act_display.
        String strElementType;
        String strElementText;
        boolean isUseBlueLine = true;
        int valueAlti = 0;

        AppLogger.logMethodStart();

        // A null or empty list returns an empty string rather than the default text.
        // getDescription then keeps that empty string as this action's part of the final result.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Action elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("alti_disp_type".equals(strElementType)) {
                // No null or empty check comes before this parse, unlike in most condition
                // builders. A missing, empty or non-numeric value throws NumberFormatException,
                // which nothing in this class catches, so it ends the whole getDescription call.
                valueAlti = Integer.parseInt(element.getValue());
                isUseBlueLine = element.isModifiable();
            }
        }

        /** Build Display String by Type. **/
        switch (valueAlti) {
            // Codes 2, 3 and 4 select the maximum, rising and falling altitude texts. Code 0 (no
            // element), 1 and every other value fall through to the current-altitude text.
            // Example: an element with value "3" that is modifiable gives
            // now_act_display(blue_line(now_act_B23_alti_up)).
            case 2:
                strElementText = context.getString(R.string.now_act_B23_alti_max);
                break;
            case 3:
                strElementText = context.getString(R.string.now_act_B23_alti_up);
                break;
            case 4:
                strElementText = context.getString(R.string.now_act_B23_alti_down);
                break;
            default:
                strElementText = context.getString(R.string.now_act_B23_alti_current);
        }

        // The blue line is applied to the bare value text before the now_act_display wrapper is
        // added, so the mark sits inside the action sentence rather than around it. Every display
        // action that marks its value keeps this order.
        if (isUseBlueLine) {
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        }

        // now_act_display is the common outer format shared by all action builders. The value text
        // is its single argument.
        strElementText = context.getString(R.string.now_act_display, strElementText);

        return strElementText;

    }

    /**
     * Parse Action B25: Map Display
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for action
     */
    private String buildMapAction(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Only elements with the ID map_radius are read, and the last one wins. Its modifiable
        // flag alone decides the blue line. Whatever radius is stored, the visible text is always
        // now_act_B25_map.
        String strElementType;
        String strElementText;
        boolean isUseBlueLine = true;

        AppLogger.logMethodStart();

        // A null or empty list gives an empty string, so a B25 item without elements adds nothing
        // to the description.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Action elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("map_radius".equals(strElementType)) {
                // The radius is only parsed; it is not shown.
                Integer.parseInt(element.getValue());
                // The flag is read after the parse. A non-numeric radius therefore throws
                // NumberFormatException before the flag is taken, and the whole description call
                // fails.
                isUseBlueLine = element.isModifiable();
            }
        }

        /** Build Display String by Type. **/
        strElementText = context.getString(R.string.now_act_B25_map);

        // With no map_radius element, the flag keeps its initial true value, so the map text is
        // blue-lined by default.
        if (isUseBlueLine) {
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        }

        strElementText = context.getString(R.string.now_act_display, strElementText);

        return strElementText;

    }

    /**
     * Parse Action B26: Phone Battery Display
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for action
     */
    private String buildPhoneBatteryAction(
            List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // The phone battery action ignores its element list entirely and never checks it for null.
        // It never applies the blue line, so the result is always the fixed battery text inside
        // now_act_display.
        String strElementText;

        AppLogger.logMethodStart();

        /** Action has no elements. **/

        /** Build Display String by Type. **/
        strElementText = context.getString(R.string.now_act_B26_phone_batt);
        strElementText = context.getString(R.string.now_act_display, strElementText);

        return strElementText;

    }

    /**
     * Find A13: Sun Condition from conditions.
     * This is used in Action: B05 to choose between sunrise and sunset.
     *
     * @param conditionItems
     *            The List of Recipe ConditionItems
     * @return The Match ID
     */
    private int findSunCondition(List<com.dradania.cwd.swpartner.recipe2.ConditionItem> conditionItems) {

        // Returns the numeric sun_condition of an A13 condition item, or 0 when none is found.
        // buildSunriseSetAction reads this value and shows sunset for 2 and sunrise for anything
        // else. Condition items with other IDs are passed over without logging.
        String strConditionId;
        String strElementType;
        List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements;
        String strValue;
        int value = 0;

        // With no condition items the default 0 is returned, which leads the B5 action to show
        // sunrise.
        if ((null == conditionItems) || (0 == conditionItems.size())) {
            return value;
        }

        /** Parse all Condition items. **/
        for (com.dradania.cwd.swpartner.recipe2.ConditionItem condition : conditionItems) {
            strConditionId = condition.getConditionId();
            if ("A13".equals(strConditionId)) {
                elements = condition.getElements();
                // An A13 item with a null or empty element list ends the whole scan through break.
                // Later items are never examined, and the value found so far, normally still 0, is
                // returned.
                if ((null == elements) || (0 == elements.size())) {
                    break;
                }

                /** Parse Condition elements. **/
                for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
                    strElementType = element.getElementId();
                    if ("sun_condition".equals(strElementType)) {
                        AppLogger.logDebug("A13_ELEMENT_SUN_COND");
                        strValue = element.getValue();
                        // A null or empty value leaves the previous result unchanged, and a
                        // non-numeric value throws NumberFormatException. If several sun_condition
                        // elements or several A13 items match, the last parsed value wins.
                        // Example: "1" then "2" returns 2.
                        if ((null != strValue) && (!strValue.isEmpty())) {
                            value = Integer.parseInt(strValue);
                        }
                    }
                }
            }
        }

        return value;

    }

    /**
     * Find A15: Tide Condition from conditions.
     * This is used in Action: B19 to choose between low and high tide.
     *
     * @param conditionItems
     *            The List of Recipe ConditionItems
     * @return The Match ID
     */
    private int findTideCondition(List<com.dradania.cwd.swpartner.recipe2.ConditionItem> conditionItems) {

        // Mirrors findSunCondition, but for A15 items and their tide_condition element. The result
        // feeds buildTideAction, where 1 selects low tide and any other value, including the
        // default 0, selects high tide.
        String strConditionId;
        String strElementType;
        List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements;
        String strValue;
        int value = 0;

        if ((null == conditionItems) || (0 == conditionItems.size())) {
            return value;
        }

        /** Parse all Condition items. **/
        for (com.dradania.cwd.swpartner.recipe2.ConditionItem condition : conditionItems) {
            strConditionId = condition.getConditionId();
            if ("A15".equals(strConditionId)) {
                elements = condition.getElements();
                // An A15 item without elements stops the scan with break, so any later A15 item is
                // ignored.
                if ((null == elements) || (0 == elements.size())) {
                    break;
                }

                /** Parse Condition elements. **/
                for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
                    strElementType = element.getElementId();
                    if ("tide_condition".equals(strElementType)) {
                        AppLogger.logDebug("A15_ELEMENT_TIDE_COND");
                        strValue = element.getValue();
                        // An empty value keeps the current result, and a non-numeric one throws
                        // NumberFormatException. When tide_condition appears more than once, the
                        // last parsed value is returned.
                        if ((null != strValue) && (!strValue.isEmpty())) {
                            value = Integer.parseInt(strValue);
                        }
                    }
                }
            }
        }

        return value;

    }

    /**
     * Parse Condition A1: Moment Time
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildMomentCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A1 text from a moment_time value and an optional moment_time_diff code. The
        // time value is inserted exactly as stored, with no parsing or reformatting. The diff code
        // adds an offset shown before or after that time. Only the moment_time element's
        // modifiable flag decides wrapping, for both the time and the offset.
        String strElementType;
        String strElementTime = null;
        String strElementDiff;
        String strElementText;
        String strDisplayValue;
        boolean isUseBlueLine = true;
        int valueMode = 0;

        // A null or empty list returns an empty string. Unlike a list that merely lacks
        // moment_time, it does not produce the unset text.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("moment_time".equals(strElementType)) {
                AppLogger.logDebug("A1_ELEMENT_MOMENT_TIME");
                // If moment_time appears more than once, the last value and the last flag win. A
                // null value here counts the same as no element in the test below.
                strElementTime = element.getValue();
                isUseBlueLine = element.isModifiable();
            }
            else if ("moment_time_diff".equals(strElementType)) {
                AppLogger.logDebug("A1_ELEMENT_MOMENT_DIFF");
                strElementDiff = element.getValue();
                // An empty or null diff value leaves valueMode at 0, which is the no-offset case.
                // A non-numeric diff throws NumberFormatException.
                if ((null != strElementDiff) && (!strElementDiff.isEmpty())) {
                    valueMode = Integer.parseInt(strElementDiff);
                }
                element.isModifiable();
            }
            else {
                // Unknown element IDs are only logged and do not change the text.
                AppLogger.logWarning("A1 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if (null == strElementTime) {
            // With no moment_time value, the unset text is always blue-lined, whatever any flag
            // says. isUseBlueLine can still be true here, so a diff offset built below is
            // blue-lined as well.
            strElementText = context.getString(R.string.now_cond_A1_moment_unset);
            strDisplayValue = context.getString(R.string.now_display_blue_line, strElementText);
        } else {
            // strElementText keeps the plain time sentence and strDisplayValue the possibly marked
            // one. Both are kept because strDisplayValue is reused for the offset when a diff code
            // is present.
            strElementText = context.getString(R.string.now_cond_A1_moment_time, strElementTime);
            strDisplayValue = strElementText;
            if (isUseBlueLine) {
                strDisplayValue = context.getString(R.string.now_display_blue_line, strDisplayValue);
            }
        }

        // Codes 0 and 4 show the time alone, with an empty second argument. Example: a modifiable
        // moment_time "07:30" with code 0 gives
        // now_cond_A1_moment(blue_line(moment_time("07:30")), "").
        if ((0 == valueMode) || (4 == valueMode)) {
            strElementText = context.getString(R.string.now_cond_A1_moment, strDisplayValue, "");
        } else {
            switch (valueMode) {
                // Codes 1 to 3 mean 20, 10 and 5 minutes before, and codes 5 to 7 mean 5, 10 and
                // 20 minutes after. Each offset is blue-lined by the moment_time flag and then
                // placed in now_cond_A1_moment_timediff.
                case 1:
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_before, 20);
                    if (isUseBlueLine) {
                        strDisplayValue = context.getString(R.string.now_display_blue_line,
                                strDisplayValue);
                    }
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_timediff,
                            strDisplayValue);
                    break;
                case 2:
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_before, 10);
                    if (isUseBlueLine) {
                        strDisplayValue = context.getString(R.string.now_display_blue_line,
                                strDisplayValue);
                    }
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_timediff,
                            strDisplayValue);
                    break;
                case 3:
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_before, 5);
                    if (isUseBlueLine) {
                        strDisplayValue = context.getString(R.string.now_display_blue_line,
                                strDisplayValue);
                    }
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_timediff,
                            strDisplayValue);
                    break;
                case 5:
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_after, 5);
                    if (isUseBlueLine) {
                        strDisplayValue = context.getString(R.string.now_display_blue_line,
                                strDisplayValue);
                    }
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_timediff,
                            strDisplayValue);
                    break;
                case 6:
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_after, 10);
                    if (isUseBlueLine) {
                        strDisplayValue = context.getString(R.string.now_display_blue_line,
                                strDisplayValue);
                    }
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_timediff,
                            strDisplayValue);
                    break;
                case 7:
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_after, 20);
                    if (isUseBlueLine) {
                        strDisplayValue = context.getString(R.string.now_display_blue_line,
                                strDisplayValue);
                    }
                    strDisplayValue = context.getString(R.string.now_cond_A1_moment_timediff,
                            strDisplayValue);
                    break;
                default:
                    // Any other non-zero code, such as 8 or a negative, gives an empty offset but
                    // still takes this two-argument path.
                    strDisplayValue = "";
                    break;
            }
            // The first argument here is strElementText, the time sentence without the blue-line
            // wrap, because strDisplayValue now holds the offset. Example: code 2 with a
            // modifiable time t gives now_cond_A1_moment(moment_time(t),
            // timediff(blue_line(before(10)))).
            strElementText = context.getString(R.string.now_cond_A1_moment, strElementText,
                    strDisplayValue);
        }

        return strElementText;

    }

    /**
     * Parse Action B5: Sunrise Sunset Display
     *
     * @param elements
     *            The List of Recipe Elements
     * @param valueSun
     *            The A13 Sun Condition
     * @return The String to be displayed for action
     */
    private String buildSunriseSetAction(
            List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements, int valueSun) {

        // The elements parameter is never read. The text depends only on valueSun, which
        // getDescription obtains from findSunCondition over the recipe's conditions. No blue line
        // is applied, so the action looks the same whether or not the A13 element is modifiable.
        String strElementText;

        AppLogger.logMethodStart();

        /**
         * Sunrise or Sunset does not have time change elements.
         * Use Condition ID A13.
         **/

        /** Build Display String by Type. **/
        switch (valueSun) {
            // Code 2 gives sunset. Code 0 (no A13 condition), 1 and every other value give
            // sunrise.
            case 2:
                strElementText = context.getString(R.string.now_act_B5_sunset);
                break;
            default:
                strElementText = context.getString(R.string.now_act_B5_sunrise);
        }

        // The chosen text goes into the shared now_act_display format without any marking.
        strElementText = context.getString(R.string.now_act_display, strElementText);

        return strElementText;

    }

    /**
     * Parse Condition A2: Time Range
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildRangeCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A2 text from start_time and end_time. Each end is handled on its own. A
        // missing end, or one whose value is null, shows its unset text, always blue-lined. A
        // present end is blue-lined only when its own element is modifiable.
        String strElementType;
        String strElementTime;
        String strElementStart = null;
        String strElementEnd = null;
        String strElementText;
        String strDisplay;
        String strDisplayValue;
        boolean isStartUseBlueLine = true;
        boolean isEndUseBlueLine = true;

        // A null or empty list returns an empty string, not the two unset texts.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("start_time".equals(strElementType)) {
                AppLogger.logDebug("A2_ELEMENT_RANGE_START");
                // Repeated start_time or end_time elements overwrite earlier ones, so the last
                // value and flag win. Time values are passed through exactly as stored.
                strElementStart = element.getValue();
                isStartUseBlueLine = element.isModifiable();
            }
            else if ("end_time".equals(strElementType)) {
                AppLogger.logDebug("A2_ELEMENT_RANGE_END");
                strElementEnd = element.getValue();
                isEndUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A7 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if (null == strElementStart) {
            // The start part is finished first and kept in strDisplay, because strElementTime and
            // strElementText are both reused for the end part.
            strElementTime = context.getString(R.string.now_cond_A2_duration_start_unset);
            strElementTime = context.getString(R.string.now_display_blue_line, strElementTime);
        } else {
            strElementTime = context.getString(R.string.now_cond_A2_duration_start_time,
                    strElementStart);
            if (isStartUseBlueLine) {
                strElementTime = context.getString(R.string.now_display_blue_line, strElementTime);
            }
        }
        strDisplay = strElementTime;

        if (null == strElementEnd) {
            // The end part mirrors the start part, using its own unset text and its own flag.
            strElementText = context.getString(R.string.now_cond_A2_duration_end_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        } else {
            strElementText = context.getString(R.string.now_cond_A2_duration_end_time,
                    strElementEnd);
            if (isEndUseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
        }
        strDisplayValue = strElementText;

        // Arguments go in start, end order. Example: a fixed start "09:00" with no end element
        // gives duration_time(start_time("09:00"), blue_line(end_unset)).
        strElementText = context.getString(R.string.now_cond_A2_duration_time, strDisplay,
                strDisplayValue);
        return strElementText;

    }

    /**
     * Parse Action B19: Tide Display
     *
     * @param elements
     *            The List of Recipe Elements
     * @param valueTide
     *            The A15 Tide Condition
     * @return The String to be displayed for action
     */
    private String buildTideAction(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements,
            int valueTide) {

        // The element list is not read. valueTide comes from findTideCondition, and the tide text
        // is never blue-lined.
        String strElementText;

        AppLogger.logMethodStart();

        /**
         * Tide action does not have time element.
         * Use Condition ID A15.
         **/

        /** Build Display String by Type. **/
        switch (valueTide) {
            // Code 1 gives low tide. Code 0 (no A15 condition), 2 and any other value give high
            // tide.
            case 1:
                strElementText = context.getString(R.string.now_act_B19_tide_low);
                break;
            default:
                strElementText = context.getString(R.string.now_act_B19_tide_high);
        }

        strElementText = context.getString(R.string.now_act_display, strElementText);

        return strElementText;

    }

    /**
     * Parse Condition A3: Time Duration
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildDurationCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A3 text from a single time_duration element, where the last occurrence wins.
        // Other element IDs are logged and ignored. The value is inserted exactly as stored.
        String strElementType;
        String strElementTime = null;
        String strElementText;
        String strDisplay;
        boolean isUseBlueLine = true;

        // A null or empty list returns an empty string. A list without time_duration produces the
        // blue-lined unset text instead.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("time_duration".equals(strElementType)) {
                AppLogger.logDebug("A3_ELEMENT_DURATION_TIME");
                strElementTime = element.getValue();
                isUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A3 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if (null == strElementTime) {
            // With no duration value, the unset text is blue-lined regardless of flags and then
            // placed straight into now_cond_A3_duration.
            strElementText = context.getString(R.string.now_cond_A3_duration_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            strDisplay = context.getString(R.string.now_cond_A3_duration, strElementText);
        } else {
            // Unlike most builders, the mark is put on the raw value before it enters
            // now_cond_A3_duration_time, so only the number itself is marked. Example: a
            // modifiable "30" gives duration(duration_time(blue_line("30"))).
            if (isUseBlueLine) {
                strElementTime = context.getString(R.string.now_display_blue_line, strElementTime);
            }
            strElementText = context.getString(R.string.now_cond_A3_duration_time, strElementTime);
            strDisplay = context.getString(R.string.now_cond_A3_duration, strElementText);
        }

        return strDisplay;

    }

    /**
     * Parse Condition A4: Activity Action
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildActivityCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Combines an activity code and a trigger code into now_cond_A4_activity, with the
        // activity first. Codes are parsed only from non-empty values, so an empty value leaves 0,
        // which both switches treat as unset. Each part follows its own element's modifiable flag.
        String strElementType;
        String strElementActivity;
        String strElementCondition;
        String strElementText;
        boolean isActivityUseBlueLine = true;
        boolean isConditionUseBlueLine = true;
        int valueActivity = 0;
        int valueCondition = 0;

        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("activity_type".equals(strElementType)) {
                AppLogger.logDebug("A4_ELEMENT_ACTIVITY_TYPE");
                strElementActivity = element.getValue();
                if ((null != strElementActivity) && (!strElementActivity.isEmpty())) {
                    // A non-numeric activity_type throws NumberFormatException. Repeated elements
                    // overwrite earlier ones.
                    valueActivity = Integer.parseInt(strElementActivity);
                }
                isActivityUseBlueLine = element.isModifiable();
            }
            else if ("activity_condition".equals(strElementType)) {
                AppLogger.logDebug("A4_ELEMENT_ACTIVITY_COND");
                strElementCondition = element.getValue();
                if ((null != strElementCondition) && (!strElementCondition.isEmpty())) {
                    valueCondition = Integer.parseInt(strElementCondition);
                }
                isConditionUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A4 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        switch (valueActivity) {
            // Codes 1 to 8 map to walk, run, stop, sit, cycling, car, train and attach. 0 and any
            // other value, such as 9 or a negative, give the unset text.
            case 1:
                strElementText = context.getString(R.string.now_cond_A4_activity_type_walk);
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A4_activity_type_run);
                break;
            case 3:
                strElementText = context.getString(R.string.now_cond_A4_activity_type_stop);
                break;
            case 4:
                strElementText = context.getString(R.string.now_cond_A4_activity_type_sit);
                break;
            case 5:
                strElementText = context.getString(R.string.now_cond_A4_activity_type_cycling);
                break;
            case 6:
                strElementText = context.getString(R.string.now_cond_A4_activity_type_car);
                break;
            case 7:
                strElementText = context.getString(R.string.now_cond_A4_activity_type_train);
                break;
            case 8:
                strElementText = context.getString(R.string.now_cond_A4_activity_type_attach);
                break;
            default:
                strElementText = context.getString(R.string.now_cond_A4_activity_type_unset);
        }

        /** When Activity Type is not set, always use the blue line. **/
        if (0 == valueActivity) {
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        } else {
            // A set activity is blue-lined only if its element is modifiable. The flag defaults to
            // true, but a set code can only come from an element, so that element's flag always
            // applies here.
            if (isActivityUseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
        }
        // strElementActivity is reused to hold the finished activity part, which frees
        // strElementText for the trigger.
        strElementActivity = strElementText;

        switch (valueCondition) {
            // Trigger codes 1, 2 and 3 mean start, stop and duration.
            case 1:
                strElementText = context.getString(R.string.now_cond_A4_activity_if_start);
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A4_activity_if_stop);
                break;
            case 3:
                strElementText = context.getString(R.string.now_cond_A4_activity_if_duration);
                break;
            // Any other trigger returns at once. Its unset text is always blue-lined and nested in
            // now_cond_A4_activity_if_unset_base, so the flag check below never applies to it.
            default:
                strElementText = context.getString(R.string.now_cond_A4_activity_if_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strElementText = context.getString(R.string.now_cond_A4_activity_if_unset_base,
                        strElementText);
                strElementText = context.getString(R.string.now_cond_A4_activity, strElementActivity,
                        strElementText);
                return strElementText;
        }

        // For a known trigger, the mark follows the activity_condition element's flag. The trigger
        // text is used without a base format, unlike the unset case.
        if (isConditionUseBlueLine) {
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        }
        strElementCondition = strElementText;

        strElementText = context.getString(R.string.now_cond_A4_activity, strElementActivity,
                strElementCondition);
        return strElementText;

    }

    /**
     * Parse Condition A5: Point Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildPointCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A5 text from a position, an optional radius and a trigger. valueDistance
        // starts at -1 as the no-radius mark, so a stored "-1" also counts as no radius. The
        // coordinates are collected only to test whether a position is set; their values are never
        // shown.
        String strElementType;
        String strElementLatitude = null;
        String strElementLongitude = null;
        String strElementDistance;
        String strElementCondition;
        String strElementText;
        String strDisplay;
        String strDisplayValue;
        boolean isLatitudeUseBlueLine = true;
        boolean isLongitudeUseBlueLine = true;
        boolean isDistanceleUseBlueLine = true;
        boolean isConditionUseBlueLine = true;
        int valueDistance = -1;
        int valueCondition = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("latitude".equals(strElementType)) {
                AppLogger.logDebug("A5_ELEMENT_POINT_LATITUDE");
                strElementLatitude = element.getValue();
                isLatitudeUseBlueLine = element.isModifiable();
            }
            else if ("longitude".equals(strElementType)) {
                AppLogger.logDebug("A5_ELEMENT_POINT_LONGITUDE");
                strElementLongitude = element.getValue();
                isLongitudeUseBlueLine = element.isModifiable();
            }
            else if ("distance".equals(strElementType)) {
                AppLogger.logDebug("A5_ELEMENT_POINT_DIST");
                strElementDistance = element.getValue();
                if ((null != strElementDistance) && (!strElementDistance.isEmpty())) {
                    // The radius is parsed as an integer, so a decimal value such as "0.5" throws
                    // NumberFormatException.
                    valueDistance = Integer.parseInt(strElementDistance);
                }
                isDistanceleUseBlueLine = element.isModifiable();
            }
            else if ("circle_condition".equals(strElementType)) {
                AppLogger.logDebug("A5_ELEMENT_POINT_COND");
                strElementCondition = element.getValue();
                if ((null != strElementCondition) && (!strElementCondition.isEmpty())) {
                    valueCondition = Integer.parseInt(strElementCondition);
                }
                isConditionUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A5 Tag Not Match");
            }
        }

        /** When Position is not set, always use the blue line. **/
        if ((null == strElementLatitude) || (null == strElementLongitude)) {
            strElementText = context.getString(R.string.now_cond_A5_point_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        } else {
            // A position counts as set only when both latitude and longitude have non-null values.
            // The fixed "set" text is blue-lined if either coordinate element is modifiable.
            // Example: a fixed latitude with a modifiable longitude is still marked.
            strElementText = context.getString(R.string.now_cond_A5_point_set);
            if (isLatitudeUseBlueLine || isLongitudeUseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
        }
        strDisplay = strElementText;

        /** Build Display String by Type. **/
        if (-1 == valueDistance) {
            // Without a radius, the middle part is an empty string rather than an unset text, so
            // the final format receives "" in that slot.
            strDisplayValue = "";
        } else {
            // distanceUnit 1 picks the imperial format, and anything else picks the metric one.
            // The stored integer is formatted as is, with no unit conversion. Example: radius 500,
            // unit 0, modifiable gives dist_base(blue_line(distance_metric(500))).
            switch (distanceUnit) {
                case 1:
                    strElementText = context.getString(R.string.now_cond_A5_point_distance_imperial,
                            valueDistance);
                    break;
                default:
                    strElementText = context.getString(R.string.now_cond_A5_point_distance_metric,
                            valueDistance);
            }

            if (isDistanceleUseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
            strElementText = context.getString(R.string.now_cond_A5_point_dist_base,
                    strElementText);
            strDisplayValue = strElementText;
        }

        switch (valueCondition) {
            // Codes 1, 2 and 3 mean leave, enter and stay for a duration. Each has its own base
            // format, and each is blue-lined by the circle_condition flag.
            case 1:
                strElementText = context.getString(R.string.now_cond_A5_point_if_leave);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A5_point_if_leave_base,
                        strElementText);
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A5_point_if_enter);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A5_point_if_enter_base,
                        strElementText);
                break;
            case 3:
                strElementText = context.getString(R.string.now_cond_A5_point_if_duration);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A5_point_if_duration_base,
                        strElementText);
                break;
            default:
                // Code 0 or any unlisted value shows the unset trigger, always blue-lined, inside
                // its own unset base.
                strElementText = context.getString(R.string.now_cond_A5_point_if_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strElementText = context.getString(R.string.now_cond_A5_point_if_unset_base,
                        strElementText);
        }
        strElementCondition = strElementText;

        // The three parts go in position, radius, trigger order. A missing radius leaves its slot
        // empty.
        strElementText = context.getString(R.string.now_cond_A5_point, strDisplay, strDisplayValue,
                strElementCondition);
        return strElementText;

    }

    /**
     * Parse Condition A6: Distance Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildDistanceCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A6 text from a distance value and a trigger code. The distance is parsed with
        // Float.valueOf, so decimals such as "1.5" are accepted, while non-numeric text throws
        // NumberFormatException. -1 marks the value as unset.
        String strElementType;
        String strElementValue;
        String strElementCondition;
        String strElementText;
        String strDisplayValue;
        boolean isValueUseBlueLine = true;
        boolean isConditionUseBlueLine = true;
        float valueDistance = -1;
        int valueCondition = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("distance_value".equals(strElementType)) {
                AppLogger.logDebug("A6_ELEMENT_DIST_VALUE");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueDistance = Float.valueOf(strElementValue);
                }
                isValueUseBlueLine = element.isModifiable();
            }
            else if ("distance_condition".equals(strElementType)) {
                AppLogger.logDebug("A6_ELEMENT_DIST_COND");
                strElementCondition = element.getValue();
                if ((null != strElementCondition) && (!strElementCondition.isEmpty())) {
                    valueCondition = Integer.parseInt(strElementCondition);
                }
                isConditionUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A6 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if (-1 == valueDistance) {
            // The float comparison with -1 means a stored "-1" or "-1.0" also shows the unset
            // text. The unset text is always blue-lined and, unlike a set value, is not placed in
            // the value base format.
            strDisplayValue = context.getString(R.string.now_cond_A6_distance_value_unset);
            strDisplayValue = context.getString(R.string.now_display_blue_line, strDisplayValue);
        } else {
            // Unit 1 picks the imperial format, and any other unit picks metric. The float is
            // passed to the format unchanged, with no conversion between units.
            switch (distanceUnit) {
                case 1:
                    strDisplayValue = context.getString(
                            R.string.now_cond_A6_distance_value_imperial, valueDistance);
                    break;
                default:
                    strDisplayValue = context.getString(R.string.now_cond_A6_distance_value_metric,
                            valueDistance);
            }

            if (isValueUseBlueLine) {
                strDisplayValue = context.getString(R.string.now_display_blue_line, strDisplayValue);
            }
            // Only a set value gets now_cond_A6_distance_value_base, after any blue line has been
            // applied inside it.
            strDisplayValue = context
                    .getString(R.string.now_cond_A6_distance_value_base, strDisplayValue);
        }
        // Both debug lines use the same prefix. The second one actually logs the trigger part.
        AppLogger.logDebug("strDisplayValue : " + strDisplayValue);

        switch (valueCondition) {
            // Code 1 means going over the distance and 2 means passing it. Each is blue-lined by
            // the distance_condition flag and placed in its own base.
            case 1:
                strElementText = context.getString(R.string.now_cond_A6_distance_if_over);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A6_distance_if_over_base,
                        strElementText);
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A6_distance_if_pass);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A6_distance_if_pass_base,
                        strElementText);
                break;
            // 0 or any other code shows the always-marked unset trigger inside its own base.
            default:
                strElementText = context.getString(R.string.now_cond_A6_distance_if_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strElementText = context.getString(R.string.now_cond_A6_distance_if_unset_base,
                        strElementText);
                break;
        }
        strElementCondition = strElementText;
        AppLogger.logDebug("strDisplayValue : " + strElementCondition);


        // The value part comes first and the trigger second.
        strElementText = context.getString(R.string.now_cond_A6_distance, strDisplayValue,
                strElementCondition);
        return strElementText;

    }

    /**
     * Parse Condition A7: Velocity Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildVelocityCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A7 text and follows the A6 pattern. The velocity is a float with -1 as the
        // unset mark, unit 1 selects imperial formats, and the trigger code picks over or less.
        String strElementType;
        String strElementValue;
        String strElementCondition;
        String strElementText;
        String strDisplayValue;
        boolean isValueUseBlueLine = true;
        boolean isConditionUseBlueLine = true;
        float valueVelocity = -1;
        int valueCondition = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("velocity_value".equals(strElementType)) {
                AppLogger.logDebug("A7_ELEMENT_VELO_VALUE");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueVelocity = Float.valueOf(strElementValue);
                }
                isValueUseBlueLine = element.isModifiable();
            }
            else if ("velocity_condition".equals(strElementType)) {
                AppLogger.logDebug("A7_ELEMENT_VELO_COND");
                strElementCondition = element.getValue();
                if ((null != strElementCondition) && (!strElementCondition.isEmpty())) {
                    valueCondition = Integer.parseInt(strElementCondition);
                }
                isConditionUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A7 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if (-1 == valueVelocity) {
            // A stored "-1" is indistinguishable from no velocity and shows the blue-lined unset
            // text without a base format.
            strDisplayValue = context.getString(R.string.now_cond_A7_velocity_value_unset);
            strDisplayValue = context.getString(R.string.now_display_blue_line, strDisplayValue);
        } else {
            // The velocity float is formatted unconverted, and only the format string changes with
            // the unit.
            switch (distanceUnit) {
                case 1:
                    strDisplayValue = context.getString(
                            R.string.now_cond_A7_velocity_value_imperial, valueVelocity);
                    break;
                default:
                    strDisplayValue = context.getString(R.string.now_cond_A7_velocity_value_metric,
                            valueVelocity);
            }

            if (isValueUseBlueLine) {
                strDisplayValue = context.getString(R.string.now_display_blue_line, strDisplayValue);
            }
            strDisplayValue = context
                    .getString(R.string.now_cond_A7_velocity_value_base, strDisplayValue);
        }

        switch (valueCondition) {
            // Codes 1 and 2 choose the over and less texts. Both then share
            // now_cond_A7_velocity_if_base.
            case 1:
                strElementText = context.getString(R.string.now_cond_A7_velocity_if_over);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A7_velocity_if_base,
                        strElementText);
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A7_velocity_if_less);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A7_velocity_if_base,
                        strElementText);
                break;
            // Any other code, including 0, shows the unset text, always blue-lined, in its own
            // unset base.
            default:
                strElementText = context.getString(R.string.now_cond_A7_velocity_if_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strElementText = context.getString(R.string.now_cond_A7_velocity_if_unset_base,
                        strElementText);
                break;
        }
        strElementCondition = strElementText;


        // The value part comes first and the trigger second.
        strElementText = context.getString(R.string.now_cond_A7_velocity, strDisplayValue,
                strElementCondition);
        return strElementText;

    }

    /**
     * Parse Condition A8: Pressure Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildPressureCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A8 text from an integer pressure and a trigger code. Because Integer.parseInt
        // is used, a decimal such as "1013.2" throws NumberFormatException. Unlike A6 and A7, the
        // value part is never placed in a base format.
        String strElementType;
        String strElementValue;
        String strElementCondition;
        String strElementText;
        String strDisplayValue;
        boolean isValueUseBlueLine = true;
        boolean isConditionUseBlueLine = true;
        int valuePressure = -1;
        int valueCondition = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("pressure_value".equals(strElementType)) {
                AppLogger.logDebug("A8_ELEMENT_PRESS_VALUE");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valuePressure = Integer.parseInt(strElementValue);
                }
                isValueUseBlueLine = element.isModifiable();
            }
            else if ("pressure_condition".equals(strElementType)) {
                AppLogger.logDebug("A8_ELEMENT_PRESS_COND");
                strElementCondition = element.getValue();
                if ((null != strElementCondition) && (!strElementCondition.isEmpty())) {
                    valueCondition = Integer.parseInt(strElementCondition);
                }
                isConditionUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A8 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if (-1 == valuePressure) {
            // -1, whether defaulted or stored, shows the unset text, always blue-lined.
            strDisplayValue = context.getString(R.string.now_cond_A8_press_value_unset);
            strDisplayValue = context.getString(R.string.now_display_blue_line, strDisplayValue);
        } else {
            // Pressure also follows distanceUnit: 1 gives the imperial format and any other value
            // gives metric. The integer itself is not converted.
            switch (distanceUnit) {
                case 1:
                    strDisplayValue = context.getString(
                            R.string.now_cond_A8_press_value_imperial, valuePressure);
                    break;
                default:
                    strDisplayValue = context.getString(R.string.now_cond_A8_press_value_metric,
                            valuePressure);
            }

            if (isValueUseBlueLine) {
                strDisplayValue = context.getString(R.string.now_display_blue_line, strDisplayValue);
            }
        }

        switch (valueCondition) {
            // The listed codes produce texts that are blue-lined by the pressure_condition flag
            // and then placed in now_cond_A8_press_if_base.
            case 1:
                strElementText = context.getString(R.string.now_cond_A8_press_if_over);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A8_press_if_base,
                        strElementText);
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A8_press_if_less);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A8_press_if_base,
                        strElementText);
                break;
            case 3:
                strElementText = context.getString(R.string.now_cond_A8_press_if_over);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A8_press_if_base,
                        strElementText);
                break;
            // Codes not listed in the cases, including 0, show the unset text, always blue-lined,
            // in its own unset base.
            default:
                strElementText = context.getString(R.string.now_cond_A8_press_if_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strElementText = context.getString(R.string.now_cond_A8_press_if_unset_base,
                        strElementText);
                break;
        }
        strElementCondition = strElementText;


        // The value part comes first and the trigger second.
        strElementText = context.getString(R.string.now_cond_A8_press, strDisplayValue,
                strElementCondition);
        return strElementText;

    }

    /**
     * Parse Condition A9: Pressure Change Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildPressureChangeCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A9 text from a float pressure change and a rise or fall code. The structure
        // matches A6, except that the unset value gets its own base format.
        String strElementType;
        String strElementValue;
        String strElementCondition;
        String strElementText;
        String strDisplayValue;
        boolean isValueUseBlueLine = true;
        boolean isConditionUseBlueLine = true;
        float valuePressureChange = -1;
        int valueCondition = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("press_change_value".equals(strElementType)) {
                AppLogger.logDebug("A9_ELEMENT_PRESSCHG_VALUE");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valuePressureChange = Float.valueOf(strElementValue);
                }
                isValueUseBlueLine = element.isModifiable();
            }
            else if ("press_change_condition".equals(strElementType)) {
                AppLogger.logDebug("A9_ELEMENT_PRESSCHG_COND");
                strElementCondition = element.getValue();
                if ((null != strElementCondition) && (!strElementCondition.isEmpty())) {
                    valueCondition = Integer.parseInt(strElementCondition);
                }
                isConditionUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A9 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if (-1 == valuePressureChange) {
            // An unset change (-1 or "-1.0") is blue-lined and wrapped in
            // now_cond_A9_presschg_value_unset_base. A set change uses
            // now_cond_A9_presschg_value_base instead.
            strDisplayValue = context.getString(R.string.now_cond_A9_presschg_value_unset);
            strDisplayValue = context.getString(R.string.now_display_blue_line, strDisplayValue);
            strDisplayValue = context.getString(R.string.now_cond_A9_presschg_value_unset_base,
                    strDisplayValue);
        } else {
            // Unit 1 selects imperial and anything else metric. The float is formatted as parsed.
            switch (distanceUnit) {
                case 1:
                    strDisplayValue = context.getString(
                            R.string.now_cond_A9_presschg_value_imperial, valuePressureChange);
                    break;
                default:
                    strDisplayValue = context.getString(
                            R.string.now_cond_A9_presschg_value_metric, valuePressureChange);
            }

            if (isValueUseBlueLine) {
                strDisplayValue = context.getString(R.string.now_display_blue_line, strDisplayValue);
            }
            strDisplayValue = context.getString(R.string.now_cond_A9_presschg_value_base,
                    strDisplayValue);
        }

        switch (valueCondition) {
            // Code 1 means rise and 2 means fall. Both use now_cond_A9_presschg_if_base after the
            // optional blue line.
            case 1:
                strElementText = context.getString(R.string.now_cond_A9_presschg_if_rise);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A9_presschg_if_base,
                        strElementText);
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A9_presschg_if_fall);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A9_presschg_if_base,
                        strElementText);
                break;
            // Any other code, including 0, shows the always-marked unset trigger.
            default:
                strElementText = context.getString(R.string.now_cond_A9_presschg_if_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strElementText = context.getString(R.string.now_cond_A9_presschg_if_unset_base,
                        strElementText);
                break;
        }
        strElementCondition = strElementText;


        // The value part comes first and the trigger second.
        strElementText = context.getString(R.string.now_cond_A9_presschg, strDisplayValue,
                strElementCondition);
        return strElementText;

    }

    /**
     * Parse Condition A10: Absolute Altitude
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildAltitudeCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A10 text from an integer altitude and an over or less code, with -1 as the
        // unset mark. Other element IDs are logged and ignored.
        String strElementType;
        String strElementValue;
        String strElementCondition;
        String strElementText;
        String strDisplayValue;
        boolean isValueUseBlueLine = true;
        boolean isConditionUseBlueLine = true;
        int valueAltitude = -1;
        int valueCondition = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("altitude_value".equals(strElementType)) {
                AppLogger.logDebug("A10_ELEMENT_ALTI_VALUE");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueAltitude = Integer.parseInt(strElementValue);
                }
                isValueUseBlueLine = element.isModifiable();
            }
            else if ("altitude_condition".equals(strElementType)) {
                AppLogger.logDebug("A10_ELEMENT_ALTI_COND");
                strElementCondition = element.getValue();
                if ((null != strElementCondition) && (!strElementCondition.isEmpty())) {
                    valueCondition = Integer.parseInt(strElementCondition);
                }
                isConditionUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A11 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if (-1 == valueAltitude) {
            // An unset altitude is always blue-lined and placed in
            // now_cond_A10_alt_value_unset_base.
            strDisplayValue = context.getString(R.string.now_cond_A10_alt_value_unset);
            strDisplayValue = context.getString(R.string.now_display_blue_line, strDisplayValue);
            strDisplayValue = context.getString(R.string.now_cond_A10_alt_value_unset_base,
                    strDisplayValue);
        } else {
            // strElementText temporarily holds the unit-specific value text before it goes into
            // the base format. Unit 1 selects imperial and any other value metric, and no
            // conversion is applied.
            switch (distanceUnit) {
                case 1:
                    strElementText = context.getString(
                            R.string.now_cond_A10_alt_value_imperial, valueAltitude);
                    break;
                default:
                    strElementText = context.getString(
                            R.string.now_cond_A10_alt_value_metric, valueAltitude);
            }

            if (isValueUseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
            strDisplayValue = context.getString(R.string.now_cond_A10_alt_value_base,
                    strElementText);
        }

        switch (valueCondition) {
            // Code 1 means over and 2 means less. Both share now_cond_A10_if_base.
            case 1:
                strElementText = context.getString(R.string.now_cond_A10_if_over);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A10_if_base, strElementText);
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A10_if_less);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A10_if_base, strElementText);
                break;
            // 0 or any unlisted code shows the unset trigger, always blue-lined.
            default:
                strElementText = context.getString(R.string.now_cond_A10_if_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strElementText = context.getString(R.string.now_cond_A10_if_unset_base,
                        strElementText);
                break;
        }
        strElementCondition = strElementText;


        // The value part comes first and the trigger second.
        strElementText = context.getString(R.string.now_cond_A10_alt, strDisplayValue,
                strElementCondition);
        return strElementText;

    }

    /**
     * Parse Condition A11: Altitude Change Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildAltitudeChangeCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A11 text in the same way as A10, but for an integer altitude change and rise
        // or fall codes. -1 means no change value.
        String strElementType;
        String strElementValue;
        String strElementCondition;
        String strElementText;
        String strDisplayValue;
        boolean isValueUseBlueLine = true;
        boolean isConditionUseBlueLine = true;
        int valueAltitudeChange = -1;
        int valueCondition = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("alti_change_value".equals(strElementType)) {
                AppLogger.logDebug("A11_ELEMENT_ALTICHG_VALUE");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueAltitudeChange = Integer.parseInt(strElementValue);
                }
                isValueUseBlueLine = element.isModifiable();
            }
            else if ("alti_change_condition".equals(strElementType)) {
                AppLogger.logDebug("A11_ELEMENT_ALTICHG_COND");
                strElementCondition = element.getValue();
                if ((null != strElementCondition) && (!strElementCondition.isEmpty())) {
                    valueCondition = Integer.parseInt(strElementCondition);
                }
                isConditionUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A11 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if (-1 == valueAltitudeChange) {
            // An unset change is always blue-lined inside now_cond_A11_altchg_value_unset_base.
            strDisplayValue = context.getString(R.string.now_cond_A11_altchg_value_unset);
            strDisplayValue = context.getString(R.string.now_display_blue_line, strDisplayValue);
            strDisplayValue = context.getString(R.string.now_cond_A11_altchg_value_unset_base,
                    strDisplayValue);
        } else {
            // Unit 1 selects imperial and any other value metric. The integer is shown
            // unconverted.
            switch (distanceUnit) {
                case 1:
                    strElementText = context.getString(
                            R.string.now_cond_A11_altchg_value_imperial, valueAltitudeChange);
                    break;
                default:
                    strElementText = context.getString(
                            R.string.now_cond_A11_altchg_value_metric, valueAltitudeChange);
            }

            if (isValueUseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
            strDisplayValue = context.getString(R.string.now_cond_A11_altchg_value_base,
                    strElementText);
        }

        switch (valueCondition) {
            // Code 1 means rise and 2 means fall. Both go through now_cond_A11_altchg_if_base.
            case 1:
                strElementText = context.getString(R.string.now_cond_A11_altchg_if_rise);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A11_altchg_if_base,
                        strElementText);
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A11_altchg_if_fall);
                if (isConditionUseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strElementText = context.getString(R.string.now_cond_A11_altchg_if_base,
                        strElementText);
                break;
            // Any other code, including 0, shows the unset trigger, always blue-lined.
            default:
                strElementText = context.getString(R.string.now_cond_A11_altchg_if_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strElementText = context.getString(R.string.now_cond_A11_altchg_if_unset_base,
                        strElementText);
                break;
        }
        strElementCondition = strElementText;


        // The value part comes first and the trigger second.
        strElementText = context.getString(R.string.now_cond_A11_altchg, strDisplayValue,
                strElementCondition);
        return strElementText;

    }

    /**
     * Parse Condition A12: Goal Altitude
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildGoalAltitudeCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A12 text from a goal height and a remaining altitude, both integers with -1
        // as the unset mark. Each value gets its own unset text or a unit-specific format, and the
        // two are joined by now_cond_A12_goalalt.
        String strElementType;
        String strElementValue;
        String strElementText;
        String strDistanceGoal;
        String strDistanceRemain;
        boolean isValueUseBlueLine = true;
        int valueAltiGoal = -1;
        int valueAltiRemain = -1;

        AppLogger.logMethodStart();

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("goalalti_goalheight".equals(strElementType)) {
                AppLogger.logDebug("A12_ELEMENT_GOALALTI_GOAL");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    // A decimal or non-numeric height throws NumberFormatException, as does the
                    // same kind of remaining value below.
                    valueAltiGoal = Integer.parseInt(strElementValue);
                }
                isValueUseBlueLine = element.isModifiable();
            }
            else if ("goalalti_remain".equals(strElementType)) {
                AppLogger.logDebug("A12_ELEMENT_GOALALTI_REM");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueAltiRemain = Integer.parseInt(strElementValue);
                }
                element.isModifiable();
            }
            else {
                AppLogger.logWarning("A12 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if (-1 == valueAltiGoal) {
            // An unset goal height is always blue-lined and wrapped in its unset base.
            strElementText = context.getString(R.string.now_cond_A12_goalalt_height_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            strElementText = context.getString(R.string.now_cond_A12_goalalt_height_unset_base,
                    strElementText);
            strDistanceGoal = strElementText;
        } else {
            // Unit 1 selects imperial and anything else metric. The integer height is not
            // converted.
            switch (distanceUnit) {
                case 1:
                    strElementText = context.getString(
                            R.string.now_cond_A12_goalalt_height_imperial, valueAltiGoal);
                    break;
                default:
                    strElementText = context.getString(
                            R.string.now_cond_A12_goalalt_height_metric, valueAltiGoal);

            }
            if (isValueUseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
            strDistanceGoal = context.getString(R.string.now_cond_A12_goalalt_height_base,
                    strElementText);
        }

        if (-1 == valueAltiRemain) {
            // An unset remaining value is handled like the goal, with its own unset text and base.
            strElementText = context.getString(R.string.now_cond_A12_goalalt_rem_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            strElementText = context.getString(R.string.now_cond_A12_goalalt_rem_unset_base,
                    strElementText);
            strDistanceRemain = strElementText;
        } else {
            switch (distanceUnit) {
                case 1:
                    strElementText = context.getString(
                            R.string.now_cond_A12_goalalt_rem_imperial, valueAltiRemain);
                    break;
                default:
                    strElementText = context.getString(
                            R.string.now_cond_A12_goalalt_rem_metric, valueAltiRemain);
            }

            // Wrapping here follows isValueUseBlueLine, the flag set only from the
            // goalalti_goalheight element. Example: a fixed goal height makes the remaining value
            // unmarked as well.
            if (isValueUseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
            strDistanceRemain = context.getString(R.string.now_cond_A12_goalalt_rem_base,
                    strElementText);
        }

        // The goal part comes first and the remaining part second.
        strElementText = context.getString(R.string.now_cond_A12_goalalt, strDistanceGoal,
                strDistanceRemain);
        return strElementText;

    }

    /**
     * Parse Condition A13: Sun Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildSunCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A13 text from a sunrise or sunset code and a time-offset code. Each part
        // follows its own element's modifiable flag, and 0 in either code means unset.
        String strElementType;
        String strElementValue;
        String strElementText;
        String strSun;
        String strTime;
        boolean isConditionUseBlueLine = true;
        boolean isTimeUseBlueLine = true;
        int valueSun = 0;
        int valueTime = 0;

        AppLogger.logMethodStart();

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("sun_condition".equals(strElementType)) {
                AppLogger.logDebug("A13_ELEMENT_SUN_COND");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueSun = Integer.parseInt(strElementValue);
                }
                isConditionUseBlueLine = element.isModifiable();
            }
            else if ("sun_time_diff".equals(strElementType)) {
                AppLogger.logDebug("A13_ELEMENT_SUN_DIFF");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueTime = Integer.parseInt(strElementValue);
                }
                isTimeUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A13 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        switch (valueSun) {
            case 1:
                // Code 1 means sunrise and 2 means sunset. All three branches, including the
                // always-marked unset one, end in now_cond_A13_if_base.
                strSun = context.getString(R.string.now_cond_A13_if_sunrise);
                if (isConditionUseBlueLine) {
                    strSun = context.getString(R.string.now_display_blue_line, strSun);
                }
                strSun = context.getString(R.string.now_cond_A13_if_base, strSun);
                break;
            case 2:
                strSun = context.getString(R.string.now_cond_A13_if_sunset);
                if (isConditionUseBlueLine) {
                    strSun = context.getString(R.string.now_display_blue_line, strSun);
                }
                strSun = context.getString(R.string.now_cond_A13_if_base, strSun);
                break;
            default:
                strSun = context.getString(R.string.now_cond_A13_if_unset);
                strSun = context.getString(R.string.now_display_blue_line, strSun);
                strSun = context.getString(R.string.now_cond_A13_if_base, strSun);
                break;
        }

        // Code 0, from a missing or empty sun_time_diff, shows the unset offset, blue-lined,
        // inside now_cond_A13_timediff_base.
        if (0 == valueTime) {
            strTime = context.getString(R.string.now_cond_A13_time_unset);
            strTime = context.getString(R.string.now_display_blue_line, strTime);
            strTime = context.getString(R.string.now_cond_A13_timediff_base, strTime);
        } else if (8 == valueTime) {
            // Code 8 shows the fixed "just" text with no blue line and no base format, even when
            // the element is modifiable.
            strTime = context.getString(R.string.now_cond_A13_timediff_just);
        } else {
            // Codes 1 to 3 give 4, 3 and 2 hours, code 4 gives 1 hour through the singular format,
            // and codes 5 and 6 give 30 and 20 minutes.
            switch (valueTime) {
                case 1:
                    strTime = context.getString(R.string.now_cond_A13_time_hours, 4);
                    break;
                case 2:
                    strTime = context.getString(R.string.now_cond_A13_time_hours, 3);
                    break;
                case 3:
                    strTime = context.getString(R.string.now_cond_A13_time_hours, 2);
                    break;
                case 4:
                    strTime = context.getString(R.string.now_cond_A13_time_hour, 1);
                    break;
                case 5:
                    strTime = context.getString(R.string.now_cond_A13_time_minute, 30);
                    break;
                case 6:
                    strTime = context.getString(R.string.now_cond_A13_time_minute, 20);
                    break;
                default:
                    // Code 7 and any other unlisted value, such as 9 or a negative, give 10
                    // minutes.
                    strTime = context.getString(R.string.now_cond_A13_time_minute, 10);
                    break;
            }
            if (isTimeUseBlueLine) {
                strTime = context.getString(R.string.now_display_blue_line, strTime);
            }
            strTime = context.getString(R.string.now_cond_A13_timediff_base, strTime);
        }

        // The sun part comes first and the offset second.
        strElementText = context.getString(R.string.now_cond_A13_sun, strSun, strTime);
        return strElementText;

    }

    /**
     * Parse Condition A14: Fishing Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildFishingCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A14 text from three codes: a fishing level, a start or end condition, and a
        // time offset. Each code is 0 when missing or empty and is blue-lined by its own element's
        // flag.
        String strElementType;
        String strElementValue;
        String strElementText;
        String strFish1;
        String strFish2;
        String strFish3;
        boolean isFish1UseBlueLine = true;
        boolean isFish2UseBlueLine = true;
        boolean isFish3UseBlueLine = true;
        int valueFish1 = 0;
        int valueFish2 = 0;
        int valueFish3 = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("fishing_level".equals(strElementType)) {
                AppLogger.logDebug("A14_ELEMENT_FISH_LEVEL");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueFish1 = Integer.parseInt(strElementValue);
                }
                isFish1UseBlueLine = element.isModifiable();
            }
            else if ("fishing_condition".equals(strElementType)) {
                AppLogger.logDebug("A14_ELEMENT_FISH_COND");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueFish2 = Integer.parseInt(strElementValue);
                }
                isFish2UseBlueLine = element.isModifiable();
            }
            else if ("fishing_time_diff".equals(strElementType)) {
                AppLogger.logDebug("A14_ELEMENT_FISH_DIFF");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueFish3 = Integer.parseInt(strElementValue);
                }
                isFish3UseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A14 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        switch (valueFish1) {
            case 1:
                // Level 1 passes an empty string to now_cond_A14_fish_level_set. Levels 2 to 4
                // first format their number with now_cond_A14_fish_level. Example: level 3 gives
                // fish_level_set(fish_level(3)).
                strElementText = context.getString(R.string.now_cond_A14_fish_level_set, "");
                if (isFish1UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                }
                strFish1 = strElementText;
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A14_fish_level, 2);
                strElementText = context.getString(R.string.now_cond_A14_fish_level_set,
                        strElementText);
                if (isFish1UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                }
                strFish1 = strElementText;
                break;
            case 3:
                strElementText = context.getString(R.string.now_cond_A14_fish_level, 3);
                strElementText = context.getString(R.string.now_cond_A14_fish_level_set,
                        strElementText);
                if (isFish1UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                }
                strFish1 = strElementText;
                break;
            case 4:
                strElementText = context.getString(R.string.now_cond_A14_fish_level, 4);
                strElementText = context.getString(R.string.now_cond_A14_fish_level_set,
                        strElementText);
                if (isFish1UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                }
                strFish1 = strElementText;
                break;
            default:
                // Level 0 or any other unlisted value shows the unset text, always blue-lined.
                strElementText = context.getString(R.string.now_cond_A14_fish_level_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strFish1 = strElementText;

        }

        /** Build Display String by Type. **/
        switch (valueFish2) {
            case 1:
                // Code 1 means start and 2 means end. Any other value shows the always-marked
                // unset text.
                strElementText = context.getString(R.string.now_cond_A14_fish_if_start);
                if (isFish2UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strFish2 = strElementText;
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A14_fish_if_end);
                if (isFish2UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strFish2 = strElementText;
                break;
            default:
                strElementText = context.getString(R.string.now_cond_A14_fish_if_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strFish2 = strElementText;
        }
        // Every condition variant, unset included, is wrapped by the same base format afterwards.
        strFish2 = context.getString(R.string.now_cond_A14_fish_if_base, strFish2);

        // The offset codes follow A13. 0 is unset and blue-lined, 8 is the unmarked "just" text, 1
        // to 3 give 4, 3 and 2 hours, 4 gives 1 hour, 5 and 6 give 30 and 20 minutes, and anything
        // else gives 10 minutes.
        if (0 == valueFish3) {
            strElementText = context.getString(R.string.now_cond_A14_fish_time_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            strElementText = context.getString(R.string.now_cond_A14_fish_time_base, strElementText);
            strFish3 = strElementText;
        } else if (8 == valueFish3) {
            strFish3 = context.getString(R.string.now_cond_A14_fish_time_just);
        } else {
            switch (valueFish3) {
                case 1:
                    strElementText = context.getString(R.string.now_cond_A14_fish_time_hours, 4);
                    break;
                case 2:
                    strElementText = context.getString(R.string.now_cond_A14_fish_time_hours, 3);
                    break;
                case 3:
                    strElementText = context.getString(R.string.now_cond_A14_fish_time_hours, 2);
                    break;
                case 4:
                    strElementText = context.getString(R.string.now_cond_A14_fish_time_hour, 1);
                    break;
                case 5:
                    strElementText = context.getString(R.string.now_cond_A14_fish_time_minute, 30);
                    break;
                case 6:
                    strElementText = context.getString(R.string.now_cond_A14_fish_time_minute, 20);
                    break;
                default:
                    strElementText = context.getString(R.string.now_cond_A14_fish_time_minute, 10);
                    break;
            }

            if (isFish3UseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
            strFish3 = context.getString(R.string.now_cond_A14_fish_time_base,
                    strElementText);
        }

        // Parts go in level, condition, offset order.
        strElementText = context.getString(R.string.now_cond_A14_fish, strFish1, strFish2, strFish3);
        return strElementText;

    }

    /**
     * Parse Condition A15: Tide Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildTideCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A15 text from a tide point, a high or low code and a time offset. A port name
        // stored through PreferenceStore is the starting value and is used unless a tide_point
        // element replaces it.
        String strElementType;
        String strElementValue;
        String strElementText;
        String strTide1;
        String strTide2;
        String strTide3;
        String strTidePoint;
        boolean isTide1UseBlueLine = true;
        boolean isTide2UseBlueLine = true;
        boolean isTide3UseBlueLine = true;
        int valueTide2 = 0;
        int valueTide3 = 0;

        // A null or empty list returns before the preference is read.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** The stored port name is used when no tide point element is given. **/
        strTidePoint = PreferenceStore.getInstance(context).getString(
                "sps_keyPortName", "sps_keyPortName", "San Francisco");

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            // A tide_point element replaces the stored name even when its value is null or empty.
            // That value then leads to the unset branch below.
            if ("tide_point".equals(strElementType)) {
                AppLogger.logDebug("A15_ELEMENT_TIDE_POINT");
                strTidePoint = element.getValue();
                isTide1UseBlueLine = element.isModifiable();
            }
            else if ("tide_condition".equals(strElementType)) {
                AppLogger.logDebug("A15_ELEMENT_TIDE_COND");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueTide2 = Integer.parseInt(strElementValue);
                }
                isTide2UseBlueLine = element.isModifiable();
            }
            else if ("tide_time_diff".equals(strElementType)) {
                AppLogger.logDebug("A15_ELEMENT_TIDE_DIFF");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueTide3 = Integer.parseInt(strElementValue);
                }
                isTide3UseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A15 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if ((null == strTidePoint) || (strTidePoint.isEmpty())) {
            // An unset point is always blue-lined and placed in its own unset base.
            strElementText = context.getString(R.string.now_cond_A15_tide_point_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            strElementText = context.getString(R.string.now_cond_A15_tide_point_unset_base,
                    strElementText);
            strTide1 = strElementText;
        } else {
            // The port's name, as the tide list shows it.
            int portId = context.getResources().getIdentifier(strTidePoint, "string", context.getPackageName());
            // getIdentifier returns 0 when no string resource has that name, and the stored value
            // is then shown as given. Otherwise the value is replaced by the localized text of the
            // resource with that name.
            if (portId != 0) {
                strTidePoint = context.getString(portId);
            }
            strTidePoint = context.getString(R.string.now_cond_A15_tide_point_set, strTidePoint);
            if (isTide1UseBlueLine) {
                strTidePoint = context.getString(R.string.now_display_blue_line, strTidePoint);
            }
            strTide1 = context.getString(R.string.now_cond_A9_presschg_value_base, strTidePoint);
        }

        /** Build Display String by Type. **/
        switch (valueTide2) {
            // Code 2 selects high tide and 1 selects low tide. Both are blue-lined by the
            // tide_condition flag.
            case 2:
                strElementText = context.getString(R.string.now_cond_A15_tide_cond_higt);
                if (isTide2UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strTide2 = strElementText;
                break;
            case 1:
                strElementText = context.getString(R.string.now_cond_A15_tide_cond_low);
                if (isTide2UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strTide2 = strElementText;
                break;
            // 0 or any other value shows the unset text, always blue-lined.
            default:
                strElementText = context.getString(R.string.now_cond_A15_tide_cond_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strTide2 = strElementText;
        }
        strTide2 = context.getString(R.string.now_cond_A15_tide_cond_base, strTide2);

        // The offset mapping matches A13 and A14. 0 is unset, 8 is the unmarked "just" text, 1 to
        // 6 give 4, 3, 2 hours, 1 hour, 30 and 20 minutes, and anything else gives 10 minutes.
        if (0 == valueTide3) {
            strElementText = context.getString(R.string.now_cond_A15_tide_timediff_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            strElementText = context.getString(R.string.now_cond_A15_tide_timediff_base,
                    strElementText);
            strTide3 = strElementText;
        } else if (8 == valueTide3) {
            strTide3 = context.getString(R.string.now_cond_A15_tide_timediff_just);
        } else {
            switch (valueTide3) {
                case 1:
                    strElementText = context.getString(R.string.now_cond_A15_tide_timediff_hours, 4);
                    break;
                case 2:
                    strElementText = context.getString(R.string.now_cond_A15_tide_timediff_hours, 3);
                    break;
                case 3:
                    strElementText = context.getString(R.string.now_cond_A15_tide_timediff_hours, 2);
                    break;
                case 4:
                    strElementText = context.getString(R.string.now_cond_A15_tide_timediff_hour, 1);
                    break;
                case 5:
                    strElementText = context.getString(R.string.now_cond_A15_tide_timediff_minute, 30);
                    break;
                case 6:
                    strElementText = context.getString(R.string.now_cond_A15_tide_timediff_minute, 20);
                    break;
                default:
                    strElementText = context.getString(R.string.now_cond_A15_tide_timediff_minute, 10);
                    break;
            }

            if (isTide3UseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
            strTide3 = context.getString(R.string.now_cond_A15_tide_timediff_base,
                    strElementText);
        }

        // Parts go in point, condition, offset order.
        strElementText = context.getString(R.string.now_cond_A15_tide, strTide1, strTide2, strTide3);

        return strElementText;

    }

    /**
     * Parse Condition A20: Calorie Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildCalorieCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A20 text from a period code and a calorie value. The period code picks both
        // the start text and the matching end text. The calorie value uses -1 as its unset mark,
        // so a stored "0" is shown as 0 calories.
        String strElementType;
        String strElementValue;
        String strElementText;
        String strCond1;
        String strCond2;
        String strCond3;
        boolean isCond1UseBlueLine = true;
        boolean isCond2UseBlueLine = true;
        int valueCond1 = 0;
        int valueCond2 = -1;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("calorie_condition".equals(strElementType)) {
                AppLogger.logDebug("A20_ELEMENT_CALO_COND");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueCond1 = Integer.parseInt(strElementValue);
                }
                isCond1UseBlueLine = element.isModifiable();
            }
            else if ("calorie_value".equals(strElementType)) {
                AppLogger.logDebug("A20_ELEMENT_CALO_VALUE");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueCond2 = Integer.parseInt(strElementValue);
                }
                isCond2UseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A20 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        switch (valueCond1) {
            // Code 2 selects the per-activity wording and code 1 the one-day wording. The end text
            // strCond3 is never blue-lined.
            case 2:
                strElementText = context.getString(R.string.now_cond_A20_calorie_if_start_each);
                if (isCond1UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strCond1 = context.getString(R.string.now_cond_A20_calorie_if_start_each_base,
                        strElementText);
                strCond3 = context.getString(R.string.now_cond_A20_calorie_if_end_each);
                break;
            case 1:
                strElementText = context.getString(R.string.now_cond_A20_calorie_if_start_oneday);
                if (isCond1UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strCond1 = context.getString(R.string.now_cond_A20_calorie_if_start_oneday_base,
                        strElementText);
                strCond3 = context.getString(R.string.now_cond_A20_calorie_if_end_oneday);
                break;
            // Any other code, including 0, gives the unset start, always blue-lined, with the
            // unset end text.
            default:
                strElementText = context.getString(R.string.now_cond_A20_calorie_if_start_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strCond1 = context.getString(R.string.now_cond_A20_calorie_if_start_unset_base,
                        strElementText);
                strCond3 = context.getString(R.string.now_cond_A20_calorie_if_end_unset);
        }

        // A missing or "-1" calorie value shows the unset text, always blue-lined.
        if (-1 == valueCond2) {
            strElementText = context.getString(R.string.now_cond_A20_calorie_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            strCond2 = strElementText;
        } else {
            strElementText = context.getString(R.string.now_cond_A20_calorie_value, valueCond2);
            if (isCond2UseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
            strCond2 = strElementText;
        }

        // Parts go in start, value, end order.
        strElementText = context.getString(R.string.now_cond_A20_calorie, strCond1, strCond2, strCond3);

        return strElementText;

    }

    /**
     * Parse Condition A21: Timer Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildPerTimeCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A21 text from a single interval code.
        String strElementType;
        String strElementValue;
        String strElementText;
        String strCond;
        boolean isCondUseBlueLine = true;
        int valueCond = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("pertime_condition".equals(strElementType)) {
                AppLogger.logDebug("A21_ELEMENT_PERTIME_COND");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueCond = Integer.parseInt(strElementValue);
                }
                isCondUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A21 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        switch (valueCond) {
            // Codes 1 to 5 give 6, 5, 4, 3 and 2 hours, code 6 gives 1 hour through the singular
            // format, and code 7 gives 30 minutes.
            case 1:
                strElementText = context.getString(
                        R.string.now_cond_A21_pertime_condition_hours, 6);
                break;
            case 2:
                strElementText = context.getString(
                        R.string.now_cond_A21_pertime_condition_hours, 5);
                break;
            case 3:
                strElementText = context.getString(
                        R.string.now_cond_A21_pertime_condition_hours, 4);
                break;
            case 4:
                strElementText = context.getString(
                        R.string.now_cond_A21_pertime_condition_hours, 3);
                break;
            case 5:
                strElementText = context.getString(
                        R.string.now_cond_A21_pertime_condition_hours, 2);
                break;
            case 6:
                strElementText = context.getString(
                        R.string.now_cond_A21_pertime_condition_hour, 1);
                break;
            case 7:
                strElementText = context.getString(
                        R.string.now_cond_A21_pertime_condition_minute, 30);
                break;
            // 0 or any other value gives the unset text.
            default:
                strElementText = context.getString(
                        R.string.now_cond_A21_pertime_condition_unset);
        }
        // Unlike most builders, the unset text is marked only when the flag is true. The flag
        // stays true without a pertime_condition element, but a fixed element with an unlisted
        // code shows its unset text unmarked.
        if (isCondUseBlueLine) {
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        }
        // The interval text is placed in its base format and then in the outer
        // now_cond_A21_pertime format.
        strCond = context.getString(R.string.now_cond_A21_pertime_condition_base, strElementText);
        strElementText = context.getString(R.string.now_cond_A21_pertime, strCond);

        return strElementText;

    }

    /**
     * Parse Condition A22: Activity Execution Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildActivityExecutionCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A22 text from a target activity code and a start or stop code. Both parts,
        // unset ones included, are blue-lined only by their own element's flag.
        String strElementType;
        String strElementValue;
        String strElementText;
        String strActivity;
        String strCondition;
        boolean isActivityUseBlueLine = true;
        boolean isConditionUseBlueLine = true;
        int valueActivity = 0;
        int valueCondition = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("activity_exe_target".equals(strElementType)) {
                AppLogger.logDebug("A22_ELEMENT_ACTEXE_TARGET");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueActivity = Integer.parseInt(strElementValue);
                }
                isActivityUseBlueLine = element.isModifiable();
            }
            else if ("activity_exe_condition".equals(strElementType)) {
                AppLogger.logDebug("A22_ELEMENT_ACTEXE_COND");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueCondition = Integer.parseInt(strElementValue);
                }
                isConditionUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A22 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        switch (valueActivity) {
            // Codes 1, 2 and 3 select trekking, fishing and cycling. Other values, including 0,
            // give the unset text.
            case 1:
                strElementText = context.getString(R.string.now_cond_A22_actexe_target_trek);
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A22_actexe_target_fishing);
                break;
            case 3:
                strElementText = context.getString(R.string.now_cond_A22_actexe_target_cycling);
                break;
            default:
                strElementText = context.getString(R.string.now_cond_A22_actexe_target_unset);
        }
        if (isActivityUseBlueLine) {
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        }
        strActivity = context.getString(R.string.now_cond_A22_actexe_target_base, strElementText);

        // Code 2 selects stop and code 1 start. Any other value gives the unset text.
        switch (valueCondition) {
            case 2:
                strElementText = context.getString(R.string.now_cond_A22_actexe_if_stop);
                break;
            case 1:
                strElementText = context.getString(R.string.now_cond_A22_actexe_if_start);
                break;
            default:
                strElementText = context.getString(R.string.now_cond_A22_actexe_if_unset);
        }
        if (isConditionUseBlueLine) {
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        }
        strCondition = context.getString(R.string.now_cond_A22_actexe_if_base, strElementText);

        // The target part comes first and the trigger second.
        strElementText = context.getString(R.string.now_cond_A22_actexe, strActivity, strCondition);

        return strElementText;

    }

    /**
     * Parse Condition A23: Slope Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildSlopeCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A23 text from an up or down code and an integer slope value. valueCond2 comes
        // from slope_condition and valueCond1 from slope_value, which uses -1 as its unset mark.
        String strElementType;
        String strElementValue;
        String strElementText;
        String strCond1;
        String strCond2;
        boolean isCond1UseBlueLine = true;
        boolean isCond2UseBlueLine = true;
        int valueCond1 = -1;
        int valueCond2 = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("slope_condition".equals(strElementType)) {
                AppLogger.logDebug("A23_ELEMENT_SLOPE_COND");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueCond2 = Integer.parseInt(strElementValue);
                }
                isCond2UseBlueLine = element.isModifiable();
            }
            else if ("slope_value".equals(strElementType)) {
                AppLogger.logDebug("A23_ELEMENT_SLOPE_VALUE");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueCond1 = Integer.parseInt(strElementValue);
                }
                isCond1UseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A23 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        switch (valueCond2) {
            // Code 2 selects down and 1 selects up. All variants then share
            // now_cond_A23_slope_if_base.
            case 2:
                strElementText = context.getString(R.string.now_cond_A23_slope_if_down);
                if (isCond2UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                }
                strCond2 = strElementText;
                break;
            case 1:
                strElementText = context.getString(R.string.now_cond_A23_slope_if_up);
                if (isCond2UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                }
                strCond2 = strElementText;
                break;
            // Any other code, including 0, shows the unset direction, always blue-lined.
            default:
                strElementText = context.getString(R.string.now_cond_A23_slope_if_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strCond2 = strElementText;
        }
        strCond2 = context.getString(R.string.now_cond_A23_slope_if_base, strCond2);

        // A missing or "-1" slope shows the unset text, always blue-lined. A set value is
        // formatted as an integer.
        if (-1 == valueCond1) {
            strElementText = context.getString(R.string.now_cond_A23_slope_value_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            strCond1 = strElementText;
        } else {
            strElementText = context.getString(R.string.now_cond_A23_slope_value, valueCond1);
            if (isCond1UseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
            strCond1 = strElementText;
        }
        strCond1 = context.getString(R.string.now_cond_A23_slope_value_base, strCond1);

        // The value part comes first and the direction second.
        strElementText = context.getString(R.string.now_cond_A23_slope, strCond1, strCond2);

        return strElementText;

    }

    /**
     * Parse Condition A27: Step Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildStepCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A27 text from a counting-mode code and an integer step value. The mode picks
        // both the start and end texts.
        String strElementType;
        String strElementValue;
        String strElementText;
        String strCond1;
        String strCond2;
        String strCond3;
        boolean isCond1UseBlueLine = true;
        boolean isCond2UseBlueLine = true;
        int valueCond1 = -1;
        int valueCond2 = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("step_condition".equals(strElementType)) {
                AppLogger.logDebug("A27_ELEMENT_STEP_COND");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueCond2 = Integer.parseInt(strElementValue);
                }
                isCond2UseBlueLine = element.isModifiable();
            }
            else if ("step_value".equals(strElementType)) {
                AppLogger.logDebug("A27_ELEMENT_STEP_VALUE");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valueCond1 = Integer.parseInt(strElementValue);
                }
                isCond1UseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A27 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        switch (valueCond2) {
            // Code 1 selects the total-count wording and 2 the pass wording. The end text strCond3
            // is never blue-lined.
            case 1:
                strElementText = context.getString(R.string.now_cond_A27_step_cond_start_total);
                if (isCond2UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strCond2 = strElementText;
                strCond2 = context.getString(R.string.now_cond_A27_step_cond_start_total_base, strCond2);
                strCond3 = context.getString(R.string.now_cond_A27_step_cond_end_total);
                break;
            case 2:
                strElementText = context.getString(R.string.now_cond_A27_step_cond_start_pass);
                if (isCond2UseBlueLine) {
                    strElementText = context.getString(R.string.now_display_blue_line,
                            strElementText);
                }
                strCond2 = strElementText;
                strCond2 = context.getString(R.string.now_cond_A27_step_cond_start_pass_base, strCond2);
                strCond3 = context.getString(R.string.now_cond_A27_step_cond_end_pass);
                break;
            // Any other mode, including 0, gives the unset start, always blue-lined, with the
            // unset end text.
            default:
                strElementText = context.getString(R.string.now_cond_A27_step_cond_start_unset);
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
                strCond2 = strElementText;
                strCond2 = context.getString(R.string.now_cond_A27_step_cond_start_unset_base, strCond2);
                strCond3 = context.getString(R.string.now_cond_A27_step_cond_end_unset);
        }

        // A missing or "-1" step value shows the unset text, always blue-lined. A stored "0" shows
        // as 0 steps.
        if (-1 == valueCond1) {
            strElementText = context.getString(R.string.now_cond_A27_step_value_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            strCond1 = strElementText;
        } else {
            strElementText = context.getString(R.string.now_cond_A27_step_value, valueCond1);
            if (isCond1UseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
            strCond1 = strElementText;
        }

        // Arguments go in start text, step value, end text order.
        strElementText = context.getString(R.string.now_cond_A27_step, strCond2, strCond1, strCond3);

        return strElementText;

    }

    /**
     * Parse Condition A29: Phone Battery Condition
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for condition
     */
    private String buildPhoneBatteryCondition(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the A29 text from a battery-level code, where 0 means unset.
        String strElementType;
        String strElementValue;
        String strElementText;
        String strPhoneBatt;
        boolean isPhoneBattUseBlueLine = true;
        int valuePhoneBatt = 0;

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Condition elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("phone_battery_rem".equals(strElementType)) {
                AppLogger.logDebug("A29_ELEMENT_PHONE_BATT_REM");
                strElementValue = element.getValue();
                if ((null != strElementValue) && (!strElementValue.isEmpty())) {
                    valuePhoneBatt = Integer.parseInt(strElementValue);
                }
                isPhoneBattUseBlueLine = element.isModifiable();
            }
            else {
                AppLogger.logWarning("A29 Tag Not Match");
            }
        }

        /** Build Display String by Type. **/
        if (0 == valuePhoneBatt) {
            // Code 0, from a missing or empty value, shows the unset text, always blue-lined.
            strElementText = context.getString(R.string.now_cond_A29_phone_remain_battery_unset);
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            strPhoneBatt = strElementText;
        } else {
            switch (valuePhoneBatt) {
                // Codes 1 to 5 give 50, 40, 30, 20 and 10 percent.
                case 1:
                    strElementText = context.getString(
                            R.string.now_cond_A29_phone_remain_battery_value, 50);
                    break;
                case 2:
                    strElementText = context.getString(
                            R.string.now_cond_A29_phone_remain_battery_value, 40);
                    break;
                case 3:
                    strElementText = context.getString(
                            R.string.now_cond_A29_phone_remain_battery_value, 30);
                    break;
                case 4:
                    strElementText = context.getString(
                            R.string.now_cond_A29_phone_remain_battery_value, 20);
                    break;
                case 5:
                    strElementText = context.getString(
                            R.string.now_cond_A29_phone_remain_battery_value, 10);
                    break;
                default:
                    // Any other non-zero code, such as 6 or a negative, gives 5 percent.
                    strElementText = context.getString(
                            R.string.now_cond_A29_phone_remain_battery_value, 5);
            }
            if (isPhoneBattUseBlueLine) {
                strElementText = context.getString(R.string.now_display_blue_line, strElementText);
            }
            strPhoneBatt = strElementText;
        }

        // The battery part is the only argument of the outer A29 format.
        strElementText = context.getString(R.string.now_cond_A29_phone, strPhoneBatt);

        return strElementText;

    }

    /**
     * Parse Action B01: Notification Display
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for action
     */
    private String buildNotifyAction(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the B1 notification text from the last notify_type element's code and flag. Other
        // IDs are skipped silently.
        String strElementType;
        String strElementText;
        boolean isUseBlueLine = true;
        int valueType = 0;

        AppLogger.logMethodStart();

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Action elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("notify_type".equals(strElementType)) {
                // There is no null or empty check before this parse. A missing or non-numeric
                // value throws NumberFormatException out of getDescription.
                valueType = Integer.parseInt(element.getValue());
                isUseBlueLine = element.isModifiable();
            }
        }

        /** Build Display String by Type. **/
        switch (valueType) {
            // Codes 2 to 9 select current speed, multiple speed, average elevation, total
            // distance, pace, slope, remaining altitude and remaining distance.
            case 2:
                strElementText = context.getString(R.string.now_act_B1_type_current_vero);
                break;
            case 3:
                strElementText = context.getString(R.string.now_act_B1_type_multi_vero);
                break;
            case 4:
                strElementText = context.getString(R.string.now_act_B1_type_ave_elevate);
                break;
            case 5:
                strElementText = context.getString(R.string.now_act_B1_type_total_dist);
                break;
            case 6:
                strElementText = context.getString(R.string.now_act_B1_type_pace);
                break;
            case 7:
                strElementText = context.getString(R.string.now_act_B1_type_slope);
                break;
            case 8:
                strElementText = context.getString(R.string.now_act_B1_type_rem_alti);
                break;
            case 9:
                strElementText = context.getString(R.string.now_act_B1_type_rem_dist);
                break;
            default:
                // Codes 0, 1 and any other value give the progress text.
                strElementText = context.getString(R.string.now_act_B1_type_progress);

        }

        if (isUseBlueLine) {
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        }

        strElementText = context.getString(R.string.now_act_display, strElementText);

        return strElementText;

    }

    /**
     * Parse Action B04: Fishing Time Display
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for action
     */
    private String buildFishingTimeAction(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // The element list is ignored, so even a null list still yields the fixed fishing-time
        // text inside now_act_display, never blue-lined.
        String strElementText;

        AppLogger.logMethodStart();

        /** Fishing time action does not have elements. **/

        /** Build Display String by Type. **/
        strElementText = context.getString(R.string.now_act_B4_fish);

        strElementText = context.getString(R.string.now_act_display, strElementText);

        return strElementText;

    }

    /**
     * Parse Action B06: Pressure Display
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for action
     */
    private String buildPressureAction(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the B6 text from the last press_disp_type element. Code 2 shows pressure change
        // and any other code shows current pressure.
        String strElementType;
        String strElementText;
        boolean isUseBlueLine = true;
        int valueType = 0;

        AppLogger.logMethodStart();

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Action elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("press_disp_type".equals(strElementType)) {
                // A missing, empty or non-numeric value throws NumberFormatException, because no
                // check comes before the parse.
                valueType = Integer.parseInt(element.getValue());
                isUseBlueLine = element.isModifiable();
            }
        }

        /** Build Display String by Type. **/
        switch (valueType) {
            case 2:
                strElementText = context.getString(R.string.now_act_B6_press_change);
                break;
            default:
                strElementText = context.getString(R.string.now_act_B6_press_current);
        }

        if (isUseBlueLine) {
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        }

        // Any blue line sits inside the now_act_display wrapper.
        strElementText = context.getString(R.string.now_act_display, strElementText);

        return strElementText;

    }

    /**
     * Parse Action B15: Remind Text Display
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for action
     */
    private String buildRemindAction(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // Builds the B15 text from the last remind_text element. Any other text value is shown
        // exactly as stored.
        String strElementType;
        String strElementText;
        boolean isUseBlueLine = true;
        String valueRemind = null;

        AppLogger.logMethodStart();

        // A null or empty list returns an empty string.
        if ((null == elements) || (0 == elements.size())) {
            return "";
        }

        /** Parse Action elements. **/
        for (com.dradania.cwd.swpartner.recipe2.RecipeElement element : elements) {
            strElementType = element.getElementId();
            if ("remind_text".equals(strElementType)) {
                valueRemind = element.getValue();
                isUseBlueLine = element.isModifiable();
            }
        }

        // The reminder keys stand for their texts, as the Now card shows them.
        if ("NOW_ACT_REMIND_TEXT_REST_KEY".equals(valueRemind)) {
            valueRemind = context.getString(R.string.now_recd_recipe_remind_rest);
        } else if ("NOW_ACT_REMIND_TEXT_CHARGE_KEY".equals(valueRemind)) {
            valueRemind = context.getString(R.string.now_recd_recipe_remind_charge);
        }

        /** Build Display String by Type. **/
        if ((null == valueRemind) || (valueRemind.isEmpty())) {
            // A null or empty reminder, including a list without remind_text, gives the unset
            // text. It is marked only when the flag is true, which is its default.
            strElementText = context.getString(R.string.now_act_B15_remind_text_unset);
        } else {
            // Example: a stored "NOW_ACT_REMIND_TEXT_REST_KEY" is replaced by the rest reminder
            // resource before it is formatted here.
            strElementText = context.getString(R.string.now_act_B15_remind_text_set, valueRemind);
        }

        if (isUseBlueLine) {
            strElementText = context.getString(R.string.now_display_blue_line, strElementText);
        }

        strElementText = context.getString(R.string.now_act_display, strElementText);

        return strElementText;

    }

    /**
     * Parse Action B22: Step Calorie Display
     *
     * @param elements
     *            The List of Recipe Elements
     * @return The String to be displayed for action
     */
    private String buildStepCalorieAction(List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements) {

        // The element list is ignored. The result is always the fixed step-and-calorie text inside
        // now_act_display.
        String strElementText;

        AppLogger.logMethodStart();

        /** Step and Calorie does not have elements. **/

        /** Build Display String by Type. **/
        strElementText = context.getString(R.string.now_act_B22_step_calo);

        strElementText = context.getString(R.string.now_act_display, strElementText);

        return strElementText;

    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {

        // Each call reads recipeInfo again and builds the text from scratch. The builders keep no
        // state between calls.
        String strAction;
        String strCondition;
        String strResult;
        String strConditionId;
        String strActionId;
        List<com.dradania.cwd.swpartner.recipe2.RecipeElement> elements;

        // A null recipe, condition set, condition list, action set or action list returns an empty
        // string after a warning. No partial text is returned.
        if (recipeInfo == null) {
            AppLogger.logWarning("SmartPlusRecipeInfo info is invalid");
            return "";
        }

        /** Get Condition Set. **/
        com.dradania.cwd.swpartner.recipe2.ConditionSet conditionInfo = recipeInfo.getConditions();
        if (conditionInfo == null) {
            AppLogger.logWarning("RecipeConditionInfo info is invalid");
            return "";
        }

        /** Get Condition Set's List of Conditions. **/
        List<com.dradania.cwd.swpartner.recipe2.ConditionItem> conditionItems = conditionInfo
                .getConditionItems();
        // A recipe with no condition items yields "" even if it has actions.
        if ((conditionItems == null) || (conditionItems.size() == 0)) {
            AppLogger.logWarning("RecipeConditionItem info is invalid");
            return "";
        }

        // Each recognised item overwrites strCondition rather than appending to it, so only the
        // last recognised condition reaches the result. An unrecognised ID leaves the previous
        // text in place. Example: items A1, A5 and X9 keep the A5 text.
        strCondition = "";
        for (com.dradania.cwd.swpartner.recipe2.ConditionItem item : conditionItems) {

            strConditionId = item.getConditionId();
            elements = item.getElements();

            // IDs are compared as exact, case-sensitive strings without leading zeros, so "A01"
            // falls to the invalid branch.
            if ("A1".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A01_COND_MOMENT");
                strCondition = buildMomentCondition(elements);
            } else if ("A2".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A02_COND_RANGE");
                strCondition = buildRangeCondition(elements);
            } else if ("A3".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A03_COND_DURATION");
                strCondition = buildDurationCondition(elements);
            } else if ("A4".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A04_COND_ACTION");
                strCondition = buildActivityCondition(elements);
            } else if ("A5".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A05_COND_POINT");
                strCondition = buildPointCondition(elements);
            } else if ("A6".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A06_COND_DISTANCE");
                strCondition = buildDistanceCondition(elements);
            } else if ("A7".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A07_COND_VELOCITY");
                strCondition = buildVelocityCondition(elements);
            } else if ("A8".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A08_COND_PRESSURE");
                strCondition = buildPressureCondition(elements);
            } else if ("A9".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A09_COND_PRESS_CHANGE");
                strCondition = buildPressureChangeCondition(elements);
            } else if ("A10".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A10_COND_ALTITUDE");
                strCondition = buildAltitudeCondition(elements);
            } else if ("A11".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A11_COND_ALTI_CHANGE");
                strCondition = buildAltitudeChangeCondition(elements);
            } else if ("A12".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A12_COND_GOALALTI");
                strCondition = buildGoalAltitudeCondition(elements);
            } else if ("A13".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A13_COND_SUNRISESET");
                strCondition = buildSunCondition(elements);
            } else if ("A14".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A14_COND_FISHINGTIME");
                strCondition = buildFishingCondition(elements);
            } else if ("A15".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A15_COND_TIDETIME");
                strCondition = buildTideCondition(elements);
            } else if ("A20".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A20_COND_CALORIES");
                strCondition = buildCalorieCondition(elements);
            } else if ("A21".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A21_COND_PERTIME");
                strCondition = buildPerTimeCondition(elements);
            } else if ("A22".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A22_COND_ACTIVITY_EXE");
                strCondition = buildActivityExecutionCondition(elements);
            } else if ("A23".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A23_COND_SLOPE");
                strCondition = buildSlopeCondition(elements);
            } else if ("A27".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A27_COND_STEPS");
                strCondition = buildStepCondition(elements);
            } else if ("A29".equals(strConditionId)) {
                AppLogger.logDebug("Condition ID : A29_COND_PHONE_BATT");
                strCondition = buildPhoneBatteryCondition(elements);
            } else {
                // Unknown IDs are logged and otherwise skipped.
                AppLogger.logWarning("Condition ID is invalid");
            }
            AppLogger.logDebug("strCondition : " + strCondition);

        }

        /** Get Action Set. **/
        com.dradania.cwd.swpartner.recipe2.RecipeActions actionInfo = recipeInfo.getActions();
        // All conditions are built before the action set is checked. A missing action set discards
        // them and returns "".
        if (actionInfo == null) {
            AppLogger.logWarning("RecipeActionInfo info is invalid");
            return "";
        }

        /** Get Action Set's List of Actions. **/
        List<com.dradania.cwd.swpartner.recipe2.ActionItem> actionItems = actionInfo.getActionItems();
        if ((actionItems == null) || (actionItems.size() == 0)) {
            AppLogger.logWarning("RecipeActionItem info is invalid");
            return "";
        }

        // The action text is overwritten in the same way, so only the last recognised action item
        // appears.
        strAction = "";
        for (com.dradania.cwd.swpartner.recipe2.ActionItem item : actionItems) {

            strActionId = item.getActionId();
            elements = item.getElements();

            if ("B1".equals(strActionId)) {
                AppLogger.logDebug("Action ID : B01_ACT_NOTIFY");
                strAction = buildNotifyAction(elements);
            } else if ("B4".equals(strActionId)) {
                AppLogger.logDebug("Action ID : B04_ACT_FISHINGTIME");
                strAction = buildFishingTimeAction(elements);
            } else if ("B5".equals(strActionId)) {
                AppLogger.logDebug("Action ID : B05_ACT_SUNRISESET");
                // B5 and B19 receive the whole condition list, so the action follows the recipe's
                // own A13 or A15 setting. The lookup runs once for each matching action item.
                strAction = buildSunriseSetAction(elements, findSunCondition(conditionItems));
            } else if ("B6".equals(strActionId)) {
                AppLogger.logDebug("Action ID : B06_ACT_PRESSURE");
                strAction = buildPressureAction(elements);
            } else if ("B15".equals(strActionId)) {
                AppLogger.logDebug("Action ID : B15_ACT_REMIND");
                strAction = buildRemindAction(elements);
            } else if ("B19".equals(strActionId)) {
                AppLogger.logDebug("Action ID : B19_ACT_TIDE");
                strAction = buildTideAction(elements, findTideCondition(conditionItems));
            } else if ("B22".equals(strActionId)) {
                AppLogger.logDebug("Action ID : B22_ACT_STEP_CALO");
                strAction = buildStepCalorieAction(elements);
            } else if ("B23".equals(strActionId)) {
                AppLogger.logDebug("Action ID : B23_ACT_ALTITUDE");
                strAction = buildAltitudeAction(elements);
            } else if ("B25".equals(strActionId)) {
                AppLogger.logDebug("Action ID : B25_ACT_MAP");
                strAction = buildMapAction(elements);
            } else if ("B26".equals(strActionId)) {
                AppLogger.logDebug("Action ID : B26_ACT_PHONE_BATT");
                strAction = buildPhoneBatteryAction(elements);
            } else {
                // Unknown action IDs are logged and leave the previous action text unchanged.
                AppLogger.logWarning("Action ID is invalid");
            }
            AppLogger.logDebug("strAction : " + strAction);

        }

        // The condition and action texts are joined with no separator, so any spacing must come
        // from the resource formats.
        strResult = strCondition + strAction;

        return strResult;
    }

}
