/*
 * Turns a Recipe into an XML tree rooted at recipe and writes it to a file, reporting the outcome
 * as an int. saveRecipe first asks RecipeFileName for the name, so a null recipe or null info
 * returns 1 before any file is opened. It then opens the file, streams each tag through an Android
 * XmlSerializer and closes the stream. It returns 0 on success and 1 on every failure path.
 * Condition, action and element ids are written directly as tag names.
 */
package com.dradania.cwd.swpartner.recipe2;

import android.content.Context;
import android.util.Xml;

import com.dradania.cwd.swpartner.common.AppLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a Recipe as UTF-8 XML to app-private storage under the name from RecipeFileName.
 */
public class RecipeXmlWriter {

    /**
     * This empty namespace is passed to every startTag and endTag call, so no tag in the output
     * carries a namespace.
     */
    private final String emptyValue = "";
    /**
     * These are the text values for every modify tag, at both the item level and the element
     * level.
     */
    private final String trueValue = "true";
    private final String falseValue = "false";

    public RecipeXmlWriter() {
    }

    /**
     * Factoryメソッド
     */
    public static RecipeXmlWriter create() {
        AppLogger.logMethodStart();
        return new RecipeXmlWriter();
    }

    /**
     * Xmlの作成
     */
    public int saveRecipe(Context context, Recipe recipe) {

        AppLogger.logMethodStart();
        // This stays 0 unless the IOException handler below sets it to 1.
        int result = 0;

        // The name is null whenever the recipe or its info is null. Past this check, the recipe is
        // therefore known to be non-null.
        String filename = RecipeFileName.buildFileName(recipe);
        if (filename == null) {
            AppLogger.logWarning("File Name not exist");
            return 1;
        }

        FileOutputStream fos;
        try {
            // MODE_PRIVATE replaces any file of the same name, so saving a recipe with the same
            // type and id overwrites the earlier one.
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
        } catch (IOException e) {
            // Nothing has been written at this point, and no serializer is created before the
            // method returns 1.
            AppLogger.logWarning("openFileOutput IOException : " + e.toString());
            return 1;
        }

        // A new serializer is made for each save, so no tag state carries over from one call to
        // the next.
        XmlSerializer serializer = Xml.newSerializer();
        try {
            // The stream encoding and the encoding in the XML declaration are both UTF-8, so the
            // declared encoding matches the bytes written.
            serializer.setOutput(fos, "UTF-8");
            // Declares the document standalone in the XML header.
            serializer.startDocument("UTF-8", true);

            // Xmlのルート
            if (recipe != null ) {
                // Children of recipe are written as info, conditions, actions, in that order. A
                // null part is left out rather than written empty.
                serializer.startTag(emptyValue, "recipe");

                // 情報
                RecipeInfo info = recipe.getInfo();
                if (info != null) {
                    serializer.startTag(emptyValue, "info");

                    serializer.startTag(emptyValue, "id");
                    // The id is written with String.valueOf, so id 7 appears as 7, without the
                    // zero padding that makes it 007 in the file name.
                    serializer.text(String.valueOf(info.getRecipeId()));
                    serializer.endTag(emptyValue, "id");

                    serializer.startTag(emptyValue, "type");
                    // A missing type is written as an empty tag, as the deadline is; the file name
                    // then takes the custom part.
                    if (info.getType() != null) {
                        serializer.text(info.getType());
                    }
                    serializer.endTag(emptyValue, "type");

                    serializer.startTag(emptyValue, "category");
                    // Category and strength always get a text node here, unlike type, deadline and
                    // probation, which can stay empty.
                    serializer.text(String.valueOf(info.getCategory()));
                    serializer.endTag(emptyValue, "category");

                    serializer.startTag(emptyValue, "strength");
                    serializer.text(String.valueOf(info.getStrength()));
                    serializer.endTag(emptyValue, "strength");

                    serializer.startTag(emptyValue, "deadline");
                    // A missing deadline or probation is written as an empty tag, as values are.
                    if (info.getDeadline() != null) {
                        serializer.text(info.getDeadline());
                    }
                    serializer.endTag(emptyValue, "deadline");
                    
                    serializer.startTag(emptyValue, "probation");
                    if (info.getProbation() != null) {
                        serializer.text(info.getProbation());
                    }
                    serializer.endTag(emptyValue, "probation");

                    serializer.endTag(emptyValue, "info");
                }

                // 条件
                ConditionSet conditions = recipe.getConditions();
                if (conditions != null) {
                    serializer.startTag(emptyValue, "conditions");

                    // Inside conditions, the cond_common block is written before the condition
                    // items.
                    ConditionCommon common = conditions.getCommonCondition();
                    if (common != null) {
                        serializer.startTag(emptyValue, "cond_common");
                        serializer.startTag(emptyValue, "activity_measure");
                        serializer.text(String.valueOf(common.getActivityMeasure()));
                        serializer.endTag(emptyValue, "activity_measure");
                        serializer.endTag(emptyValue, "cond_common");
                    }

                    List conditionItem = conditions.getConditionItems();
                    // A null or empty item list still leaves the conditions element in place, with
                    // only cond_common inside it, or nothing if that is null.
                    if (conditionItem != null && conditionItem.size() != 0) {
                        for (Iterator itr = conditionItem.iterator(); itr.hasNext();) {
                            ConditionItem item = (ConditionItem) itr.next();
                            String id = item.getConditionId();
                            // Each condition id becomes its own tag name. It holds a modify flag,
                            // then one tag per element named by the element id.
                            serializer.startTag(emptyValue, id);
                            serializer.startTag(emptyValue, "modify");
                            serializer.text(item.isModifiable() ? trueValue : falseValue);
                            serializer.endTag(emptyValue, "modify");

                            List element = item.getElements();
                            if (element != null && element.size() != 0) {
                                for (Iterator ite = element.iterator(); ite.hasNext();) {
                                    RecipeElement ele = (RecipeElement) ite.next();
                                    // The element id is written as a tag name in the same way as
                                    // the item id, and the same string closes it below.
                                    String eleId = ele.getElementId();

                                    // Each element writes modify, then value. A null value leaves
                                    // an empty value tag.
                                    serializer.startTag(emptyValue, eleId);
                                    serializer.startTag(emptyValue, "modify");
                                    serializer.text(ele.isModifiable() ? trueValue : falseValue);
                                    serializer.endTag(emptyValue, "modify");
                                    serializer.startTag(emptyValue, "value");
                                    if (ele.getValue() != null) {
                                        serializer.text(ele.getValue());
                                    }
                                    serializer.endTag(emptyValue, "value");
                                    serializer.endTag(emptyValue, eleId);
                                }
                            }

                            // The same id string closes the item tag, which keeps each pair
                            // balanced around its modify tag and element tags.
                            serializer.endTag(emptyValue, id);
                        }
                    }

                    serializer.endTag(emptyValue, "conditions");
                }

                // 動作
                RecipeActions actions = recipe.getActions();
                // The order here is the reverse of conditions: action items are written first and
                // act_common after them.
                if (actions != null) {
                    serializer.startTag(emptyValue, "actions");

                    // As with conditions, a null or empty action list still writes the actions
                    // element.
                    List actionItem = actions.getActionItems();
                    if (actionItem != null && actionItem.size() != 0) {
                        for (Iterator itr = actionItem.iterator(); itr.hasNext();) {
                            ActionItem item = (ActionItem) itr.next();
                            String id = item.getActionId();
                            // Action items follow the same tag layout as condition items.
                            serializer.startTag(emptyValue, id);
                            serializer.startTag(emptyValue, "modify");
                            serializer.text(item.isModifiable() ? trueValue : falseValue);
                            serializer.endTag(emptyValue, "modify");

                            List element = item.getElements();
                            if (element != null && element.size() != 0) {
                                for (Iterator ite = element.iterator(); ite.hasNext();) {
                                    RecipeElement ele = (RecipeElement) ite.next();
                                    String eleId = ele.getElementId();

                                    serializer.startTag(emptyValue, eleId);
                                    serializer.startTag(emptyValue, "modify");
                                    serializer.text(ele.isModifiable() ? trueValue : falseValue);
                                    serializer.endTag(emptyValue, "modify");
                                    serializer.startTag(emptyValue, "value");
                                    if (ele.getValue() != null) {
                                        serializer.text(ele.getValue());
                                    }
                                    serializer.endTag(emptyValue, "value");
                                    serializer.endTag(emptyValue, eleId);
                                }
                            }

                            serializer.endTag(emptyValue, id);
                        }
                    }

                    // 共通動作
                    ActCommon common = actions.getCommon();
                    if (common != null) {
                        serializer.startTag(emptyValue, "act_common");
                        serializer.startTag(emptyValue, "background");
                        // Background and function are both written through String.valueOf, with no
                        // null check around them.
                        serializer.text(String.valueOf(common.getBackground()));
                        serializer.endTag(emptyValue, "background");
                        serializer.startTag(emptyValue, "function");
                        serializer.text(String.valueOf(common.getFunction()));
                        serializer.endTag(emptyValue, "function");
                        serializer.endTag(emptyValue, "act_common");
                    }

                    serializer.endTag(emptyValue, "actions");
                }

                // Xmlのルート
                serializer.endTag(emptyValue,  "recipe");
            }
            // endDocument closes any tags still open, and the output is then flushed to the file.
            serializer.endDocument();
            serializer.flush();

            AppLogger.logDebug("serializer output : " + serializer.toString());

            // Closing the stream is the last write step, and the save counts as complete only
            // after it succeeds.
            fos.close();

        } catch (IOException e) {
            // An IOException from any tag, flush or close call lands here and returns 1. The file
            // may already hold part of the XML under its final name.
            result = 1;
            AppLogger.logWarning("XmlSerializer IOException : " + e.toString());
            return result;
        }

        // The method reaches this line with 0 only after every write and the close have finished
        // without an exception.
        return result;
    }
}
