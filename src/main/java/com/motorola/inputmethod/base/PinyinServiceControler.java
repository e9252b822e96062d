/*
 * Binds to the Pinyin decoder service by its action name and holds the binder delivered to the
 * connection. start binds only while no binder is held and reuses one connection object. stop
 * needs a prior start, because it unbinds through the context that start saved.
 */
package com.motorola.inputmethod.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class PinyinServiceControler {
	public static final String PINYIN_SERVICE_NAME =
		"com.motorola.inputmethod.gpinyin.PinyinDecoderService";

	private PinyinServiceConnection mServiceConnection;
	private IBinder mService;
	private Context mContext;

	public boolean start(Context ctx)
	{
		boolean bRet = true;
		if(mService == null)
		{
			Intent intent = new Intent(PINYIN_SERVICE_NAME);
			if (mServiceConnection == null) {
				mServiceConnection = new PinyinServiceConnection();
			}

			mContext = ctx;
			// The binder does not arrive here. It is set later, when onServiceConnected runs on
			// the main thread.
			bRet = ctx.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
		return bRet;
	}

	public boolean stop()
	{
		mContext.unbindService(mServiceConnection);
		// Cleared here because unbinding does not call onServiceDisconnected.
		mService = null;
		return true;
	}

	private class PinyinServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			mService = iBinder;
		}

		public void onServiceDisconnected(ComponentName componentName) {
			mService = null;
		}
	}
}
