/*
 * Checks the ad ids parsed from the online AdIdData config. Each platform entry maps a name to its
 * percent value, and an empty percent gives an empty id.
 */
package com.renrizo.childrenabc;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

	/** Runs before the application of this class's tests is created. */
	@BeforeClass
	public static void onlineAdIds() throws Exception {
		// Set up before the application is built, so the parse at application start reads these
		// ids.
		Online.point("{'AdIdData':{'platforms':[{'name':'GDT_APPId','percent':'1101'},"
				+ "{'name':'Baidu_BannerId','percent':'2202'},{'name':'Baidu_APPId','percent':''},"
				+ "{'name':'Other','percent':'9'}]}}");
		Online.clear(Constants.class, "instance");
	}

	@Test
	public void applicationParsesTheAdIdsAtStart() {
		assertEquals("1101", Constants.getGDT_APPId());
		assertEquals("2202", Constants.getBaidu_BannerId());
		assertEquals("", Constants.getBaidu_APPId());
	}

	@Test
	public void aMalformedEntryKeepsWhatWasParsedBeforeIt() throws Exception {
		// The middle entry has no percent. The test expects GDT_BannerId 3303 from before it, and
		// an empty GDT_InterteristalId even though its entry follows with 4404. GDT_APPId keeps
		// the 1101 from the start-up parse, because this list does not name it.
		Online.set("{'AdIdData':{'platforms':[{'name':'GDT_BannerId','percent':'3303'},"
				+ "{'name':'GDT_FullscreenId'},{'name':'GDT_InterteristalId','percent':'4404'}]}}");
		new Constants(RuntimeEnvironment.getApplication());
		assertEquals("3303", Constants.getGDT_BannerId());
		assertEquals("", Constants.getGDT_InterteristalId());
		assertEquals("1101", Constants.getGDT_APPId());
	}
}
