// Stand-in for the host's project-info extension.
package com.torrazo.sopcmodel.util;

import java.io.File;
import java.util.Map;

public interface ISetQuartusProjectInfo
{
    void setProjectName(String name);
    void setProjectDirectory(File projectDirectory);
    void setQuartusRootDir(File directory);
    void customizeAssignments(Map<String, String> assignments);
}
