// Stand-in for Play services' Wearable DataMap: typed values, serialized with an own binary format (see README "Stand-ins").
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** A getter returns the default when the key is missing or holds another type, as Bundle does. */
public class DataMap {
    private static final int MAGIC = 0x444d4150; // "DMAP"
    private static final byte T_NULL = 0, T_BOOLEAN = 1, T_BYTE = 2, T_INT = 3, T_LONG = 4, T_FLOAT = 5,
            T_DOUBLE = 6, T_STRING = 7, T_BYTES = 8, T_STRINGS = 9, T_ASSET = 10;

    private final Map<String, Object> map = new HashMap<String, Object>();

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    /**
     * Only these ten value kinds can be stored; Play services' DataMap also holds nested DataMaps,
     * DataMap lists and long, float, integer and string arrays or lists, none of which this stub
     * has.
     */
    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public void putByte(String key, byte value) {
        map.put(key, value);
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void putLong(String key, long value) {
        map.put(key, value);
    }

    public void putFloat(String key, float value) {
        map.put(key, value);
    }

    public void putDouble(String key, double value) {
        map.put(key, value);
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        map.put(key, value);
    }

    public void putStringArray(String key, String[] value) {
        map.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        map.put(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean v = get(key, Boolean.class);
        return v != null ? v : defaultValue;
    }

    public byte getByte(String key) {
        return getByte(key, (byte) 0);
    }

    public byte getByte(String key, byte defaultValue) {
        Byte v = get(key, Byte.class);
        return v != null ? v : defaultValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Integer v = get(key, Integer.class);
        return v != null ? v : defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Long v = get(key, Long.class);
        return v != null ? v : defaultValue;
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float defaultValue) {
        Float v = get(key, Float.class);
        return v != null ? v : defaultValue;
    }

    public double getDouble(String key) {
        return getDouble(key, 0.0);
    }

    public double getDouble(String key, double defaultValue) {
        Double v = get(key, Double.class);
        return v != null ? v : defaultValue;
    }

    public String getString(String key) {
        return get(key, String.class);
    }

    public String getString(String key, String defaultValue) {
        String v = get(key, String.class);
        return v != null ? v : defaultValue;
    }

    public byte[] getByteArray(String key) {
        return get(key, byte[].class);
    }

    public String[] getStringArray(String key) {
        return get(key, String[].class);
    }

    public Asset getAsset(String key) {
        return get(key, Asset.class);
    }

    private <T> T get(String key, Class<T> type) {
        Object v = map.get(key);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(MAGIC);
            Map<String, Object> sorted = new TreeMap<String, Object>(map);
            out.writeInt(sorted.size());
            for (Map.Entry<String, Object> e : sorted.entrySet()) {
                writeString(out, e.getKey());
                writeValue(out, e.getValue());
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DataMap fromByteArray(byte[] bytes) {
        DataMap result = new DataMap();
        if (bytes == null || bytes.length == 0) {
            return result;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            if (in.readInt() != MAGIC) {
                throw new IllegalArgumentException("Unable to convert data: not a DataMap");
            }
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = readString(in);
                result.map.put(key, readValue(in));
            }
            return result;
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to convert data", e);
        }
    }

    private static void writeValue(DataOutputStream out, Object v) throws IOException {
        if (v == null) {
            out.writeByte(T_NULL);
        } else if (v instanceof Boolean) {
            out.writeByte(T_BOOLEAN);
            out.writeBoolean((Boolean) v);
        } else if (v instanceof Byte) {
            out.writeByte(T_BYTE);
            out.writeByte((Byte) v);
        } else if (v instanceof Integer) {
            out.writeByte(T_INT);
            out.writeInt((Integer) v);
        } else if (v instanceof Long) {
            out.writeByte(T_LONG);
            out.writeLong((Long) v);
        } else if (v instanceof Float) {
            out.writeByte(T_FLOAT);
            out.writeFloat((Float) v);
        } else if (v instanceof Double) {
            out.writeByte(T_DOUBLE);
            out.writeDouble((Double) v);
        } else if (v instanceof String) {
            out.writeByte(T_STRING);
            writeString(out, (String) v);
        } else if (v instanceof byte[]) {
            out.writeByte(T_BYTES);
            writeBytes(out, (byte[]) v);
        } else if (v instanceof String[]) {
            String[] a = (String[]) v;
            out.writeByte(T_STRINGS);
            out.writeInt(a.length);
            for (String s : a) {
                out.writeBoolean(s != null);
                if (s != null) {
                    writeString(out, s);
                }
            }
        } else if (v instanceof Asset) {
            // The asset's bytes are written inline in the map, whereas Play services keeps only a
            // reference to the asset in the map and sends its content separately.
            out.writeByte(T_ASSET);
            writeBytes(out, ((Asset) v).getData());
        } else {
            throw new IllegalStateException("Unsupported value " + v.getClass());
        }
    }

    private static Object readValue(DataInputStream in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case T_NULL:
                return null;
            case T_BOOLEAN:
                return in.readBoolean();
            case T_BYTE:
                return in.readByte();
            case T_INT:
                return in.readInt();
            case T_LONG:
                return in.readLong();
            case T_FLOAT:
                return in.readFloat();
            case T_DOUBLE:
                return in.readDouble();
            case T_STRING:
                return readString(in);
            case T_BYTES:
                return readBytes(in);
            case T_STRINGS: {
                String[] a = new String[in.readInt()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.readBoolean() ? readString(in) : null;
                }
                return a;
            }
            case T_ASSET:
                return Asset.createFromBytes(readBytes(in));
            default:
                throw new IOException("Unknown value type " + type);
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        writeBytes(out, s.getBytes(StandardCharsets.UTF_8));
    }

    private static String readString(DataInputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b.length);
        out.write(b);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(map).entrySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            Object v = e.getValue();
            sb.append(e.getKey()).append('=');
            if (v instanceof String[]) {
                sb.append(java.util.Arrays.toString((String[]) v));
            } else if (v instanceof byte[]) {
                sb.append("byte[").append(((byte[]) v).length).append(']');
            } else {
                sb.append(v);
            }
        }
        return sb.append('}').toString();
    }
}
