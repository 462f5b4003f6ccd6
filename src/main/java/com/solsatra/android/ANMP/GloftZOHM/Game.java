/*
 * Runs a native game engine inside one Activity and connects it to the platform. Until
 * GameInstaller reports it has started, onStart launches it for request 100, and the installer
 * result in onActivityResult runs the one-time setup: views, ad and social layers, telephony
 * listener and wake lock. The lifecycle methods keep the gamePaused and gameStarted pair in step,
 * so native pause and resume each run once per transition, together with the GL view. Key, touch
 * and sensor input goes to native methods, with touchpad coordinates and two-finger touch zones
 * remapped for listed models. Most state sits in static fields, and the static helpers act through
 * instance, so they assume setup has already set it.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;
import com.solsatra.GLSocialLib.GameAPI.GameHelper;
import com.solsatra.GLSocialLib.PlatformAndroid;
import com.solsatra.GLSocialLib.facebook.FacebookAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftZOHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftZOHM.GLUtils.Tracking;
import com.solsatra.android.ANMP.GloftZOHM.GLiveHTML.GLLiveActivity;
import com.solsatra.android.ANMP.GloftZOHM.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.ANMP.GloftZOHM.iab.InAppBilling;
import com.solsatra.android.ANMP.GloftZOHM.installer.GameInstaller;
import com.solsatra.android.ANMP.GloftZOHM.installer.IReferrerReceiver;
import com.solsatra.android.ANMP.GloftZOHM.utils.GoogleAnalyticsTracker;
import com.solsatra.glot.PortingJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import ru.lenovo.Banner;

/**
 * Receives sensor readings through the older SensorListener interface; onResume registers it and
 * onStop or Exit unregisters it.
 */
public class Game extends Activity implements SensorListener
{
	/**
	 * Set during setup and cleared by Exit; the static helpers dereference it without checks,
	 * apart from HideScreen and ShowScreen.
	 */
	public static Game instance;
	/**
	 * Not assigned in this class; onResume finishes the activity when it is null, and onCreate
	 * finishes a non-root copy when it is already set.
	 */
	public static GL2JNIView glView;
	static AudioManager audioManager;
	private static PlatformAndroid platformAndroid;
	private static FacebookAndroidGLSocialLib facebookLib;
	private static WifiManager wifiManager;
	private static ConnectivityManager connectivityManager;
	/**
	 * Written only by onConfigurationChanged when isXperiaPlay is true, and read by
	 * GetXperiaSlideout.
	 */
	static boolean xperiaSlideoutOpen;
	public static GameAPIAndroidGLSocialLib gameAPI;
	public static GameHelper gameHelper;
	static LinearLayout screenLayout;
	static LinearLayout topBarLayout;
	static LinearLayout bottomBarLayout;
	static PowerManager.WakeLock wakeLock;
	public static RelativeLayout socialLayout;
	public static AdServer adServer;
	public static RelativeLayout adLayout;
	/**
	 * Filled as a side effect of initAds from the default display width.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static RelativeLayout plusOneLayout;
	public static AlertDialog.Builder plusOneDialog;
	/**
	 * Static, so the launch events in onResume are sent once per process rather than once per
	 * activity instance.
	 */
	private static boolean launchTracked = false;
	public static float scaleFactor = 1.0F;
	public static boolean isRestarted = true;
	public static boolean volumeKeyPressed = false;
	/**
	 * Guard for GLPopup: while it is true, further popup requests are dropped. It is volatile so a
	 * write on one thread is seen by the others.
	 */
	static volatile boolean popupShowing = false;
	public static boolean touchpadSupported = false;
	static boolean isXperiaPlay = false;
	/**
	 * Chooses the path in onResume: the first resume runs the native inits of the social
	 * libraries, and later resumes only resume or rebuild gameAPI.
	 */
	private static boolean socialLibInitialized = false;
	/**
	 * Not changed in this class, so launchGLLive passes -1 unless other code writes it.
	 */
	static int orientation = -1;
	public static String androidVersion = "";
	/**
	 * Set by onStop. A resume clears welcomeScreenLaunched only while this is false, then clears
	 * this because hasResumed is already true.
	 */
	public static boolean wsClosed = false;
	public static boolean hasResumed = false;
	public static int welcomeLanguage = 0;
	/**
	 * Makes launchWelcomeScr run once and keeps onPause from calling GL2JNILib.pause while it is
	 * set.
	 */
	public static boolean welcomeScreenLaunched = false;
	public static int glLiveLanguage = 0;
	public static int igpLanguage = 0;
	static int connectionState = 0;
	public static boolean voxMuted = false;
	public static TelephonyManager telephonyManager = null;
	public static String manufacturer = "";
	public static String model = "";
	public static String product = "";
	public static String versionName = "";
	public static boolean startupEnabled = true;
	/**
	 * Stays 0 when GetPhoneInfo finds none of the four compression extensions or the GL query
	 * throws.
	 */
	public static int textureFormat = 0;
	public static String phoneManufacturer = "";
	public static String phoneModel = "";
	/**
	 * GetIMEI falls back to serial only when this is null, which happens when the telephony
	 * service returns no device id.
	 */
	public static String deviceId = "";
	public static String serial = "";
	public static String cpuName = "";
	public static float bogoMips = 0.0F;
	public static float cpuMaxFreq = 0.0F;
	public static String gpuName = "";
	/**
	 * Set by dispatchKeyEvent on key-down for listed models and API levels; nothing in this class
	 * clears it.
	 */
	public static boolean externalKeyPressed = false;

	private SensorManager sensorManager;
	public boolean windowFocused = false;
	/**
	 * One-time switch: once set, the touchpad setup in onWindowFocusChanged and setupTouchpad is
	 * skipped, even if the native call threw.
	 */
	boolean touchpadConfigured = false;
	private OrientationEventListener orientationListener = null;
	private boolean initialized = false;
	/**
	 * True from the moment onStart launches the installer until its result (request 100) arrives.
	 * While it is set, onPause, onResume and onStop only call through to the superclass.
	 */
	private boolean installerRunning = false;
	private PhoneStateListener phoneStateListener = new CallStateListener(this);
	/**
	 * Set at the end of setup. onPause and the resume paths check it so that native pause and
	 * resume never run before the engine exists.
	 */
	public boolean gameStarted = false;
	public boolean gamePaused = false;
	public boolean activityStopped = false;
	/**
	 * Written by onAccuracyChanged; onSensorChanged drops readings while it is false. It starts
	 * false, so nothing is forwarded until an accuracy report arrives.
	 */
	private boolean sensorAccurate = false;
	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
	/**
	 * Remembers that a second-pointer down arrived with index 0 on invert-zone models, so the
	 * matching index-1 down reads pointer 0 instead.
	 */
	boolean touchZoneSwapped = false;
	/**
	 * Zone for pointer id 0 when isNeedUsedTouchZone is true; secondTouchZone plays the same part
	 * for pointer id 1.
	 */
	TouchZone firstTouchZone = new TouchZone(this, 0.0F, 0.0F);
	TouchZone secondTouchZone = new TouchZone(this, 0.0F, 0.0F);

