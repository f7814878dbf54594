// Stand-in for the object storage SDK's (com.tencent.cos) transfer settings (library defaults).
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
