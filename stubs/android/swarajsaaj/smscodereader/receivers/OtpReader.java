// Stands in for the OTP reader library's receiver (declared in the manifest for SMS_RECEIVED):
// passes the body of each SMS whose sender contains the bound text to the bound listener.
package swarajsaaj.smscodereader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import swarajsaaj.smscodereader.interfaces.OTPListener;

public class OtpReader extends BroadcastReceiver {
    private static OTPListener listener;
    private static String sender;

    public static synchronized void bind(OTPListener otpListener, String senderSubstring) {
        listener = otpListener;
        sender = senderSubstring;
    }

    public static synchronized void unbind() {
        listener = null;
        sender = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        OTPListener target;
        String from;
        synchronized (OtpReader.class) {
            target = listener;
            from = sender;
        }
        if (target == null || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        for (SmsMessage message : messages) {
            String address = message == null ? null : message.getOriginatingAddress();
            if (address != null && address.contains(from)) {
                target.otpReceived(message.getMessageBody());
            }
        }
    }
}
