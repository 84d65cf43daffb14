/*
 * Checks that the connect and read timeout setters keep values of zero or more and ignore negative
 * ones. Both tests work on the single shared Configuration, so their values stay on that object
 * after each test ends.
 */
package jp.co.evbelio.jakomo.jakomo4j;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ConfigurationTest extends TestCase {

	Configuration mConfig;
	
	protected void setUp() throws Exception {

		super.setUp();

		// getInstance returns the one instance built in Configuration's static block, not a new
		// object for each test.
		mConfig = Configuration.getInstance();
	}
	
	public void testSetConnectTimeout() {

		mConfig.setConnectTimeout(100);
		Assert.assertEquals(100, mConfig.getConnectTimeout());
		mConfig.setConnectTimeout(150);
		Assert.assertEquals(150, mConfig.getConnectTimeout());
		// -150 fails the value >= 0 check, so the earlier 150 is kept.
		mConfig.setConnectTimeout(-150);
		Assert.assertEquals(150, mConfig.getConnectTimeout());
		
		mConfig.setConnectTimeout(200);
		Assert.assertEquals(200, mConfig.getConnectTimeout());
	}
	
	public void testSetReadTimeout() {

		mConfig.setReadTimeout(100);
		Assert.assertEquals(100, mConfig.getReadTimeout());
		mConfig.setReadTimeout(150);
		Assert.assertEquals(150, mConfig.getReadTimeout());
		mConfig.setReadTimeout(-150);
		Assert.assertEquals(150, mConfig.getReadTimeout());
		mConfig.setReadTimeout(200);
		Assert.assertEquals(200, mConfig.getReadTimeout());
	}

	protected void tearDown() throws Exception {

		super.tearDown();

		// Only the test's reference is cleared; the shared object keeps the timeouts of 200.
		mConfig = null;
	}
}
