// Stand-in for the host's memory-initialization assignments.
package com.torrazo.sopcmodel.embeddedsw;

import java.util.Map;

public class MemoryInfo
{
    public enum InstallDir { SIM_DIR }

    private final Map<String, String> assignments;

    public MemoryInfo(Map<String, String> assignments) { this.assignments = assignments; }

    public void setMemInitDataWidth(int width) { assignments.put("MEM_INIT_DATA_WIDTH", String.valueOf(width)); }

    public void setGenerateDatSym(boolean generate) { assignments.put("GENERATE_DAT_SYM", generate ? "1" : "0"); }

    public void setDatSymInstallDir(InstallDir dir) { assignments.put("DAT_SYM_INSTALL_DIR", dir.name()); }
}
