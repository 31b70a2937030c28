/*
 * Before every test it makes sure the shared server is running. It then resets static app state:
 * the classification click position goes back to 0, and two SearchPluginService fields go back to
 * null. Those two fields are set by name through reflection, so renaming either one makes every
 * test fail here with NoSuchFieldException.
 */
package cn.com.dravanor;

import cn.com.dravanor.activity.ClassificationActivity;
import cn.com.dravanor.service.SearchPluginService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the app's tests: each test starts as a fresh install would, with the app's static state
 * (which outlives activities by design) cleared, since Robolectric keeps classes loaded between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void freshStart() throws Exception {
		AppDriver.server();
		ClassificationActivity.clickPosition = 0;
		for (String name : new String[] { "searchHistoryService", "hotWords" }) {
			Field field = SearchPluginService.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
