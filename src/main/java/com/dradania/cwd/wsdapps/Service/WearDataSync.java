/*
 * Reads settings that the engaged watch node has published through the Wearable data layer, pushes
 * them into a RegionMatcher, and sends messages and data items toward watches. loadAllSettings
 * takes one snapshot of data items and runs each loader over it; every lookup keeps only items
 * whose URI host is the engaged node id and whose path matches a fixed category. Recipe XML is
 * mirrored into app-private files, and per-language XML arrives gzip-compressed and is inflated
 * before use. getWearInfo fetches on a worker thread while the caller polls shared volatile
 * fields, which is why that method is synchronized.
 */
package com.dradania.cwd.wsdapps.Service;

import android.content.Context;

import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.dradania.cwd.wsdapps.Service.model.WearInfo;
import com.dradania.cwd.wsdapps.common.SettingsStore;

public final class WearDataSync {
    /**
     * Eagerly created single instance; the constructor is private, so getInstance is the only way
     * to reach it.
     */
    private static final WearDataSync instance = new WearDataSync();
    /**
     * Set true when loadAllSettings completes and cleared by reset; isReady reports it.
     */
    private boolean started = false;
    /**
     * Handoff slot for getWearInfo: written by the worker task, read by the polling caller, then
     * set back to null at the end of the call.
     */
    volatile List<DataItem> dataItems = null;
    /**
     * Set false before the fetch task is submitted and true in its finally block, so the caller's
     * wait loop ends even when the fetch throws.
     */
    volatile boolean dataLoaded;

    public static WearDataSync getInstance() { return instance; }
    private WearDataSync() {}

