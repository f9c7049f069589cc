// Stand-in for the host's external module editor extension.
package com.torrazo.sopcmodel.extensions;

import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.io.File;

public interface IExternalModuleEditor
{
    enum Status { OK, ERROR }
    enum EditorType { WIZARD }

    Status launchEditor(EditorType type, File projDir, String quartusProject, IMessageLogger logger);
}
