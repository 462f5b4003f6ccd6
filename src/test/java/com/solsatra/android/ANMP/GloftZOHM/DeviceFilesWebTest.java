/*
 * Checks the device facts Game hands to the engine, its save and SD folders, asset copying, and
 * its HTTP helpers together with PlatformAndroid.GetDataFromURL. GetPhoneInfo reports model, IMEI
 * and GPU to the engine in that order. getIdentifier tries a chain of sources, each used only when
 * the one before it is missing. The manufacturer and model tables are driven through Game's static
 * model fields. The web test runs a local HttpServer, so URL placeholder substitution and the
 * different body shapes (sized, chunked, empty, 404) can be checked end to end.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.os.Build;

import com.solsatra.GLSocialLib.PlatformAndroid;
import com.solsatra.android.ANMP.GloftZOHM.installer.GameInstaller;
import com.solsatra.host.EngineRecord;
import com.solsatra.host.GameHost;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/** Device facts for the engine, files, web (Game's and PlatformAndroid's). */
@RunWith(RobolectricTestRunner.class)
public class DeviceFilesWebTest
{
	@Test
	public void phoneInfoAndIdentifier()
	{
		// Build.SERIAL is a static final field, so reflection sets it before the game starts.
		setStaticField(Build.class, "SERIAL", "SER-9");
		GameHost.startGame();
		shadowOf(Game.telephonyManager).setDeviceId("IMEI-1");
		Game.GetPhoneInfo();
		assertEquals(4, Game.GetTextureFormat());
		// Only the first three engine calls are compared, so any later calls from GetPhoneInfo do
		// not affect the check.
		assertEquals("[nativeSetPhoneModel(robolectric), nativeSetIMEI(IMEI-1), nativeSetGPUInfo(Stand-in GPU)]", EngineRecord.calls().subList(0, 3).toString());
		assertEquals("IMEI-1", Game.getIdentifier());
		// Then the serial, ro.serialno, the Wi-Fi MAC (never null, so never the Android ID).
		shadowOf(Game.telephonyManager).setDeviceId(null);
		Game.GetPhoneInfo();
		// Index 1 is the second nativeSetIMEI call, made by this GetPhoneInfo. With no device id
		// it falls back to the serial.
		assertEquals("SER-9", EngineRecord.calls("nativeSetIMEI").get(1).args[0]);
		assertEquals("SER-9", Game.getIdentifier());
		setStaticField(Build.class, "SERIAL", null);
		Game.GetPhoneInfo();
		ShadowSystemProperties.override("ro.serialno", "SN-5");
		assertEquals("SN-5", Game.getIdentifier());
		// "unknown" counts as no value, so the chain moves on past ro.serialno to the MAC address.
		ShadowSystemProperties.override("ro.serialno", "unknown");
		assertEquals("02:00:00:00:00:00", Game.getIdentifier());
	}

	@Test
	public void modelLanguageAndPackage()
	{
		Game game = GameHost.startGame();
		// manufacturer, model, product: getManufacture, inverted and used touch zones, DisablePlaylist
		String[][] devices = { { "motorola", "droid2", "", "7 true true 0" }, { "motorola", "mb525", "", "8 false true 0" },
				{ "htc", "t-mobile g2", "htc_vision", "6 false false 0" }, { "samsung", "gt-i9000", "", "2 false false 1" }, { "sharp", "is03", "", "5 false false 0" } };
		// Each row sets the three static device fields and compares four answers joined by spaces.
		// For example, mb525 gives 8 from getManufacture, false for inverting, true for using
		// touch zones, and 0 for DisablePlaylist.
		for (String[] device : devices)
		{
			Game.manufacturer = device[0];
			Game.model = device[1];
			Game.product = device[2];
			assertEquals(device[3], Game.getManufacture() + " " + Game.isNeedInvertTouchZone() + " " + Game.isNeedUsedTouchZone() + " " + Game.DisablePlaylist());
		}
		for (String language : new String[] { "fr1", "ja6", "pt5", "nl0" }) // code, index
		{
			// Each entry is a language code plus one trailing digit. For "ja6", "ja" becomes the
			// default locale's language with country BR, and 6 is the expected GetPhoneLanguage
			// index.
			Locale.setDefault(new Locale(language.substring(0, language.length() - 1), "BR"));
			assertEquals(language.charAt(language.length() - 1) - '0', Game.GetPhoneLanguage());
		}
		// The loop leaves the default locale at nl_BR, which GetCurrentLocale then reports.
		assertEquals("nl_BR", Game.GetCurrentLocale());
		assertEquals(2, Game.GetXperiaSlideout());
		assertEquals("1.5.3", Game.getVersionName(game, Game.class));
		// The OBB path and the main OBB name are simply concatenated, and together they must name
		// an existing file.
		assertTrue(new File(Game.GetObbPath() + Game.GetMainObbName()).isFile());
	}

