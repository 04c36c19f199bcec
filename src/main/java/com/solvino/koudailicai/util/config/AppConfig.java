package com.solvino.koudailicai.util.config;

/**
 * AppConstants 的旧名
 */
public class AppConfig extends AppConstants {

	public static class AppConstants extends com.solvino.koudailicai.util.config.AppConstants {
	}
}
