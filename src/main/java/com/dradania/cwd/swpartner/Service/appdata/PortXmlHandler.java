/*
 * A SAX handler that walks Port.xml once and records the first port whose number matches. It keeps
 * a stack of the open elements' keys and a single candidate port number: startElement clears the
 * candidate and pushes, and endElement checks and pops. A port is recognised at its end tag only
 * when no child element started in between, because any child's start clears the candidate. The
 * getters are meant to be read after the parse has ended.
 */
package com.dradania.cwd.swpartner.Service.appdata;

import com.dradania.cwd.swpartner.Service.DebugLog;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Finds one port in the Port.xml tree. The layout is the one glyph.PortXmlReader reads: below the
 * root element every element is an area or a port, its first attribute is the key (a string
 * resource name, areas may start with "?"), and a port, an element without child elements, has
 * its port number as second attribute. The port whose number equals the one given is the match;
 * its key becomes the port id and the keys of the elements above it, root excluded and outermost
 * first, the port tree.
 */
public class PortXmlHandler extends DefaultHandler {

    private final int port;
    /**
     * Stays null, and the tree empty, when no port has the number.
     */
    private String portId = null;
    private ArrayList portTree = new ArrayList();

    /**
     * Keys of the open elements, root first. An element without attributes has a null key.
     */
    private final ArrayList openKeys = new ArrayList();
    /**
     * Port number of the innermost open element, or null when it has none or has a child element.
     */
    private Integer candidate = null;

    public PortXmlHandler(int port) {
        this.port = port;
    }

    public String getPortId() {
        return portId;
    }

    public ArrayList getPortTree() {
        return portTree;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The parent has a child element, so it is an area, not a port.
        candidate = null;
        // A null is pushed for an element without attributes, so the stack's size still equals the
        // nesting depth.
        openKeys.add(attributes.getLength() > 0 ? attributes.getValue(0) : null);
        if (attributes.getLength() > 1) {
            // A second attribute that is not a number marks no port.
            try {
                // trim lets a number with spaces around it still count; for example " 12 " gives
                // 12.
                candidate = Integer.valueOf(attributes.getValue(1).trim());
            } catch (NumberFormatException e) {
                candidate = null;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        int depth = openKeys.size();
        // The first match wins; the root itself is never a port.
        if (portId == null && candidate != null && candidate.intValue() == port && depth > 1) {
            portId = (String) openKeys.get(depth - 1);
            // For example, the open keys [root, A, B, P] give the port id P and the tree
            // subList(1, 3), which is [A, B].
            portTree = new ArrayList(openKeys.subList(1, depth - 1));
            DebugLog.debug(" == PortXmlHandler == port " + port + " : " + portId
                    + " tree " + portTree);
        }
        // Cleared so that this element's number does not carry over to the parent, whose end tag
        // comes later.
        candidate = null;
        openKeys.remove(depth - 1);
    }
}
