package download.cache;

import java.io.File;

/**
 * 生成在本地保存的文件名
 */
public interface FileNameGenerator {

    /**
     * 根据传入的字符串和文件生成在本地存储的文件名
     */
    public String generateFileName(String packageName,File file);

}
