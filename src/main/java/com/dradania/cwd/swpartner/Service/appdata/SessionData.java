/*
 * Bundles the session's arrays of meters, face colors, labels, command groups and texts with two
 * integer settings. The setters and copyFrom swap in whole arrays. updateItem, updateEntry and
 * updateLabels change matching elements in place and never grow or shrink an array. The arrays
 * start empty, so the update methods do nothing until arrays are set.
 */
package com.dradania.cwd.swpartner.Service.appdata;

public final class SessionData {

    /**
     * The no-argument constructor uses these defaults: maxItems 20 and level 2. The full
     * constructor overrides all seven fields.
     */
    int maxItems = 20;
    MeterInfo[] items = new MeterInfo[0];
    FaceColorSetting[] entries = new FaceColorSetting[0];
    LabelValue[] labels = new LabelValue[0];
    ServiceCommandA[] groups = new ServiceCommandA[0];
    TextValue[] texts = new TextValue[0];
    int level = 2;

    public SessionData() {
    }

    public SessionData(int maxItems, MeterInfo[] items, FaceColorSetting[] entries,
                       LabelValue[] labels, ServiceCommandA[] groups, TextValue[] texts,
                       int level) {
        this.maxItems = maxItems;
        this.items = items;
        this.entries = entries;
        this.labels = labels;
        this.groups = groups;
        this.texts = texts;
        this.level = level;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    /**
     * Overwrites only the color, on every entry with the same face id. When no id matches,
     * nothing is added.
     */
    public void updateEntry(FaceColorSetting newEntry) {
        for (FaceColorSetting entry : entries) {
            if (entry.getFaceId() == newEntry.getFaceId()) {
                entry.setColorId(newEntry.getColorId());
            }
        }
    }

    public void setEntries(FaceColorSetting[] entries) {
        this.entries = entries;
    }

    /**
     * Copies the three meters into every item with the same watch face id. When no id matches,
     * nothing is added.
     */
    public void updateItem(MeterInfo newItem) {
        // Example: with items for watch face ids 1, 2 and 2, a newItem for id 2 updates the last
        // two items and leaves the first alone.
        for (MeterInfo item : items) {
            if (item.getWatchfaceId() == newItem.getWatchfaceId()) {
                item.setFirstMeter(newItem.getFirstMeter());
                item.setSecondMeter(newItem.getSecondMeter());
                item.setThirdMeter(newItem.getThirdMeter());
            }
        }
    }

    public void setItems(MeterInfo[] items) {
        this.items = items;
    }

    /**
     * Gives every label the same text from the argument. The LabelValue objects themselves stay;
     * only their text changes.
     */
    public void updateLabels(LabelValue labelValue) {
        for (LabelValue temp : labels) {
            temp.setLabel(labelValue.getLabel());
        }
    }

    public void setLabels(LabelValue[] labels) {
        this.labels = labels;
    }

    /**
     * Copies array references, not elements, so both objects share the same arrays afterwards. An
     * in-place update made through either object is seen by both.
     */
    public void copyFrom(SessionData sessionData) {
        maxItems = sessionData.maxItems;
        items = sessionData.items;
        entries = sessionData.entries;
        labels = sessionData.labels;
        groups = sessionData.groups;
        texts = sessionData.texts;
        level = sessionData.level;
    }

    public void setGroups(ServiceCommandA[] groups) {
        this.groups = groups;
    }

    public void setTexts(TextValue[] texts) {
        this.texts = texts;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public MeterInfo[] getItems() {
        return items;
    }

    public FaceColorSetting[] getEntries() {
        return entries;
    }

    public LabelValue[] getLabels() {
        return labels;
    }

    public ServiceCommandA[] getGroups() {
        return groups;
    }

    public TextValue[] getTexts() {
        return texts;
    }

    public int getLevel() {
        return level;
    }
}
