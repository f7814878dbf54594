/*
 * Checks what DownloadConfig.Builder fills in when nothing is set, and what it builds from an HTTP
 * client and a timeout. Without a client, the config has two retries, no file downloader and a
 * DefaultUrlStorage, along with a default file-name generator and cache provider. With a client,
 * the downloader's client gets the timeout in milliseconds.
 */
package download.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.upload.model.UploadFileRecord;

import org.junit.Test;

import java.io.File;

import okhttp3.OkHttpClient;
import upload.url.DefaultUrlStorage;

public class DownloadConfigTest {

    @Test
    public void unsetPartsFallBackToDefaultsAndRecordsResume() {
        DownloadConfig config = new DownloadConfig.Builder().build();
        assertEquals(2, config.retryCount);
        assertNull(config.fileDownloader);
        assertTrue(config.storage instanceof DefaultUrlStorage);
        // Pins the exact name that the default generator builds from the package and the file
        // path.
        assertEquals("pkg_._3pm.a/atad/", config.fileNameGenerator.generateFileName("pkg", new File("/data/a.mp3")));
        UploadFileRecord record = new UploadFileRecord(new File("/data/a.mp3"));
        record.setOffset(4096);
        // Round-trips a record through the default cache provider: get returns the very same
        // object, and returns null after delete.
        config.cacheProvider.put("a", record);
        assertSame(record, config.cacheProvider.get("a"));
        config.cacheProvider.delete("a");
        assertNull(config.cacheProvider.get("a"));
    }

    @Test
    public void anHttpClientGetsTheConfiguredTimeout() {
        DownloadConfig.Builder builder = new DownloadConfig.Builder();
        builder.httpClient = new OkHttpClient();
        builder.timeoutSeconds = 7;
        DownloadConfig config = builder.build();
        assertNotNull(config.fileDownloader);
        // The 7-second timeout becomes a 7 × 1000 = 7000 ms read timeout.
        assertEquals(7000, config.fileDownloader.httpClient.readTimeoutMillis());
    }
}
