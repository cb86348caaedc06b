/*
 * Starts the local web API stub, then creates the data service and starts it once. The test waits
 * for the shop list file, whose name carries the language code, to appear in the app's download
 * folder. It then checks that the file's content is right and that the config endpoint was
 * requested at least once.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertTrue;

import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InitGetDataServiceTest {

	/** At start the data service reads the server's config and fetches the shop list it names. */
	@Test
	public void fetchesTheShopListTheConfigNames() throws Exception {
		WebApiServer server = WebApiServer.start();
		Robolectric.buildService(InitGetDataService.class).create().startCommand(0, 1);
		File shop = new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/shopItems_" + LanguageCodes.getLanguageCode() + ".txt");
		assertTrue("no shop list saved", Launch.await(shop::exists));
		assertTrue(FileUtils.readFileToString(shop.getPath()).contains("Party Looks"));
		assertTrue(server.calls("/aphone/config/").size() > 0);
	}
}
