/*
 * Stand-in for the XML helper of the LARS agent platform's tool kit (it can't be had): turns the
 * children of an XML document's root into a HashMap and back, using the JDK's XML parser.
 * An element with child elements becomes a HashMap, a text-only element its trimmed text, and
 * repeated sibling names an ArrayList in document order.
 */
package com.ls.util.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLHandler {

    public HashMap parse(String xml) throws XMLException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            return children(root);
        } catch (Exception e) {
            throw new XMLException("malformed XML: " + e.getMessage(), e);
        }
    }

    private HashMap children(Element e) {
        HashMap map = new HashMap();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element child = (Element) n;
            Object value = hasElements(child) ? (Object) children(child) : child.getTextContent().trim();
            Object old = map.get(child.getTagName());
            if (old == null) {
                map.put(child.getTagName(), value);
            } else if (old instanceof Repeated) {
                ((Repeated) old).add(value);
            } else {
                Repeated list = new Repeated();
                list.add(old);
                list.add(value);
                map.put(child.getTagName(), list);
            }
        }
        return map;
    }

    private static boolean hasElements(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return true;
        return false;
    }

    /** The list of repeated siblings, told apart from a value while parsing. */
    private static class Repeated extends ArrayList {
    }

    public String buildString(String rootName, Map map) throws XMLException {
        StringBuilder xml = new StringBuilder();
        element(xml, rootName, map);
        return xml.toString();
    }

    private void element(StringBuilder xml, String name, Object value) throws XMLException {
        if (value instanceof List) {
            for (Iterator it = ((List) value).iterator(); it.hasNext(); )
                element(xml, name, it.next());
            return;
        }
        if (!name.matches("[A-Za-z_][A-Za-z0-9_.-]*")) throw new XMLException("not an element name: " + name, null);
        xml.append('<').append(name).append('>');
        if (value instanceof Map) {
            for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                element(xml, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value != null) {
            xml.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        xml.append("</").append(name).append('>');
    }
}
