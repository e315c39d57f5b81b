/*
 * Covers the search screen from its start checks to picking a car: no BLE, Bluetooth off, missing
 * location permission, an already connected service, the scan and its list, leaving mid-scan, and
 * connecting. phone() gives each test a fresh phone, and ready() adds BLE, Bluetooth on, the
 * permission and a bound service. found feeds a result to every registered LE callback, and
 * scanning tells whether the activity's own callback is still registered with the adapter.
 */
package com.fenmemex.smartcar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest
{
	private Application app;
	/**
	 * Set only by tests that go through withBle.
	 */
	private BLEService service;

	@Before
	public void phone()
	{
		app = Phone.app();
	}

	private SearchActivity start()
	{
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		Phone.idle();
		return activity;
	}

	/** BLE, Bluetooth on, location granted and the service bound. */
	private SearchActivity ready()
	{
		service = Phone.withBle(true);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		return start();
	}

	private static void found(String mac, String name)
	{
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setName(name);
		// The callbacks are copied first because a callback may stop the scan and unregister
		// itself while the loop runs.
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
		{
			// Every device found this way reports -50.
			callback.onLeScan(device, -50, new byte[0]);
		}
	}

	private static boolean scanning(SearchActivity activity)
	{
		return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().contains(activity.leScanCallback);
	}

	@Test
	public void withoutBleItToastsAndStartsNoService()
	{
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
		// No BLE feature is declared here, so the screen toasts and neither starts nor binds the
		// service; destroy then has nothing to unbind.
		assertEquals("此设备不支持蓝牙ble", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		screen.destroy();
		assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
	}

	@Test
	public void withBluetoothOffItAsksToTurnItOn()
	{
		Phone.withBle(false);
		// With Bluetooth off, the first thing started is the system's enable request.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(start()).getNextStartedActivity().getAction());
	}

	@Test
	public void withoutLocationPermissionItWarnsAndOnRationaleAsksForIt()
	{
		Phone.withBle(true);
		start();
		// First run: no permission and no rationale, so a dialog points to the settings; the
		// second run sets the rationale flag, and that dialog's positive button requests coarse
		// location.
		assertEquals("程序需要位置定位权限，请到应用-权限设置中点击允许", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
		SearchActivity activity = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("程序需要请求位置定位权限，请点击允许，否则程序无法正常运行", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertArrayEquals(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void whenTheServiceIsConnectedTheKeypadOpensAtOnce()
	{
		// Marking the service connected before the screen starts makes it skip searching, open
		// SetFrequencyActivity and finish.
		Phone.withBle(true).connectionState = BluetoothProfile.STATE_CONNECTED;
		SearchActivity activity = start();
		assertEquals(SetFrequencyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scanListsEachSmartCarOnceAndStopsEightSecondsAfterTheLastNewOne()
	{
		SearchActivity activity = ready();
		activity.findViewById(R.id.search_iv).performClick();
		assertNotNull(activity.findViewById(R.id.search_iv2).getAnimation());
		assertTrue(scanning(activity));
		// The test expects 01 and 03 listed, 02 (named headset) left out, and 01's second report
		// adding nothing, so the list holds two entries.
		found("11:22:33:44:55:01", "Smart Car");
		found("11:22:33:44:55:02", "headset");
		found("11:22:33:44:55:01", "SMART CAR");
		// The stop timer restarts on each new device: 7000 ms after 03 appeared the scan still
		// runs, and by 8000 ms it has stopped.
		Phone.idle(7000);
		found("11:22:33:44:55:03", "my smart car");
		Phone.idle(7000);
		assertTrue(scanning(activity));
		ListView list = activity.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.device_layout).getVisibility());
		Phone.idle(1000);
		assertFalse(scanning(activity));

		// Back on the device list returns to the search layout instead of leaving the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.device_layout).getVisibility());
	}

	@Test
	public void leavingAfterAScanStopsItAndDropsItsTasks()
	{
		service = Phone.withBle(true);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity activity = screen.get();
		activity.findViewById(R.id.search_iv).performClick();
		found(Phone.CAR, "Smart Car");
		// Destroying mid-scan must unregister the callback and remove the pending stop task from
		// the handler.
		screen.destroy();
		assertFalse(scanning(activity));
		assertFalse(activity.handler.hasCallbacks(activity.stopScanTask));
	}

	@Test
	public void pickingACarConnectsToItSavesItAndOpensTheKeypad()
	{
		SearchActivity activity = ready();
		activity.findViewById(R.id.search_iv).performClick();
		found(Phone.CAR, "Smart Car");
		ListView list = activity.findViewById(R.id.listView);
		// Clicking the first row picks the only car found.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		// Picking must connect the service to that address, save it as deviceAddr, toast the
		// connecting message, open the keypad and finish.
		assertEquals(Phone.CAR, BLEService.bluetoothGatt.getDevice().getAddress());
		assertEquals(BluetoothProfile.STATE_CONNECTING, service.connectionState);
		assertEquals(Phone.CAR, AppUtils.readPreference(activity, "deviceAddr"));
		assertEquals("正在连接中...", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SetFrequencyActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void connectedCarTurnsOnNotificationsAndReachesBothScreens()
	{
		SearchActivity search = ready();
		// The keypad is started as well, so both screens are listening when the link comes up.
		Robolectric.buildActivity(SetFrequencyActivity.class).setup();
		Phone.idle();
		service.connect(Phone.CAR);
		BluetoothGattService car = Phone.carService();
		Phone.carComesUp(car);
		Phone.idle();

		// ENABLE_NOTIFICATION_VALUE on the characteristic's first descriptor shows notifications
		// were turned on after discovery.
		BluetoothGattDescriptor descriptor = car.getCharacteristic(BLEService.characteristicUuid).getDescriptors().get(0);
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
		assertTrue(service.isDeviceConnected(Phone.CAR));
		assertEquals(SetFrequencyActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		assertTrue(search.isFinishing());
		// Two toasts in all, one of them the connected message.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("蓝牙已连接"));
	}
}
