package kr.co.tk.skt.playdoll.util;

import android.telephony.TelephonyManager;

public class TelephoneNumber {
	private TelephonyManager telManger = null;

	public TelephoneNumber(TelephonyManager tel) {
		telManger = tel;
	}

	/**
	 * A null line number is replaced by a fixed number, so this never returns null.
	 */
	public String getTelephoneNumber() {
		String number = telManger.getLine1Number();
		if (number == null) {
			number = "01011111111";
		}
		return number;
	}
}
