// Stand-in for the game engine's runtime (the host program, not rebuilt): it keeps the callbacks
// that the ad adapters make into the engine.
package com.acrodea.vividruntime.launcher;

import java.util.ArrayList;

public final class Runtime {
	/** Each callback as "name,quantity,kind". */
	public static final ArrayList<String> callbacks = new ArrayList<>();

	public static void AdviewCallback(String name, int quantity, int kind) {
		callbacks.add(name + "," + quantity + "," + kind);
	}
}
