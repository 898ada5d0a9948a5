package com.selnevio.lib.media.audio;

import android.content.Context;
import android.media.AudioManager;

/** Audio helpers of the chat. */
public final class AudioHelper {
	/** Before recording: other players pause (transient audio focus). */
	public static void prepareForRecord(Context context) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}
}
