/*
 * Defines a two-method Binder IPC contract for getting a token and asking for a new login. Stub
 * runs on the serving side and maps incoming transaction codes to calls on a local implementation.
 * Proxy runs on the calling side and packs each call into Parcels sent through a remote IBinder.
 * asInterface chooses between them: in the same process it returns the local object, otherwise it
 * wraps the binder in a Proxy. A process-wide default implementation can be set once, and the
 * proxy falls back to it when transact returns false.
 */
package com.welsara.engine.platsign;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoginService extends IInterface
{
    String getToken()
            throws RemoteException;

    void reLogin()
            throws RemoteException;

    static abstract class Stub extends Binder
            implements ILoginService
    {
        /**
         * Both sides must use the same string. The Proxy writes it with writeInterfaceToken, and
         * enforceInterface in onTransact checks it before dispatch.
         */
        private static final String DESCRIPTOR = "com.welsara.engine.platsign.ILoginService";

        /**
         * These codes are shared between Stub and Proxy. Changing one side alone sends calls to
         * the wrong method.
         */
        static final int TRANSACTION_getToken = 1;

        static final int TRANSACTION_reLogin = 2;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILoginService asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            // This finds the object attached in the Stub constructor when the binder lives in this
            // process, so calls then skip Parcel marshalling.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof ILoginService)))
                return (ILoginService)iin;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);
                // Answers a descriptor query without enforceInterface, writing only the descriptor
                // string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_reLogin:
                    data.enforceInterface(DESCRIPTOR);
                    reLogin();
                    reply.writeNoException();
                    return true;
                // This case has no body, so a getToken call leaves the switch and runs the code
                // below it.
                case TRANSACTION_getToken:
            }
            data.enforceInterface(DESCRIPTOR);
            String token = getToken();
            reply.writeNoException();
            // Write order is status first, then token. This must match Proxy.getToken, which calls
            // readException before readString.
            reply.writeString(token);
            return true;
        }

        /**
         * Only the first non-null implementation is kept. Later calls, and any call with null,
         * return false and change nothing.
         */
        public static boolean setDefaultImpl(ILoginService impl)
        {
            if ((Proxy.sDefaultImpl == null) && (impl != null))
            {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ILoginService getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy
                implements ILoginService
        {
            /**
             * Static, so one fallback serves every Proxy instance in the process.
             */
            public static ILoginService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public String getToken()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The fallback is used only when transact reports false and a default exists.
                    // If transact is false with no default, the empty reply is still read.
                    if ((!this.mRemote.transact(TRANSACTION_getToken, data, reply, 0)) && (ILoginService.Stub.getDefaultImpl() != null))
                        return ILoginService.Stub.getDefaultImpl().getToken();
                    reply.readException();
                    return reply.readString();
                }
                finally
                {
                    // The finally block recycles both Parcels on every exit path, including the
                    // delegated return and a thrown RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void reLogin()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This is the getToken test inverted: read the reply when transact succeeded
                    // or no default exists, and delegate otherwise.
                    if ((this.mRemote.transact(TRANSACTION_reLogin, data, reply, 0)) || (ILoginService.Stub.getDefaultImpl() == null))
                    {
                        reply.readException();
                        return;
                    }
                    ILoginService.Stub.getDefaultImpl().reLogin();
                    return;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    class Default implements ILoginService
    {
        public IBinder asBinder()
        {
            return null;
        }

        public String getToken()
                throws RemoteException
        {
            return null;
        }

        public void reLogin()
                throws RemoteException
        {
        }
    }
}
