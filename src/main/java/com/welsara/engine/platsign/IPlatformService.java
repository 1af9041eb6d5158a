/*
 * Defines a Binder IPC contract with four string queries: certification, custom ISBN, flash ID and
 * series. Stub runs in the serving process and dispatches each transaction code to the matching
 * abstract method, writing the string back. Proxy runs in the calling process, writes the
 * interface token, sends the code through the remote IBinder and reads back a status and a string.
 * asInterface returns the local object when the binder lives in this process and a Proxy
 * otherwise. A process-wide default implementation, set at most once, is used by every proxy call
 * whose transact returns false.
 */
package com.welsara.engine.platsign;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPlatformService extends IInterface {
    String getCertification()
            throws RemoteException;

    String getCustomIsbn()
            throws RemoteException;

    String getFlashID()
            throws RemoteException;

    String getSeries()
            throws RemoteException;

    static abstract class Stub extends Binder
            implements IPlatformService {
        /**
         * The string literals used throughout this Stub and its Proxy repeat this value, so all of
         * them must change together.
         */
        private static final String DESCRIPTOR = "com.welsara.engine.platsign.IPlatformService";

        /**
         * Codes 1 to 4 are written as bare literals in onTransact and in the Proxy methods. Those
         * literals must match these constants.
         */
        static final int TRANSACTION_getCertification = 1;

        static final int TRANSACTION_getCustomIsbn = 2;

        static final int TRANSACTION_getFlashID = 3;

        static final int TRANSACTION_getSeries = 4;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface find this object in the same
            // process.
            attachInterface(this, "com.welsara.engine.platsign.IPlatformService");
        }

        public static IPlatformService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            // A same-process binder returns the Stub itself, so calls run directly with no
            // Parcels.
            IInterface iin = binder.queryLocalInterface("com.welsara.engine.platsign.IPlatformService");
            if ((iin != null) && ((iin instanceof IPlatformService)))
                return (IPlatformService) iin;
            // Any other binder, including one from a different process, is wrapped so that calls
            // go through transact.
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every handled case checks the interface token first, then writes a no-exception status
         * followed by the result string. Unknown codes go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // Replies with the descriptor alone, with no token check and no status, so a
                // caller can ask which interface this binder serves.
                case 1598968902:
                    reply.writeString("com.welsara.engine.platsign.IPlatformService");
                    return true;
                case 4:
                    data.enforceInterface("com.welsara.engine.platsign.IPlatformService");
                    String series = getSeries();
                    reply.writeNoException();
                    // A null from getSeries is written as a null string, and the Proxy reads it
                    // back as null.
                    reply.writeString(series);
                    return true;
                case 1:
                    data.enforceInterface("com.welsara.engine.platsign.IPlatformService");
                    String certification = getCertification();
                    reply.writeNoException();
                    reply.writeString(certification);
                    return true;
                case 2:
                    data.enforceInterface("com.welsara.engine.platsign.IPlatformService");
                    String customIsbn = getCustomIsbn();
                    reply.writeNoException();
                    reply.writeString(customIsbn);
                    return true;
                // This case is empty, so code 3 leaves the switch and is handled by the getFlashID
                // block that follows.
                case 3:
            }
            data.enforceInterface("com.welsara.engine.platsign.IPlatformService");
            String flashID = getFlashID();
            reply.writeNoException();
            reply.writeString(flashID);
            return true;
        }

        public static boolean setDefaultImpl(IPlatformService impl) {
            // Only the first non-null value is stored. A second call returns false and leaves the
            // first one in place.
            if ((Proxy.sDefaultImpl == null) && (impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPlatformService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy
                implements IPlatformService {
            /**
             * Shared by all Proxy instances, and read through Stub.getDefaultImpl.
             */
            public static IPlatformService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getCertification()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welsara.engine.platsign.IPlatformService");
                    // Code 1 here must equal TRANSACTION_getCertification. A false transact with a
                    // default set returns the default's answer and skips the reply.
                    if ((!this.mRemote.transact(1, data, reply, 0)) && (IPlatformService.Stub.getDefaultImpl() != null))
                        return IPlatformService.Stub.getDefaultImpl().getCertification();
                    // readException rethrows an exception the serving side wrote into the reply.
                    // Otherwise it consumes the status that comes before the string.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycling in finally returns both Parcels to the pool on every exit path,
                    // including the delegated return.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getCustomIsbn()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welsara.engine.platsign.IPlatformService");
                    // Same sequence as getCertification, with code 2.
                    if ((!this.mRemote.transact(2, data, reply, 0)) && (IPlatformService.Stub.getDefaultImpl() != null))
                        return IPlatformService.Stub.getDefaultImpl().getCustomIsbn();
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getFlashID()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welsara.engine.platsign.IPlatformService");
                    // Code 3 reaches the fall-through getFlashID block in onTransact.
                    if ((!this.mRemote.transact(3, data, reply, 0)) && (IPlatformService.Stub.getDefaultImpl() != null))
                        return IPlatformService.Stub.getDefaultImpl().getFlashID();
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.welsara.engine.platsign.IPlatformService";
            }

            public String getSeries()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welsara.engine.platsign.IPlatformService");
                    // Code 4 maps to the getSeries case on the serving side.
                    if ((!this.mRemote.transact(4, data, reply, 0)) && (IPlatformService.Stub.getDefaultImpl() != null))
                        return IPlatformService.Stub.getDefaultImpl().getSeries();
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * A do-nothing implementation in which every query returns null and asBinder returns null. It
     * suits use as a fallback passed to setDefaultImpl.
     */
    class Default implements IPlatformService {
        public IBinder asBinder() {
            return null;
        }

        public String getCertification()
                throws RemoteException {
            return null;
        }

        public String getCustomIsbn()
                throws RemoteException {
            return null;
        }

        public String getFlashID()
                throws RemoteException {
            return null;
        }

        public String getSeries()
                throws RemoteException {
            return null;
        }
    }
}
