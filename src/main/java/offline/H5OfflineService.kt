package offline

import com.galtefen.android.h5offline.bean.Result
import java.io.File

/**
 * The network side of the web offline packages: fetching the configuration and preloading a file.
 */
interface H5OfflineService {
    fun requestConfig(result: (Result) -> Unit)

    fun preloadH5(url: String, targetFile: File, result: (Result) -> Unit)
}
