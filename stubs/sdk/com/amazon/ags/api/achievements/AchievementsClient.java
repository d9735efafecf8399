// Stand-in for the Amazon GameCircle SDK (not served by any registry here): keeps each
// achievement's highest progress (percent) and counts the achievements overlays shown, for a
// test or run to read.
package com.amazon.ags.api.achievements;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {

	private static final Map<String, Float> sProgress = new HashMap<String, Float>();
	private static int sOverlaysShown = 0;

	/**
	 * Returns nothing; the real call returns a response handle.
	 */
	public void updateProgress(String achievementId, float percentComplete) {
		Float old = sProgress.get(achievementId);
		if (old == null || percentComplete > old) sProgress.put(achievementId, percentComplete);
	}

	public void showAchievementsOverlay() {
		sOverlaysShown++;
	}

	/** Highest progress sent for the achievement, -1 when none. */
	public static float getProgress(String achievementId) {
		Float p = sProgress.get(achievementId);
		return p == null ? -1f : p;
	}

	public static int getOverlaysShown() {
		return sOverlaysShown;
	}
}
