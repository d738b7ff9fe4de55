/*
 * Lists the files in one folder whose names end with any given suffix, as sorted paths.
 */
package com.seltarel.imgedit.utils

import java.io.File

/**
 * Subfolders are skipped, and passing no suffixes returns an empty list.
 */
object FileUtils {

    /**
     * dir 下以 suffixes 之一结尾的文件路径；目录不存在时为空
     */
    fun GetVideoFileName(dir: String, vararg suffixes: String): List<String> =
        File(dir).listFiles()
            ?.filter { file -> file.isFile && suffixes.any { file.name.endsWith(it) } }
            ?.map { it.path }
            ?.sorted()
            ?: emptyList()
}
