package app.files

/**
 * Base of the file helper objects in this package.
 */
open class FileBase