	@Test
	public void foldersAssetsAndCopies() throws IOException
	{
		Game game = GameHost.startGame();
		assertEquals(game.getExternalFilesDir(null).getPath(), Game.getSDFolder());
		assertEquals(game.getFilesDir().getParent(), Game.getSaveFolder());
		// The game packs no assets; the framework's "images" come through the same AssetManager.
		String[] names = game.getAssets().list("images");
		// Each file under images is copied by name into the SD folder. The loop then compares
		// every copy byte for byte with the asset it came from.
		Game.CopyAssets("/images/");
		assertTrue(names.length > 1);
		for (String name : names)
			assertArrayEquals(game.getAssets().open("images/" + name).readAllBytes(), Files.readAllBytes(new File(Game.getSDFolder(), name).toPath()));
		// copyFile copies past its 1 KB buffer and closes neither stream.
		byte[] data = new byte[3000];
		// 3000 bytes take three passes of a 1 KB buffer, two full ones of 1024 and a last one of
		// 952, so a short last read is exercised.
		new Random(7).nextBytes(data);
		// Both close overrides fail the test, so any close call made by copyFile would show up as
		// a failure.
		ByteArrayOutputStream out = new ByteArrayOutputStream() { public void close() { fail(); } };
		Game.copyFile(new ByteArrayInputStream(data) { public void close() { fail(); } }, out);
		assertArrayEquals(data, out.toByteArray());
		// Once the installer's preferences are cleared, both folder getters fall back to the fixed
		// /sdcard and /data/data paths shown below.
		game.getSharedPreferences(GameInstaller.mPreferencesName, 0).edit().clear().commit();
		assertEquals("/sdcard/android/data/com.solsatra.android.ANMP.GloftZOHM/files", Game.getSDFolder());
		assertEquals("/data/data/com.solsatra.android.ANMP.GloftZOHM", Game.getSaveFolder());
	}

	@Test
	public void webRequestsAndBrowser() throws IOException
	{
		// The spaces in the manufacturer and model are dropped in the expected DEVICE_NAME value,
		// which reads BigMaker_Tab7.
		ShadowBuild.setManufacturer("Big Maker");
		ShadowBuild.setModel("Tab 7");
		Game game = GameHost.startGame();
		Game.deviceId = "id-42"; // as GetPhoneInfo sets it
		Locale.setDefault(new Locale("pt", "BR"));
		byte[] body = new byte[10000];
		new Random(7).nextBytes(body);
		List<String> queries = new ArrayList<>();
		// /sized sends a Content-Length, /chunked none, /missing 404; shorter paths no body (length 0).
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange ->
		{
			String path = exchange.getRequestURI().getPath();
			queries.add(exchange.getRequestURI().getRawQuery());
			// A length of 0 makes HttpServer send a chunked body and -1 sends none. Only paths
			// longer than five characters get the 10000-byte body, so "/" and "/none" get nothing,
			// while "/missing" gets a body under a 404 status.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/chunked") ? 0 : path.length() > 5 ? body.length : -1);
			if (path.length() > 5)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		Game.getHttpResponse(url + "/?s=SOURCEGAMECODE&g=GAMECODE&l=LANGCODE&c=COUNTRYOFDEVICE&u=UDID&d=DEVICE_NAME&f=FIRMWARE&v=GAMEVERSION&m=MARKET");
		// Every placeholder in the query is replaced. For example, the pt language becomes PR, the
		// default country gives BR, and deviceId fills UDID.
		assertEquals("s=ZOHM&g=ZOHM&l=PR&c=BR&u=id-42&d=BigMaker_Tab7&f=" + Build.VERSION.RELEASE + "&v=1.5.3&m=ANMP", queries.get(0));
		assertArrayEquals(body, PlatformAndroid.GetDataFromURL(url + "/sized"));
		assertArrayEquals(body, PlatformAndroid.GetDataFromURL(url + "/chunked"));
		// A 200 response with no body yields an empty array, while the 404 below and the file URL
		// after it yield null.
		assertArrayEquals(new byte[0], PlatformAndroid.GetDataFromURL(url + "/none"));
		assertNull(PlatformAndroid.GetDataFromURL(url + "/missing"));
		server.stop(0);
		assertNull(PlatformAndroid.GetDataFromURL("file:///"));

		// A page opens in InGameBrowser (InGameBrowserTest); a null or empty URL opens nothing.
		Game.openBrowser(null);
		Game.openBrowser("");
		// Neither a null nor an empty URL starts an activity.
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
