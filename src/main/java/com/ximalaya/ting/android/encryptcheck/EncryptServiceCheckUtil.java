/*
 * Runs every registered check item at once, each on its own new thread, against one shared
 * EncryptUtil. The static class list is the registry. checkIsRight walks that list by index, and
 * each thread creates its item reflectively, runs the check with the application context and logs
 * the elapsed milliseconds. Nothing waits for the threads or collects their results, so the call
 * returns at once and the checks may finish in any order.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;
import android.util.Log;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

public class EncryptServiceCheckUtil {

    /**
     * Registry of check classes, filled by the instance initializer of an anonymous ArrayList
     * subclass. Each class needs a no-argument constructor that this package can reach, because
     * the worker threads create it with newInstance. A new check runs only after its class is
     * added here.
     */
    private static List<Class<? extends BaseCheckItem>> mClassList = new ArrayList<Class<? extends BaseCheckItem>>(){
        {
            add(DecryptArrayByPublicKeyNativeCheckItem.class);
            add(DecryptByKey2CheckItem.class);
            add(DecryptByPrivateKeyNativeCheckItem.class);
            add(DecryptByPublicKey3CheckItem.class);
            add(DecryptRc4ByPublicKeyNCheckItem.class);
            add(DesedeEncryptCheckItem.class);
            add(DesEncryptCheckItem.class);
            add(DsaEncryptByPrivateKeyCheckItem.class);
            add(EncryptByKeyCheckItem.class);
            add(EncryptByPublicKey2CheckItem.class);
            add(EncryptByPublicKeyNativeCheckItem.class);
            add(EncryptByRc6NativeCheckItem.class);
            add(EncryptDownloadAndDecryDataCheckItem.class);
            add(GetAbiNameCheckItem.class);
            add(GetDInfoCheckItem.class);
            add(GetGiftSignatureCheckItem.class);
            add(GetInfoNativeCheckItem.class);
            add(GetJsSdkSignatureCheckItem.class);
            add(GetPaySignatureCheckItem.class);
            add(GetPlaySignatureCheckItem.class);
            add(GetPListCheckItem.class);
            add(GetPluginSignatureCheckItem.class);
            add(GetPrivacyStrCheckItem.class);
            add(GetRecordSignatureCheckItem.class);
            add(GetTracerPidCheckItem.class);
            add(GetXIDCheckItem.class);
            add(RsaEncryptByPublicKeyCheckItem.class);
            add(EncryptAndDecryCheckItem.class);
            add(GetReadSignatureCheckItem.class);
            add(MD5CheckItem.class);
            add(DesDecryptForReaderXhtmlCheckItem.class);
            add(ActivitySignatureCheckItem.class);
            add(EncryptByPublicKeyNative2CheckItem.class);
            add(ChatRoomLoginSignatureNativeCheckItem.class);
            add(VipRecordTimeSigatureCheckItem.class);

        }
    };

    public static void checkIsRight(EncryptUtil mEncryptUtil,Context context){
        for(int i = 0;i < mClassList.size();i++){
            // Copied into an effectively final local so the anonymous Runnable can capture the
            // loop index.
            final int finalI = i;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Class<? extends BaseCheckItem> itemClass = mClassList.get(finalI);
                    try {
                        BaseCheckItem checkItem = itemClass.newInstance();
                        long start = System.currentTimeMillis();
                        // The item's boolean result is ignored. A normal return signals success
                        // and an exception signals failure.
                        checkItem.checkIsRight(context.getApplicationContext(),mEncryptUtil);
                        Log.i("EncryptServiceCheckItem" , "EncryptServiceCheckMethod 耗时 = " + (System.currentTimeMillis() - start) +"    "+checkItem.getClass().getSimpleName()+" tid:" + Thread.currentThread().getId());
                    } catch (Exception e) {
                        // Any failure is rethrown wrapped in a RuntimeException, including errors
                        // from reflective instantiation. It leaves run on the worker thread and
                        // does not reach the caller of checkIsRight.
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                }
            }).start();

        }
    }

}
