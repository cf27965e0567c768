/*
 * Stand-in for the ads SDK, which no package registry here serves: only the members that the app
 * calls, and it never has an ad loaded, so the app's own no-ad branches run.
 */
package com.google.android.gms.ads.reward;

/** What a watched video earns; no ad is ever shown here, so none is handed out. */
public interface RewardItem {
}
