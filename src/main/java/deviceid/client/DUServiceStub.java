/*
 * Server side of the binder interface, which turns incoming transactions into calls on the
 * abstract interface methods. Each numbered transaction checks the interface descriptor, reads its
 * arguments in a fixed order and calls the matching method. It then writes a no-exception header
 * and any result into the reply parcel.
 */
package deviceid.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

// 抽象类：IDUService 的 Binder 服务端，按事务码分发远程调用
public abstract class DUServiceStub extends Binder implements DUServiceInterface {
    public DUServiceStub() {
        // Registers this object under the descriptor so queryLocalInterface in asInterface can
        // find it from the same process.
        this.attachInterface(this, "cn.shuzilm.core.IDUService");
    }

    // 将 IBinder 转换为 DUServiceInterface：同进程时返回本地对象，否则返回代理对象
    public static DUServiceInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface("cn.shuzilm.core.IDUService");
            // If the binder is local and implements the interface, it is used directly with no
            // parceling. Otherwise it is wrapped in an UploadRequest. The null check is redundant
            // with instanceof but harmless.
            return iin != null && iin instanceof DUServiceInterface ? (DUServiceInterface) iin : new UploadRequest(obj);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers the system's interface query with the descriptor string, without calling
            // enforceInterface.
            case INTERFACE_TRANSACTION: {
                reply.writeString("cn.shuzilm.core.IDUService");
                return true;
            }
            // Codes 1 to 9 and the read order of each case form the wire contract. The caller must
            // write the same descriptor and arguments in the same order, or the reads will be
            // misaligned.
            case 1: {
                // Throws SecurityException when the descriptor written by the caller does not
                // match, before any argument is read.
                data.enforceInterface("cn.shuzilm.core.IDUService");
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _result = this.queryCount(_arg0, _arg1);
                // writeNoException must come before the result, because the proxy side reads the
                // exception header first.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 2: {
                data.enforceInterface("cn.shuzilm.core.IDUService");
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _result = this.queryStatus(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Codes 3 and 4 return no value, so after the no-exception header the reply carries
            // nothing.
            case 3: {
                data.enforceInterface("cn.shuzilm.core.IDUService");
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                this.putValue(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface("cn.shuzilm.core.IDUService");
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                this.storeValue(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface("cn.shuzilm.core.IDUService");
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _result = this.queryString(_arg0, _arg1);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case 6: {
                data.enforceInterface("cn.shuzilm.core.IDUService");
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                Map _result = this.onEvent(_arg0, _arg1, _arg2);
                reply.writeNoException();
                // Writes the Map returned by the implementation. DUServiceImpl returns an empty
                // map on failure, not null.
                reply.writeMap(_result);
                return true;
            }
            case 7: {
                data.enforceInterface("cn.shuzilm.core.IDUService");
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                // Turns the incoming binder into a FileUploader using the same local-or-proxy rule
                // as asInterface above.
                FileUploader _arg3 = FileUploaderStub.asInterface(data.readStrongBinder());
                Map _result = this.fetchMapWithKey(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeMap(_result);
                return true;
            }
            case 8: {
                data.enforceInterface("cn.shuzilm.core.IDUService");
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                FileUploader _arg2 = FileUploaderStub.asInterface(data.readStrongBinder());
                Map _result = this.fetchMapWithCallback(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeMap(_result);
                return true;
            }
            // Code 9 carries only a binder argument and no strings.
            case 9: {
                data.enforceInterface("cn.shuzilm.core.IDUService");
                FileUploader _arg0 = FileUploaderStub.asInterface(data.readStrongBinder());
                this.initWithCallback(_arg0);
                reply.writeNoException();
                return true;
            }
        }

        // Any code not listed goes to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
