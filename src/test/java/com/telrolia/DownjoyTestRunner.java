package com.telrolia;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs tests on the build for the downjoy channel: the resource package whose
 * telrolia_main_config.properties names firstname=downjoy (see pom.xml).
 */
public class DownjoyTestRunner extends RobolectricTestRunner {

	public DownjoyTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties properties = new Properties();
		properties.putAll(super.getBuildSystemApiProperties());
		properties.setProperty("android_resource_apk",
				properties.getProperty("android_resource_apk").replace("telrolia.ap_", "telrolia-downjoy.ap_"));
		return properties;
	}
}
