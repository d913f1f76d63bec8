/*
 * Stand-in for the l2fprod property sheet library (its sheet module is not served): edits a File
 * that names a folder, chosen with the served JDirectoryChooser.
 */
package com.l2fprod.common.beans.editor;

import com.l2fprod.common.swing.JDirectoryChooser;

import javax.swing.JFileChooser;

public class DirectoryPropertyEditor extends FilePropertyEditor {

    protected JFileChooser createFileChooser() {
        return new JDirectoryChooser();
    }
}
