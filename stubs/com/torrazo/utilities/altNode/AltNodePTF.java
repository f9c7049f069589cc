// Stand-in for the host's PTF reader and writer.
package com.torrazo.utilities.altNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AltNodePTF
{
    private static final Pattern TOKEN = Pattern.compile("#[^\\n]*|\"([^\"]*)\"|[{}=;]|[^\\s{}=;\"#]+");

    /** A root holding the file's sections; empty when the file cannot be read. */
    public static AltNode ptfFromFileOrURL(String path)
    {
        AltNode root = new AltNode(null, null);
        try {
            List<String> tokens = new ArrayList<String>();
            Matcher m = TOKEN.matcher(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            while ( m.find() )
                if ( !m.group().startsWith("#") ) tokens.add(m.group(1) != null ? "\"" + m.group(1) : m.group());
            parse(tokens, 0, root);
        } catch (Exception e) {
            return new AltNode(null, null);
        }
        return root;
    }

    /** Reads children into node from tokens[i] up to its closing brace; returns the index after it. */
    private static int parse(List<String> tokens, int i, AltNode node)
    {
        while ( i < tokens.size() && !tokens.get(i).equals("}") ) {
            String type = tokens.get(i++);
            if ( tokens.get(i).equals("=") ) {
                node.setValue(type, tokens.get(++i).replaceFirst("^\"", ""));
                i += tokens.get(i + 1).equals(";") ? 2 : 1;
                continue;
            }
            String value = tokens.get(i).equals("{") ? null : tokens.get(i++);
            AltNode section = new AltNode(type, value);
            node.addChild(section);
            i = parse(tokens, i + 1, section);
        }
        return i + 1;
    }

    /** The node as PTF text; a root gives its sections. */
    public static String toPTFString(AltNode node)
    {
        StringBuilder text = new StringBuilder();
        if ( node.getType() == null )
            for (AltNode child : node.getChildren()) write(child, "", text);
        else
            write(node, "", text);
        return text.toString();
    }

    private static void write(AltNode node, String indent, StringBuilder text)
    {
        if ( !node.isSection() ) {
            text.append(indent).append(node.getType()).append(" = \"").append(node.getValue()).append("\";\n");
            return;
        }
        text.append(indent).append(node.getName()).append("\n").append(indent).append("{\n");
        for (AltNode child : node.getChildren()) write(child, indent + "   ", text);
        text.append(indent).append("}\n");
    }
}
