// Stand-in for the Socialize SDK: hands out the one config set before Socialize starts.
package com.socialize;

import com.socialize.config.SocializeConfig;

public final class ConfigUtils {
	private static final SocializeConfig preInitConfig = new SocializeConfig();

	public static SocializeConfig getPreInitConfig() {
		return preInitConfig;
	}
}