    /**
     * Inflates a gzip payload fully into memory. Returns null for null input and also when the
     * stream fails (bad header, truncated data), because the exception is only printed and dstData
     * is still null at that point.
     */
    private byte[] decodeGZip(byte[] srcData) {

        if (srcData == null) {
            return null;
        }
        ServiceLog.logWarning("#### decodeGZip() START srcSize:" + srcData.length);
        // The 200000 initial capacity only presizes the buffer; larger output still grows it.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(200000);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(srcData);
        GZIPInputStream gzipInputStream = null;
        byte[] dstData = null;

        try {
            gzipInputStream = new GZIPInputStream(inputStream);
            byte[] recvBuffer = new byte[10000];
            int   len;
            // read returns -1 at end of stream; writing only len bytes keeps a short final read
            // from copying stale buffer content.
            while ((len = gzipInputStream.read(recvBuffer)) > 0) {
                outputStream.write(recvBuffer, 0, len);
            }
            // The copy is taken before the finally block resets the output stream, so the reset
            // does not touch the returned array.
            dstData = outputStream.toByteArray();
            ServiceLog.logWarning("#### decodeGZip() byte size:" + dstData.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.reset();
                inputStream.close();
                if (gzipInputStream != null) {
                    gzipInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dstData;
    }

    /**
     * Fetches the data items once and hands the same list to every loader, so all settings come
     * from one snapshot; a null buffer becomes an empty list, leaving every loader on its default.
     * started is set only after the last loader returns, so isReady stays false while loading or
     * if any loader throws.
     */
    public void loadAllSettings(final Context context, RegionMatcher regionMatcher) {
        ServiceLog.debugExit();
        long startTime = System.currentTimeMillis();

        List<DataItem> dataItems = fetchDataItems(context);
        loadDeclinationFlag(context, dataItems, regionMatcher);
        loadAltitudeFlag(context, dataItems, regionMatcher);
        loadRecordSettings(context, dataItems, regionMatcher);
        loadUnitSetting(context, dataItems, regionMatcher);
        loadCalorieUnit(context, dataItems, regionMatcher);
        loadPortInfo(context, dataItems, regionMatcher);
        loadMeterCenter(context, dataItems, regionMatcher);
        ServiceLog.logWarning("## getEngageDataApi 3");
        loadGoalAltitude(context, dataItems, regionMatcher);
        refreshRecipeFiles(context, dataItems, regionMatcher);
        loadXmlSettings(context, dataItems, regionMatcher);
        started = true;

        ServiceLog.debugEnterMsg(" used : " + (System.currentTimeMillis() - startTime) + " ms");
    }
    /**
     * Looks up a double in the goalAltitude category, 2000 when nothing matches, and hands it
     * unchanged to setTimeoutMillis.
     */
    private void loadGoalAltitude(Context context, List<DataItem> dataItems, RegionMatcher regionMatcher) {
        double defaultAlt = 2000;
        String fullPath = "/dataApi/setting/" + "goalAltitude/";
        String key = "key_goal_altitude";

        Double goalAltitude = findDoubleSetting(context, fullPath, key, dataItems, defaultAlt);
        regionMatcher.setTimeoutMillis(goalAltitude);
        ServiceLog.logWarning(" == getGoalAltiVal() == Status : " + goalAltitude);
    }
    /**
     * Reads an int from the myMeterInfo category, 0 when no item matches or the key is missing,
     * and passes it to setSortOrder.
     */
    private void loadMeterCenter(Context context, List<DataItem> dataItems, RegionMatcher regionMatcher) {

        String callMethod = "getMeterCenterVal";
        int status = 0;
        int defaultVal = 0;
        String fullPath = "/dataApi/setting/" + "myMeterInfo/";
        String key = "key_my_meter";

        status = findIntSetting(context, fullPath, key, dataItems, defaultVal);
        regionMatcher.setSortOrder((int) status);
        ServiceLog.logWarning(" == " + callMethod + "() == Status : " + status);
    }
    /**
     * Three separate scans of the same portInfo category fill the id, name and tide place array,
     * each with its own default. With no item from the engaged node the matcher gets 2222,
     * "tide_place3_264" and the DefaultValues.tidePlaceNames array.
     */
    private void loadPortInfo(Context context, List<DataItem> dataItems, RegionMatcher regionMatcher) {
        int defaultPortId = 2222;
        String defaultPortName = "tide_place3_264";
        // The static array is passed by reference, not copied.
        String[] defaultTide = DefaultValues.tidePlaceNames;
        String callMethod = "getPortInfo";
        int portId = 0;
        String portName = "";
        String[] tidePlace = null;

        portId = findIntSetting(context, "/dataApi/" + "portInfo/",
                "key_port_info_id", dataItems, defaultPortId);
        portName = findStringSetting(context, "/dataApi/" + "portInfo/",
                "key_port_info_name", dataItems, defaultPortName);
        tidePlace = findStringArraySetting(context, "/dataApi/" + "portInfo/",
                "key_port_info_tree", dataItems, defaultTide);
        regionMatcher.storeSettings((String) portName, (int) portId, tidePlace);

        ServiceLog.logWarning(" == " + callMethod + "() == portId : " + portId + " . portName : " + portName);
    }
    /**
     * Returns the string array from the first item whose path equals category and whose host
     * equals the engaged node id. defaultVal is used only when no item matches; once one matches,
     * the map's value is returned with no fallback to defaultVal.
     */
    private String[] findStringArraySetting(Context context, String category,
                                              String key, List<DataItem> dataItems, String[] defaultVal) {
        for (DataItem item : dataItems) {
            String path = item.getUri().getPath();
            String id = item.getUri().getHost();
            // String.equals against a null engaged node id is false, so with no engaged node every
            // lookup falls through to its default.
            if (path.equals(category) && id.equals(WearConnectionManager.getInstance().getEngageNodeId())) {
                DataMap dataMap = DataMap.fromByteArray(item.getData());
                return dataMap.getStringArray(key);
            }
        }
        return defaultVal;
    }
    /**
     * Same scan as the array lookup, but the DataMap getter applies defaultVal when the matching
     * item lacks the key, so the default covers both a missing item and a missing key.
     */
    private String findStringSetting(Context context, String category,
                                       String key, List<DataItem> dataItems, String defaultVal) {
        for (DataItem item : dataItems) {
            String path = item.getUri().getPath();
            String id = item.getUri().getHost();
            if (path.equals(category) && id.equals(WearConnectionManager.getInstance().getEngageNodeId())) {
                DataMap dataMap = DataMap.fromByteArray(item.getData());
                return dataMap.getString(key, defaultVal);
            }
        }
        return defaultVal;
    }
    /**
     * Int variant of the lookup; only the first matching item is read, so a later item with the
     * same path and host is ignored.
     */
    private int findIntSetting(Context context, String category,
                                 String key, List<DataItem> dataItems, int defaultVal) {
        for (DataItem item : dataItems) {
            String path = item.getUri().getPath();
            String id = item.getUri().getHost();
            if (path.equals(category) && id.equals(WearConnectionManager.getInstance().getEngageNodeId())) {
                // The item's bytes are decoded as a serialized DataMap, so the watch side must
                // have written it that way.
                DataMap dataMap = DataMap.fromByteArray(item.getData());
                return dataMap.getInt(key, defaultVal);
            }
        }
        return defaultVal;
    }
    /**
     * Double variant, used for the goal altitude with its default of 2000.
     */
    private double findDoubleSetting(Context context, String category,
                                       String key, List<DataItem> dataItems, double defaultVal) {
        for (DataItem item : dataItems) {
            String path = item.getUri().getPath();
            String id = item.getUri().getHost();
            if (path.equals(category) && id.equals(WearConnectionManager.getInstance().getEngageNodeId())) {
                DataMap dataMap = DataMap.fromByteArray(item.getData());
                return dataMap.getDouble(key, defaultVal);
            }
        }
        return defaultVal;
    }
    /**
     * Boolean variant used by the record and flag loaders; each caller picks its own default, true
     * for declination and false for the others.
     */
    private boolean findBooleanSetting(Context context, String category,
                                      String key, List<DataItem> dataItems, boolean defaultVal) {
        for (DataItem item : dataItems) {
            String path = item.getUri().getPath();
            String id = item.getUri().getHost();
            if (path.equals(category) && id.equals(WearConnectionManager.getInstance().getEngageNodeId())) {
                DataMap dataMap = DataMap.fromByteArray(item.getData());
                return dataMap.getBoolean(key, defaultVal);
            }
        }
        return defaultVal;
    }
    /**
     * Two independent lookups in different categories, both defaulting to false, are passed to
     * setFlags together in activity, location order.
     */
    private void loadRecordSettings(Context context, List<DataItem> dataItems, RegionMatcher regionMatcher) {
        boolean defaultVal = false;
        String category = "/dataApi/setting/" + "logSetting/";
        String key = "key_logsetting_flag";
        String locationCategory = "/dataApi/setting/" + "locationInfoSetting/";
        String locationKey = "key_locationInfo_flag";

        boolean activityFlagStatus = findBooleanSetting(context, category, key, dataItems, defaultVal);
        boolean locationFlagStatus = findBooleanSetting(context, locationCategory, locationKey, dataItems, defaultVal);
        regionMatcher.setFlags(activityFlagStatus, locationFlagStatus);
        ServiceLog.logWarning(" == getRecordSts() == activityFlagStatus : " + activityFlagStatus
                + " . locationFlagStatus : " + locationFlagStatus);
    }

    /**
     * Rebuilds the local recipe files from the engaged node's synchronismRecipe item, then applies
     * the selection status. Local files are deleted before the item is checked, so when it is
     * missing the device is left with no recipe files rather than old ones.
     */
    private void refreshRecipeFiles(final Context context, List<DataItem> dataItems, RegionMatcher regionMatcher) {
        ServiceLog.debugExitMsg(" refreshRecipeFile () start ");
        ArrayList<DataMap> dataMapItems = new ArrayList<DataMap>();
        for (DataItem dataItem : dataItems) {
            if (dataItem.getUri().getPath().equals("/dataApi/synchronismRecipe/")
                    && dataItem.getUri().getHost().equals(WearConnectionManager.getInstance().getEngageNodeId())) {
                dataMapItems.add(DataMap.fromByteArray(dataItem.getData()));
                // Stopping at the first match means at most one map is collected.
                break;
            }
        }

        // Runs whether or not new recipe data was found.
        deleteRecipeFiles(context);

        if (1 == dataMapItems.size()) {
            writeRecipeFiles(context, dataMapItems.get(0));
        } else {
            if (0 == dataMapItems.size()) {
                ServiceLog.logWarning(" == Warning! can not find Device DataMapItem ! ");
            } else {
                ServiceLog.logWarning(" == Warning ! find mulit Devices Data ");
            }
        }
        // Recipe status is applied even when no recipe data was found.
        applyRecipeStatus(context, dataItems, regionMatcher);
        ServiceLog.debugEnterMsg(" refreshRecipeFile () end ");
    }

    /**
     * Removes each app-private file whose name starts with the recipe prefix followed by three
     * digits, such as smartplus_recipe_recommend_preinstall_007.xml. Matching names are gathered
     * into a set first and deleted in a second pass.
     */
    private void deleteRecipeFiles(Context context) {
        // 删除本地recipe文件
        Set<String> recipeFiles = new HashSet<String>();
        String[] files = context.fileList();
        // The leading ^ anchors the match to the start of the name even though find() is used.
        String pattern = "^smartplus_recipe_recommend_preinstall_\\d{3}.xml";
        Pattern r = Pattern.compile(pattern);
        for (String item : files) {
            Matcher m = r.matcher(item);
            if (m.find()) {
                recipeFiles.add(item);
            }
        }
        for (String item : recipeFiles) {
            File file = new File(context.getFilesDir(), item);
            file.delete();
        }
        ServiceLog.logWarning(" == deleteRecipeFile() == finished ");
    }

    /**
     * Writes one XML file per recipe index from 0 up to and including the key_max_recipeIndex
     * value. A max index of 0, which is also the value when the key is absent, returns before
     * anything is written.
     */
    private void writeRecipeFiles(Context context, DataMap map) {
        ServiceLog.debugExitMsg(" dataMap size : " + map.size());
        String KEY_MAX_INDEX = "key_max_recipeIndex";
        ArrayList<String> fileNames = new ArrayList<String>();
        ArrayList<String> dataXmls = new ArrayList<String>();
        int defaultInt = 0;
        int maxSize = 0;
        String regex = "key_recipe_";
        maxSize = map.getInt(KEY_MAX_INDEX, defaultInt);

        if (defaultInt == maxSize) {
            ServiceLog.debugEnterMsg(" MaxIndex is null , can not read DataItem ");
            return;
        }

        ServiceLog.logWarning(" maxSize : " + maxSize);

        // Inclusive bound: maxSize 2 yields keys ending _000, _001 and _002. Stripping key_recipe_
        // and adding .xml gives names like smartplus_recipe_recommend_preinstall_001.xml, the same
        // form deleteRecipeFiles removes and applyRecipeStatus selects.
        for (int i = 0; i < maxSize + 1; i++) {
            String key = "key_recipe_" + "smartplus_recipe_recommend_preinstall_" +
                    String.format("%03d", i);
            // A missing key yields an empty string, which the save loop below skips, so gaps in
            // the index range produce no file.
            dataXmls.add(map.getString(key, ""));
            fileNames.add(key.replace(regex, "") + ".xml");
        }

        ServiceLog.logWarning(" writeRecipeFile() :  parse RecipeDataApi item size : " + dataXmls.size());

        // 将文件存储到本地files中
        for (int i = 0; i < dataXmls.size(); i++) {
            if (!Util.isEmpty(dataXmls.get(i))) {
                saveXmlFile(context, fileNames.get(i), dataXmls.get(i));
            }
        }
    }

    /**
     * Reads the calorie unit int (default 0) from a category outside /dataApi/setting/ and passes
     * it to setStatus.
     */
    private void loadCalorieUnit(Context context, List<DataItem> dataItems, RegionMatcher regionMatcher) {
        String callMethod = "getCalorieUnitVal";
        int status = 0;
        int defaultVal = 0;
        String category = "/dataApi/" + "settingCalorieUnit/";
        String key = "key_calorie_unit";
        status = findIntSetting(context, category, key, dataItems, defaultVal);
        regionMatcher.setStatus(status);
        ServiceLog.logWarning(" == " + callMethod + "() == Status : " + status);
    }
    /**
     * Reads the unit int, default 0, and passes it to setNowIndex.
     */
    private void loadUnitSetting(Context context, List<DataItem> dataItems, RegionMatcher regionMatcher) {
        String callMethod = "getUnitVal";
        int status = 0;
        int defaultVal = 0;
        String category = "/dataApi/setting/" + "unitInfo/";
        String key = "key_unit";
        status = findIntSetting(context, category, key, dataItems, defaultVal);
        regionMatcher.setNowIndex(status);
        ServiceLog.logWarning(" == " + callMethod + "() == Status : " + status);
    }
    /**
     * Reads the altitude flag, default false, and passes it to setConnected.
     */
    private void loadAltitudeFlag(Context context, List<DataItem> dataItems, RegionMatcher regionMatcher) {
        String callMethod = "getAltitudeFlag";
        boolean status = false;
        boolean defaultVal = false;
        String category = "/dataApi/setting/" + "altitudeFlagSetting/";
        String key = "key_altitude_flag";
        status = findBooleanSetting(context, category, key, dataItems, defaultVal);
        regionMatcher.setConnected((boolean) status);
        ServiceLog.logWarning(" == " + callMethod + "() == Status : " + status);
    }
    /**
     * Reads the declination flag; unlike the other flags it defaults to true, so the matcher is
     * enabled when the watch has not published this setting.
     */
    private void loadDeclinationFlag(Context context, List<DataItem> dataItems, RegionMatcher regionMatcher) {
        String callMethod = "getDeclinationFlag";
        boolean status = true;
        boolean defaultVal = true;
        String category = "/dataApi/setting/" + "declinationFlagSetting/";
        String key = "key_declination_flag";

        status = findBooleanSetting(context, category, key, dataItems, defaultVal);
        regionMatcher.setEnabled((boolean) status);
        ServiceLog.logWarning(" == " + callMethod + "() == Status : " + status);
    }

    /**
     * Turns the colon-separated id list from the status item into recipe file names and replaces
     * the matcher's selection. Example: "001:004" becomes
     * smartplus_recipe_recommend_preinstall_001.xml and ..._004.xml; a trailing colon, as
     * sendRecipeStatus produces, adds nothing because split drops trailing empty strings.
     */
    private void applyRecipeStatus(Context context, List<DataItem> dataItems, RegionMatcher regionMatcher) {
        DataMap statusData = null;
        for (DataItem item : dataItems) {
            if (item.getUri().getPath().equals("/dataApi/synchronismRecipeStatus/")
                    && item.getUri().getHost().equals(WearConnectionManager.getInstance().getEngageNodeId())) {
                statusData = DataMap.fromByteArray(item.getData());
                break;
            }
        }

        if (null != statusData) {
            String defaultVal = "";
            String key = "key_recipe_status";
            String idList = statusData.getString(key, defaultVal);
            Set<String> selected = new HashSet<String>();
            // An empty or missing list still reaches setSelectedIds as an empty set, clearing the
            // selection; only a missing status item leaves the matcher untouched.
            if (!Util.isEmpty(idList)) {
                String[] mSelectedKeyList = idList.split(":");
                for (String item : mSelectedKeyList) {
                    selected.add("smartplus_recipe_recommend_preinstall_" + item + ".xml");
                }
            }
            regionMatcher.setSelectedIds(selected);
        } else {
            ServiceLog.logWarning(" Warning ! not find recipeStatus Setting !");
        }

    }

    /**
     * Clears all five language XML fields first, so a language missing from this snapshot ends up
     * null instead of keeping a value from an earlier load. Each matching item is then inflated
     * and decoded with the platform default charset.
     */
    private void loadXmlSettings(Context context, List<DataItem> dataItems, RegionMatcher regionMatcher) {
        regionMatcher.setJpenXml(null);
        regionMatcher.setEsXml(null);
        regionMatcher.setFrXml(null);
        regionMatcher.setDeXml(null);
        regionMatcher.setItXml(null);
        // Each language's XML is stored gzip-compressed under its own path
        for (DataItem item : dataItems) {
            String path = item.getUri().getPath();
            // Host comparison here ignores case, unlike the exact match in the find helpers; a
            // null engaged node id still matches nothing.
            if (item.getUri().getHost().equalsIgnoreCase(WearConnectionManager.getInstance().getEngageNodeId())) {
                // Paths are matched by prefix, so deeper paths under a language folder also
                // qualify; when several items match one language, the last one in the list wins.
                if (path.startsWith("/dataApi/setting/jpen/")) {
                    // A null byte array or failed inflation both give null here, which leaves that
                    // language cleared.
                    byte[] decompresed = decodeGZip(DataMapItem.fromDataItem(item).getDataMap().getByteArray("key_xml_info"));
                    regionMatcher.setJpenXml(decompresed == null ? null : new String(decompresed));
                    continue;
                }
                if (path.startsWith("/dataApi/setting/es/")) {
                    byte[] decompresed = decodeGZip(DataMapItem.fromDataItem(item).getDataMap().getByteArray("key_xml_info"));
                    regionMatcher.setEsXml(decompresed == null ? null : new String(decompresed));
                    continue;
                }
                if (path.startsWith("/dataApi/setting/fr/")) {
                    byte[] decompresed = decodeGZip(DataMapItem.fromDataItem(item).getDataMap().getByteArray("key_xml_info"));
                    regionMatcher.setFrXml(decompresed == null ? null : new String(decompresed));
                    continue;
                }
                if (path.startsWith("/dataApi/setting/de/")) {
                    byte[] decompresed = decodeGZip(DataMapItem.fromDataItem(item).getDataMap().getByteArray("key_xml_info"));
                    regionMatcher.setDeXml(decompresed == null ? null : new String(decompresed));
                    continue;
                }
                if (path.startsWith("/dataApi/setting/it/")) {
                    byte[] decompresed = decodeGZip(DataMapItem.fromDataItem(item).getDataMap().getByteArray("key_xml_info"));
                    regionMatcher.setItXml(decompresed == null ? null : new String(decompresed));
                }
            }
        }
    }

    /**
     * Blocks on the data layer for all current items and freezes them into a list of plain
     * objects. A null buffer gives an empty list, never null, so callers iterate without checks.
     */
    private List<DataItem> fetchDataItems(Context context) {
        DataItemBuffer dataItems = DataLayerListener.getInstance().getDataItemsBlocking();
        ServiceLog.logWarning("## dataItems:" + dataItems);
        List<DataItem> result = new ArrayList<DataItem>();
        if (dataItems == null) {
            ServiceLog.logWarning("## dataItems null!");
        } else {
            result = FreezableUtils.freezeIterable(dataItems);
        }
        return result;
    }

    /**
     * Parses the string as XML and writes the parsed document back out through an identity
     * Transformer into a file of that name in the app's files directory, replacing any existing
     * file. Parsing happens before the file is opened, so malformed XML leaves no file; any
     * failure is printed and logged with the file name.
     */
    private void saveXmlFile(final Context context, String fileName, String data) {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(data)));
            File file = new File(context.getFilesDir(), fileName);
            DOMSource domSource = new DOMSource(doc);
            StreamResult result = new StreamResult(new FileOutputStream(file));
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);

        } catch (ParserConfigurationException | SAXException | TransformerException | IOException e) {
            e.printStackTrace();
            ServiceLog.logWarning(" saveTheXmlFile () end(Fail) : " + fileName);
        }
    }

    /**
     * Takes a fresh snapshot and returns the inflated XML of the first item from the engaged node
     * whose path starts with the given prefix. Returns null when no node is engaged, no item
     * matches, or inflation fails.
     */
    public String getGZipXmlInfo(final Context context, String path) {

        ServiceLog.debugExitMsg(" getGZIP xml.");
        String reply = null;

        List<DataItem> dataItems = fetchDataItems(context);
        String nodeId = WearConnectionManager.getInstance().getEngageNodeId();
        if (null == nodeId || "".equals(nodeId)) {
            ServiceLog.debugEnterMsg(" getGZIP xml.");
            return reply;
        }

        for (DataItem item : dataItems) {
            if (item.getUri().getHost().equalsIgnoreCase(nodeId) && item.getUri().getPath().startsWith(path)) {
                DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                byte[] compressed = dataMap.getByteArray("key_xml_info");
                byte[] decompresed = decodeGZip(compressed);
                reply = decompresed == null ? null : new String(decompresed);
                break;
            }
        }
        ServiceLog.debugEnterMsg(" getGZIP xml.");
        return reply;
    }

    /**
     * True only between a completed loadAllSettings and the next reset.
     */
    public boolean isReady() {
        return started;
    }


    /**
     * Submits the work to the shared executor and returns at once; the task marks the smartPlus
     * preferences as initialized and sets sps_datainit. It loads no data items itself.
     */
    public void initData(final Context context, final RegionMatcher regionMatcher) {
        final SettingsStore settings = SettingsStore.getInstance(context);
        ExecutorHolder.getInstance().submit(new Runnable() {
            public void run() {
                ServiceLog.debugExitMsg("======  init start "
                        + Util.formatTime("HH:mm:ss", System.currentTimeMillis()));

                boolean smartPlus_isInitialed = settings.getBoolean("sps_smartPlus", "smartPlus_isInitialed", false);
                if (!smartPlus_isInitialed) {
                    settings.putBoolean("sps_smartPlus", "smartPlus_isInitialed", true);
                }

                settings.putBoolean("sps_smartPlus", "sps_datainit", true);

                ServiceLog.debugEnterMsg("======  init end "
                        + Util.formatTime("HH:mm:ss", System.currentTimeMillis()));
            }
        });
    }

    /**
     * Reads the app-private file named by data, joins its lines and sends "name#content" as
     * message type 20. readLine strips line terminators, so a file with lines <r> and </r> is sent
     * as name#<r></r>. A read failure is printed and whatever was read, possibly nothing, is still
     * sent.
     */
    public void sendXmlFile(Context context, String data) {
        StringBuilder content = new StringBuilder();
        InputStream input = null;
        BufferedReader reader = null;
        try {
            input = context.openFileInput(data);
            reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String line = null;

            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        data = data + "#" + content;
        byte[] msg = Util.buildMessage(20, new String[]{data});
        WearMessageHandler.getInstance().requestMobileToWear2(context, msg, 20);
    }

    /**
     * Sends the enabled recipe ids as message type 21 after stripping the file name prefix and
     * .xml. A null or empty array, or any null or empty entry, reports result -1 for type 21 and
     * sends nothing; a single empty string means all recipes are off and sends an empty argument
     * list.
     */
    public void sendRecipeStatus(Context context,String[] mRecipeActivityDial){
        try {
            if (null == mRecipeActivityDial || 0 == mRecipeActivityDial.length) {
                ServiceLog.logWarning(" Warning !  RecipeActivityList is null ");
                Util.sendSettingResult(context, 21, -1);
                return;
            }
            byte[] msg = null;
            if (1 == mRecipeActivityDial.length && "".equals(mRecipeActivityDial[0])) {
                ServiceLog.logWarning(" sendRecipeStatus() all recipe is off ");
                msg = Util.buildMessage(21, new String[0]);
            } else {
                StringBuilder recipeKeys = new StringBuilder();
                for (String item : mRecipeActivityDial) {
                    if (Util.isEmpty(item)) {
                        ServiceLog.logWarning(" Warning !  null or empty in RecipeActivityList  ");
                        Util.sendSettingResult(context, 21, -1);
                        return;
                    }
                    // Each id is followed by a colon, so ..._001.xml and ..._004.xml give
                    // "001:004:", which applyRecipeStatus parses back into the same two names.
                    item = item.replace("smartplus_recipe_recommend_preinstall_", "").replace(".xml", "");
                    recipeKeys.append(item).append(":");
                }
                ServiceLog.logWarning(" sendRecipeStatus() : " + recipeKeys.toString());
                msg = Util.buildMessage(21, new String[]{recipeKeys.toString()});
            }

            WearMessageHandler.getInstance().requestMobileToWear2(context, msg, 21);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the chosen node id under /dataApi/engageStatus/. The timestamp makes each put
     * differ from the previous one, so the data layer sees a change even when the node id is the
     * same.
     */
    public void setEngageStatus(Context context,String mSelectNodeID){
        final String ENGAGE_KEY = "key_engage_status";
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/dataApi/engageStatus/");
        putDataMapReq.getDataMap().putString(ENGAGE_KEY, mSelectNodeID);
        putDataMapReq.getDataMap().putLong("key_synchronized_setting_time", Util.timestamp());
        PutDataRequest request = putDataMapReq.asPutDataRequest();
        DataLayerListener.getInstance().putDataItem(request);
        ServiceLog.logWarning(" == " + "setEngageStatus" + "() == NodeId : " + mSelectNodeID);
    }

    /**
     * Clears the ready flag; values already pushed into the matcher stay as they are.
     */
    public void reset() {
        started = false;
    }

    /**
     * Builds a WearInfo for each node in nodelist that has published non-empty wearInfo; the
     * others get a wake-up request and are left out of the result. The fetch runs on the executor
     * while this thread polls dataLoaded every 20 ms, and synchronized keeps two callers from
     * overwriting the shared dataItems and dataLoaded fields. The caller is blocked for as long as
     * the fetch takes.
     */
    public synchronized ArrayList<WearInfo> getWearInfo(final Context context, Set<String> nodelist){

        String method = "getWearInfo";
        ArrayList<WearInfo> wearinfoList = new ArrayList<WearInfo>();
        String key = "key_wear_info";
        dataLoaded = false;

        final String engageNodeId = WearConnectionManager.getInstance().getEngageNodeId();
        long startTime = System.currentTimeMillis();
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    dataItems = fetchDataItems(context);
                } finally {
                    dataLoaded = true;
                }
            }
        });

        // An interrupt during the sleep is printed and the wait simply continues.
        while (dataLoaded == false) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // dataItems is still null if the fetch threw before assigning it, and then an empty list
        // is returned.
        if(null != dataItems){
            for (String item : nodelist) {
                boolean find = false; // 是否已取得
                String wearName = "";
                String wearModel = "";
                for (DataItem dataItem : dataItems) {
                    String path = dataItem.getUri().getPath();
                    String id = dataItem.getUri().getHost();
                    // Both the path and the host must match exactly; the host is compared with the
                    // node id from nodelist, not the engaged node.
                    if ("/dataApi/wearInfo/".equals(path) && id.equals(item)) {
                        DataMap statusData = DataMap.fromByteArray(dataItem.getData());
                        String wearInfo = statusData.getString(key, "");
                        if (!Util.isEmpty(wearInfo)) {
                            // The value has the form name|model: "Watch|A1" gives name Watch and
                            // model A1, while "Watch" alone gives an empty model. Fields after the
                            // second are ignored.
                            String[] mwearInfoList = wearInfo.split("\\|", 0);
                            wearName = mwearInfoList[0];
                            wearModel = mwearInfoList.length > 1 ? mwearInfoList[1] : "";
                            find = true;
                        }
                        // Stops at the node's item even if its value was empty, so find stays
                        // false and a wake-up is sent.
                        break;
                    }
                }
                if (find) {
                    WearInfo wearInfo = new WearInfo();
                    wearInfo.nodeId = item;
                    wearInfo.name = wearName;
                    wearInfo.model = wearModel;
                    // selfFlag 1 marks the currently engaged node; other entries keep the WearInfo
                    // default.
                    if (item.equals(engageNodeId)) {
                        wearInfo.selfFlag = 1;
                    }
                    wearinfoList.add(wearInfo);
                } else {
                    // No usable info from this watch yet: ask it to wake up and publish it
                    ExecutorHolder.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            wakeUpWear2(context);
                        }
                    });
                }
            }
        }

        // Cleared so the next call starts from null and no items are held between calls.
        dataItems = null;
        ServiceLog.logWarning(" == " + method + "() == used time : " + (System.currentTimeMillis() - startTime) + " ms .  get WearInfo size : " + wearinfoList.size());

        return wearinfoList;
    }

    /**
     * Puts a wake-up item under /dataApi/wakeUp/; the fresh timestamp makes repeated wake-ups
     * register as changes in the data layer.
     */
    private void wakeUpWear2(final Context context) {
        PutDataMapRequest mapRequest = PutDataMapRequest.create("/dataApi/wakeUp/");
        mapRequest.getDataMap().putByte("key_wake_up", (byte) 1);
        mapRequest.getDataMap().putLong("key_synchronized_setting_time", Util.timestamp());
        PutDataRequest dataRequest = mapRequest.asPutDataRequest();
        DataLayerListener.getInstance().putDataItem(dataRequest);
        ServiceLog.logWarning(" == wakeUpWear() ==  is success ? ");
    }

}
