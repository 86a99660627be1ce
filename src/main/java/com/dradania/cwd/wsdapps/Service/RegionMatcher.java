/*
 * Maps source strings to display texts using suffix tables built from XML. There is one table for
 * each region code from 2 to 5 and a JP/EN fallback table; the class also holds plain settings
 * fields with accessors. Each load method either parses an XML string into its table through
 * parseXml or, given null, clears that table. lookupByRegion scans the regional table chosen by
 * the code. When that adds nothing to dest, it calls lookupDefault, which fills the fallback table
 * on first use by fetching its XML through WearDataSync on the shared executor while the caller
 * waits. Loads append to a table rather than replace it.
 */
package com.dradania.cwd.wsdapps.Service;

import android.content.Context;
import android.util.Xml;

import com.dradania.cwd.wsdapps.Service.WearModels.SettingInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.xmlpull.v1.XmlPullParser;

public class RegionMatcher {

    /**
     * One table row. value is the suffix to match, taken from a tag attribute, and text is what a
     * match adds to the output. text stays null when no text event follows the attribute's tag.
     */
    static class XmlItem {
        String text;
        String value;

        XmlItem(String value) {
            this.value = value;
        }

        public void setText(String value) {
            text = value;
        }
    }

    /**
     * Sets the settings fields to their defaults. The lookup tables start empty and are filled
     * only by the load methods or, for the fallback table, by the first fallback lookup.
     */
    public RegionMatcher(Context con) {
        context = con;
        initialize();
    }

