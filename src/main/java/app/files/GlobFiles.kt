/*
 * Lists a directory's entries matching a glob, default all, closing the stream.
 */
package app.files

import java.nio.file.Files
import java.nio.file.Path

object GlobFiles : FileBase() {

    fun listGlob(path: Path, glob: String = "*"): List<Path> {
        return Files.newDirectoryStream(path, glob).use {
            return it.toList()
        }
    }

}