	static
	{
		// Permits all thread policies, so disk reads and blocking network calls such as
		// getHttpResponse can run on the calling thread without StrictMode violations.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	/**
	 * Copies every file of one asset folder into getSDFolder, flattened and overwriting files of
	 * the same name. The folder name is the path with all slashes removed, so "/sounds/" lists the
	 * asset folder "sounds".
	 */
	public static void CopyAssets(String path)
	{
		// The slash removal also merges nested paths: "a/b" becomes "ab".
		String folder = path.replace("/", "");
		new File(getSDFolder()).mkdirs();
		AssetManager assets = instance.getAssets();
		String[] fileNames = null;
		try
		{
			fileNames = assets.list(folder);
		}
		catch (IOException e)
		{
		}
		int count = fileNames.length;
		for (int index = 0; index < count; index++)
		{
			String fileName = fileNames[index];
			try
			{
				new File(getSDFolder() + "/" + fileName).exists();
				InputStream in = null;
				try
				{
					in = assets.open(folder + "/" + fileName);
				}
				catch (Exception e)
				{
					// An entry that cannot be opened is skipped before any output file is created
					// for it.
					continue;
				}
				// Each file is copied in 1 KB chunks by copyFile; an error on one file is
				// swallowed and the loop goes on with the next.
				OutputStream out = new FileOutputStream(getSDFolder() + "/" + fileName);
				copyFile(in, out);
				in.close();
				out.flush();
				out.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Returns 1 when the lowercased model contains any of the four substrings. model is filled
	 * during setup, so before setup it is empty and the result is 0.
	 */
	public static int DisablePlaylist()
	{
		return ((model.indexOf("sgh-t959") != -1) || (model.indexOf("gt-i9000") != -1) || (model.indexOf("sc-02b") != -1) || (model.indexOf("shw-m110s") != -1)) ? 1 : 0;
	}

	/**
	 * Releases the sensor and phone listeners as releaseListeners does, clears instance, then
	 * kills the current process, so the caller never gets control back.
	 */
	public static void Exit()
	{
		Game game = instance;
		if (game.sensorManager != null)
		{
			game.sensorManager.unregisterListener(game);
			game.sensorManager = null;
		}
		wifiManager = null;
		try
		{
			if (telephonyManager != null)
				telephonyManager.listen(game.phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		catch (Exception e)
		{
		}
		telephonyManager = null;
		instance = null;
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

	/**
	 * Starts a new thread running PopupRunnable with the message, unless a popup is already
	 * flagged as showing.
	 */
	public static void GLPopup(String message)
	{
		if (!popupShowing)
		{
			popupShowing = true;
			new Thread(new PopupRunnable(message)).start();
		}
	}

	public static String GetCurrentLocale()
	{
		return Locale.getDefault().toString();
	}

	public static long GetCurrentTime()
	{
		return System.currentTimeMillis();
	}

	public static String GetExtraObbName()
	{
		return SUtils.getPreferenceString("extraFile", "", "ExpansionPrefs");
	}

	/**
	 * Returns the telephony device id, or the serial that GetPhoneInfo stored when there is none.
	 */
	public static String GetIMEI()
	{
		return deviceId != null ? deviceId : serial;
	}

	/**
	 * Returns a fixed file name.
	 */
	public static String GetMainObbName()
	{
		SUtils.getPreferenceString("mainFileName", "", "ExpansionPrefs");
		return "main.1501.com.solsatra.android.ANMP.GloftZOHM.obb";
	}

	/**
	 * Scales the music stream volume to 0..100 in integer arithmetic before widening to float:
	 * volume 7 of 15 gives 700 / 15 = 46, returned as 46.0.
	 */
	public static float GetMasterVolumeK()
	{
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 /
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * The result ends with a slash, so callers can append a file name to it directly.
	 */
	public static String GetObbPath()
	{
		return Environment.getExternalStorageDirectory() + "/Android/obb/com.solsatra.android.ANMP.GloftZOHM/";
	}

	public static String GetPatchObbName()
	{
		return SUtils.getPreferenceString("patchFileName", "", "ExpansionPrefs");
	}

	public static float GetPhoneCPUFreq()
	{
		return cpuMaxFreq;
	}

	public static String GetPhoneCPUName()
	{
		return cpuName;
	}

	public static String GetPhoneDevice()
	{
		return Build.DEVICE.toLowerCase();
	}

	public static String GetPhoneFirmware()
	{
		return Build.VERSION.RELEASE;
	}

	public static String GetPhoneGPUName()
	{
		return gpuName;
	}

	/**
	 * Collects GPU, CPU and device data, keeps it in the static fields and pushes it to the engine
	 * through the native setters. glGetString reads the current GL context, so the caller must
	 * have one on its thread; telephonyManager must already be set by setup.
	 */
	public static void GetPhoneInfo()
	{
		try
		{
			String extensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);
			// The first matching extension wins, in the order pvrtc, ATC, dxt1, ETC1: a string
			// listing both ATC and ETC1 gives 2.
			if (extensions.indexOf("GL_IMG_texture_compression_pvrtc", 0) >= 0)
				textureFormat = 1;
			else if (extensions.indexOf("GL_AMD_compressed_ATC_texture", 0) >= 0)
				textureFormat = 2;
			else if (extensions.indexOf("GL_EXT_texture_compression_dxt1", 0) >= 0)
				textureFormat = 3;
			else if (extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture", 0) >= 0)
				textureFormat = 4;
		}
		catch (Exception e)
		{
		}
		phoneManufacturer = Build.MANUFACTURER;
		nativeSetPhoneModel(phoneModel = Build.MODEL);
		// May be null when the telephony service has no device id; the choice below then sends
		// serial to the engine instead.
		deviceId = telephonyManager.getDeviceId();
		// Build.SERIAL exists only from API level 9, so older systems get a fixed value.
		if (Build.VERSION.SDK_INT > 8)
			serial = Build.SERIAL;
		else
			serial = "158465454";
		if (deviceId != null)
			nativeSetIMEI(deviceId);
		else
			nativeSetIMEI(serial);
		nativeSetGPUInfo(gpuName = GLES10.glGetString(GLES10.GL_RENDERER));
		try
		{
			FileReader fileReader = new FileReader(new File("/proc/cpuinfo"));
			LineNumberReader reader = new LineNumberReader(fileReader);
			while (true)
			{
				String line = reader.readLine();
				if (line == null)
					break;
				// Only lines that start with "Processor" count, and a later match overwrites an
				// earlier one: "Processor\t: X" gives cpuName "X".
				if (line.indexOf("Processor") == 0)
				{
					cpuName = line.substring(line.indexOf(":") + 1).trim();
					continue;
				}
				// The value after the colon is parsed as a float, so a line "BogoMIPS : 12.5"
				// stores 12.5.
				if (line.indexOf("BogoMIPS") == 0)
					bogoMips = Float.valueOf(line.substring(line.indexOf(":") + 1).trim());
			}
			reader.close();
			fileReader.close();
		}
		catch (IOException e)
		{
		}
		try
		{
			FileReader fileReader = new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
			new LineNumberReader(fileReader).close();
			fileReader.close();
		}
		catch (IOException e)
		{
		}
		try
		{
			FileReader fileReader = new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"));
			new LineNumberReader(fileReader).close();
			fileReader.close();
		}
		catch (IOException e)
		{
		}
		// Reads the first line of the maximum frequency file as a float, so "1000000" gives
		// 1000000.0, and passes it to nativeSetCPUInfo. If the file is missing, cpuMaxFreq stays 0
		// and nothing is sent.
		try
		{
			FileReader fileReader = new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			LineNumberReader reader = new LineNumberReader(fileReader);
			nativeSetCPUInfo(cpuMaxFreq = Float.valueOf(reader.readLine().trim()));
			reader.close();
			fileReader.close();
		}
		catch (IOException e)
		{
		}
		try
		{
			FileReader fileReader = new FileReader(new File("/proc/meminfo"));
			LineNumberReader reader = new LineNumberReader(fileReader);
			while (reader.readLine() != null)
			{
			}
			reader.close();
			fileReader.close();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Maps the ISO 639-2 code of the default locale to the game's language index: fra 1, deu 2,
	 * spa 3, ita 4, por or bra 5, jpn 6, kor 7, zho 8, rus 9. English and every unlisted language
	 * give 0.
	 */
	public static int GetPhoneLanguage()
	{
		String str = Locale.getDefault().getISO3Language();
		if (!str.equals("eng"))
		{
			if (str.equals("fra"))
			{
				return 1;
			}
			if (str.equals("deu"))
			{
				return 2;
			}
			if (str.equals("ita"))
			{
				return 4;
			}
			if (str.equals("spa"))
			{
				return 3;
			}
			if (str.equals("kor"))
			{
				return 7;
			}
			if (str.equals("jpn"))
			{
				return 6;
			}
			if (str.equals("rus"))
			{
				return 9;
			}
			if ((str.equals("bra")) || (str.equals("por")))
			{
				return 5;
			}
			if (str.equals("zho"))
			{
				return 8;
			}
		}
		return 0;
	}

	/**
	 * Returns the full display name of the default locale in the locale's own language rather than
	 * a code.
	 */
	public static String GetPhoneLanguageS()
	{
		return Locale.getDefault().getDisplayName();
	}

	public static String GetPhoneManufacturer()
	{
		return Build.MANUFACTURER;
	}

	public static String GetPhoneModel()
	{
		return phoneModel;
	}

	public static int GetTextureFormat()
	{
		return textureFormat;
	}

	public static boolean GetWSClose()
	{
		return wsClosed;
	}

	public static int GetXperiaSlideout()
	{
		// Returns 2 when isXperiaPlay is false, otherwise 1 when the slideout is open and 0 when
		// it is closed.
		return !isXperiaPlay ? 2 : xperiaSlideoutOpen && isXperiaPlay ? 1 : !xperiaSlideoutOpen && isXperiaPlay ? 0 : 3;
	}

	/**
	 * Posts HideViewTask to the UI thread; a call before setup has set instance does nothing.
	 */
	public static void HideScreen(int screenOption)
	{
		if (instance != null)
		{
			instance.runOnUiThread(new HideViewTask(screenOption));
		}
	}

	/**
	 * Returns 1 only when that one file path exists; any error while checking gives 0.
	 */
	public static int IsJailBroken()
	{
		try
		{
			if (new File("/system/app/Superuser.apk").exists())
			{
				return 1;
			}
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	/**
	 * Starts the home screen, which pushes this activity to the background so onPause and onStop
	 * follow.
	 */
	public static void Pause()
	{
		instance.startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"));
	}

	/**
	 * Shows the trophy popup with a new, detached layout and a listener that does nothing.
	 */
	public static void PopupTrophyGL(int trophyId)
	{
		GLLiveActivity.popupTrophy(instance, new RelativeLayout(instance), trophyId, new NoOpLiveListener());
	}

	public static void PrintDebug(String message)
	{
	}

	/**
	 * Maps 0..100 back onto the stream range and truncates: masterK 50 with a maximum of 15 gives
	 * 7.5, set as 7. The flag keeps the change silent and without vibration.
	 */
	public static void SetMasterVolumeK(float masterK)
	{
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * masterK / 100.0F),
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * Builds the dialog with the shared button from the sign-in helper, configured through its own
	 * a and b methods, and posts the showing to the UI thread. Returns early with nothing shown
	 * when the player is not signed in. Any exception aborts silently.
	 */
	public static void ShowPlusOne(String message)
	{
		try
		{
			plusOneDialog = new AlertDialog.Builder(instance);
			plusOneLayout = new RelativeLayout(instance);

			plusOneDialog.setMessage(message);
			gameHelper = GameAPIAndroidGLSocialLib.helper;
			if (!gameHelper.isSignedIn())
				return;
			gameHelper.plusOneButton.a(GameAPIAndroidGLSocialLib.plusOneListener);
			GameAPIAndroidGLSocialLib.plusOneUrl = "https://play.google.com/store/apps/details?id=com.solsatra.android.ANMP.GloftZOHM";
			GameAPIAndroidGLSocialLib.plusOneShown = true;
			gameHelper.plusOneButton.a(gameHelper.getPlusClient(), "https://play.google.com/store/apps/details?id=com.solsatra.android.ANMP.GloftZOHM",
					GameAPIAndroidGLSocialLib.REQUEST_PLUS_ONE);
			gameHelper.plusOneButton.b(2);
			gameHelper.plusOneButton.a(2);
			// The button is shared: it leaves the layout it is still in before it joins this one.
			if (gameHelper.plusOneButton.getParent() != null)
				((ViewGroup) gameHelper.plusOneButton.getParent()).removeView(gameHelper.plusOneButton);
			plusOneLayout.addView(gameHelper.plusOneButton);
			// After addView the button carries layout params of the RelativeLayout type, because
			// the layout converts foreign params, so the cast holds. The two center rules then
			// place it in the middle of plusOneLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gameHelper.plusOneButton.getLayoutParams();
			layoutParams.leftMargin = 0;
			layoutParams.topMargin = 0;
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			gameHelper.plusOneButton.setLayoutParams(layoutParams);
			plusOneDialog.setView(plusOneLayout);
			plusOneDialog.setPositiveButton("Close", new CloseDialogListener());
			// Built on the calling thread, but shown from the UI thread by ShowPlusOneRunnable.
			instance.runOnUiThread(new ShowPlusOneRunnable());
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Posts ShowViewTask to the UI thread; a call before setup has set instance does nothing.
	 */
	public static void ShowScreen(int screenOption)
	{
		if (instance != null)
		{
			instance.runOnUiThread(new ShowViewTask(screenOption));
		}
	}

	public static void UpdateCashWithAmount(int amount, String ts, String signature)
	{
	}

	/**
	 * One-time setup, guarded by initialized; the installer-result path in onActivityResult runs
	 * the same steps. instance must be set before GL2JNILib.init and initAds, which use it.
	 * Content views are stacked in the order social, ad, screen, top bar, bottom bar, and later
	 * ones draw above earlier ones.
	 */
	private void initGame()
	{
		if (!initialized)
		{
			initialized = true;
			SUtils.setContext(this);
			if (SendInfo.context == null)
				SendInfo.setContext(this);
			audioManager = (AudioManager) getSystemService("audio");
			// The orientation listener is created only from API level 9.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				orientationListener = new GameOrientationListener(this, this);
			if (Build.MODEL.equals("SO-01D") || Build.MODEL.equals("R800i") || Build.MODEL.equals("R800x")
					|| Build.MODEL.equals("R800a") || Build.MODEL.equals("R800c"))
			{
				isXperiaPlay = true;
				try
				{
					// MotionEvent.getSource() only exists on newer API levels
					MotionEvent.obtain(1L, 1L, 0, 0.0F, 0.0F, 0).getSource();
					touchpadSupported = true;
				}
				catch (LinkageError e)
				{
					touchpadSupported = false;
				}
				// Applies the current slideout state at once instead of waiting for the next
				// configuration change.
				onConfigurationChanged(getResources().getConfiguration());
			}
			File sdFolder = new File(getSDFolder());
			try
			{
				sdFolder.mkdir();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			C2DMAndroidUtils.Init(this);
			manufacturer = Build.MANUFACTURER.toLowerCase();
			model = Build.MODEL.toLowerCase();
			product = Build.PRODUCT.toLowerCase();
			androidVersion = Build.VERSION.RELEASE;
			// Fullscreen and keep-screen-on are set on the window before any content view is
			// added.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setVolumeControlStream(AudioManager.STREAM_SYSTEM);
			instance = this;
			GL2JNILib.init();
			facebookLib = new FacebookAndroidGLSocialLib(this, this);
			instance = this;
			versionName = getVersionName(this, getClass());
			socialLayout = new RelativeLayout(this);
			// Once onResume has run the native social inits, gameAPI is not built again here.
			if (!socialLibInitialized)
				gameAPI = new GameAPIAndroidGLSocialLib(this, socialLayout);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			instance.addContentView(socialLayout, layoutParams);
			// Runs only after instance, the GL library and the social layout exist.
			nativeInit();
			LayoutInflater inflater = getLayoutInflater();
			screenLayout = (LinearLayout) inflater.inflate(R.layout.screen_layout, null);
			topBarLayout = (LinearLayout) inflater.inflate(R.layout.top_bar_layout, null);
			(bottomBarLayout = (LinearLayout) inflater.inflate(R.layout.bottom_bar_layout, null)).setVisibility(View.INVISIBLE);
			ViewGroup.LayoutParams fullLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			new RelativeLayout(this);
			initAds();
			// Inflating with a null root returns the inflated view itself; each bar is added only
			// if inflation gave a view.
			if (screenLayout != null)
				addContentView(screenLayout, fullLayoutParams);
			if (topBarLayout != null)
				addContentView(topBarLayout, fullLayoutParams);
			if (bottomBarLayout != null)
				addContentView(bottomBarLayout, fullLayoutParams);
			Locale.getDefault().getCountry();
			(telephonyManager = (TelephonyManager) getSystemService("phone")).listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			telephonyManager.getDeviceId();
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// The lock is only created here; keepScreenOn acquires and releases it.
			wakeLock = ((PowerManager) instance.getSystemService("power")).newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK,
					"Game");
			// gameStarted is set last, so a pause or resume that arrives during setup does not
			// touch the native side.
			InAppBilling.init(instance);
			gameStarted = true;
		}
	}

	/**
	 * Hands the root view's parent to the native processTouchpadAsPointer once, only when
	 * isXperiaPlay is true, and marks it done even when the call throws.
	 */
	private void setupTouchpad(boolean enable)
	{
		if (!touchpadConfigured && isXperiaPlay)
		{
			try
			{
				View rootView = getWindow().getDecorView().getRootView();
				if (rootView != null)
				{
					ViewParent parent = rootView.getParent();
					if (parent != null)
						processTouchpadAsPointer(parent, true);
				}
			}
			catch (Exception e)
			{
			}
			touchpadConfigured = true;
		}
	}

	/**
	 * Repeats the receiver, rendering, welcome-screen and native-resume steps of onResume without
	 * the sensor registration.
	 */
	private void resumeGame()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(screenReceiver, filter);
		if (glView != null && !Build.MODEL.equals("SO-01D") && !Build.MODEL.equals("R800i") && !Build.MODEL.equals("R800x")
				&& !Build.MODEL.equals("R800a") && !Build.MODEL.equals("R800c") && !Build.MODEL.equals("IS11S"))
			glView.resumeRendering();
		if (!wsClosed)
			welcomeScreenLaunched = false;
		if (hasResumed)
			wsClosed = false;
		if (wifiManager == null)
			wifiManager = (WifiManager) getSystemService("wifi");
		if (connectivityManager == null)
			connectivityManager = (ConnectivityManager) getSystemService("connectivity");
		// The native side resumes only when the keyguard is not up; if it is, gamePaused stays
		// true and a later resume retries.
		boolean locked = ((KeyguardManager) getSystemService("keyguard")).inKeyguardRestrictedInputMode();
		if (gamePaused && !locked && gameStarted)
		{
			gamePaused = false;
			GL2JNILib.resume();
		}
		// Relaunches the IGP activity when it was still showing, so it returns above the game.
		if (IGPFreemiumActivity.isShowing)
			launchIGP(igpLanguage);
	}

	/**
	 * Unregisters the sensors, drops the wifi manager and stops the call-state listener; errors
	 * from the telephony call are ignored.
	 */
	private void releaseListeners()
	{
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		wifiManager = null;
		try
		{
			if (telephonyManager != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * False until an ad server exists and reports free cash as ready.
	 */
	public static boolean checkFreeCashReady()
	{
		return adServer != null ? adServer.freeCashReady : false;
	}

	/**
	 * Copies in 1 KB reads until end of stream: 2500 bytes go out as 1024, 1024 and 452. Neither
	 * stream is closed here; the caller owns both.
	 */
	public static void copyFile(InputStream in, OutputStream out)
	throws IOException
	{
		byte[] buffer = new byte[1024];
		while (true)
		{
			int read = in.read(buffer);
			if (read == -1)
				return;
			out.write(buffer, 0, read);
		}
	}

	public static void displayWelcomeBackUser()
	{
		instance.runOnUiThread(new WelcomePopupTask());
	}

	/**
	 * Negative languages are clamped to 0 and stored for launchWelcomeScr before the download
	 * starts.
	 */
	public static void downloadWelcomeScr(int language)
	{
		if (language < 0)
			language = 0;
		welcomeLanguage = language;
		SplashScreenActivity.downloadWS("0", language);
	}

	public static void enableLaunchPN(boolean enable)
	{
		C2DMAndroidUtils.enableLaunchPN(enable);
	}

	/**
	 * Any nonzero value turns wifi on and 0 turns it off. Between onStop and the next resume
	 * wifiManager is null and the call does nothing.
	 */
	public static void enableWifi(int enableLocal)
	{
		try
		{
			if (wifiManager != null)
			{
				if (enableLocal != 0)
					wifiManager.setWifiEnabled(true);
				else
					wifiManager.setWifiEnabled(false);
			}
		}
		catch (Exception e)
		{
		}
	}

	public static Game getActivityContext()
	{
		return instance;
	}

	/**
	 * Returns null instead of an empty id.
	 */
	public static String getAndroidID()
	{
		String android_id = Settings.Secure.getString(instance.getContentResolver(), "android_id");
		return android_id.length() <= 0 ? null : android_id;
	}

	/**
	 * Runs cat on /proc/cpuinfo and reads it in 1024-byte chunks, splitting each on newlines and
	 * colons. "Serial : 12ab" yields the tokens "Serial " and " 12ab", so the trimmed "12ab" is
	 * returned. A serial made only of zeros and spaces is passed over, and the result is null when
	 * no line qualifies or the command fails.
	 */
	public static String getCPUSerial()
	{
		try
		{
			String[] cmd = {"/system/bin/cat", "/proc/cpuinfo"};
			InputStream in = new ProcessBuilder(cmd).start().getInputStream();
			byte[] parsed = new byte[1024];
			while (in.read(parsed) != -1)
			{
				String[] splited = new String(parsed).split("\n|:");
				for (int i = 0; i < splited.length; i++)
				{
					if (splited[i].trim().equals("Serial") && splited[i + 1] != null
							&& !splited[i + 1].replace("0", "").trim().equals(""))
					{
						i++;
						in.close();
						return splited[i].trim();
					}
				}
			}
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String getGLLivePassword()
	{
		return GLLiveActivity.getPassword();
	}

	public static String getGLLiveUsername()
	{
		return GLLiveActivity.getUsername();
	}

	public static void getHttpResponse(String url)
	{
		String country = Locale.getDefault().getCountry();
		int language = GetPhoneLanguage();
		String langCode = "EN";
		switch (language)
		{
		case 0:
			langCode = "EN";
			break;
		case 1:
			langCode = "FR";
			break;
		case 2:
			langCode = "DE";
			break;
		case 3:
			langCode = "ES";
			break;
		case 4:
			langCode = "IT";
			break;
		case 5:
			langCode = "PR";
			break;
		case 6:
			langCode = "JA";
			break;
		case 7:
			langCode = "KO";
			break;
		case 8:
			langCode = "CN";
			break;
		case 9:
			langCode = "RU";
			break;
		default:
			break;
		}
		// SOURCEGAMECODE is replaced before GAMECODE; in the other order "SOURCEGAMECODE" would
		// turn into "SOURCEZOHM". DEVICE_NAME becomes manufacturer and model joined by "_" with
		// spaces removed, so "Acme" and "X 100" give "Acme_X100".
		String finalUrl = url.replace("SOURCEGAMECODE", "ZOHM").replace("MARKET", "ANMP").replace("GAMECODE", "ZOHM")
				.replace("GAMEVERSION", "1.5.3").replace("LANGCODE", langCode).replace("COUNTRYOFDEVICE", country)
				.replace("UDID", getIdentifier())
				.replace("DEVICE_NAME", (Build.MANUFACTURER + "_" + Build.MODEL).replaceAll(" ", ""))
				.replace("FIRMWARE", Build.VERSION.RELEASE);
		BufferedReader reader = null;
		try
		{
			HttpClient client = new DefaultHttpClient();
			// Blocking request on the calling thread; any failure, including a network error, is
			// swallowed.
			HttpResponse response = client.execute(new HttpGet(finalUrl));
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer buffer = new StringBuffer("");
			String line;
			while ((line = reader.readLine()) != null)
				buffer.append(line);
			reader.close();
			buffer.toString();
		}
		catch (Exception e)
		{
		}
		finally
		{
			// Closes the reader again whether the body was read in full or an exception broke off
			// the read.
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Tries sources in order and stops at the first non-null value: device id or serial, system
	 * serial property, CPU serial, wifi MAC, then the Android id.
	 */
	public static String getIdentifier()
	{
		String identifier = GetIMEI();
		if (identifier == null)
		{
			identifier = getSerialNo();
			if (identifier == null)
			{
				identifier = getCPUSerial();
				if (identifier == null)
				{
					identifier = getMac();
					if (identifier == null)
						identifier = getAndroidID();
				}
			}
		}
		return identifier;
	}

	public static String getInstalledGames()
	{
		return IGPFreemiumActivity.getInstalledGames();
	}

	/**
	 * Falls back to the placeholder string when wifiManager is null (the call throws and is
	 * caught) or when the reported address is null or empty.
	 */
	public static String getMac()
	{
		String mac = "00:00:00:00:00:00";
		try
		{
			mac = wifiManager.getConnectionInfo().getMacAddress();

			if (mac == null || !(mac.length() > 0)) mac = "00:00:00:00:00:00";
		}
		catch (Exception e)
		{
		}

		return mac;
	}

	/**
	 * Tests the lowercased manufacturer in a fixed order, and the first match decides: the first
	 * vendor gives 7 for invert-zone models, 8 when the model contains "mb525", else 1. The others
	 * give 2, 3 (6 for the one model and product pair), 4 and 5, and any other manufacturer gives
	 * 0.
	 */
	public static int getManufacture()
	{
		return manufacturer.indexOf("motorola") != -1 ? isNeedInvertTouchZone() ? 7 : model.indexOf("mb525") != -1 ? 8 : 1
				: manufacturer.indexOf("samsung") != -1 ? 2
				: manufacturer.indexOf("htc") != -1 ? model.indexOf("t-mobile g2") != -1 && product.indexOf("htc_vision") != -1 ? 6 : 3
				: manufacturer.indexOf("sony") != -1 ? 4 : manufacturer.indexOf("sharp") != -1 ? 5 : 0;
	}

	/**
	 * Counts the entries of the cpu folder accepted by CpuDirectoryFilter; if the listing fails or
	 * returns null, the caught exception leaves the result at 1.
	 */
	public static int getNumberOfCPUCores()
	{
		int cores = 1;
		try
		{
			cores = new File("/sys/devices/system/cpu/").listFiles(new CpuDirectoryFilter()).length;
		}
		catch (Exception e)
		{
		}
		return cores;
	}

	public static String getRewardsAvailable()
	{
		return IGPFreemiumActivity.getRewardsAvailable();
	}

	public static String getRewardsUser()
	{
		return IGPFreemiumActivity.getRewardsUser();
	}

	/**
	 * Reads the SDFolder preference from the installer's preference file and falls back to the
	 * literal path.
	 */
	public static String getSDFolder()
	{
		String retPath = SUtils.getPreferenceString("SDFolder", GameInstaller.mPreferencesName);
		return retPath == "" ? "/sdcard/android/data/com.solsatra.android.ANMP.GloftZOHM/files" : retPath;
	}

	/**
	 * Same fallback scheme as getSDFolder, for the SaveFolder preference and the app's data
	 * folder.
	 */
	public static String getSaveFolder()
	{
		String retPath = SUtils.getPreferenceString("SaveFolder", GameInstaller.mPreferencesName);
		return retPath == "" ? "/data/data/com.solsatra.android.ANMP.GloftZOHM" : retPath;
	}

	/**
	 * Calls the hidden SystemProperties.get by reflection; the static method ignores the object
	 * passed to invoke. Returns null for an empty value, for "unknown" or when reflection fails.
	 */
	public static String getSerialNo()
	{
		try
		{
			Class c = Class.forName("android.os.SystemProperties");
			String serialNo = (String) c.getMethod("get", String.class).invoke(c, "ro.serialno");
			if (serialNo.length() > 0 && !"unknown".equals(serialNo))
				return serialNo;
		}
		catch (Exception ignored)
		{
		}
		return null;
	}

	/**
	 * Returns the versionName of the package that owns the class, or null when the package is not
	 * found.
	 */
	public static String getVersionName(Context context, Class c)
	{
		String name = null;
		try
		{
			ComponentName componentName = new ComponentName(context, c);
			name = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return name;
	}

	/**
	 * 1 when no GL Live activity is flagged as showing, 0 while it is.
	 */
	public static int hasClosedActivity()
	{
		return GLLiveActivity.isShowing ? 0 : 1;
	}

	/**
	 * Returns 1 when the external storage state is neither mounted nor mounted read-only, and 0
	 * when it is either.
	 */
	private static int hasSDCard()
	{
		Environment.getExternalStorageDirectory();
		String state = Environment.getExternalStorageState();
		return !"mounted".equals(state) && !"mounted_ro".equals(state) ? 1 : 0;
	}

	public static void hideAds()
	{
		if (adServer != null)
		{
			adServer.hideBanner();
		}
	}

	public static void initAds()
	{
		((WindowManager) instance.getApplicationContext().getSystemService("window")).getDefaultDisplay()
				.getMetrics(new DisplayMetrics());
		// Stores the display width in screenWidth as a side effect of the comparison.
		if ((screenWidth = instance.getWindowManager().getDefaultDisplay().getWidth()) > 1300)
		{
			adServer = new AdServer(instance, 3, -1);
		}
		else
		{
			adServer = new AdServer(instance, 3, -1);
		}

		// The ad layout is attached to the server and added full size above the content views
		// added before it.
		adLayout = new RelativeLayout(instance);
		adServer.attachTo(adLayout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		instance.addContentView(adLayout, layoutParams);
		// Starts loading free cash with ad type 0 as soon as the ad server exists.
		loadFreeCash(0);
	}

	public static boolean isNeedGcOnFrame()
	{
		return false;
	}

	/**
	 * True when the lowercased model contains any of the three substrings; these models also take
	 * the index-swap handling in onTouchEvent.
	 */
	public static boolean isNeedInvertTouchZone()
	{
		return (model.indexOf("droid2") != -1) || (model.indexOf("milestone2") != -1) || (model.indexOf("motoa953") != -1);
	}

	/**
	 * Touch zones are used for the invert models and for models containing "mb525".
	 */
	public static boolean isNeedUsedTouchZone()
	{
		return (isNeedInvertTouchZone()) || (model.indexOf("mb525") != -1);
	}

	/**
	 * Returns 1 when the active network or the mobile network is connected, whatever the
	 * transport. connectivityManager is set on resume, so this needs a resume first.
	 */
	public static int isWifiEnabled()
	{
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean activeConnected = activeNetworkInfo != null ? activeNetworkInfo.isConnected() : false;
		boolean mobileConnected = mobileNetworkInfo != null ? mobileNetworkInfo.isConnected() : false;
		return activeConnected || mobileConnected ? 1 : 0;
	}

	/**
	 * Returns true only when the lock state changed: asking for on while the lock is not held
	 * acquires it and gives true; asking again while it is held gives false. Asking for off
	 * releases a held lock.
	 */
	public static boolean keepScreenOn(boolean screenOn)
	{
		boolean changed = true;
		if ((screenOn) && (!wakeLock.isHeld()))
		{
			if (wakeLock != null)
				wakeLock.acquire();
			else
				changed = false;
		}
		else if ((!screenOn) && (wakeLock.isHeld()) && (wakeLock != null))
			wakeLock.release();
		else
			changed = false;
		return changed;
	}

	/**
	 * Negative languages are clamped to 0. Errors while
	 * starting the activity are swallowed.
	 */
	public static void launchGLLive(int language, boolean quickLogin)
	{
		// With quickLogin set, the GL Live session is logged out before the activity starts. The
		// stored language and the orientation field go along as extras.
		try
		{
			if (quickLogin)
				GLLiveActivity.setMPLogout();
			Intent intent = new Intent(instance, GLLiveActivity.class);
			if (language < 0)
				language = 0;
			glLiveLanguage = language;
			intent.putExtra("language", language);
			intent.putExtra("gginame", "YOUR_GGI_ID");
			intent.putExtra("quicklogin", quickLogin);
			intent.putExtra("orientation", orientation);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			instance.startActivity(intent);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * REORDER_TO_FRONT brings an existing IGP activity forward instead of stacking a new one.
	 * Unlike launchGLLive, start errors are not caught.
	 */
	public static void launchIGP(int language)
	{
		if (language < 0)
			language = 0;
		igpLanguage = language;
		Intent intent = new Intent(instance, IGPFreemiumActivity.class);
		intent.putExtra("language", language);
		intent.putExtra("isPortrait", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		instance.startActivity(intent);
	}

	/**
	 * Runs once until a resume clears welcomeScreenLaunched, which happens only while wsClosed is
	 * false.
	 */
	public static void launchWelcomeScr()
	{
		if (welcomeScreenLaunched)
		{
			return;
		}
		welcomeScreenLaunched = true;
		if (welcomeLanguage < 0)
			welcomeLanguage = 0;
		Intent intent = new Intent(instance, SplashScreenActivity.class);
		intent.putExtra("language", welcomeLanguage);
		instance.startActivity(intent);
	}

	/**
	 * AdServer.adType is static, so the type set here also applies to later calls that do not set
	 * it.
	 */
	public static void loadFreeCash(int adType)
	{
		if (adServer != null)
		{
			AdServer.adType = adType;
			adServer.loadFreeCash();
		}
	}

	public static void logoutGLLive()
	{
		GLLiveActivity.setMPLogout();
	}

	/**
	 * Implemented by the native library that onCreate loads, so none of these may be called before
	 * that load.
	 */
	private static native void nativeAccelerator(float x, float y, float z);

	static native void nativeAddCash(int amount, String transactionId);

	static native boolean nativeCanAutoOrientate();

	private static native int nativeCanInterrupt();

	public static native void nativeConnectionLoss();

	public static native void nativeGetInfo(String contructor, String player, String change, String master);

	public static native void nativeInit();

	private static native void nativeOnKeyDown(int keyCode);

	private static native void nativeOnKeyUp(int keyCode);

	public static native void nativeOnTouch(int action, int x, int y, int pointerId);

	private static native void nativeOrientation(float azimuth, float pitch, float roll);

	public static native void nativeSetCPUInfo(float cpuFreq);

	public static native void nativeSetGPUInfo(String gpuName);

	public static native void nativeSetIMEI(String IMEI);

	public static native void nativeSetPhoneModel(String model);

	private static native void nativeShortcutToScreens(String gotoScreen);

	public static native void nativeVoxMute();

	public static native void nativeVoxResume();

	public static native void nativeVoxSuspend();

	public static native void nativeVoxTutorialIntro();

	public static native void nativeXperiaToggleJoysticks(int visible);

	/**
	 * Keeps a text file with one integer per trophy, 127 for not earned and 1 for earned, and
	 * rewrites all of it on each call. With three trophies, no file and trophyId 1, the file
	 * becomes 127, 1, 127. Ids outside the range are ignored, and any error leaves the file as it
	 * was.
	 */
	public static void notifyTrophy(int trophyId)
	{
		int last_notified = GLiveMain.trophyIds.length;

		if (trophyId >= 0 && trophyId < last_notified)
		{
			try
			{
				// Entries start at 127 so that trophies missing from a shorter file count as not
				// earned.
				int trophyList[] = new int[last_notified];

				for (int i = 0; i < trophyList.length; ++i)
					trophyList[i] = 127;

				String path = getSDFolder() + "/androidTrophy.dat";
				File file = new File(path);

				if (file.exists())
				{
					BufferedReader fin = new BufferedReader(new FileReader(path));

					int index = 0;

					// Reads one integer per line while the reader reports data ready; a line that
					// does not parse aborts the whole update through the catch.
					while (fin.ready())
						trophyList[index++] = Integer.parseInt(fin.readLine());
					fin.close();
				}
				else
					file.createNewFile();

				trophyList[trophyId] = 1;

				// false means overwrite, so the file always holds exactly trophyIds.length lines.
				FileWriter writer = new FileWriter(file, false);

				for (int i = 0; i < trophyList.length; ++i)
				{
					writer.append(String.valueOf(trophyList[i]));
					writer.append('\n');
				}

				writer.flush();
				writer.close();
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * True for every key except the camera key.
	 */
	private static boolean isKeyHandledPreIme(int keyCode)
	{
		return keyCode != KeyEvent.KEYCODE_CAMERA;
	}

	/**
	 * Opens the page in InGameBrowser. Null or empty URLs are ignored.
	 */
	public static void openBrowser(String url)
	{
		if (url != null && url.length() > 0)
		{
			try
			{
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url), instance, InGameBrowser.class);
				instance.startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pauses only the GL view; the native pause stays with onPause.
	 */
	private static void pauseGameActivity()
	{
		glView.pauseRendering();
	}

	/**
	 * Starts MyVideoView with an app resource URI chosen by the name: any name containing "intro",
	 * in any case, plays the intro clip, and every other name plays the cinematic. Errors while
	 * starting are swallowed.
	 */
	public static void playCinematicAndroid(String constString)
	{
		Display display = instance.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		try
		{
			Intent intent = new Intent(getActivityContext(), MyVideoView.class);

			if (width > 800 && !(model.indexOf("gt-p7500") != -1 || model.indexOf("gt-p7510") != -1 || model.indexOf("sgh-t859") != -1))
			{
				if (constString.toLowerCase().contains("intro"))
					intent.putExtra("video_name", "android.resource://com.solsatra.android.ANMP.GloftZOHM/" + R.raw.intro);
				else
					intent.putExtra("video_name", "android.resource://com.solsatra.android.ANMP.GloftZOHM/" + R.raw.cinematic);
			}
			else
			{
				if (constString.toLowerCase().contains("intro"))
					intent.putExtra("video_name", "android.resource://com.solsatra.android.ANMP.GloftZOHM/" + R.raw.intro);
				else
					intent.putExtra("video_name", "android.resource://com.solsatra.android.ANMP.GloftZOHM/" + R.raw.cinematic);
			}
			// The video activity stays out of the recent-apps list.
			intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			getActivityContext().startActivity(intent);
		}
		catch (Exception ex)
		{
		}
	}

	public static native boolean processTouchpadAsPointer(ViewParent root, boolean enable);

	/**
	 * Manufacturer code 5 goes to the home screen by intent; every other device moves the whole
	 * task back, and true allows that even when this activity is not the task root.
	 */
	public static void sendAppToBackground()
	{
		if (getManufacture() == 5)
		{
			Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
			instance.startActivity(intent);
		}
		else
			instance.moveTaskToBack(true);
	}

	public static void setIsPayingUser()
	{
		if (adServer != null)
		{
			AdServer.setIsPAU(true);
		}
	}

	/**
	 * The type is stored before ApplyStateTask runs on the UI thread, which is where the ad server
	 * applies it.
	 */
	public static void showAds(int adType)
	{
		if (adServer != null)
		{
			AdServer.adType = adType;
			instance.runOnUiThread(new ApplyStateTask());
		}
	}

	/**
	 * Shows free cash only once the ad server reports it ready; otherwise nothing happens.
	 */
	public static void showFreeCash()
	{
		if (adServer != null && adServer.freeCashReady)
			adServer.showFreeCash();
	}

	public static void showInterstitial()
	{
		if (adServer != null)
		{
			adServer.showInterstitial();
		}
	}

	/**
	 * Prefixes the screen name with "Goto:", so "Shop" reaches the engine as "Goto:Shop".
	 */
	public static void splashScreenFunc(String screenName)
	{
		nativeShortcutToScreens("Goto:" + screenName);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The flag is only ever set, never cleared here.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Models are compared in lower case; API levels 12 and 13 also set the flag, for any
			// model.
			String lowerModel = Build.MODEL.toLowerCase();
			if (lowerModel.equals("adr6330vw") || lowerModel.equals("adr6425lvw")
					|| Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1
					|| Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2)
				externalKeyPressed = true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy)
	{
		// Only MEDIUM and HIGH accuracy count. Readings at lower accuracy are dropped in
		// onSensorChanged.
		if (accuracy != SensorManager.SENSOR_STATUS_ACCURACY_HIGH
				&& accuracy != SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM)
			sensorAccurate = false;
		else
			sensorAccurate = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// This request code goes to the social lib's result handler; it is checked apart from the
		// chain below, which forwards only the GameAPI request codes.
		if (requestCode == 64206)
		{
			FacebookAndroidGLSocialLib.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == GameAPIAndroidGLSocialLib.REQUEST_RESOLVE_ERROR)
			GameAPIAndroidGLSocialLib.onActivityResult(requestCode, resultCode, data);
		else if (requestCode == GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS)
			GameAPIAndroidGLSocialLib.onActivityResult(requestCode, resultCode, data);
		else if (requestCode == GameAPIAndroidGLSocialLib.REQUEST_LEADERBOARDS)
			GameAPIAndroidGLSocialLib.onActivityResult(requestCode, resultCode, data);
		else if (requestCode == GameAPIAndroidGLSocialLib.REQUEST_SIGN_IN)
			GameAPIAndroidGLSocialLib.onActivityResult(requestCode, resultCode, data);
		else if (requestCode == GameAPIAndroidGLSocialLib.REQUEST_PLUS_ONE)
			GameAPIAndroidGLSocialLib.onActivityResult(requestCode, resultCode, data);
		// 100: result of the game installer
		if (requestCode == 100)
		{
			// The installer has returned, so the lifecycle methods stop short-circuiting.
			installerRunning = false;
			// Any result other than 1 closes the game; with 1, setup runs here unless it has
			// already run.
			if (resultCode != 1)
				finish();
			else if (!initialized)
			{
				// Same one-time setup as initGame; the order of views and the placement of
				// gameStarted at the end matter for the same reasons.
				initialized = true;
				SUtils.setContext(this);
				if (SendInfo.context == null)
					SendInfo.setContext(this);
				audioManager = (AudioManager) getSystemService("audio");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
					orientationListener = new GameOrientationListener(this, this);
				if (Build.MODEL.equals("SO-01D") || Build.MODEL.equals("R800i") || Build.MODEL.equals("R800x")
						|| Build.MODEL.equals("R800a") || Build.MODEL.equals("R800c"))
				{
					isXperiaPlay = true;
					try
					{
						MotionEvent.obtain(1L, 1L, 0, 0.0F, 0.0F, 0).getSource();
						touchpadSupported = true;
					}
					catch (LinkageError e)
					{
						touchpadSupported = false;
					}
					onConfigurationChanged(getResources().getConfiguration());
				}
				File sdFolder = new File(getSDFolder());
				try
				{
					sdFolder.mkdir();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				C2DMAndroidUtils.Init(this);
				manufacturer = Build.MANUFACTURER.toLowerCase();
				model = Build.MODEL.toLowerCase();
				product = Build.PRODUCT.toLowerCase();
				androidVersion = Build.VERSION.RELEASE;
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				setVolumeControlStream(AudioManager.STREAM_SYSTEM);
				instance = this;
				GL2JNILib.init();
				facebookLib = new FacebookAndroidGLSocialLib(this, this);
				instance = this;
				versionName = getVersionName(this, getClass());
				socialLayout = new RelativeLayout(this);
				if (!socialLibInitialized)
					gameAPI = new GameAPIAndroidGLSocialLib(this, socialLayout);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				instance.addContentView(socialLayout, layoutParams);
				nativeInit();
				LayoutInflater inflater = getLayoutInflater();
				screenLayout = (LinearLayout) inflater.inflate(R.layout.screen_layout, null);
				topBarLayout = (LinearLayout) inflater.inflate(R.layout.top_bar_layout, null);
				(bottomBarLayout = (LinearLayout) inflater.inflate(R.layout.bottom_bar_layout, null)).setVisibility(View.INVISIBLE);
				ViewGroup.LayoutParams fullLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				new RelativeLayout(this);
				initAds();
				if (screenLayout != null)
					addContentView(screenLayout, fullLayoutParams);
				if (topBarLayout != null)
					addContentView(topBarLayout, fullLayoutParams);
				if (bottomBarLayout != null)
					addContentView(bottomBarLayout, fullLayoutParams);
				Locale.getDefault().getCountry();
				(telephonyManager = (TelephonyManager) getSystemService("phone")).listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
				telephonyManager.getDeviceId();
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				wakeLock = ((PowerManager) instance.getSystemService("power")).newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK,
						"Game");
				InAppBilling.init(instance);
				gameStarted = true;
			}
		}
		else if (requestCode == 200)
			SUtils.setContext(instance);
	}

	@Override
	public void onBackPressed()
	{
		// Finishes directly instead of calling the superclass.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		// Only models flagged by isXperiaPlay track the slideout; every other model just calls the
		// superclass.
		if (isXperiaPlay)
		{
			super.onConfigurationChanged(configuration);
			// The Xperia Play slideout is open
			boolean open = configuration.navigationHidden == Configuration.NAVIGATIONHIDDEN_NO;
			xperiaSlideoutOpen = open;
			// Tells the engine to show the on-screen joysticks with 1 or hide them with 0.
			nativeXperiaToggleJoysticks(open ? 1 : 0);
		}
		else
			super.onConfigurationChanged(configuration);
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		// The toasts are queued before the superclass onCreate runs.
		Banner.lenovo(this);
		Toast.makeText(this, "A P P S I T E . E X A M P L E", Toast.LENGTH_LONG).show();
		Toast.makeText(this, "A P P S I T E . E X A M P L E", Toast.LENGTH_LONG).show();
		Toast.makeText(this, "A P P S I T E . E X A M P L E", Toast.LENGTH_LONG).show();
		Toast.makeText(this, "A P P S I T E . E X A M P L E", Toast.LENGTH_LONG).show();
		Toast.makeText(this, "A P P S I T E . E X A M P L E", Toast.LENGTH_LONG).show();
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (SUtils.getContext() == null)
			SUtils.setContext(this);
		// The native library must be loaded here, before PortingJNI.Init and every native call of
		// this class.
		System.loadLibrary("ZombieWood");
		if (SendInfo.context == null)
			SendInfo.setContext(this);
		// Until GraphicChooser has run, this instance forwards its intent extras to it and
		// finishes. If starting it throws, startup goes on here.
		if (!GraphicChooser.isChosen)
		{
			try
			{
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + ".GraphicChooser");
				intent.putExtras(getIntent());
				startActivity(intent);
				finish();
				return;
			}
			catch (Exception e)
			{
			}
		}
		PortingJNI.Init(this);
		Tracking.init();
		// A copy that is not the task root checks the QA override files and closes itself when a
		// GL view already exists, so only one game runs.
		if (!isTaskRoot())
		{
			super.onCreate(bundle);
			String sdFolder = new StringBuilder().append("/sdcard/android/data/com.solsatra.android.ANMP.GloftZOHM/files")
					.append("/").toString();
			String obbFolder = Environment.getExternalStorageDirectory() + "/Android/obb/com.solsatra.android.ANMP.GloftZOHM";
			boolean referrerTest = SUtils.getOverriddenSettingBoolean(sdFolder + "qaTestingConfigs.txt",
					"INSTALL_REFERRER_TEST");
			// The SD file is checked first; only when it does not set INSTALL_REFERRER_TEST to
			// true is the OBB file checked. Either one being true sends the referrer broadcast.
			if (!referrerTest
					? SUtils.getOverriddenSettingBoolean(obbFolder + "/qaTestingConfigs.txt", "INSTALL_REFERRER_TEST")
					: referrerTest)
				IReferrerReceiver.sendBroadcastIntent(this);
			if (glView != null)
				finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// The receiver is registered only by a full resume, so it may be missing; that case is
			// ignored and any other IllegalArgumentException is rethrown.
			unregisterReceiver(screenReceiver);
		}
		catch (IllegalArgumentException e)
		{
			if (!e.getMessage().contains("Receiver not registered"))
				throw e;
		}
		if (telephonyManager != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		// Cleared after the telephony listener is removed, so no call-state events reach a
		// destroyed activity.
		phoneStateListener = null;
		super.onDestroy();
		if (adServer != null)
			AdServer.onDestroy();
		if (isTaskRoot())
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		// Volume keys only set the flag and return false, so the system still changes the volume.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			volumeKeyPressed = true;
		// camera and volume keys are left to the system
		if (keyCode != KeyEvent.KEYCODE_CAMERA && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_VOLUME_UP)
		{
			// Menu and search are tracked so that a long press on them can be reported.
			if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
				event.startTracking();
			// Every key except camera and volume reaches the engine and is reported as handled.
			nativeOnKeyDown(keyCode);
		}
		else
			handled = false;
		return handled;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		// Consumes long presses of every key except the camera key, including the menu and search
		// presses tracked in onKeyDown.
		return keyCode != KeyEvent.KEYCODE_CAMERA;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean handled;
		if (keyCode != KeyEvent.KEYCODE_CAMERA && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_VOLUME_UP)
		{
			// Mirrors onKeyDown: camera and volume releases go to the system, and all others go to
			// the engine.
			nativeOnKeyUp(keyCode);
			handled = true;
		}
		else
			handled = false;
		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// New intents, such as from a push notification, go only to the push helper.
		C2DMAndroidUtils.onNewIntent(intent);
	}

	@Override
	protected void onPause()
	{
		// While the installer is running, only the superclass is called.
		if (!installerRunning)
		{
			if (adServer != null)
				adServer.onPause();
			if (!gamePaused && gameStarted)
			{
				gamePaused = true;
				// Audio is suspended first; the listed models keep rendering here, and
				// GL2JNILib.pause is skipped while the welcome screen is flagged as launched.
				nativeVoxSuspend();
				if (!Build.MODEL.equals("SO-01D") && !Build.MODEL.equals("R800i") && !Build.MODEL.equals("R800x")
						&& !Build.MODEL.equals("R800a") && !Build.MODEL.equals("R800c") && !Build.MODEL.equals("IS11S"))
					glView.pauseRendering();
				if (!welcomeScreenLaunched)
					GL2JNILib.pause();
			}
			super.onPause();
			// wait up to 400 ms for the renderer to acknowledge the pause
			int waited = 0;
			// Each pass sleeps at least 1 ms, so when the renderer never reports a pause the loop
			// takes at least about 400 ms.
			do
			{
				if (GL2JNIView.renderingPaused)
					break;
				try
				{
					Thread.sleep(1L);
				}
				catch (Exception e)
				{
				}
			}
			while (++waited < 400);
			// The pause request is cleared after the wait, whether or not the renderer reported
			// it.
			GL2JNIView.pauseRequested = false;
			return;
		}
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		isRestarted = true;
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		// Low profile dims the system bars.
		if (Build.VERSION.SDK_INT > 14)
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		// On the first resume the three social libraries run their native inits. Later resumes
		// resume gameAPI, rebuild it if missing and fetch IGP rewards.
		if (!socialLibInitialized)
		{
			platformAndroid = new PlatformAndroid(this);
			PlatformAndroid.nativeInit();
			facebookLib = new FacebookAndroidGLSocialLib(this, this);
			FacebookAndroidGLSocialLib.nativeInit();
			GameAPIAndroidGLSocialLib.nativeInit();
			socialLibInitialized = true;
		}
		else
		{
			if (gameAPI != null)
				gameAPI.resume();
			else
				gameAPI = new GameAPIAndroidGLSocialLib(this, socialLayout);
			IGPFreemiumActivity.retrieveItems(igpLanguage, "ZOHM", new GameRewardListener(this));
		}
		// Free cash is reloaded with ad type 0 on every resume, installer or not.
		loadFreeCash(0);
		if (SendInfo.context == null)
			SendInfo.setContext(this);
		// During the installer only the superclass is called, so no receiver or sensors are
		// registered.
		if (installerRunning)
			super.onResume();
		else
		{
			if (glView == null)
				finish();
			hasResumed = true;
			if (!launchTracked)
			{
				// The two launch events go out once per process, because launchTracked is static.
				Tracking.onLaunchGame(3);
				Tracking.onLaunchGame(2);
				launchTracked = true;
			}
			if (adServer != null)
				adServer.onResume();
			super.onResume();
			SUtils.setContext(instance);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.SCREEN_OFF");
			filter.addAction("android.intent.action.SCREEN_ON");
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(screenReceiver, filter);
			if (glView != null && !Build.MODEL.equals("SO-01D") && !Build.MODEL.equals("R800i")
					&& !Build.MODEL.equals("R800x") && !Build.MODEL.equals("R800a") && !Build.MODEL.equals("R800c")
					&& !Build.MODEL.equals("IS11S"))
				glView.resumeRendering();
			if (!wsClosed)
				welcomeScreenLaunched = false;
			if (hasResumed)
				wsClosed = false;
			if (wifiManager == null)
				wifiManager = (WifiManager) getSystemService("wifi");
			if (connectivityManager == null)
				connectivityManager = (ConnectivityManager) getSystemService("connectivity");
			// The sensor manager is fetched again after onStop dropped it. Accelerometer and
			// orientation are registered together as a bitmask at game rate.
			if (sensorManager == null)
				sensorManager = (SensorManager) getSystemService("sensor");
			// The accelerometer and orientation readings reach the engine through onSensorChanged.
			sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER | SensorManager.SENSOR_ORIENTATION,
					SensorManager.SENSOR_DELAY_GAME);
			// As in resumeGame, the native side resumes only when the keyguard is not up.
			boolean locked = ((KeyguardManager) getSystemService("keyguard")).inKeyguardRestrictedInputMode();
			if (gamePaused && !locked && gameStarted)
			{
				gamePaused = false;
				GL2JNILib.resume();
			}
			if (IGPFreemiumActivity.isShowing)
				launchIGP(igpLanguage);
			super.onResume();
		}
	}

	@Override
	public boolean onSearchRequested()
	{
		return false;
	}

	@Override
	public void onSensorChanged(int sensor, float[] values)
	{
		// Values are forwarded only while the accuracy is medium or high.
		synchronized (this)
		{
			// Synchronized on the activity; the three axis values of each sensor go straight to
			// their native method.
			if (sensor == SensorManager.SENSOR_ACCELEROMETER && sensorAccurate)
				nativeAccelerator(values[0], values[1], values[2]);
			else if (sensor == SensorManager.SENSOR_ORIENTATION && sensorAccurate)
				nativeOrientation(values[0], values[1], values[2]);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (adServer != null)
			adServer.onStart();
		// The GPU string found by GraphicChooser is sent to the engine on every start.
		nativeSetGPUInfo(GraphicChooser.gpuInfo);
		// Until the installer has started, this starts it and returns. Folder creation and
		// analytics wait for a later onStart.
		if (!GameInstaller.sbStarted)
		{
			try
			{
				// Set before the start call, so the pause and stop that follow skip the game's own
				// steps. The result comes back as request 100 in onActivityResult.
				installerRunning = true;
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + ".installer.GameInstaller");
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtras(getIntent());
				startActivityForResult(intent, 100);
				return;
			}
			catch (Exception e)
			{
			}
		}
		try
		{
			File sdFolder = new File(getSDFolder());
			if (!sdFolder.exists())
				sdFolder.mkdir();
		}
		catch (Exception e)
		{
		}
		// Analytics start only on the normal path, matching the stop in onStop.
		GoogleAnalyticsTracker.activityStart(this);
		GoogleAnalyticsTracker.Init(getApplicationContext());
	}

	@Override
	protected void onStop()
	{
		if (installerRunning)
			super.onStop();
		else
		{
			// Marks the welcome screen as closed for the next resume and releases the sensors and
			// wifi manager; audio is suspended only while instance is set.
			wsClosed = true;
			if (sensorManager != null)
			{
				sensorManager.unregisterListener(this);
				sensorManager = null;
			}
			wifiManager = null;
			if (instance != null)
				nativeVoxSuspend();
			super.onStop();
			if (adServer != null)
				adServer.onStop();
			// Tracking flag 1 is set and analytics stop only on the normal path.
			Tracking.setFlag(1);
			GoogleAnalyticsTracker.activityStop(this);
		}
	}

	/**
	 * Three paths: touchpad events on supporting models are remapped onto fixed engine points;
	 * screen touches on isXperiaPlay models go through raw; all other touches use the general
	 * handling at the end, which also runs after the raw path. The method always consumes the
	 * event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int index = 0;
		// Xperia Play touchpad (SOURCE_TOUCHPAD): the pad is mapped onto the two virtual joysticks
		if (InputDevice.SOURCE_TOUCHPAD == event.getSource() && touchpadSupported)
		{
			int action = event.getAction();
			int actionMasked = action & MotionEvent.ACTION_MASK;
			int pointerCount = event.getPointerCount();
			// The pointer index is packed into the action bits; plain DOWN, MOVE and UP carry
			// index 0.
			int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			if (action == MotionEvent.ACTION_DOWN)
			{
				try
				{
					// Touchpad x up to 360 maps onto pointer id 60 and larger x onto 61. x 180, y
					// 180 gives 180*82/360 = 41, so (111, 386); x 540 gives 123, so (673, 391).
					if ((int) event.getX(0) <= 360)
						nativeOnTouch(1, (int) event.getX(0) * 82 / 360 + 70, 427 - (int) event.getY(0) * 82 / 360, 60);
					else
						nativeOnTouch(1, (int) event.getX(0) * 82 / 360 + 70 + 480,
								427 - (int) event.getY(0) * 82 / 360 + 5, 61);
				}
				catch (Exception e)
				{
				}
			}
			if (actionMasked == MotionEvent.ACTION_POINTER_DOWN)
			{
				try
				{
					if ((int) event.getX(pointerIndex) <= 360)
						nativeOnTouch(1, (int) event.getX(pointerIndex) * 82 / 360 + 70,
								427 - (int) event.getY(pointerIndex) * 82 / 360, 60);
					else
						nativeOnTouch(1, (int) event.getX(pointerIndex) * 82 / 360 + 70 + 480,
								427 - (int) event.getY(pointerIndex) * 82 / 360 + 5, 61);
				}
				catch (Exception e)
				{
				}
			}
			// The pointer at the action index is sent first, then every pointer in turn, all as
			// moves.
			if (action == MotionEvent.ACTION_MOVE)
			{
				if ((int) event.getX(pointerIndex) <= 360)
					nativeOnTouch(2, (int) event.getX(pointerIndex) * 82 / 360 + 70,
							427 - (int) event.getY(pointerIndex) * 82 / 360, 60);
				else
					nativeOnTouch(2, (int) event.getX(pointerIndex) * 82 / 360 + 70 + 480,
							427 - (int) event.getY(pointerIndex) * 82 / 360 + 5, 61);
				for (int pointer = 0; pointer < pointerCount; pointer++)
				{
					event.getPointerId(pointer);
					if ((int) event.getX(pointer) <= 360)
						nativeOnTouch(2, (int) event.getX(pointer) * 82 / 360 + 70,
								427 - (int) event.getY(pointer) * 82 / 360, 60);
					else
						nativeOnTouch(2, (int) event.getX(pointer) * 82 / 360 + 70 + 480,
								427 - (int) event.getY(pointer) * 82 / 360 + 5, 61);
				}
			}
			if (actionMasked == MotionEvent.ACTION_POINTER_UP)
			{
				try
				{
					if ((int) event.getX(pointerIndex) <= 360)
						nativeOnTouch(0, (int) event.getX(pointerIndex) * 82 / 360 + 70,
								427 - (int) event.getY(pointerIndex) * 82 / 360, 60);
					else
						nativeOnTouch(0, (int) event.getX(pointerIndex) * 82 / 360 + 70 + 480,
								427 - (int) event.getY(pointerIndex) * 82 / 360 + 5, 61);
				}
				catch (Exception e)
				{
				}
			}
			// UP sends a release for every remaining pointer, mapped the same way.
			if (action == MotionEvent.ACTION_UP)
			{
				for (; index < pointerCount; index++)
				{
					int pointerId = event.getPointerId(index);
					try
					{
						if ((int) event.getX(index) <= 360)
							nativeOnTouch(0, (int) event.getX(index) * 82 / 360 + 70,
									427 - (int) event.getY(index) * 82 / 360, 60);
						else
							nativeOnTouch(0, (int) event.getX(index) * 82 / 360 + 70 + 480,
									427 - (int) event.getY(index) * 82 / 360 + 5, 61);
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		else
		{
			// Screen touches on these models go to the engine with raw coordinates and the real
			// pointer ids.
			if (isXperiaPlay)
			{
				int action = event.getAction();
				int actionMasked = action & MotionEvent.ACTION_MASK;
				int pointerCount = event.getPointerCount();
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				if (action == MotionEvent.ACTION_UP)
				{
					for (int pointer = 0; pointer < pointerCount; pointer++)
					{
						int pointerId = event.getPointerId(pointer);
						nativeOnTouch(0, (int) event.getX(pointer), (int) event.getY(pointer), pointerId);
					}
				}
				if (action == MotionEvent.ACTION_DOWN)
					nativeOnTouch(1, (int) event.getX(0), (int) event.getY(0), 0);
				if (action == MotionEvent.ACTION_MOVE)
				{
					for (int pointer = 0; pointer < pointerCount; pointer++)
					{
						int pointerId = event.getPointerId(pointer);
						nativeOnTouch(2, (int) event.getX(pointer), (int) event.getY(pointer), pointerId);
					}
				}
				if (actionMasked == MotionEvent.ACTION_POINTER_UP)
				{
					int pointerId = event.getPointerId(pointerIndex);
					nativeOnTouch(0, (int) event.getX(pointerIndex), (int) event.getY(pointerIndex), pointerId);
				}
				if (actionMasked == MotionEvent.ACTION_POINTER_DOWN)
				{
					int pointerId = event.getPointerId(pointerIndex);
					nativeOnTouch(1, (int) event.getX(pointerIndex), (int) event.getY(pointerIndex), pointerId);
				}
			}
			// Only the first two pointer indices are handled; events whose action index is above 1
			// are ignored.
			int action = event.getAction();
			int actionMasked = action & MotionEvent.ACTION_MASK;
			int pointerCount = event.getPointerCount();
			int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			// A final UP releases both engine pointers 0 and 1 at the first pointer's position,
			// and with zones in use also empties both zones.
			if (action == MotionEvent.ACTION_UP && pointerIndex <= 1)
			{
				if (isNeedUsedTouchZone())
				{
					float x = event.getX(0);
					float y = event.getY(0);
					nativeOnTouch(0, (int) x, (int) y, 0);
					nativeOnTouch(0, (int) x, (int) y, 1);
					firstTouchZone.active = false;
					firstTouchZone.reset();
					secondTouchZone.active = false;
					secondTouchZone.reset();
					touchZoneSwapped = false;
				}
				else
				{
					nativeOnTouch(0, (int) event.getX(0), (int) event.getY(0), 0);
					nativeOnTouch(0, (int) event.getX(0), (int) event.getY(0), 1);
				}
			}
			// With zones, each moving pointer updates the active zone that contains it. Otherwise
			// invert models restart zone 0 at the point, and when exactly one zone is active,
			// pointer 0 is released and pointer 1 starts there.
			if (action == MotionEvent.ACTION_MOVE && pointerIndex <= 1)
			{
				if (isNeedUsedTouchZone())
				{
					for (int pointer = 0; pointer < pointerCount; pointer++)
					{
						int pointerId = event.getPointerId(pointer);
						int x = (int) event.getX(pointer);
						int y = (int) event.getY(pointer);
						if (secondTouchZone.active && secondTouchZone.contains(x, y))
						{
							secondTouchZone.set(x, y);
							nativeOnTouch(2, x, y, 1);
						}
						else if (firstTouchZone.active && firstTouchZone.contains(x, y))
						{
							firstTouchZone.set(x, y);
							nativeOnTouch(2, x, y, 0);
						}
						else if (isNeedInvertTouchZone())
						{
							firstTouchZone.set(x, y);
							nativeOnTouch(1, x, y, 0);
							nativeOnTouch(2, x, y, 0);
						}
						else if (firstTouchZone.active && !secondTouchZone.active || !firstTouchZone.active && secondTouchZone.active)
						{
							nativeOnTouch(0, x, y, 0);
							firstTouchZone.active = false;
							firstTouchZone.reset();
							nativeOnTouch(1, x, y, 1);
							secondTouchZone.active = true;
							secondTouchZone.set(x, y);
						}
					}
				}
				else
				{
					for (int pointer = 0; pointer < pointerCount; pointer++)
					{
						int pointerId = event.getPointerId(pointer);
						nativeOnTouch(2, (int) event.getX(pointer), (int) event.getY(pointer), pointerId);
					}
				}
			}
			// With zones, the lifted pointer releases whichever active zone contains it. Without
			// zones, the pointer index is sent as the engine's pointer id.
			if (actionMasked == MotionEvent.ACTION_POINTER_UP && pointerIndex <= 1)
			{
				if (isNeedUsedTouchZone())
				{
					float x = event.getX(pointerIndex);
					float y = event.getY(pointerIndex);
					if (firstTouchZone.active && firstTouchZone.contains(x, y))
					{
						nativeOnTouch(0, (int) x, (int) y, 0);
						firstTouchZone.active = false;
						firstTouchZone.reset();
					}
					else if (secondTouchZone.active && secondTouchZone.contains(x, y))
					{
						nativeOnTouch(0, (int) x, (int) y, 1);
						secondTouchZone.active = false;
						secondTouchZone.reset();
					}
				}
				else
					nativeOnTouch(0, (int) event.getX(pointerIndex), (int) event.getY(pointerIndex), pointerIndex);
			}
			// The first finger always opens zone 0 and engine pointer 0.
			if (action == MotionEvent.ACTION_DOWN && pointerIndex <= 1)
			{
				if (isNeedUsedTouchZone())
				{
					float x = event.getX(0);
					float y = event.getY(0);
					firstTouchZone.active = true;
					firstTouchZone.set(x, y);
					nativeOnTouch(1, (int) x, (int) y, 0);
				}
				else
					nativeOnTouch(1, (int) event.getX(0), (int) event.getY(0), 0);
			}
			// A new finger fills zone 0 when it is free, otherwise zone 1; when both are active,
			// it is ignored.
			if (actionMasked == MotionEvent.ACTION_POINTER_DOWN && pointerIndex <= 1)
			{
				if (isNeedUsedTouchZone())
				{
					float x = event.getX(pointerIndex);
					float y = event.getY(pointerIndex);
					if (isNeedInvertTouchZone())
					{
						// these devices may report the pointer indices swapped
						if (pointerIndex == 0)
						{
							// An index-0 second down reads pointer 1 instead, and the matching
							// index-1 down then reads pointer 0 and clears the flag.
							touchZoneSwapped = true;
							x = event.getX(1);
							y = event.getY(1);
						}
						if (touchZoneSwapped && pointerIndex == 1)
						{
							touchZoneSwapped = false;
							x = event.getX(0);
							y = event.getY(0);
						}
					}
					if (!firstTouchZone.active)
					{
						firstTouchZone.active = true;
						firstTouchZone.set(x, y);
						nativeOnTouch(1, (int) x, (int) y, 0);
					}
					else if (!secondTouchZone.active)
					{
						secondTouchZone.active = true;
						secondTouchZone.set(x, y);
						nativeOnTouch(1, (int) x, (int) y, 1);
					}
				}
				else
					nativeOnTouch(1, (int) event.getX(pointerIndex), (int) event.getY(pointerIndex), pointerIndex);
			}
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		this.windowFocused = hasFocus;
		super.onWindowFocusChanged(hasFocus);
		// The touchpad is set up on the first focus gain, when the window's view tree exists.
		if (hasFocus && !touchpadConfigured && isXperiaPlay)
		{
			try
			{
				View rootView = getWindow().getDecorView().getRootView();
				if (rootView != null)
				{
					ViewParent parent = rootView.getParent();
					if (parent != null)
						processTouchpadAsPointer(parent, true);
				}
			}
			catch (Exception e)
			{
			}
			touchpadConfigured = true;
		}
		// Losing focus sets tracking flag 16, and every gain reports launch event 2.
		if (!hasFocus)
			Tracking.setFlag(16);
		else
			Tracking.onLaunchGame(2);
	}
}
