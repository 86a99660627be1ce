/*
 * Reads a port id and a list of port entries from the Port.xml asset, using a handler built with
 * the number given to the constructor. Parsing happens once, in the constructor. Parse and IO
 * errors are only printed and leave the built-in defaults in place. getPortTree then returns the
 * parsed list, or a fresh copy of the default list when nothing was parsed.
 */
package com.dradania.cwd.swpartner.Service.appdata;

import android.content.Context;
import android.util.Xml;

import com.dradania.cwd.swpartner.Service.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class PortManager {
    private String portId = "tide_place3_264";
    private ArrayList portTree = new ArrayList();
    List defaultTree = new ArrayList(Arrays.asList("?tide_place1_2", "?tide_place2_13"));

    public String getPortId() {
        return portId;
    }

    public PortManager(Context context, int i) {
        DebugLog.traceExit();
        try {
            Xml.newPullParser();
            InputStream open = context.getResources().getAssets().open("Port.xml");
            new InputStreamReader(open);
            PortXmlHandler portXmlHandler = new PortXmlHandler(i);
            SAXParserFactory newInstance = SAXParserFactory.newInstance();
            // The SAX parser reads the asset stream directly, and the handler collects the id and
            // tree that are read back below.
            newInstance.newSAXParser().parse(open, portXmlHandler);
            // A port number missing from the file gives no id and an empty tree; the default id
            // then stays, as the default tree does in getPortTree.
            if (portXmlHandler.getPortId() != null) {
                this.portId = portXmlHandler.getPortId();
            }
            this.portTree = portXmlHandler.getPortTree();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        DebugLog.traceEnter();
    }

    public ArrayList getPortTree() {
        DebugLog.debug(" == PortManager() == getPortTree size : " + this.portTree.size());
        if (this.portTree.size() == 0) {
            DebugLog.debug(" == getPortTree() == tree size is 0 . return the Default tree ");
            // Builds a new list on each call, so callers can change it without touching
            // defaultTree.
            return new ArrayList(this.defaultTree);
        }
        return this.portTree;
    }
}
