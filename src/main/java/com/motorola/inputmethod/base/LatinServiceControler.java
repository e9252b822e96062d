/*
 * Binds to the decoder service through its intent action, keeps the resulting proxy once
 * connected, and applies a chosen type mode either at once or on connection. stop uses the Context
 * saved by start, so start must run first. getService returns null until onServiceConnected has
 * run, and again after stop.
 */
package com.motorola.inputmethod.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class LatinServiceControler {
	
	private LatinBaseServiceConnection mServiceConnection;
	private ILatinMainDecoderService mService;
	private Context mContext;

	public boolean start(Context ctx, int mode)
	{
		boolean bRet = true;
		// Binds only while no service is held; once connected, further calls return true without
		// binding again.
		if(mService == null)
		{
			Intent intent = new Intent(LatinBaseConstVar.LATIN_SERVICE_NAME);
			if (mServiceConnection == null) {
				// Reuses an existing connection object, so the mode given here is ignored if one
				// already exists.
				mServiceConnection = new LatinBaseServiceConnection(mode);
			}
			
			mContext = ctx;
			bRet = ctx.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
		return bRet;
	}
	
	public boolean stop()
	{
		mContext.unbindService(mServiceConnection);
		mService = null;
		return true;
	}
	
	public ILatinMainDecoderService getService()
	{
		return mService;
	}
	
	/**
	 * When connected, the mode is sent at once with reset set. Otherwise it is stored and applied
	 * by onServiceConnected.
	 */
	public void modifyInitMode(int mode)
	{
		if (mService != null) {
			try {
				mService.setTypeMode(mode, true);
			} catch (RemoteException e) {
				Log.e(LatinBaseServiceConnection.class.getSimpleName(), e.getMessage());
			}	
		} else if(mService == null) {
			if (mServiceConnection == null) {
				mServiceConnection = new LatinBaseServiceConnection(mode);
			} else {
				mServiceConnection.modifyInitMode(mode);
			}
		}
	}
	
	private class LatinBaseServiceConnection implements ServiceConnection {
		public LatinBaseServiceConnection(int mode) {
			mInitMode = mode;
		}
		
		public void modifyInitMode(int mode) {
			mInitMode = mode;
		}

		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			mService = ILatinMainDecoderService.Stub.asInterface(iBinder);
			try {
				// LATINIME_ENG_INITIAL means no mode was chosen, so no mode call is made.
				if (mInitMode != LatinBaseConstVar.LATINIME_ENG_INITIAL) {
					mService.setTypeMode(mInitMode, true);
				}
			} catch (RemoteException e) {
				Log.e(LatinBaseServiceConnection.class.getSimpleName(), e.getMessage());
			}
		}

		public void onServiceDisconnected(ComponentName componentName) {
		}
		
		/**
		 * Holds the mode that is applied when the service connects.
		 */
		private int mInitMode;
	}
}
