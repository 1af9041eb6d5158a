/*
 * Binds to a platform service in another package and reports through a callback whether it
 * returned a non-empty series string. start sets up the connection; when the service connects, the
 * binder is wrapped with IPlatformService.Stub.asInterface and verify runs the remote call.
 * release unbinds only if a service reference is held. A blocking alert dialog helper is also
 * offered: it runs on an Activity's UI thread and its single button opens an activity in that
 * package before running a caller action.
 */
package com.welsara.engine.platsign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

public class PlatSignatureWrapper {
    private static final String TAG = "PlatSignatureWrapper";

    private ServiceConnection mJhtServiceConnection;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected and release. release unbinds
     * only while this is non-null.
     */
    private IPlatformService mPlatformService;

    private Context mContext;

    public PlatSignatureWrapper(Context context) {
        this.mContext = context;
    }

    /**
     * callBack receives true only after the service connects and returns a non-empty series. It
     * receives false if binding fails, the series is empty or null, or the remote call throws.
     * onServiceConnected runs verify again on each reconnect, so the callback can fire more than
     * once.
     */
    public void start(final OnVerify callBack) {
        this.mJhtServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Log.e("tpk", "onServiceConnected");
                synchronized (this) {
                    PlatSignatureWrapper.this.mPlatformService = IPlatformService.Stub.asInterface(binder);
                }
                PlatSignatureWrapper.this.verify(callBack);
            }

            public void onServiceDisconnected(ComponentName name) {
                Log.e("tpk", "onServiceDisconnected");
                synchronized (this) {
                    PlatSignatureWrapper.this.mPlatformService = null;
                    return;
                }
            }
        };
        Intent intent = new Intent();
        intent.setClassName("com.garsavel.launcher", "com.welsara.engine.platsign.PlatformService");
        // Flag 1 is Context.BIND_AUTO_CREATE, which asks the system to create the service if it is
        // not running.
        boolean bound = this.mContext.bindService(intent, this.mJhtServiceConnection, 1);
        Log.e("tpk", "bindService " + bound);
        // A false result means no connection callback will come, so failure is reported at once.
        // On true, the result arrives later through onServiceConnected.
        if (!bound)
            callBack.onError(false);
    }

    public void release() {
        // If the service has not connected yet, mPlatformService is null and release does nothing,
        // including no unbind.
        synchronized (this) {
            if (this.mPlatformService != null) {
                try {
                    this.mContext.unbindService(this.mJhtServiceConnection);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                this.mPlatformService = null;
            }
            return;
        }
    }

    private static void showDialog(final Context context, String title, String text, String confirm, final Runnable action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(17301543);
        builder.setMessage(text);
        builder.setTitle(title);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    Intent intent = new Intent();
                    // A failure to start the activity is only logged, and action.run still
                    // executes afterwards.
                    intent.setClassName("com.garsavel.launcher", "com.garsavel.engine.platsign.MainActivity");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                action.run();
            }
        });
        AlertDialog dialog = builder.create();
        // With cancel and outside-touch dismissal both turned off, the button is the only way to
        // close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Dialogs must be built and shown on the UI thread, so the work is posted through
     * runOnUiThread. The parameters are copied into final locals for the anonymous Runnable.
     */
    public static void showDialog(Activity activity, String titleEx, String textEx, String confirmEx, Runnable action) {
        final Context indirectContext = activity;
        final String indirectTitleEx = titleEx;
        final String indirectTextEx = textEx;
        final String indirectConfirmEx = confirmEx;
        final Runnable indirectAction = action;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PlatSignatureWrapper.showDialog(indirectContext, indirectTitleEx, indirectTextEx, indirectConfirmEx, indirectAction);
                return;
            }
        });
    }

    /**
     * Assumes mPlatformService was just set by onServiceConnected. A null callback returns before
     * any remote call.
     */
    private void verify(OnVerify verify) {
        if (verify == null)
            return;
        try {
            String series = this.mPlatformService.getSeries();
            Log.e("tpk", "pyseries=" + series);
            // TextUtils.isEmpty treats both null and "" as empty. For example, a series of ""
            // gives onError(false), while "A1" gives onError(true).
            if (TextUtils.isEmpty(series)) {
                verify.onError(false);
                return;
            }
            verify.onError(true);
        } catch (RemoteException e) {
            e.printStackTrace();
            verify.onError(false);
        }
    }

    public interface OnVerify {
        /**
         * Called for both outcomes despite its name: success is true only when a non-empty series
         * was read.
         */
        public abstract void onError(boolean success);
    }
}
