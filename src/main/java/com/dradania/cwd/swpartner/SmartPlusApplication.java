/*
 * Seeds and upgrades the app's recipe XML files in internal storage when the process starts.
 * onCreate calls initRecipes. On a fresh install, initRecipes copies every matching recipe file
 * and the version file out of the assets "recipe" folder. When recipe files already exist,
 * readVersion compares the installed version file with the bundled one. If they differ, the code
 * copies the recipes added since the old version, edits two existing recipes through RecipeParser
 * and RecipeXmlWriter, and then overwrites the version file so the upgrade runs once.
 */
package com.dradania.cwd.swpartner;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Xml;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.recipe2.ActionItem;
import com.dradania.cwd.swpartner.recipe2.ConditionItem;
import com.dradania.cwd.swpartner.recipe2.Recipe;
import com.dradania.cwd.swpartner.recipe2.RecipeElement;
import com.dradania.cwd.swpartner.recipe2.RecipeParser;
import com.dradania.cwd.swpartner.recipe2.RecipeXmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmartPlusApplication extends Application {
    public static final String LOG_PATH = Environment.getExternalStorageDirectory().getPath() + "/MSLOG";
    /**
     * Compares two different literals, so it is false, and every flag below that copies it is
     * false too.
     */
    public static final boolean LOG_ENABLED = "pro".equals("log");
    public static final boolean VERBOSE_ENABLED = SmartPlusApplication.LOG_ENABLED;
    public static final boolean WARN_ENABLED = SmartPlusApplication.LOG_ENABLED;
    public static final boolean ERROR_ENABLED = SmartPlusApplication.LOG_ENABLED;
    /** The log gate that AppLogger and the dialogs read. */
    public static final boolean logEnabled = SmartPlusApplication.LOG_ENABLED;
    /** The log gate of the phone service's DebugLog. */
    public static final boolean debugLogEnabled = SmartPlusApplication.LOG_ENABLED;
    /** FileLogger writes its file only while this folder exists. */
    public static final String logFlagFilePath = SmartPlusApplication.LOG_PATH;

    /**
     * Set by initRecipes and read by readVersion, copyAssetRecipes and copyAssetFile, so those
     * helpers must run only after initRecipes has set it.
     */
    private AssetManager assets = null;
    private Matcher matcher = null;

    @Override
    public void onCreate() {
        AppLogger.logMethodStart();
        super.onCreate();
        // Runs on the main thread before any activity is created, so the recipe files are in place
        // before the UI can read them.
        initRecipes();
        AppLogger.logMethodEnd();
    }

    @Override
    public void onTerminate() {
        AppLogger.logMethodStart();
        super.onTerminate();
        AppLogger.logMethodEnd();
    }

    private void initRecipes() {
        AppLogger.logMethodStart();
        assets = this.getAssets();
        // Becomes 1 once any internal file matches the recipe pattern. A value of 0 means a fresh
        // install and selects the full-copy branch.
        int searchResult_Recency = 0;

        //regular expression
        Pattern findpattern = Pattern.compile("^smartplus_recipe_recommend_preinstall_\\d{3}.xml");
        // fileList lists the app's private files. One match, for example
        // smartplus_recipe_recommend_preinstall_010.xml, is enough to treat this as an existing
        // install.
        for (String filename : this.fileList()) {//Gets file list.
            if (findpattern.matcher(filename).find()) {
                searchResult_Recency = 1;
                AppLogger.logDebug("Find recipe file : " +filename);
                break;
            }
        }

        // Used only for its text, versionCode.xml, as a file name in both the assets recipe folder
        // and internal storage.
        Pattern pattern = Pattern.compile("versionCode.xml");
        if (searchResult_Recency == 1) {// Check the  Recipe file.
            AppLogger.logDebug("Recipe file exist");
            // Element 0 is the installed version ("0" when no internal version file exists) and
            // element 1 is the bundled one. Both are "" after a read error.
            String[] isVer = readVersion(pattern);// get version Number.
            AppLogger.logDebug("isVer : " +isVer[0] + " : " + isVer[1]);

            // An empty entry means readVersion failed, so nothing is changed and the version file
            // is not rewritten, and the check runs again on the next start.
            if ( "".equals(isVer[0]) || "".equals(isVer[1]) || isVer[0] == null || isVer[1] == null ) {
                AppLogger.logDebug("isVersion return NULL");
            } else {
                // Equal versions mean the upgrade has already run, so nothing is copied or edited.
                if (isVer[0].equals(isVer[1])){
                    AppLogger.logDebug("isVersion equals");
                } else {
                    AppLogger.logDebug("isVersion");
                    // Get the Recipe list.
                    List<String> addDataList = new ArrayList<String>();
                    List<String> deleteDataList = new ArrayList<String>();

                    // Removing the anchor leaves a name template. replace then swaps the literal
                    // text \d{3} for a number: "010" gives
                    // smartplus_recipe_recommend_preinstall_010.xml.
                    String filename = "^smartplus_recipe_recommend_preinstall_\\d{3}.xml".replace("^", "");
                    // Older versions fall through and also receive the recipes added in later versions.
                    switch (isVer[0]) {
                        // Version 0 gets 010, 018 and 019, then falls through and also gets the
                        // five names of case 1, eight files in all.
                        case "0":
                            addDataList.add(filename.replace("\\d{3}", "010"));
                            addDataList.add(filename.replace("\\d{3}", "018"));
                            addDataList.add(filename.replace("\\d{3}", "019"));
                        case "1":
                            addDataList.add(filename.replace("\\d{3}", "020"));
                            addDataList.add(filename.replace("\\d{3}", "021"));
                            addDataList.add(filename.replace("\\d{3}", "022"));
                            addDataList.add(filename.replace("\\d{3}", "045"));
                            addDataList.add(filename.replace("\\d{3}", "046"));

                            AppLogger.logDebug("addDataList.isEmpty() " + addDataList.isEmpty());
                            // Reached only from case 0 or 1, both of which add names, so the list
                            // is never empty here. copyAssetRecipes overwrites any existing
                            // copies.
                            if (addDataList != null && !addDataList.isEmpty()) { // Check NULL
                                copyAssetRecipes(addDataList);
                            }
                        // Case 1 falls through to this break. Version 2 copies nothing but still
                        // reaches the recipe edits below.
                        case "2":
                            break;
                        // Any other installed version returns at once and skips both the edits and
                        // the version file copy, so this path repeats on every start.
                        default :
                            matcher = null;
                            return;
                    }
                    // Version 2 installs get the first condition value of recipes 036 and 037 set
                    // to "1". Versions 0 and 1 instead get the first action's elements replaced.
                    if (isVer[0].equals("2")) {
                        updateRecipeValue(filename.replace("\\d{3}", "036"));
                        updateRecipeValue(filename.replace("\\d{3}", "037"));
                    } else {
                        resetStepText(filename.replace("\\d{3}", "036"));
                        resetStepText(filename.replace("\\d{3}", "037"));
                    }
                    // Written last, so the stored version matches the bundled one and the next
                    // start takes the equal-versions path.
                    copyAssetFile(pattern);
                }
                matcher = null;
            }
        } else {// copy the recipe files from assets to internal storage.

            List<String> filelist = null;
            try {
                // This branch runs when no recipe file exists internally. If listing the assets
                // fails, the method returns before copying anything, including the version file.
                filelist = Arrays.asList(assets.list("recipe"));
            } catch (IOException e) {
                AppLogger.logError("Get Assets file IOException : " + e.toString());
                return;
            }

            if (filelist != null) { //Check the file list.
                if (filelist.size() == 0 ) {

                    AppLogger.logWarning("NOT get assets file list.");
                    return;
                }
                for (int i = 0; i < filelist.size(); i++) {
                    AppLogger.logDebug("file[ " + i + " ] : " + filelist.get(i));
                    // Only names matching the recipe pattern are copied here. Other assets in the
                    // folder, including versionCode.xml, are skipped and left to copyAssetFile.
                    if (findpattern.matcher(filelist.get(i)).find()) { // check Recipe file

                        AppLogger.logDebug("Find recipe assets file : " +filelist.get(i));
                        try {
                            InputStream in = assets.open("recipe/" + filelist.get(i));
                            // MODE_PRIVATE replaces any existing file of that name. The loop
                            // copies in 4096-byte chunks until read returns -1.
                            FileOutputStream fos = openFileOutput(filelist.get(i), Context.MODE_PRIVATE);
                            byte[] b = new byte[4096];
                            int r = 0;

                            while (-1 != (r = in.read(b))) {
                                fos.write(b, 0, r);
                            }
                            fos.close();
                            in.close();

                        } catch (IOException e) {
                            // A failed copy is logged and the loop moves on to the next asset.
                            AppLogger.logError("File copy IOException : " + e.toString());
                        }
                    }
                }

                // Storing the bundled version lets the next start see matching versions.
                copyAssetFile(pattern);
            } else {
                AppLogger.logWarning("NOT get assets file list.");
            }
        }
    }

    /**
     * Opens an installed recipe, sets the value of the first element of its first condition item
     * to "1", and saves it back. A recipe absent from internal storage is left alone. The recipe
     * must have at least one condition item with at least one element, since get(0) is called
     * without a check.
     */
    private void updateRecipeValue(String filename) {
        File internalOrg = new File(this.getFilesDir() + "/" + filename.toString());
        if (internalOrg.exists()) {

            Recipe info = RecipeParser.open(getApplicationContext(), filename).parseRecipe();
            AppLogger.logDebug("info : " +info);
            AppLogger.logDebug("getValue : " + info.getConditions().getConditionItems().get(0).getElements().get(0).getValue());
            info.getConditions().getConditionItems().get(0).getElements().get(0).setValue("1");
            AppLogger.logDebug("getValue updeta : " + info.getConditions().getConditionItems().get(0).getElements().get(0).getValue());
            RecipeXmlWriter.create().saveRecipe(getApplicationContext(), info);
        }
        AppLogger.logMethodEnd();
    }

    /**
     * Copies each asset in the recipe folder whose name equals an entry of addDataList into
     * internal storage under the same name. Wanted names with no matching asset are ignored, and
     * the inner break ends the search at the first match, so each asset is copied at most once.
     */
    private void copyAssetRecipes(List<String> addDataList) {
        AppLogger.logMethodStart();


        List<String> filelist = null;
        try {
            filelist = Arrays.asList(assets.list("recipe"));
        } catch (IOException e) {
            AppLogger.logError("Get Assets file IOException : " + e.toString());
            return;
        }

        if (filelist != null) { //Check the file list.
            if (filelist.size() == 0 ) {

                AppLogger.logWarning("NOT get assets file list.");
                return;
            }
            for (int i = 0; i < filelist.size(); i++) {
                for (String filename: addDataList ) {
                    if (!filename.equals(filelist.get(i))) {
                        continue;
                    }
                    // copy selected recipe into internal storage.
                    AppLogger.logDebug("Find recipe assets file : " + filelist.get(i));
                    try {
                        InputStream in = assets.open("recipe/" + filelist.get(i));
                        FileOutputStream fos = openFileOutput(filelist.get(i), Context.MODE_PRIVATE);
                        byte[] b = new byte[4096];
                        int r = 0;

                        while (-1 != (r = in.read(b))) {
                            fos.write(b, 0, r);
                        }
                        fos.close();
                        in.close();

                    } catch (IOException e) {
                        // Copy errors are logged at debug level and the remaining assets are still
                        // tried.
                        AppLogger.logDebug("File copy IOException : " + e.toString());
                    }
                    break;
                }
            }
            AppLogger.logMethodEnd();
        } else {
            AppLogger.logWarning("NOT get assets file list.");
        }
    }

    /**
     * Reads the version text from the bundled and the installed version files and returns
     * {installed, bundled}. Each file is scanned with a pull parser and the last non-blank TEXT
     * event wins, so a file whose only text is 2 yields "2". A missing installed file yields "0".
     * Any IOException or XmlPullParserException returns {"", ""}.
     */
    private String[] readVersion(Pattern pattern){
        AppLogger.logMethodStart();
        String setVersion = "";
        String oldVersion = "";

        boolean isVersion = false;

        // Only existence is checked here. The internal file is opened later through openFileInput
        // under the same name.
        File fileName = new File(getFilesDir() + "/" + pattern.toString());
        if (fileName.exists()) {
            isVersion = true;
            AppLogger.logDebug("fileName : " +fileName);
        }

        //read Version for assets
        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStream ins = assets.open("recipe/" + pattern.toString());
            InputStreamReader stream = new InputStreamReader(ins);

            String isText = "";
            parser.setInput(stream);
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                // Switches on the current event, which equals eventType, and next advances it
                // until END_DOCUMENT.
                switch (parser.getEventType()) {
                    case XmlPullParser.TEXT:
                        isText = parser.getText();
                        // Whitespace between tags also arrives as TEXT. Skipping blank text keeps
                        // it from overwriting the version already read.
                        if("".equals(isText) || isText == null || isText.trim().length() == 0) {
                            AppLogger.logDebug("isText NULL");
                        } else {
                            AppLogger.logDebug("version : " + isText);
                            setVersion = isText;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            stream.close();

            //read Version for internal_storage
            if (isVersion) {
                // The same parser is pointed at the internal file by a second setInput.
                stream = new InputStreamReader(openFileInput(pattern.toString()));
                parser.setInput(stream);
                eventType = parser.getEventType();
                while(eventType != XmlPullParser.END_DOCUMENT){
                    switch (parser.getEventType()) {
                        case XmlPullParser.TEXT:
                            isText = parser.getText();
                            if("".equals(isText) || isText == null || isText.trim().length() == 0) {
                                AppLogger.logDebug("isText NULL");
                            } else {
                                AppLogger.logDebug("oldVersion : " + isText);
                                oldVersion = isText;
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                ins.close();
            } else {
                // With no internal version file the install counts as version 0, so initRecipes
                // adds the full set of later recipes.
                oldVersion = "0";
            }
        } catch (IOException e) {
            AppLogger.logDebug("File copy IOException : " + e.toString());
            return new String[] { "", "" };

        } catch (XmlPullParserException e) {
            AppLogger.logDebug("File copy XmlPullParserException : " + e.toString());
            e.printStackTrace();
            return new String[] { "", "" };
        }
        String[] isVersion1 = { oldVersion, setVersion };
        AppLogger.logError("setVersion : " +isVersion1);
        return isVersion1;
    }

    /**
     * Replaces all elements of an installed recipe's first action item with one new RecipeElement
     * built from "step_text", false and "0", then saves the recipe. Absent files are skipped. The
     * recipe needs at least one action item, or get(0) throws.
     */
    private void resetStepText(String filename) {
        AppLogger.logMethodStart();

        File internalOrg = new File(this.getFilesDir() + "/" + filename.toString());
        if (internalOrg.exists()) {

            Recipe info = RecipeParser.open(getApplicationContext(), filename).parseRecipe();
            AppLogger.logDebug("info  : " +info);
            AppLogger.logDebug("getRecipeActionItems : " +info.getActions().getActionItems());
            ActionItem action = info.getActions().getActionItems().get(0);
            RecipeElement element = new RecipeElement("step_text", false, "0");
            List<RecipeElement> elements = new ArrayList<>();
            elements.add(element);
            // setElements receives a fresh one-item list, so any other elements the action had are
            // dropped.
            action.setElements(elements);
            AppLogger.logDebug("getElementId : " + info.getActions().getActionItems().get(0).getElements().get(0).getElementId());
            AppLogger.logDebug("getValue : " + info.getActions().getActionItems().get(0).getElements().get(0).getValue());
            RecipeXmlWriter.create().saveRecipe(getApplicationContext(), info);
        }
        AppLogger.logMethodEnd();
    }

    /**
     * Copies the asset recipe/versionCode.xml, named by the pattern's text, to an internal file of
     * the same name, replacing the old one. The asset listing serves only as a guard: a listing
     * error or an empty folder skips the copy.
     */
    private void copyAssetFile(Pattern pattern){
        AppLogger.logMethodStart();


        List<String> filelist = null;
        try {
            filelist = Arrays.asList(assets.list("recipe"));
        } catch (IOException e) {
            AppLogger.logError("Get Assets file IOException : " + e.toString());
            return;
        }

        //Check the file list.
        if (filelist != null) {
            if (filelist.size() == 0) {
                AppLogger.logWarning("NOT get assets file list.");
                return;
            }
            try {
                InputStream in = assets.open("recipe/" + pattern.toString());
                FileOutputStream fos = openFileOutput(pattern.toString(), Context.MODE_PRIVATE);
                byte[] b = new byte[4096];
                int r = 0;
                while (-1 != (r = in.read(b))) {
                    fos.write(b, 0, r);
                }
                fos.close();
                in.close();

            } catch (IOException e) {
                AppLogger.logError("File copy IOException : " + e.toString());
            }
        } else {
            AppLogger.logWarning("NOT get assets file list.");
        }
    }
}
