// Stand-in for the host's PTF tree node: a section "TYPE value { ... }" or an assignment "name = value;".
package com.torrazo.utilities.altNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AltNode
{
    private final String type;
    private String value;
    private final boolean section;
    private final List<AltNode> children = new ArrayList<AltNode>();

    /** A section; a null type makes a file root. */
    public AltNode(String type, String value) { this(type, value, true); }

    AltNode(String type, String value, boolean section)
    {
        this.type = type;
        this.value = value;
        this.section = section;
    }

    public String getType() { return type; }

    public String getValue() { return value; }

    public boolean isSection() { return section; }

    /** "TYPE value", or the type alone. */
    public String getName() { return value == null || !section ? type : type + " " + value; }

    public List<AltNode> getChildren() { return new ArrayList<AltNode>(children); }

    public List<AltNode> getChildren(String[] types)
    {
        List<AltNode> list = new ArrayList<AltNode>();
        for (AltNode child : children)
            if ( Arrays.asList(types).contains(child.type) ) list.add(child);
        return list;
    }

    /** Walks "/" segments; a segment matches "TYPE value" or the type. */
    public AltNode getChild(String path)
    {
        AltNode node = this;
        for (String segment : path.split("/")) {
            AltNode found = null;
            for (AltNode child : node.children)
                if ( found == null && (segment.equals(child.getName()) || segment.equals(child.type)) ) found = child;
            if ( found == null ) return null;
            node = found;
        }
        return node;
    }

    public void setValue(String name, String newValue)
    {
        for (AltNode child : children)
            if ( !child.section && child.type.equals(name) ) {
                child.value = newValue;
                return;
            }
        children.add(new AltNode(name, newValue, false));
    }

    public void setValue(String name, boolean flag) { setValue(name, flag ? "1" : "0"); }

    public void addChild(AltNode child) { children.add(child); }

    public void removeChild(AltNode child) { children.remove(child); }

    public void removeChild(String name)
    {
        AltNode child = getChild(name);
        if ( child != null ) children.remove(child);
    }

    public AltNode copy() { return copyAs(type, value); }

    /** A deep copy under another type and value. */
    public AltNode copyAs(String newType, String newValue)
    {
        AltNode copy = new AltNode(newType, newValue, section);
        for (AltNode child : children) copy.children.add(child.copy());
        return copy;
    }
}
