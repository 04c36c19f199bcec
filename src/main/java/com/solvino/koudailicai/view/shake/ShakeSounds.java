package com.solvino.koudailicai.view.shake;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.io.IOException;
import java.util.Map;

/**
 * The shake screens' sounds: each is loaded on a worker thread and its id stored under key 0, then
 * read on the main thread when it is played.
 */
final class ShakeSounds {

	private ShakeSounds() {
	}

	/** Loads the asset into the pool, stores its id under 0 and closes the asset's descriptor. */
	static void load(Context context, SoundPool pool, Map<Integer, Integer> ids, String asset) throws IOException {
		AssetFileDescriptor afd = context.getAssets().openFd(asset);
		try {
			int id = pool.load(afd, 1);
			synchronized (ids) {
				ids.put(0, id);
			}
		} finally {
			afd.close();
		}
	}

	/** The id that load stored, or null while the sound is not loaded or its load failed. */
	static Integer loadedId(Map<Integer, Integer> ids) {
		synchronized (ids) {
			return ids.get(0);
		}
	}
}
