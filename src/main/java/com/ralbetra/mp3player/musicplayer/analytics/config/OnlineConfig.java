/*
 * Holds three preference key names plus slots for config JSON, policy JSON, a ReportPolicy and a
 * listener, all initially null.
 */
package com.ralbetra.mp3player.musicplayer.analytics.config;

public class OnlineConfig {
	private final String lastConfigTimeKey = "last_config_time";

	private final String reportPolicyKey = "report_policy";

	private final String onlineConfigKey = "online_config";

	private String configJson = null;

	private String policyJson = null;

	private ReportPolicy reportPolicy = null;

	private OnlineConfigListener configListener = null;
}
