/*
 * A file browser callback, with one method for a clicked directory and one for a clicked file,
 * each given the item's path.
 */
package org.beltenor.tcl.client.filebrowser;

public interface OnFileBrowserListener {
    void onDirItemClick(String path);

    void onFileItemClick(String path);

}
