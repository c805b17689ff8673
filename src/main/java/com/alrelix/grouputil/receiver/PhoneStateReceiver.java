/*
 * One shared static receiver pauses and resumes music through Notify2MusicService around phone
 * calls. After register, the first phone-state broadcast attaches a call-state listener. Its
 * callbacks stop music on ringing or answering and replay it on hang-up, gated by the static
 * callActive flag. An outgoing call clears that flag, so hanging up after one does not resume
 * music. unregister detaches both the receiver and the listener.
 */
package com.alrelix.grouputil.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alrelix.grouputil_core.notify2music.Notify2MusicService;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;

/**
 * 监听来电和电话挂机
 *
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    private static String phoneStateAction = TelephonyManager.ACTION_PHONE_STATE_CHANGED;
    private static String outgoingCallAction = Intent.ACTION_NEW_OUTGOING_CALL;
    private static PhoneStateReceiver instance = new PhoneStateReceiver();

    /**
     * Set only on ringing and cleared only on an outgoing call, never on hang-up, so an idle
     * report before any incoming call does not replay music.
     */
    private static boolean callActive = false;

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNum) {
            super.onCallStateChanged(state, incomingNum);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://挂断状态
                    if (callActive) {
                        Logger2.log("PHONE_STATE_CHANGE_TAG", "电话挂机");
                        CoreManager.getCore(Notify2MusicService.class).replayMusic();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃状态
                    callActive = true;
                    Logger2.log("PHONE_STATE_CHANGE_TAG", "电话等待接听:" + incomingNum);
                    CoreManager.getCore(Notify2MusicService.class).stopMusic();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://通话中
                    // Answering an outgoing call leaves callActive false, and onReceive has
                    // already stopped music, so nothing more is done.
                    if (callActive) {
                        Logger2.log("PHONE_STATE_CHANGE_TAG", "电话接听:" + incomingNum);
                        CoreManager.getCore(Notify2MusicService.class).stopMusic();
                    }
                    break;
            }
        }
    };

    private IntentFilter intentFilter;

    public static PhoneStateReceiver getInstance() {
        return instance;
    }

    public void register(Context context) {
        intentFilter = new IntentFilter();
        intentFilter.addAction(phoneStateAction);
        intentFilter.addAction(outgoingCallAction);

        // Registers the static instance whichever object this is called on, matching the instance
        // that unregister removes.
        context.registerReceiver(instance, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(instance);
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Detaches the same listener object that onReceive attached, so call-state callbacks stop
        // after unregistering.
        manager.listen(instance.phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An outgoing call is seen here before any call-state change, so callActive is false by
        // the time the listener sees the call go off-hook.
        if (intent.getAction().equals(outgoingCallAction)) {
            callActive = false;
            String outComingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Logger2.log("PHONE_STATE_CHANGE_TAG", "电话号: " + outComingNumber);
            CoreManager.getCore(Notify2MusicService.class).stopMusic();
        } else {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Call states are tracked by the listener rather than read from this broadcast, and
            // listening starts only once a phone-state broadcast arrives.
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
