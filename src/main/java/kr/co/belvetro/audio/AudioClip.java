package kr.co.belvetro.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * One raw sound resource on its own MediaPlayer. AudioClipManager caches one per name.
 */
public class AudioClip {

	private MediaPlayer mPlayer;

	/**
	 * MediaPlayer.create returns null when the resource cannot be played; the clip then stays
	 * silent.
	 */
	public AudioClip(Context context, int rawId) {
		mPlayer = MediaPlayer.create(context, rawId);
		if (mPlayer == null) Log.d("d0", "@Error : AudioClip(" + rawId + ")");
	}

	/**
	 * Starts from the beginning, also when the clip is already playing or has finished.
	 */
	public synchronized void play() {
		if (mPlayer == null) return;
		if (mPlayer.isPlaying()) mPlayer.seekTo(0);
		else mPlayer.start();
	}

	/**
	 * Pauses and rewinds, so the clip stays prepared for the next play.
	 */
	public synchronized void stop() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPlayer.seekTo(0);
		}
	}

	public synchronized void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
