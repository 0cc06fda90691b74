package kr.co.tk.skt.playdoll.util;

import android.telephony.TelephonyManager;

public class TelephoneNumber {
	private TelephonyManager telManger = null;

	public TelephoneNumber(TelephonyManager tel) {
		telManger = tel;
	}

	/**
	 * Returns null when the device reports no line number (null or empty).
	 */
	public String getTelephoneNumber() {
		String number = telManger.getLine1Number();
		if (number != null && number.length() == 0) {
			number = null;
		}
		return number;
	}
}
