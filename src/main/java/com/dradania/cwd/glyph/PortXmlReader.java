/*
 * Loads Port.xml from the app's assets into a DOM tree and walks it one level at a time, keeping
 * the position in current. navigate moves current and appends keys, taken from each element's
 * first attribute, to the caller's list. readCurrentValue parses an integer from the current
 * node's second attribute. Only navigate(null, ...) can start from a null current, so it must run
 * first. Children are scanned at odd positions only, which matches XML where each element follows
 * a whitespace text node.
 */
package com.dradania.cwd.glyph;

import android.content.Context;

import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PortXmlReader
{
    Context context;
    Node document;
    Node root;
    Node current;

    public PortXmlReader (Context context) throws
        java.io.IOException,
        javax.xml.parsers.ParserConfigurationException,
        org.xml.sax.SAXException
    {
        this.context = context;
        javax.xml.parsers.DocumentBuilderFactory factory =
            javax.xml.parsers.DocumentBuilderFactory.newInstance();
        javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
        
        java.io.InputStream stream = null;
        try {
            stream = context.getAssets().open("Port.xml");
        }
        catch (java.io.IOException ex) {
        }

        document = builder.parse(stream);
        root = document.getFirstChild();
    }

    public int readCurrentValue ()
    {
        // Length/2 is zero for 0 or 1 child nodes, such as an element holding only a text node, so
        // only such leaves yield a value. Integer.parseInt throws NumberFormatException if the
        // attribute is not an integer.
        if (current.getChildNodes().getLength()/2 == 0) {
            Node node = current;
            NamedNodeMap attrs = node.getAttributes();
            Attr attr = (Attr)attrs.item(1);
            String name = attr.getName();
            String value = attr.getValue();
            return Integer.parseInt(value);
        }
        return 0;
    }
    
    /**
     * Moves through the port tree: null goes to the root, "\\" to the parent,
     * any other key to the matching child. Child keys are added to segments.
     * Returns 0 if nothing matched, 1 if the new node has children, 2 for a leaf.
     */
    public int navigate (String key, List segments)
    {
        Node node;
        Node child;
        NodeList children;

        if (key == null) {
            new java.util.ArrayList();
            // The root's child keys are appended without clearing segments, so they add to
            // whatever the list already holds.
            addAll(childValues(root), segments);
            current = root;
            return 1;
        }

        if ("\\".equals(key)) {
            // At the root, or before any navigation, there is no parent to move to, so segments is
            // left unchanged.
            if (current == null || current == root) {
                return 0;
            }
            node = current.getParentNode();
            new java.util.ArrayList();
            addAll(childValues(node), segments);
            current = node;
            return 1;
        }

        if (current == null) {
            return 0;
        }

        int result = 0;
        children = current.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i) {
            child = children.item(i);
            if (i%2 == 1) {
                String curKey = getNodeKey(child);
                // The loop does not stop on a match. If several children share the key, current
                // ends at the last one, and segments gets the child keys of each match.
                if (curKey.equals(key)) {
                    current = child;
                    NodeList grandChildren = child.getChildNodes();
                    // A matched child with fewer than two child nodes counts as a leaf and returns
                    // 2 without adding to segments.
                    if (grandChildren.getLength()/2 == 0) {
                        result = 2;
                    } else {
                        int count = 0;
                        for (int j = 0; j < grandChildren.getLength(); ++j) {
                            Node grandChild = grandChildren.item(j);
                            if (j%2 == 1) {
                                String grandChildKey = 
                                    getNodeKey(grandChild);
                                ++count;
                                segments.add(grandChildKey);
                            }
                        }
                        result = 1;
                    }
                }
            }
        }
        return result;
    }
    
    String getNodeKey (Node node)
    {
        NamedNodeMap attrs = node.getAttributes();
        // The first attribute is taken as the key. The node must be an element with at least one
        // attribute, since getAttributes returns null for other node types.
        Attr attr = (Attr)attrs.item(0);
        String name = attr.getName();
        return attr.getValue();
    }
    
    void addAll (List items, List destination)
    {        
        for (int i = 0; i < items.size(); ++i) {
            destination.add (items.get(i));
        }
    }
    
    List childValues (Node node)
    {
        List result = new java.util.ArrayList();
        int count = 0;
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i) {
            Node child = children.item(i);
            if (i%2 == 1) {
                String childName = getNodeKey(child);
                ++count;
                result.add (childName);
            }
        }
        return result;
    }
}
