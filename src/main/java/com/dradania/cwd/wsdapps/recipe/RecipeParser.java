/*
 * Builds a Recipe object from an XML file in the app's private storage by walking it with a pull
 * parser. loadFromFile opens the file, configures the parser and returns an instance holding the
 * stream. The parser itself sits in a static field that every parse method reads, and parse must
 * then be called to walk the document and close the stream. parse hands the recipe tag to
 * parseRecipe, which passes the info, conditions and actions blocks to their own parsers; those
 * call per-tag parsers and the shared readers parseModifyFlag, parseText and parseIntValue. Each
 * of these starts on its own start tag and consumes events up to the matching end tag, and the
 * caller's loop then advances past it. Read and parse errors are logged, and the values gathered
 * so far are returned.
 */
package com.dradania.cwd.wsdapps.recipe;

import android.content.Context;

import com.dradania.cwd.wsdapps.common.AppLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Instances normally come from loadFromFile. The implicit public constructor gives one with no
 * stream, whose parse then works on whatever parser the static field already holds.
 */
public class RecipeParser {

    /**
     * Shared by every instance because it is static. Each loadFromFile call replaces it, even one
     * that later fails at setInput, so an instance created earlier then reads the newer file.
     * While it is still null, parse throws NullPointerException from getEventType, and none of the
     * catch clauses handle that.
     */
    private static XmlPullParser parser = null;

    /**
     * Holds the result of the recipe tag seen by parse. It stays null when the document has no
     * recipe element, and a repeated parse call hands back the same object.
     */
    private Recipe mRecipe = null;

    /**
     * The file stream handed to the parser by loadFromFile, closed when parse() ends.
     */
    private FileInputStream stream = null;

