// Stand-in for the host's process launcher.
package com.torrazo.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Launcher
{
    private int exitValue;
    private String stdout = "";
    private String stderr = "";

    /** Runs the command to its end; output goes through files, so no pipe can fill up. */
    public static Launcher createAndRunCommand(String[] command)
    {
        Launcher launcher = new Launcher();
        try {
            File out = File.createTempFile("launcher", ".out");
            File err = File.createTempFile("launcher", ".err");
            Process process = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start();
            launcher.exitValue = process.waitFor();
            launcher.stdout = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
            launcher.stderr = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
            out.delete();
            err.delete();
        } catch (IOException | InterruptedException e) {
            launcher.exitValue = 127;
            launcher.stderr = "cannot run " + command[0] + ": " + e.getMessage();
        }
        return launcher;
    }

    public int exitValue() { return exitValue; }

    public String read() { return stdout; }

    public String readStdErr() { return stderr; }
}
