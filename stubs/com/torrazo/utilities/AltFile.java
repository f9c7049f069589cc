// Stand-in for the host's file helpers.
package com.torrazo.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AltFile
{
    public static boolean isExistingFile(String path) { return path != null && new File(path).isFile(); }

    /** Makes the parent folders of the file. */
    public static void ensureDirectory(String filePath)
    {
        File parent = new File(filePath).getAbsoluteFile().getParentFile();
        if ( parent != null ) parent.mkdirs();
    }

    public static boolean writeFile(String path, String text)
    {
        try {
            Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) { return new File(path).delete(); }

    public static String goodSlash(String path) { return path.replace('\\', '/'); }
}
