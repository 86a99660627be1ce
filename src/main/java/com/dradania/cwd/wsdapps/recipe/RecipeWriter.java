/*
 * Writes one recipe object to an XML file in app-private storage and returns 0 on success or 1 on
 * failure. The write method gets a file name from RecipeFileNames and opens the stream before it
 * creates a serializer. It then walks the recipe in a fixed order: info, conditions, actions.
 * Conditions and actions use their own item ids and element ids as tag names, and each level
 * repeats the same pattern of a modify flag followed by children. The writer keeps only constant
 * strings, so one instance can be reused for many writes.
 */
package com.dradania.cwd.wsdapps.recipe;

import android.content.Context;
import android.util.Xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import com.dradania.cwd.wsdapps.common.AppLog;

/**
 * Serializes a Recipe to XML in app-private storage under the name from RecipeFileNames.
 * MODE_PRIVATE replaces any existing file with that name.
 */
public class RecipeWriter {

    /**
     * The empty namespace is passed to every start and end tag.
     */
    private final String emptyValue = "";
    /**
     * These are the only two texts ever written inside a modify tag, chosen by the isAllowModify
     * result of the item or element.
     */
    private final String trueValue = "true";
    private final String falseValue = "false";

    public RecipeWriter() {

    }

    /**
     * Logs entry and returns a new writer, the same as calling the public constructor directly.
     */
    public static RecipeWriter create() {
        AppLog.logMethodStart();
        return new RecipeWriter();
    }

