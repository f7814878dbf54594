/*
 * Saves and loads values as Gson JSON strings in one MMKV store opened with a fixed id. When the
 * store cannot be opened, mmkv stays null: object reads then give null, getString gives an empty
 * string, and writes do nothing.
 */
package account2;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.Serializable;

public class AccountStorage {

    private static final String KEY_ACCOUNT_STORAGE = "key_account_storage";
    public MMKV mmkv;

    public AccountStorage() {
        try {
            mmkv = MMKV.mmkvWithID(KEY_ACCOUNT_STORAGE, 2);
        }catch (Exception e){

        }
    }

    public <T> T getObject(String key, Class<T> clz) {
        String json;
        try {
            if(null != mmkv) {
                json = mmkv.decodeString(key);
                // A missing key makes decodeString return null, and Gson then returns null.
                return new Gson().fromJson(json, clz);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getString(String key) {
        if(null != mmkv) {
            return mmkv.decodeString(key);
        }
        return "";
    }

    public void putObject(String key, Serializable value) {
        try {
            if(null != mmkv) {
                mmkv.encode(key, new Gson().toJson(value));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