    /**
     * Null-safe close used on the failure paths of loadFromFile and in the finally block of parse.
     * A failing close is only logged as a warning, so callers never see an exception from it.
     */
    private static void closeStream(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                AppLog.logWarning("Local file close IOException e : " + e.toString());
            }
        }
    }

    /**
     * The A1 parser System.
     */
    private ConditionItem parseMomentCondition() {
        // Reads an A1 block. It is called while the parser sits on the A1 start tag, collects
        // moment_time and moment_time_diff elements plus an optional modify flag, and stops on the
        // A1 end tag so parseConditions can advance past it. For an A1 holding modify false and
        // one moment_time, the result is ConditionItem("A1", false, [moment_time]). The other A
        // and B parsers follow this same walk with their own tag lists.
        AppLog.logMethodStart();

        // Elements are kept in document order, and a repeated child tag, such as two moment_time
        // blocks, adds two entries.
        List<ElementItem> elements = new ArrayList<>();

        // Stays true when the block has no modify child or the child's text is blank.
        boolean isModify = true;
        // Holds the element built for the current start tag until it is appended below. It is
        // reset after each append so the same element is never added twice.
        ElementItem ei = null;

        try {
            // The loop begins with the current event rather than calling next first, so the first
            // event it sees is the A1 start tag itself, which the first branch passes over.
            int eventType = parser.getEventType();
            // Hitting the end of the document without an A1 end tag also ends the loop, and the
            // block is returned with what was read so far.
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A1".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // parseModifyFlag consumes events up to the modify end tag, so this loop
                        // resumes after the flag's text instead of seeing it again.
                        isModify = parseModifyFlag("modify");
                    } else if ("moment_time".equals(parser.getName())) {
                        // parseElement returns only after the moment_time end tag, with the
                        // element's own modify and value children already consumed. A modify
                        // inside the element therefore sets the element's flag, not this block's.
                        ei = parseElement("moment_time");
                    } else if ("moment_time_diff".equals(parser.getName())) {
                        ei = parseElement("moment_time_diff");
                    } else {
                        // Unknown tags are only logged, but the loop still walks into them. A
                        // modify nested inside an unknown wrapper is therefore read as if it were
                        // a direct child, while a value tag there is ignored.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    // Checked after every start tag. ei is non-null only right after a
                    // parseElement call, which never returns null for these literal names.
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Only the first A1 end tag stops the loop, leaving the parser on it for the
                    // caller. End tags of children fall through to the next call.
                    if ("A1".equals(parser.getName())) {
                        break;
                    }
                }

                // next reports only start tags, end tags, text and the end of the document,
                // skipping comments and processing instructions, so the branches above cover
                // everything that reaches them.
                eventType = parser.next();
            }
        } catch (IOException e) {
            // An I/O or parser error ends the walk here. The item is still built from what was
            // collected, and the caller then carries on with its own next call.
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Never null: even an empty or broken A1 block yields an item with modify true and no
        // elements.
        return new ConditionItem("A1", isModify, elements);
    }

    /**
     * The A2 parser System.
     */
    private ConditionItem parseTimeRange() {
        // Reads an A2 block with the same walk as the A1 parser, collecting start_time and
        // end_time elements. The list keeps file order, so an end_time written before start_time
        // comes first. Nothing here pairs or checks the two values.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A2".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // A modify tag placed after the elements still applies, because the flag
                        // is used only when the item is built at the end.
                        isModify = parseModifyFlag("modify");
                    } else if ("start_time".equals(parser.getName())) {
                        ei = parseElement("start_time");
                    } else if ("end_time".equals(parser.getName())) {
                        ei = parseElement("end_time");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // An empty A2 element is reported as a start tag followed straight away by
                    // this end tag, which gives modify true and an empty list.
                    if ("A2".equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // The two times stay as strings inside their ElementItems; nothing in this parser converts
        // them.
        return new ConditionItem("A2", isModify, elements);
    }

    /**
     * The A3 parser System.
     */
    private ConditionItem parseTimeDuration() {
        // Reads an A3 block whose only recognised element is time_duration. If two time_duration
        // children appear, both are kept in order, since nothing here limits the count.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A3".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // A blank modify text keeps the default true instead of turning it off.
                        isModify = parseModifyFlag("modify");
                    } else if ("time_duration".equals(parser.getName())) {
                        ei = parseElement("time_duration");
                    } else {
                        // Any other child name, such as start_time, is only logged. Its nested
                        // value tag is not read, because parseElement is never called for that
                        // child.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Stopping on the A3 end tag is what lets parseConditions pick up the next
                    // sibling block.
                    if ("A3".equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Returned even when the loop ended on a parser error, carrying the elements gathered
        // before it.
        return new ConditionItem("A3", isModify, elements);
    }

    /**
     * The A4 parser System.
     */
    private ConditionItem parseActivityType() {
        // Reads an A4 block with activity_type and activity_condition elements, walked in the same
        // way as the A1 block.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A4".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Repeated modify tags overwrite each other, so the last one read decides
                        // the block's flag.
                        isModify = parseModifyFlag("modify");
                    } else if ("activity_type".equals(parser.getName())) {
                        // Both element kinds go through the same parseElement, so the resulting
                        // items differ only in the name they carry.
                        ei = parseElement("activity_type");
                    } else if ("activity_condition".equals(parser.getName())) {
                        ei = parseElement("activity_condition");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // End tags of activity_type and activity_condition were already consumed
                    // inside parseElement, so the next end tag that can reach this check belongs
                    // to A4 or to an unrecognised child.
                    if ("A4".equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // The item for A4 is built even if neither element appeared, with an empty list.
        return new ConditionItem("A4", isModify, elements);
    }

    /**
     * The A5 parser System.
     */
    private ConditionItem parseLocationCircle() {
        // Reads an A5 block of up to four element kinds: latitude, longitude, distance and
        // circle_condition. Each is stored as the trimmed text of its value, so a latitude of 35.6
        // stays the string "35.6" here. A block holding only latitude and distance yields a
        // two-entry list in that order.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A5".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The flag belongs to the whole A5 block, separate from any modify inside
                        // the individual elements.
                        isModify = parseModifyFlag("modify");
                    } else if ("latitude".equals(parser.getName())) {
                        ei = parseElement("latitude");
                    } else if ("longitude".equals(parser.getName())) {
                        ei = parseElement("longitude");
                    } else if ("distance".equals(parser.getName())) {
                        // Inside A5 the tag is distance. The A6 parser matches distance_value
                        // instead, so the two names are not interchangeable.
                        ei = parseElement("distance");
                    } else if ("circle_condition".equals(parser.getName())) {
                        ei = parseElement("circle_condition");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // A5 ends only on its own end tag; the end tags of the four element kinds are
                    // consumed by parseElement.
                    if ("A5".equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // The four kinds are not checked for presence, so a block with just longitude is still
        // returned.
        return new ConditionItem("A5", isModify, elements);
    }

    /**
     * The A6 parser System.
     */
    private ConditionItem parseDistanceCondition() {
        // Reads an A6 block with distance_value and distance_condition elements. A plain distance
        // tag here falls to the log branch, and its value is not read.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A6".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // As in every block parser, the flag defaults to true and changes only
                        // when modify holds non-blank text.
                        isModify = parseModifyFlag("modify");
                    } else if ("distance_value".equals(parser.getName())) {
                        ei = parseElement("distance_value");
                    } else if ("distance_condition".equals(parser.getName())) {
                        ei = parseElement("distance_condition");
                    } else {
                        // Tags meant for other blocks, such as a misplaced velocity_value, end up
                        // here and contribute nothing.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A6".equals(parser.getName())) {
                        // Stops on the first A6 end tag, leaving the parser positioned for
                        // parseConditions.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Values such as the distance number stay as text inside the ElementItems; no unit or
        // range is applied here.
        return new ConditionItem("A6", isModify, elements);
    }

    /**
     * The A7 parser System.
     */
    private ConditionItem parseVelocityCondition() {
        // Reads an A7 block holding velocity_value and velocity_condition elements, in whatever
        // order and number they appear.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A7".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Boolean.parseBoolean inside parseModifyFlag turns any non-blank text
                        // except a case-insensitive "true" into false.
                        isModify = parseModifyFlag("modify");
                    } else if ("velocity_value".equals(parser.getName())) {
                        // Each call returns after the element's end tag, so the loop continues
                        // with the following sibling.
                        ei = parseElement("velocity_value");
                    } else if ("velocity_condition".equals(parser.getName())) {
                        ei = parseElement("velocity_condition");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A7".equals(parser.getName())) {
                        // Only A7's own end tag ends the walk; a file cut short leaves the loop at
                        // the end of the document instead.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Built whether or not any velocity element was found.
        return new ConditionItem("A7", isModify, elements);
    }

    /**
     * The A8 parser System.
     */
    private ConditionItem parsePressureCondition() {
        // Reads an A8 block holding pressure_value and pressure_condition elements, following the
        // A1 walk.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A8".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The modify text is read from the text events between the modify tags;
                        // attributes on the tag are never looked at.
                        isModify = parseModifyFlag("modify");
                    } else if ("pressure_value".equals(parser.getName())) {
                        // pressure_value keeps its value text trimmed with newlines removed, so a
                        // value split over lines is joined without spaces.
                        ei = parseElement("pressure_value");
                    } else if ("pressure_condition".equals(parser.getName())) {
                        ei = parseElement("pressure_condition");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A8".equals(parser.getName())) {
                        // Leaves the parser on the A8 end tag for the caller's next call.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // The result is appended by parseConditions in document order, after any earlier blocks.
        return new ConditionItem("A8", isModify, elements);
    }

    /**
     * The A9 parser System.
     */
    private ConditionItem parsePressChange() {

        // Reads an A9 block for press_change_value and press_change_condition elements. Unlike the
        // neighbouring block parsers, it writes no method-start log entry.
        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A9".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // A missing modify tag leaves the block flagged true.
                        isModify = parseModifyFlag("modify");
                    } else if ("press_change_value".equals(parser.getName())) {
                        ei = parseElement("press_change_value");
                    } else if ("press_change_condition".equals(parser.getName())) {
                        ei = parseElement("press_change_condition");
                    } else {
                        // Unknown children are logged and their inner value tags are skipped.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A9".equals(parser.getName())) {
                        // Breaking here rather than at the end of the document keeps the remaining
                        // blocks for parseConditions.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // May carry an empty list when the block had no recognised children.
        return new ConditionItem("A9", isModify, elements);
    }

    /**
     * The A10 parser System.
     */
    private ConditionItem parseAltitude() {
        // Reads an A10 block with altitude_value and altitude_condition elements, using the same
        // start-tag-to-end-tag walk as the other block parsers.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A10".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Blank modify text leaves the default true unchanged.
                        isModify = parseModifyFlag("modify");
                    } else if ("altitude_value".equals(parser.getName())) {
                        // A second altitude_value in the block adds a second entry rather than
                        // replacing the first.
                        ei = parseElement("altitude_value");
                    } else if ("altitude_condition".equals(parser.getName())) {
                        ei = parseElement("altitude_condition");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A10".equals(parser.getName())) {
                        // The first A10 end tag seen ends the block.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Returned even after a logged parser error, with the elements read up to that point.
        return new ConditionItem("A10", isModify, elements);
    }

    /**
     * The A11 parser System.
     */
    private ConditionItem parseAltitudeChange() {
        // Reads an A11 block with alti_change_value and alti_change_condition elements. Only these
        // exact names are matched, so altitude_value from A10 is logged and skipped here.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A11".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The last non-blank modify text inside the block decides its flag.
                        isModify = parseModifyFlag("modify");
                    } else if ("alti_change_value".equals(parser.getName())) {
                        ei = parseElement("alti_change_value");
                    } else if ("alti_change_condition".equals(parser.getName())) {
                        ei = parseElement("alti_change_condition");
                    } else {
                        // Skipped tags still have their children walked, so only a nested modify
                        // can affect the result.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A11".equals(parser.getName())) {
                        // Stops at A11's own end tag so the caller sees the next sibling.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Item built regardless of how many elements were found.
        return new ConditionItem("A11", isModify, elements);
    }

    /**
     * The A12 parser System.
     */
    private ConditionItem parseGoalAltitude() {
        // Reads an A12 block with goalalti_goalheight and goalalti_remain elements, each stored
        // with its own modify flag and raw value text.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A12".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // A modify placed inside goalalti_goalheight is read by parseElement for
                        // that element, not here.
                        isModify = parseModifyFlag("modify");
                    } else if ("goalalti_goalheight".equals(parser.getName())) {
                        ei = parseElement("goalalti_goalheight");
                    } else if ("goalalti_remain".equals(parser.getName())) {
                        ei = parseElement("goalalti_remain");
                    } else {
                        // Tags not named above are logged once each as they start.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A12".equals(parser.getName())) {
                        // A12's end tag ends the walk and leaves the parser there for
                        // parseConditions.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Order in the list follows the file, not the order of the branches above.
        return new ConditionItem("A12", isModify, elements);
    }

    /**
     * The A13 parser System.
     */
    private ConditionItem parseSun() {
        // Reads an A13 block with sun_condition and sun_time_diff elements using the shared walk.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A13".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Text such as "false" or "False" gives false, while blank text leaves the
                        // flag true.
                        isModify = parseModifyFlag("modify");
                    } else if ("sun_condition".equals(parser.getName())) {
                        // The condition value is kept as the trimmed text of its value tag, with
                        // no interpretation here.
                        ei = parseElement("sun_condition");
                    } else if ("sun_time_diff".equals(parser.getName())) {
                        ei = parseElement("sun_time_diff");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A13".equals(parser.getName())) {
                        // The walk ends on A13's end tag; end tags of its elements were consumed
                        // inside parseElement.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // A block that held only a modify tag returns an empty list with that flag.
        return new ConditionItem("A13", isModify, elements);
    }

    /**
     * The A14 parser System.
     */
    private ConditionItem parseFishing() {
        // Reads an A14 block with three element kinds: fishing_level, fishing_condition and
        // fishing_time_diff. A block listing all three yields three entries in file order.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A14".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The block-level flag is independent of the per-element flags read inside
                        // parseElement.
                        isModify = parseModifyFlag("modify");
                    } else if ("fishing_level".equals(parser.getName())) {
                        ei = parseElement("fishing_level");
                    } else if ("fishing_condition".equals(parser.getName())) {
                        ei = parseElement("fishing_condition");
                    } else if ("fishing_time_diff".equals(parser.getName())) {
                        ei = parseElement("fishing_time_diff");
                    } else {
                        // A misspelt element such as fishing_levels lands here and its value is
                        // not read.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A14".equals(parser.getName())) {
                        // A14's own end tag ends the block.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Returned even if the walk stopped on a parser error partway through the three kinds.
        return new ConditionItem("A14", isModify, elements);
    }

    /**
     * The A15 parser System.
     */
    private ConditionItem parseTide() {
        // Reads an A15 block with three element kinds: tide_point, tide_condition and
        // tide_time_diff, collected in file order.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A15".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Defaults to true unless the modify text says otherwise.
                        isModify = parseModifyFlag("modify");
                    } else if ("tide_point".equals(parser.getName())) {
                        // Every recognised tag produces an item even when its value is missing,
                        // with a null value string.
                        ei = parseElement("tide_point");
                    } else if ("tide_condition".equals(parser.getName())) {
                        ei = parseElement("tide_condition");
                    } else if ("tide_time_diff".equals(parser.getName())) {
                        ei = parseElement("tide_time_diff");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A15".equals(parser.getName())) {
                        // Stops on the first A15 end tag seen.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // The caller appends this item whatever its contents.
        return new ConditionItem("A15", isModify, elements);
    }

    /**
     * The A20 parser System.
     */
    private ConditionItem parseCalorie() {
        // Reads an A20 block with calorie_condition and calorie_value elements, following the same
        // walk as the other block parsers.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A20".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // A flag read from a blank modify tag stays true.
                        isModify = parseModifyFlag("modify");
                    } else if ("calorie_condition".equals(parser.getName())) {
                        ei = parseElement("calorie_condition");
                    } else if ("calorie_value".equals(parser.getName())) {
                        // The calorie value stays as text in its ElementItem; parsing it into a
                        // number is left to whoever reads the item.
                        ei = parseElement("calorie_value");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A20".equals(parser.getName())) {
                        // Ends at A20's own end tag.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Even an empty A20 block gives an item, which parseConditions still adds.
        return new ConditionItem("A20", isModify, elements);
    }

    /**
     * The A21 parser System.
     */
    private ConditionItem parsePerTime() {
        // Reads an A21 block whose one recognised element is pertime_condition.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A21".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Only the block-level modify is read here; a modify inside
                        // pertime_condition belongs to that element.
                        isModify = parseModifyFlag("modify");
                    } else if ("pertime_condition".equals(parser.getName())) {
                        ei = parseElement("pertime_condition");
                    } else {
                        // Other children are only logged, so an unexpected second element kind is
                        // ignored.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A21".equals(parser.getName())) {
                        // The walk ends on A21's own end tag.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Holds zero or more pertime_condition entries, one for each such tag.
        return new ConditionItem("A21", isModify, elements);
    }

    /**
     * The A22 parser System.
     */
    private ConditionItem parseActivityExe() {
        // Reads an A22 block with activity_exe_target and activity_exe_condition elements.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A22".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The last modify text read decides the flag, and a blank one changes
                        // nothing.
                        isModify = parseModifyFlag("modify");
                    } else if ("activity_exe_target".equals(parser.getName())) {
                        // The target's value text is trimmed and has its newlines removed before
                        // it is stored.
                        ei = parseElement("activity_exe_target");
                    } else if ("activity_exe_condition".equals(parser.getName())) {
                        ei = parseElement("activity_exe_condition");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A22".equals(parser.getName())) {
                        // The A22 end tag ends the walk and returns control to parseConditions.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Built from what was read even after a logged error.
        return new ConditionItem("A22", isModify, elements);
    }

    /**
     * The A23 parser System.
     */
    private ConditionItem parseSlope() {
        // Reads an A23 block with slope_condition and slope_value elements, accepted in any order.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A23".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Only text that reads "true", in any letter case, keeps a written flag
                        // true.
                        isModify = parseModifyFlag("modify");
                    } else if ("slope_condition".equals(parser.getName())) {
                        ei = parseElement("slope_condition");
                    } else if ("slope_value".equals(parser.getName())) {
                        // A repeated slope_value adds a further entry and does not replace the
                        // earlier one.
                        ei = parseElement("slope_value");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A23".equals(parser.getName())) {
                        // The first A23 end tag ends the block.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Always returns an item, empty list included.
        return new ConditionItem("A23", isModify, elements);
    }

    /**
     * The A27 parser System.
     */
    private ConditionItem parseStep() {
        // Reads an A27 block with step_condition and step_value elements using the shared walk.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A27".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // A missing modify tag leaves the block flagged true.
                        isModify = parseModifyFlag("modify");
                    } else if ("step_condition".equals(parser.getName())) {
                        ei = parseElement("step_condition");
                    } else if ("step_value".equals(parser.getName())) {
                        ei = parseElement("step_value");
                    } else {
                        // Tags outside the two step names are logged, and their value children are
                        // skipped.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A27".equals(parser.getName())) {
                        // A27's end tag ends the walk and leaves the parser there for the caller.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // The step value stays text inside its ElementItem.
        return new ConditionItem("A27", isModify, elements);
    }

    /**
     * The A29 parser System.
     */
    private ConditionItem parsePhoneBattery() {
        // Reads an A29 block whose one recognised element is phone_battery_rem.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A29".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The flag can be turned off only by non-blank modify text other than
                        // "true".
                        isModify = parseModifyFlag("modify");
                    } else if ("phone_battery_rem".equals(parser.getName())) {
                        // The remaining-battery value is stored as the trimmed text of its value
                        // tag.
                        ei = parseElement("phone_battery_rem");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A29".equals(parser.getName())) {
                        // Stops at A29's own end tag.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Carries an empty list when phone_battery_rem is absent.
        return new ConditionItem("A29", isModify, elements);
    }

    /**
     * The A30 parser System.
     */
    private ConditionItem parseModifyOnly30() {
        // Reads an A30 block that carries only a modify flag. Any other child is logged and
        // ignored, so the item always has an empty element list.
        AppLog.logMethodStart();

        // An empty list rather than null, unlike the modify-only B action parsers, which pass
        // null.
        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A30".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // This flag is the only data an A30 block contributes.
                        isModify = parseModifyFlag("modify");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A30".equals(parser.getName())) {
                        // The first A30 end tag ends the block.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Always an empty list here, since no branch adds to it.
        return new ConditionItem("A30", isModify, elements);
    }

    /**
     * The A31 parser System.
     */
    private ConditionItem parseModifyOnly31() {
        // Reads an A31 block that carries only a modify flag, in the same way as the A30 parser,
        // returning an item with an empty element list.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("A31".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Blank text keeps true, while "false" in any case sets false.
                        isModify = parseModifyFlag("modify");
                    } else {
                        // Every child other than modify is logged and contributes nothing.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A31".equals(parser.getName())) {
                        // A31's end tag ends the walk.
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Tagged "A31", with an empty list and the flag read above.
        return new ConditionItem("A31", isModify, elements);
    }

    /**
     * The A32 parser System.
     */
    private ConditionItem parsePlaning() {
        // Reads an A32 block whose one recognised element is planing_condition.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A32".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The block flag is separate from any modify inside planing_condition.
                        isModify = parseModifyFlag("modify");
                    } else if ("planing_condition".equals(parser.getName())) {
                        // Each planing_condition tag adds one entry, even if its value is missing.
                        ei = parseElement("planing_condition");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A32".equals(parser.getName())) {
                        // Stops on the first A32 end tag.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Returned even after a logged parser error.
        return new ConditionItem("A32", isModify, elements);
    }

    /**
     * The A33 parser System.
     */
    private ConditionItem parseRide() {
        // Reads an A33 block whose one recognised element is ride_conditions, a plural name that
        // must match exactly.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("A33".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // A blank modify tag leaves the default true.
                        isModify = parseModifyFlag("modify");
                    } else if ("ride_conditions".equals(parser.getName())) {
                        ei = parseElement("ride_conditions");
                    } else {
                        // A singular ride_condition tag falls here and is not read.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("A33".equals(parser.getName())) {
                        // A33's end tag ends the walk, leaving the parser for parseConditions.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Holds one entry per ride_conditions tag found.
        return new ConditionItem("A33", isModify, elements);
    }

    /**
     * The conditions parser System.
     */
    private ConditionSet parseConditions() {

        // Called on the conditions start tag. It sends each recognised A tag to its own parser and
        // appends the results in document order, and sends cond_common to parseCondCommon.
        // Unrecognised tags have no branch and are not logged; the loop just walks through them,
        // so element tags inside, for example, an A16 block are ignored.
        List<ConditionItem> items = new ArrayList<ConditionItem>();
        // Stays null when the block has no cond_common, and ConditionSet then receives null. If
        // cond_common appears twice, the second one replaces the first.
        ConditionCommon cc = null;
        ConditionItem ci = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("conditions".equals(parser.getName())) {
                        // NOP
                    } else if ("cond_common".equals(parser.getName())) {
                        // Returns on the cond_common end tag, so its children never reach the A
                        // branches.
                        cc = parseCondCommon();
                    } else if ("A1".equals(parser.getName())) {
                        // Each A parser starts on the tag just matched and returns on its end tag,
                        // so its children are not seen by this loop.
                        ci = parseMomentCondition();
                    } else if ("A2".equals(parser.getName())) {
                        ci = parseTimeRange();
                    } else if ("A3".equals(parser.getName())) {
                        ci = parseTimeDuration();
                    } else if ("A4".equals(parser.getName())) {
                        ci = parseActivityType();
                    } else if ("A5".equals(parser.getName())) {
                        ci = parseLocationCircle();
                    } else if ("A6".equals(parser.getName())) {
                        ci = parseDistanceCondition();
                    } else if ("A7".equals(parser.getName())) {
                        ci = parseVelocityCondition();
                    } else if ("A8".equals(parser.getName())) {
                        ci = parsePressureCondition();
                    } else if ("A9".equals(parser.getName())) {
                        ci = parsePressChange();
                    } else if ("A10".equals(parser.getName())) {
                        ci = parseAltitude();
                    } else if ("A11".equals(parser.getName())) {
                        ci = parseAltitudeChange();
                    } else if ("A12".equals(parser.getName())) {
                        ci = parseGoalAltitude();
                    } else if ("A13".equals(parser.getName())) {
                        ci = parseSun();
                    } else if ("A14".equals(parser.getName())) {
                        ci = parseFishing();
                    } else if ("A15".equals(parser.getName())) {
                        ci = parseTide();
                    } else if ("A20".equals(parser.getName())) {
                        ci = parseCalorie();
                    } else if ("A21".equals(parser.getName())) {
                        ci = parsePerTime();
                    } else if ("A22".equals(parser.getName())) {
                        ci = parseActivityExe();
                    } else if ("A23".equals(parser.getName())) {
                        ci = parseSlope();
                    } else if ("A27".equals(parser.getName())) {
                        ci = parseStep();
                    } else if ("A29".equals(parser.getName())) {
                        ci = parsePhoneBattery();
                    } else if ("A30".equals(parser.getName())) {
                        ci = parseModifyOnly30();
                    } else if ("A31".equals(parser.getName())) {
                        ci = parseModifyOnly31();
                    } else if ("A32".equals(parser.getName())) {
                        ci = parsePlaning();
                    } else if ("A33".equals(parser.getName())) {
                        ci = parseRide();
                    }
                    // Only the A branches set ci, so cond_common never adds an item, and each A
                    // block adds exactly one.
                    if (ci != null) {
                        items.add(ci);
                        ci = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The A parsers consume their own end tags, so the conditions end tag seen
                    // here is normally the block's own.
                    if ("conditions".equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Built even after a logged error, holding the blocks finished before it.
        return new ConditionSet(cc, items);
    }

    /**
     * The elementItem parser System.
     * @param  in_name  elementItem name
     * @return elementItem object
     */
    private ElementItem parseElement(String in_name) {

        // Reads one element such as moment_time, made of a modify child and a value child, and
        // stops at the element's own end tag. For a latitude holding modify false and a value of "
        // 35.6 ", it returns ElementItem("latitude", false, "35.6"). A null name returns null
        // without touching the parser, but the callers shown pass only literals.
        if (null == in_name) {
            return null;
        }

        boolean isModify = true;
        String stringValue = null;
        // remind_text is the only name that switches to untrimmed reading.
        boolean isText = false;

        if ("remind_text".equals(in_name)) {
            isText = true;
        }

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    // This is the element's own start tag, seen first because the loop starts on
                    // the current event.
                    if (in_name.equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The element's own flag, defaulting to true like the block flags.
                        isModify = parseModifyFlag("modify");
                    } else if ("value".equals(parser.getName())) {
                        // remind_text values are kept untrimmed.
                        stringValue = parseText("value", !isText);
                    } else {
                        // Other children are only logged, but a value tag nested inside one of
                        // them still matches the value branch and overwrites stringValue.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Stops at the first end tag carrying the element's name.
                    if (in_name.equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }

        // stringValue is null when there was no value child or no text in it. The item is still
        // created, and the caller adds it.
        ElementItem element = new ElementItem(in_name, isModify, stringValue);

        return element;
    }

    /**
     * The info parser System.
     * @return RecipeInfo object
     */
    private RecipeInfo parseInfo() {

        // -1 marks a missing id. category and strength start at 0, but parseIntValue's -1 result
        // is stored as is, so a category tag that is present but empty or non-numeric leaves -1,
        // not 0.
        int intID = -1;
        int intCategory = 0;
        int intStrength = 0;

        String stringType = null;
        String stringDeadLine = null;
        String stringProbation = null;

        try {
            // Called on the info start tag. It reads id, type, category, strength, deadline and
            // probation in any order, and a repeated tag overwrites the earlier value.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("info".equals(parser.getName())) {
                        // NOP
                    } else if ("id".equals(parser.getName())) {
                        intID = parseIntValue("id");
                    } else if ("type".equals(parser.getName())) {
                        // type, deadline and probation are trimmed and have their newlines
                        // removed; each stays null if its tag is absent or blank.
                        stringType = parseText("type", true);
                    } else if ("category".equals(parser.getName())) {
                        intCategory = parseIntValue("category");
                    } else if ("strength".equals(parser.getName())) {
                        intStrength = parseIntValue("strength");
                    } else if ("deadline".equals(parser.getName())) {
                        stringDeadLine = parseText("deadline", true);
                    } else if ("probation".equals(parser.getName())) {
                        // There is no branch for unknown tags, so they are neither logged nor
                        // skipped, and the loop simply walks into them.
                        stringProbation = parseText("probation", true);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The info end tag ends the walk and leaves the parser there for parseRecipe.
                    if ("info".equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }

        // Built even after a logged error, so a file cut short inside info still yields an object,
        // with defaults for the fields not read.
        RecipeInfo info = new RecipeInfo(intID, stringType, intCategory,
                intStrength, stringDeadLine, stringProbation);

        return info;
    }

    /**
     * Sets up the parser for a local recipe file.
     * @return RecipeParser object, or null on failure
     */
    public static RecipeParser loadFromFile(Context in_context, String in_path) {
        // Opens in_path in the app's private files directory, builds a namespace-aware pull parser
        // that reads it as UTF-8, stores that parser in the static field, and returns a new
        // instance that owns the stream. Any failure returns null, and the failures after the file
        // is opened close the stream first. On success the caller must then call parse, the only
        // place the stream gets closed.
        AppLog.logMethodStart();

        // Created before the null check, so a null path simply discards it.
        RecipeParser rp = new RecipeParser();

        if (null == in_path) {
            return null;
        }

        FileInputStream stream = null;
        try {
            // openFileInput resolves the name against the app's private files directory. A missing
            // file throws FileNotFoundException, which is an IOException and is caught below.
            stream = in_context.openFileInput(in_path);
        } catch (IOException e) {
            AppLog.logWarning("Local file open IOException e : " + e.toString());
            return null;
        }

        XmlPullParserFactory factory = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName returns the local name, so a tag whose prefix is bound
            // to a namespace still matches the literal names used throughout.
            factory.setNamespaceAware(true);
            // Assigned to the static field at once, so it replaces the parser used by any earlier
            // instance even if setInput fails below.
            parser = factory.newPullParser();
        } catch (XmlPullParserException e) {
            AppLog.logWarning("Setup Parser XmlPullParserException e : " + e.toString());
            closeStream(stream);
            return null;
        }

        InputStreamReader reader = null;
        try {
            // Every Java platform must support UTF-8, so this catch is not reached in practice.
            reader = new InputStreamReader(stream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // The reader wraps the stream, so closing the stream in parse also ends this input.
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            AppLog.logWarning("Set input Parser XmlPullParserException e : " + e.toString());
            closeStream(stream);
            return null;
        }

        AppLog.logDebug("XmlPullParser : " + parser.toString());

        // The open stream now belongs to the instance, and parse closes it in its finally block.
        rp.stream = stream;
        return rp;
    }

    /**
     * The main parser System.
     * @return Recipe object
     */
    public Recipe parse() {
        // Walks the document to the recipe start tag, lets parseRecipe build the Recipe, and
        // returns it. The stream is closed and cleared in the finally block on success and after
        // logged errors alike. Returns null when the document has no recipe element.
        AppLog.logMethodStart();

        try {
            // Just after setInput the parser reports START_DOCUMENT, which the first branch passes
            // over.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_DOCUMENT) {
                    // NOP
                } else if (eventType == XmlPullParser.START_TAG) {
                    if ("recipe".equals(parser.getName())) {
                        // parseRecipe stops on the recipe end tag, and the next call below moves
                        // past it, so the loop normally ends at the end of the document.
                        mRecipe = parseRecipe();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("recipe".equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        } finally {
            // Clearing the field turns the close in a later parse call into a no-op.
            closeStream(stream);
            stream = null;
        }

        // If the first call ran to the end of the document, a second call on the same instance
        // skips the loop and returns this same object.
        return mRecipe;
    }

    /**
     * Called on the recipe start tag. It routes the info, conditions and actions blocks to their
     * parsers and builds the Recipe, passing null for any block that is missing. A repeated block
     * replaces the earlier one.
     */
    private Recipe parseRecipe() {
        AppLog.logMethodStart();

        RecipeInfo info = null;
        ConditionSet conditions = null;
        ActionSet actions = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("info".equals(parser.getName())) {
                        info = parseInfo();
                    } else if ("conditions".equals(parser.getName())) {
                        conditions = parseConditions();
                    } else if ("actions".equals(parser.getName())) {
                        actions = parseActions();
                    } else {
                        // The recipe start tag itself lands here, because the loop begins on it
                        // and has no branch for it, so one such debug line per parse is expected.
                        AppLog.logDebug("else case Tag : " + parser.getName());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The sub-parsers consume their own end tags, so this is the first end tag
                    // this loop can see that ends the recipe.
                    if ("recipe".equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }

        // Built even after a logged error, from whichever blocks were finished.
        Recipe recipe = new Recipe(info, conditions, actions);

        return recipe;
    }

    /**
     * The B1 parser System.
     */
    private ActionItem parseNotifyAction() {
        // Reads a B1 action block whose one recognised element is notify_type, using the same
        // start-tag-to-end-tag walk as the condition blocks.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("B1".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The action's flag defaults to true and only non-blank modify text
                        // changes it.
                        isModify = parseModifyFlag("modify");
                    } else if ("notify_type".equals(parser.getName())) {
                        ei = parseElement("notify_type");
                    } else {
                        // Any other child is logged, and its value tag is not read.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("B1".equals(parser.getName())) {
                        // The B1 end tag ends the walk and leaves the parser for parseActions.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Returned with an empty list when notify_type is absent.
        return new ActionItem("B1", isModify, elements);
    }

    /**
     * The B4 parser System.
     */
    private ActionItem parseActionB4() {
        // Reads a B4 action block that carries only a modify flag, and returns an item whose
        // element list is null.
        AppLog.logMethodStart();

        // Left null rather than an empty list, so the B4 item carries no list at all, while the
        // A30 and A31 parsers pass an empty one.
        List<ElementItem> elements = null;

        boolean isModify = true;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("B4".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The flag is the only data this block contributes.
                        isModify = parseModifyFlag("modify");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("B4".equals(parser.getName())) {
                        // The B4 end tag ends the walk.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        return new ActionItem("B4", isModify, elements);
    }

    /**
     * The B5 parser System.
     */
    private ActionItem parseActionB5() {
        // Reads a B5 action block that carries only a modify flag. As in B4, the element list
        // handed to ActionItem is null.
        AppLog.logMethodStart();

        List<ElementItem> elements = null;

        boolean isModify = true;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("B5".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Blank modify text keeps true, and any word other than "true" gives
                        // false.
                        isModify = parseModifyFlag("modify");
                    } else {
                        // All children other than modify are only logged.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("B5".equals(parser.getName())) {
                        // B5's own end tag ends the block.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        return new ActionItem("B5", isModify, elements);
    }

    /**
     * The B6 parser System.
     */
    private ActionItem parsePressDisplayAction() {
        // Reads a B6 action block whose one recognised element is press_disp_type, collected into
        // a list that starts empty.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<ElementItem>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("B6".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Applies to the whole B6 action, separately from any modify inside
                        // press_disp_type.
                        isModify = parseModifyFlag("modify");
                    } else if ("press_disp_type".equals(parser.getName())) {
                        // Each press_disp_type tag adds one entry.
                        ei = parseElement("press_disp_type");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("B6".equals(parser.getName())) {
                        // Stops on the B6 end tag for parseActions to move on.
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        return new ActionItem("B6", isModify, elements);
    }

    /**
     * The B15 parser System.
     */
    private ActionItem parseRemindAction() {
        // Reads a B15 action block with remind_img and remind_text elements. remind_text is the
        // one element whose value keeps its whitespace. A value of "  Hi" plus newline plus "
        // there " is stored exactly as written, while the same text in remind_img becomes "Hi
        // there" with the newline removed and the ends trimmed.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("B15".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The block flag, separate from the flags inside each element.
                        isModify = parseModifyFlag("modify");
                    } else if ("remind_img".equals(parser.getName())) {
                        ei = parseElement("remind_img");
                    } else if ("remind_text".equals(parser.getName())) {
                        // parseElement picks untrimmed reading for this name only, so line breaks
                        // in the reminder text survive.
                        ei = parseElement("remind_text");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("B15".equals(parser.getName())) {
                        // The B15 end tag ends the walk.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Holds the image and text entries in file order.
        return new ActionItem("B15", isModify, elements);
    }

    /**
     * The B19 parser System.
     */
    private ActionItem parseActionB19() {
        // Reads a B19 action block that carries only a modify flag and returns an item with a null
        // element list.
        AppLog.logMethodStart();

        List<ElementItem> elements = null;

        boolean isModify = true;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("B19".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The flag defaults to true when the modify text is blank or missing.
                        isModify = parseModifyFlag("modify");
                    } else {
                        // Every other child is logged and ignored.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("B19".equals(parser.getName())) {
                        // B19's end tag ends the block.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        return new ActionItem("B19", isModify, elements);
    }

    /**
     * The B22 parser System.
     */
    private ActionItem parseStepTextAction() {
        // Reads a B22 action block whose one recognised element is step_text. Unlike remind_text,
        // its value is trimmed and has every newline removed, so text written over several lines
        // is joined without spaces.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("B22".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Blank modify text leaves the default true.
                        isModify = parseModifyFlag("modify");
                    } else if ("step_text".equals(parser.getName())) {
                        ei = parseElement("step_text");
                    } else {
                        // Children other than step_text are only logged.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("B22".equals(parser.getName())) {
                        // Stops on the B22 end tag.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        return new ActionItem("B22", isModify, elements);
    }

    /**
     * The B23 parser System.
     */
    private ActionItem parseAltiDispAction() {
        // Reads a B23 action block whose one recognised element is alti_disp_type.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("B23".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Only a case-insensitive "true" keeps a written flag true.
                        isModify = parseModifyFlag("modify");
                    } else if ("alti_disp_type".equals(parser.getName())) {
                        // Each alti_disp_type tag adds one entry with its trimmed value text.
                        ei = parseElement("alti_disp_type");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("B23".equals(parser.getName())) {
                        // B23's end tag ends the walk.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        return new ActionItem("B23", isModify, elements);
    }

    /**
     * The B25 parser System.
     */
    private ActionItem parseMapRadiusAction() {
        // Reads a B25 action block whose one recognised element is map_radius, stored as text like
        // every element value.
        AppLog.logMethodStart();

        List<ElementItem> elements = new ArrayList<ElementItem>();

        boolean isModify = true;
        ElementItem ei = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("B25".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // The block's flag, defaulting to true.
                        isModify = parseModifyFlag("modify");
                    } else if ("map_radius".equals(parser.getName())) {
                        // A repeated map_radius adds a second entry rather than replacing the
                        // first.
                        ei = parseElement("map_radius");
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    if (ei != null) {
                        elements.add(ei);
                        ei = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("B25".equals(parser.getName())) {
                        // Stops on the first B25 end tag.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        return new ActionItem("B25", isModify, elements);
    }

    /**
     * The B26 parser System.
     */
    private ActionItem parseActionB26() {
        // Reads a B26 action block that carries only a modify flag and returns an item whose
        // element list is null.
        AppLog.logMethodStart();

        List<ElementItem> elements = null;

        boolean isModify = true;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("B26".equals(parser.getName())) {
                        // NOP
                    } else if ("modify".equals(parser.getName())) {
                        // Blank modify text keeps true.
                        isModify = parseModifyFlag("modify");
                    } else {
                        // All other children are only logged.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("B26".equals(parser.getName())) {
                        // The B26 end tag ends the walk.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        return new ActionItem("B26", isModify, elements);
    }

    /**
     * The action parser System.
     */
    private ActionSet parseActions() {

        // Called on the actions start tag. It sends act_common to parseActCommon and each
        // recognised B tag to its parser, and appends the results in document order. Unlike
        // parseConditions, it logs unknown tags.
        List<ActionItem> items = new ArrayList<>();
        // Stays null when the block has no act_common, and ActionSet then receives null. A second
        // act_common replaces the first.
        ActionCommon ac = null;
        ActionItem ai = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("actions".equals(parser.getName())) {
                        // NOP
                    } else if ("act_common".equals(parser.getName())) {
                        ac = parseActCommon();
                    } else if ("B1".equals(parser.getName())) {
                        ai = parseNotifyAction();
                    } else if ("B4".equals(parser.getName())) {
                        // The B4, B5, B19 and B26 parsers return items with a null element list,
                        // and these are still added like any other.
                        ai = parseActionB4();
                    } else if ("B5".equals(parser.getName())) {
                        ai = parseActionB5();
                    } else if ("B6".equals(parser.getName())) {
                        ai = parsePressDisplayAction();
                    } else if ("B15".equals(parser.getName())) {
                        ai = parseRemindAction();
                    } else if ("B19".equals(parser.getName())) {
                        ai = parseActionB19();
                    } else if ("B22".equals(parser.getName())) {
                        ai = parseStepTextAction();
                    } else if ("B23".equals(parser.getName())) {
                        ai = parseAltiDispAction();
                    } else if ("B25".equals(parser.getName())) {
                        ai = parseMapRadiusAction();
                    } else if ("B26".equals(parser.getName())) {
                        ai = parseActionB26();
                    } else {
                        // An unknown tag such as B2 is logged, and its children are then walked by
                        // this loop without being matched.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                    // Only the B branches set ai, so act_common never adds an item.
                    if (ai != null) {
                        items.add(ai);
                        ai = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The B parsers consume their own end tags, so this is normally the actions
                    // block's own end tag.
                    if ("actions".equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Built even after a logged error, with the actions finished before it.
        return new ActionSet(ac, items);
    }

    /**
     * The modify flag parser System.
     * @param  in_name  modify flag name
     * @return modify flag
     */
    private boolean parseModifyFlag(String in_name) {

        // Reads the text of a modify tag as a boolean, starting on its start tag and stopping at
        // its end tag. Newlines are removed and the ends trimmed, and Boolean.parseBoolean then
        // maps "true" in any letter case to true and every other non-empty text, such as "yes" or
        // "1", to false. Blank or missing text keeps the default true.
        if (null == in_name) {
            return true;
        }

        boolean result = true;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if (in_name.equals(parser.getName())) {
                        // NOP
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    String text = parser.getText();
                    if (text != null) {
                        // For example, "TRUE" surrounded by newlines and spaces becomes "TRUE" and
                        // parses to true, while "tr ue" keeps its inner space and parses to false.
                        text = text.replaceAll("\n", "");
                        text = text.trim();
                        // When child elements split the text into several pieces, each non-empty
                        // piece overwrites result, so the last one wins.
                        if (!text.isEmpty()) {
                            result = Boolean.parseBoolean(text);
                        } else {
                            AppLog.logDebug("result is Empty");
                        }
                    } else {
                        AppLog.logDebug("Element NOT Set result : " + result);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The first modify end tag ends the read. An empty modify element goes
                    // straight from its start tag to here and keeps true.
                    if (in_name.equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Also returned unchanged after a logged error, which is true unless text had already been
        // parsed.
        return result;
    }

    /**
     * The act_common parser System.
     * @return ActionCommon object
     */
    private ActionCommon parseActCommon() {

        // Reads the background and function integers of act_common. Each stays 0 unless its tag
        // holds a number other than -1, because parseIntValue's -1 for missing or bad text cannot
        // be told apart from a literal -1. For background 3 and function -1 the result is
        // ActionCommon(3, 0).
        int intBackground = 0;
        int intFunction = 0;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("act_common".equals(parser.getName())) {
                        // NOP
                    } else if ("background".equals(parser.getName())) {
                        // When background appears twice, each valid number overwrites the previous
                        // one.
                        int temp = parseIntValue("background");
                        if (-1 != temp) {
                            intBackground = temp;
                        }
                    } else if ("function".equals(parser.getName())) {
                        // A function text such as "x" makes parseIntValue log the error and return
                        // -1, so the 0 default stays.
                        int temp = parseIntValue("function");
                        if (-1 != temp) {
                            intFunction = temp;
                        }
                    } else {
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The act_common end tag ends the walk and leaves the parser for parseActions.
                    if ("act_common".equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }

        // Built even after a logged error, from the values read before it.
        ActionCommon ac = new ActionCommon(intBackground, intFunction);

        return ac;
    }

    /**
     * The cond_common parser System.
     * @return ConditionCommon object
     */
    private ConditionCommon parseCondCommon() {

        // Reads the activity_measure integer of cond_common, defaulting to 0. For an
        // activity_measure of "abc", parseIntValue logs a NumberFormatException and returns -1,
        // the "Element NOT Set" line is logged, and 0 is kept.
        int intActivityMeasure = 0;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("cond_common".equals(parser.getName())) {
                        // NOP
                    } else if ("activity_measure".equals(parser.getName())) {
                        // A literal -1 in the file is treated the same as a missing value and
                        // leaves 0.
                        int temp = parseIntValue("activity_measure");
                        if (-1 != temp) {
                            intActivityMeasure = temp;
                        } else {
                            AppLog.logDebug("Element NOT Set");
                        }
                    } else {
                        // Other children are logged, and their text is not read.
                        AppLog.logDebug("else case tag : " + parser.getName());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("cond_common".equals(parser.getName())) {
                        // Stops on the cond_common end tag for parseConditions.
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }

        // Built even when the block was empty, with an activity measure of 0.
        ConditionCommon cc = new ConditionCommon(intActivityMeasure);
        return cc;
    }

    /**
     * The text parser System.
     * @param  in_name  tag name
     * @param  in_trim  LF trim flag
     * @return Text
     */
    private String parseText(String in_name, boolean in_trim) {

        // Collects the text inside the named tag, starting on its start tag and ending at its end
        // tag. When in_trim is set, every newline is removed and the ends trimmed, so " a" plus
        // newline plus "b " becomes "ab", and blank pieces are skipped. Without it, each text
        // piece replaces result as it stands, even a piece that is only whitespace. Returns null
        // when the tag holds no text.
        if (null == in_name) {
            return null;
        }

        String result = null;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if (in_name.equals(parser.getName())) {
                        // NOP
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    String text = parser.getText();
                    if (in_trim) {
                        // Only newline characters are removed throughout. A carriage return inside
                        // the text stays, while trim removes carriage returns and other control
                        // characters at the ends.
                        text = text.replaceAll("\n", "");
                        text = text.trim();
                        if (text.isEmpty()) {
                            // Empty text keeps the previously read value.
                            AppLog.logDebug("result is Empty");
                        } else {
                            result = text;
                        }
                    } else {
                        // Here a whitespace-only piece overwrites any value read earlier in the
                        // same tag.
                        result = text;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The first end tag with this name ends the read. An empty element reaches it
                    // at once and returns null.
                    if (in_name.equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // Also returned after a logged error, holding any text read before it.
        return result;
    }

    /**
     * The int parser System.
     * @param  in_name  tag name
     * @return Integer
     */
    private int parseIntValue(String in_name) {

        // Reads the named tag's text as an int, starting on the start tag and stopping at its end
        // tag. It returns -1 for a null name, a missing tag text, blank text, or text that failed
        // to parse before any valid number was read. The callers shown treat -1 as the missing
        // marker.
        if (null == in_name) {
            return -1;
        }

        // A tag whose text is exactly -1 returns the same -1 as a missing one.
        int result = -1;

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if (in_name.equals(parser.getName())) {
                        // NOP
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    String text = parser.getText();
                    if (text != null) {
                        text = text.replaceAll("\n", "");
                        text = text.trim();
                        if (!text.isEmpty()) {
                            // Newlines are removed and the ends trimmed first, so "\n 42 \n" gives
                            // 42. Text such as "12a", "3.5" or a number beyond the int range
                            // throws NumberFormatException, which is logged here, and the
                            // previous result is kept.
                            try {
                                result = Integer.parseInt(text);
                            } catch (NumberFormatException e) {
                                AppLog.logError("XML NumberFormatException : " + e.toString());
                            }
                        } else {
                            AppLog.logDebug("result is Empty");
                        }
                    } else {
                        AppLog.logDebug("Element NOT Set result : " + result);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The first end tag with this name ends the read, so an empty element returns
                    // -1.
                    if (in_name.equals(parser.getName())) {
                        break;
                    }
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            AppLog.logError("XML Open IOException : " + e.toString());
        } catch (XmlPullParserException e) {
            AppLog.logError("XML Open XmlPullParserException : " + e.toString());
        }
        // When child elements split the text, the last piece that parses decides the result.
        return result;
    }

}
