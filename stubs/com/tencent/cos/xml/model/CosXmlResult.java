// Stand-in for the object storage SDK's (com.tencent.cos) result: the stored object's address.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