    /**
     * Appends the text of every fallback entry whose non-null value is a suffix of a source
     * string, in source order then table order. Returns -1 when dest ends up empty, else 0. For
     * example, src ["abc.xyz"] with an entry of value "xyz" and text "T" gives dest ["T"] and
     * returns 0. A source matched by two entries adds both texts, and duplicates are kept.
     */
    private int lookupDefault(final Context context, List<String> aSrc, List<String> aDest) {
        ServiceLog.debugExitMsg(" aSrc.size:" + aSrc.size() + " aDest:" + aDest);
        int val = 0;

        // An empty table counts as not loaded, so a fetch that yields no entries is tried again on
        // every call.
        if (jpenEntries == null || jpenEntries.size() == 0) {
            ServiceLog.debugMsg(" not initialized...");
            jpenEntries = new ArrayList<>();
            final CountDownLatch loaded = new CountDownLatch(1);
            // The load runs as a task on the shared executor while this thread blocks on the
            // latch. countDown sits in finally, so the wait ends even if the fetch throws, and the
            // table is then left empty.
            ExecutorHolder.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null result clears the table instead of parsing it, so this lookup
                        // then adds nothing.
                        String pathJpen = WearDataSync.getInstance().getGzipXml(context, "/dataApi/setting/jpen/");
                        loadJpenEntries(pathJpen);
                    } finally {
                        loaded.countDown();
                    }
                }
            });
            // wait until the entries have been loaded
            while (0 != loaded.getCount()) {
                // The calling thread blocks until the load has finished. An interrupt
                // is logged and the wait goes on.
                try {
                    loaded.await();
                } catch (InterruptedException e) {
                    ServiceLog.logInfo(e.getMessage());
                }
            }
        }

        for (int i = 0; i < aSrc.size(); ++i) {
            for (int j = 0; j < jpenEntries.size(); ++j) {
                // Null values are skipped because endsWith throws on a null argument.
                if (jpenEntries.get(j).value != null) {
                    if (aSrc.get(i).endsWith(jpenEntries.get(j).value)) {
                        aDest.add(jpenEntries.get(j).text);
                    }
                }
            }
        }
        // The check covers all of dest, so entries the caller put there beforehand also count as a
        // match.
        if (0 == aDest.size()) {
            val = -1;
        }
        ServiceLog.debugEnterMsg(" ret:" + val);
        return (val);
    }

    /**
     * Walks the pull-parser events and appends to items without clearing it. Every attribute of a
     * start tag creates an item holding that attribute's value. The first text event after that
     * sets the text of the last item only. For <e code="xyz">Tokyo</e> this gives value "xyz" and
     * text "Tokyo". A tag with two attributes gives two items, and only the second gets text.
     * Whitespace between tags is also a text event and can fill that slot.
     */
    private void parseXml(String xml, List<XmlItem> items) {
        ServiceLog.debugExit();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();

            XmlItem currentItem = null;
            boolean flag = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        ServiceLog.logInfo("START_DOCUMENT");
                        break;
                    case XmlPullParser.START_TAG:
                        // each attribute value starts an item; the following text fills it in
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; ++i){
                            currentItem = new XmlItem(parser.getAttributeValue(i));
                            items.add(currentItem);
                            flag = true;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if(flag){
                            items.get(items.size() - 1).setText(parser.getText());
                            flag = false;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        ServiceLog.logInfo("DEFAULT");
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // A parse error stops the walk, and items keep whatever was appended before it.
            e.printStackTrace();
        }
        ServiceLog.debugEnterMsg(" size:" + items.size());
    }

    /**
     * Default values. mSrcFlags refers to the DefaultValues.defaultFlags array itself, not a copy.
     * mTimeout is 2000, read back as milliseconds by getTimeoutMillis.
     */
    private void initialize() {
        mEnabled=true;
        mConnected=false;
        mFlags=new boolean[]{false,false};
        mRetryCount=0;
        mDisplayMode=2;
        mNowIndex = 0;
        mStatus=0;
        mSettings=new SettingInfo();
        mSortOrder=0;
        mSrcFlags= DefaultValues.defaultFlags;
        mTimeout = 2.0e3D;
        mSelectedIds=new HashSet<>();
    }

    /**
     * A null string empties the table. Any other string is parsed and appended to the existing
     * entries, so callers who want a fresh table pass null first. The other load methods follow
     * the same rule for their own tables.
     */
    public void loadFrEntries(String aXml) {
        if(null == aXml) {
            frEntries.clear();
        } else {
            parseXml(aXml, frEntries);
        }
    }

    public void loadItEntries(String aXml) {
        if(null == aXml) {
            itEntries.clear();
        } else {
            parseXml(aXml, itEntries);
        }
    }

    /**
     * Fallback table for lookupDefault. When lookupDefault finds it empty, it reassigns this field
     * to a new list, and the background load fills that new list.
     */
    private List<XmlItem> jpenEntries = new ArrayList<>();
    public void loadJpenEntries(String aXml) {
        if(null == aXml) {
            jpenEntries.clear();
        } else {
            parseXml(aXml, jpenEntries);
        }
    }

    public void setNowIndex(int val) {
        mNowIndex = val;
    }

    //region roughly classification
    public int lookupByRegion(final Context context, List<String> src, List<String> dest, int diffRegionCode) {
        // Codes 2, 3, 4 and 5 select the ES, FR, DE and IT tables; any other code goes straight to
        // the fallback table. Each regional scan appends the text of every entry whose value is a
        // suffix of a source string. It returns 0 as soon as dest is non-empty afterwards, so a
        // dest that already holds items on entry returns 0 without the fallback being consulted.
        int result = 0;

        switch (diffRegionCode) {
            case 2:
                //esEntries
                ServiceLog.debugMsg("ES.");
                for (int i = 0; i < src.size(); ++i) {
                    for (int j = 0; j < esEntries.size(); ++j) {
                        if (src.get(i).endsWith(esEntries.get(j).value)) {
                            dest.add(esEntries.get(j).text);
                        }
                    }
                }
                // For example, src ["x.fr1"] with an ES entry of value "fr1" returns here with 0.
                // With no ES match, the break falls through to the fallback lookup.
                if(dest.size()!=0){
                   return result;
                }
                break;

            case 3:
                ServiceLog.debugMsg("FR.");
                for (int i = 0; i < src.size(); ++i) {
                    for (int j = 0; j < frEntries.size(); ++j) {
                        if (src.get(i).endsWith(frEntries.get(j).value)) {
                            dest.add(frEntries.get(j).text);
                        }
                    }
                }
                if(dest.size()!=0){
                    return result;
                }
                break;

            case 4:
                ServiceLog.debugMsg("DE.");
                for (int i = 0; i < src.size(); ++i) {
                    for (int j = 0; j < deEntries.size(); ++j) {
                        if (src.get(i).endsWith(deEntries.get(j).value)) {
                            dest.add(deEntries.get(j).text);
                        }
                    }
                }
                if(dest.size()!=0){
                    return result;
                }
                break;

            case 5:
                ServiceLog.debugMsg("IT.");
                for (int i = 0; i < src.size(); ++i) {
                    for (int j = 0; j < itEntries.size(); ++j) {
                        if (src.get(i).endsWith(itEntries.get(j).value)) {
                            dest.add(itEntries.get(j).text);
                        }
                    }
                }
                if(dest.size()!=0){
                    return result;
                }
                break;

            default:
                ServiceLog.debugMsg("JPEN.");
                break;
        }
        // nothing matched in the regional table: fall back to the JP/EN table
        result = lookupDefault(context, src, dest);
        return result;
    }

    /**
     * Only drops the stored context; the tables and settings fields keep their contents.
     */
    public final void release() {
        context = null;
    }

    private Context context = null;

    private boolean mEnabled;
    private int mDisplayMode;
    private int mNowIndex;
    private int mRetryCount;
    private int mStatus;
    private int mSortOrder;
    private boolean mConnected;
    private double mTimeout;
    private boolean[] mFlags;
    private com.dradania.cwd.wsdapps.Service.WearModels.ButtonInfo mCallback;
    private SettingInfo mSettings;
    private String[] mSrcFlags;
    private Set<String> mSelectedIds;

    public Set<String> getSelectedIds() {
        return mSelectedIds;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public com.dradania.cwd.wsdapps.Service.WearModels.ButtonInfo getCallback(){
        return mCallback;
    }

    public int getStatus() {
        return mStatus;
    }

    public double getTimeoutMillis(){
        return mTimeout;
    }

    public boolean isEnabled(){
        return mEnabled;
    }

    public int getSortOrder(){
        return mSortOrder;
    }

    public SettingInfo getSettingsStore() {
        return mSettings;
    }

    /**
     * Returns the live array, so writes through it change this object's flags. setFlags puts the
     * brightness flag at index 0 and the wireless flag at index 1.
     */
    public boolean[] getFlags(){
        return mFlags;
    }

    /**
     * Reports 0, whatever setNowIndex stored, while Util.isJapanTimezone() returns true.
     */
    public int getNowIndex() {
        return (Util.isJapanTimezone()) ? 0 : mNowIndex;
    }

    public void setSelectedIds(Set<String> aIds){
        mSelectedIds=aIds;
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
    }

    public void setCallback(com.dradania.cwd.wsdapps.Service.WearModels.ButtonInfo aCallback){
        mCallback = aCallback;
    }

    public void  setStatus(int status) {
        mStatus = status;
    }

    public void setTimeoutMillis(double timeOut){
        mTimeout=timeOut;
    }

    public void setEnabled(boolean enabled){
        mEnabled=enabled;
    }

    public void setSortOrder(int aOrder){
        mSortOrder=aOrder;
    }

    /**
     * Updates the SettingInfo created in initialize, so the object handed out by getSettingsStore
     * reflects the change.
     */
    public void storeSettings(String aRegion, int aCity, String[] aFlags) {
        mSettings.update(aRegion,aCity,aFlags);
    }

    public void setFlags(boolean isBrightness, boolean eneableWireless) {
        mFlags[0]=isBrightness;
        mFlags[1]=eneableWireless;
    }

    public void loadDeEntries(String aXml) {
        if(null == aXml) {
            deEntries.clear();
        }else {
            parseXml(aXml, deEntries);
        }
    }


    private List<XmlItem> esEntries = new ArrayList<>();

    public void loadEsEntries(String aXml) {
        if(null == aXml) {
            esEntries.clear();
        }else {
            parseXml(aXml, esEntries);
        }
    }

    private List<XmlItem> frEntries = new ArrayList<>();
    private List<XmlItem> deEntries = new ArrayList<>();
    private List<XmlItem> itEntries = new ArrayList<>();
}