    // Returns 0 on success, 1 on failure.
    public int write(Context context, Recipe recipe) {
        AppLog.logMethodStart();
        // The stream stays null unless openFileOutput succeeds, and every failure branch above the
        // serializer returns first, so it is non-null once serialization starts.
        FileOutputStream outStream = null;
        // The message only feeds the warning log, because callers see just the integer code.
        String errorMessage = "";

        // A null recipe or missing info yields no name and returns 1 before any file is opened.
        String fileName = RecipeFileNames.buildFileName(recipe);

        if (fileName != null) {
            try {
                // An IOException while opening is logged and returns 1 before any serializer is
                // created.
                outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            } catch (IOException ex) {
                errorMessage = "openFileOutput IOException : " + ex.toString();
                AppLog.logWarning(errorMessage);
                return 1;
            }
        } else {
            errorMessage = "File Name not exist";
            AppLog.logWarning(errorMessage);
            return 1;
        }

        // Nothing is emitted until setOutput binds the serializer to the open stream.
        XmlSerializer serializer = Xml.newSerializer();

        try {
            // setOutput must come before startDocument, and the encoding given here is the one the
            // bytes are actually written in, matching the declaration below.
            serializer.setOutput(outStream, "UTF-8");
            // Writes an XML declaration with UTF-8 encoding and standalone set to yes.
            serializer.startDocument("UTF-8", true);

            // When recipe is null, the file holds only the XML declaration and the method still
            // returns 0.
            if (recipe != null) {
                serializer.startTag(emptyValue, "recipe");

                RecipeInfo ri = recipe.getRecipeInfo();

                // Info fields are written in a fixed order: id, type, category, strength,
                // deadline, probation. Numbers are written as decimal text.
                if (ri != null) {
                    serializer.startTag(emptyValue, "info");
                    serializer.startTag(emptyValue, "id");
                    serializer.text(String.valueOf(ri.getId()));
                    serializer.endTag(emptyValue, "id");
                    serializer.startTag(emptyValue, "type");
                    // Type, deadline and probation are passed to text unchanged, while id,
                    // category and strength are converted with String.valueOf first.
                    serializer.text(ri.getType());
                    serializer.endTag(emptyValue, "type");
                    serializer.startTag(emptyValue, "category");
                    serializer.text(String.valueOf(ri.getCategory()));
                    serializer.endTag(emptyValue, "category");
                    serializer.startTag(emptyValue, "strength");
                    serializer.text(String.valueOf(ri.getStrength()));
                    serializer.endTag(emptyValue, "strength");
                    serializer.startTag(emptyValue, "deadline");
                    serializer.text(ri.getDeadline());
                    serializer.endTag(emptyValue, "deadline");
                    serializer.startTag(emptyValue, "probation");
                    serializer.text(ri.getProbation());
                    serializer.endTag(emptyValue, "probation");
                    serializer.endTag(emptyValue, "info");
                }

                // The conditions element is written whenever the set exists, even if it has no
                // common part and no items, which leaves an empty conditions element.
                ConditionSet conditionSet = recipe.getConditionSet();
                if (conditionSet != null) {
                    // Inside conditions, the optional cond_common comes first, followed by one tag
                    // per condition item.
                    serializer.startTag(emptyValue, "conditions");
                    ConditionCommon condCommon = conditionSet.getConditionCommon();
                    if (condCommon != null) {
                        serializer.startTag(emptyValue, "cond_common");
                        serializer.startTag(emptyValue, "activity_measure");
                        serializer.text(String.valueOf(condCommon.getActivityMeasure()));
                        serializer.endTag(emptyValue, "activity_measure");
                        serializer.endTag(emptyValue, "cond_common");
                    }
                    List<ConditionItem> condItems = conditionSet.getConditionItems();
                    // A null or empty item list writes no item tags, but the surrounding
                    // conditions element is still closed normally below.
                    if (condItems != null && condItems.size() != 0) {
                        for (ConditionItem ci : condItems) {
                            String conditionId = ci.getId();
                            // The condition id is the tag name itself, so a default item is
                            // written as <cond_unknown>…</cond_unknown>.
                            serializer.startTag(emptyValue, conditionId);
                            // Each item contains its own <modify>true|false</modify>, followed by
                            // one tag per element named by the element id.
                            serializer.startTag(emptyValue, "modify");
                            // For example, an item with id c1, allowModify true and one element e1
                            // with value 5 yields
                            // <c1><modify>true</modify><e1><modify>true</modify><value>5</value></e1></c1>.
                            serializer.text(ci.isAllowModify() ? trueValue : falseValue);
                            serializer.endTag(emptyValue, "modify");
                            // Elements are written in list order, each as its own tag named by the
                            // element id.
                            List<ElementItem> elemItems = ci.getElements();
                            if (elemItems != null && elemItems.size() != 0) {
                                for (ElementItem ei : elemItems) {
                                    String elementId = ei.getId();
                                    serializer.startTag(emptyValue, elementId);
                                    serializer.startTag(emptyValue, "modify");
                                    serializer.text(ei.isAllowModify() ? trueValue : falseValue);
                                    serializer.endTag(emptyValue, "modify");
                                    // The value tag is always written; a null value leaves it
                                    // empty.
                                    serializer.startTag(emptyValue, "value");
                                    if (ei.getValue() != null) {
                                        serializer.text(ei.getValue());
                                    }
                                    serializer.endTag(emptyValue, "value");
                                    serializer.endTag(emptyValue, elementId);
                                }
                            }
                            // Closing with the same conditionId keeps the nesting balanced before
                            // the next item's tag opens.
                            serializer.endTag(emptyValue, conditionId);
                        }
                    }
                    serializer.endTag(emptyValue, "conditions");
                }

                ActionSet actionSet = recipe.getActionSet();

                if (actionSet != null) {
                    serializer.startTag(emptyValue, "actions");
                    // Action items come before act_common, the reverse of conditions, where
                    // cond_common is written before the items.
                    List<ActionItem> actItems = actionSet.getActionItems();
                    if (actItems != null && actItems.size() != 0) {
                        for (ActionItem ai : actItems) {
                            String actionId = ai.getId();
                            // The action id is the tag name, and actions are laid out like
                            // conditions.
                            serializer.startTag(emptyValue, actionId);
                            serializer.startTag(emptyValue, "modify");
                            serializer.text(ai.isAllowModify() ? trueValue : falseValue);
                            serializer.endTag(emptyValue, "modify");
                            List<ElementItem> elemItems = ai.getElements();
                            if (elemItems != null && elemItems.size() != 0) {
                                // Same element layout as in conditions: modify flag first, then a
                                // value tag that is always present.
                                for (ElementItem ei : elemItems) {
                                    String elementId = ei.getId();
                                    serializer.startTag(emptyValue, elementId);
                                    serializer.startTag(emptyValue, "modify");
                                    serializer.text(ei.isAllowModify() ? trueValue : falseValue);
                                    serializer.endTag(emptyValue, "modify");
                                    serializer.startTag(emptyValue, "value");
                                    if (ei.getValue() != null) {
                                        serializer.text(ei.getValue());
                                    }
                                    serializer.endTag(emptyValue, "value");
                                    serializer.endTag(emptyValue, elementId);
                                }
                            }
                            serializer.endTag(emptyValue, actionId);
                        }
                    }
                    // act_common is written once, after the action items.
                    ActionCommon actCommon = actionSet.getActionCommon();
                    if (actCommon != null) {
                        serializer.startTag(emptyValue, "act_common");
                        serializer.startTag(emptyValue, "background");
                        // Background and function are converted with String.valueOf, in that fixed
                        // order inside act_common.
                        serializer.text(String.valueOf(actCommon.getBackground()));
                        serializer.endTag(emptyValue, "background");
                        serializer.startTag(emptyValue, "function");
                        serializer.text(String.valueOf(actCommon.getFunction()));
                        serializer.endTag(emptyValue, "function");
                        serializer.endTag(emptyValue, "act_common");
                    }
                    serializer.endTag(emptyValue, "actions");
                }

                // The root end tag sits inside the null check so it always pairs with the recipe
                // start tag opened at the top of this block.
                serializer.endTag((emptyValue), "recipe");
            }

            // endDocument closes any tags still open. flush then pushes buffered output before the
            // stream is closed.
            serializer.endDocument();
            serializer.flush();
            AppLog.logDebug("serializer output : " + serializer.toString());
            // Closing the stream is the last step before returning 0, so a failure while closing
            // is still caught below and reported as 1.
            outStream.close();
            return 0;
        } catch (IOException ex) {
            errorMessage = "XmlSerializer IOException : " + ex.toString();
            AppLog.logWarning(errorMessage);
            return 1;
        }
    }
}
