// Stands in for the OTP reader library's listener: told the text of each SMS from the bound sender.
package swarajsaaj.smscodereader.interfaces;

public interface OTPListener {
    void otpReceived(String messageText);
}
