/*
 * Runs a Bluetooth LE device search screen. On create it checks BLE support, asks to turn
 * Bluetooth on, asks for coarse location from Android M on, starts and binds BLEService, and
 * registers a local broadcast receiver. viewState tracks which layout shows: 0 for the search
 * layout, 1 for the device list. setScanning(true) starts an LE scan and posts a 24-hour timeout;
 * stopScan switches to the list and, while a scan runs, moves stopScanTask to eight seconds later.
 * The listeners, receiver, handler and callbacks are separate classes that get this activity and
 * reach it through its package-private fields and methods.
 */
package com.fenmemex.smartcar;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

public class SearchActivity extends Activity {

    private RelativeLayout searchLayout;
    private RelativeLayout deviceLayout;
    private ImageView searchIv;
    private ListView listView;

    /**
     * Set to 1 by stopScan and back to 0 by onKeyDown; onKeyDown reads it to decide whether Back
     * is handled here.
     */
    private int viewState=0;
    ImageView rippleIv;
    BLEService bleService;

    AnimationSet animationSet;


    BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Without BLE support the rest is skipped: the views are not looked up, the listeners are
        // not set, and the service is neither started nor bound, which matches the support check
        // in onDestroy.
        if (!BleSupport.isBleSupported(this)) {
            Toast.makeText(this, "此设备不支持蓝牙ble", Toast.LENGTH_LONG).show();
        }else{
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            initBle();
            Intent intent=new Intent(this,BLEService.class);
            // The service is started as well as bound, so unbinding in onDestroy does not stop it
            // by itself.
            startService(intent);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, AppUtils.createBleIntentFilter());
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    private void initBle() {

        // Falls back to the BluetoothManager lookup when getDefaultAdapter in onCreate returned
        // null.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "此设备不支持蓝牙ble", Toast.LENGTH_LONG).show();
        } else {

            // 蓝牙未打开时请求打开
            if (!BleSupport.isBleReady()) {
                BleSupport.enableBle(this);
            }



            // Runtime permissions exist only from API 23; LE scan results need location permission
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Android M Permission
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    // A rationale dialog explains the need and then asks again. Otherwise a dialog
                    // points the user to the app's permission settings.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
                        new AlertDialog.Builder(this)
                                .setTitle("警告").setMessage("程序需要请求位置定位权限，请点击允许，否则程序无法正常运行")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // Request code 1 marks this request in the permission
                                        // result callback.
                                        ActivityCompat.requestPermissions(
                                                SearchActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                                    }
                                }).show();
                    }else{
                        showDialog("程序需要位置定位权限，请到应用-权限设置中点击允许");
                    }
                }
            }

            // The views are found only when an adapter exists; stopScan and onKeyDown use these
            // fields.
            searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
            deviceLayout = (RelativeLayout) findViewById(R.id.device_layout);
            searchIv = (ImageView) findViewById(R.id.search_iv);
            rippleIv = (ImageView) findViewById(R.id.search_iv2);
            listView = (ListView) findViewById(R.id.listView);


            searchIv.setOnClickListener(new RescanClickListener(this));
            listView.setOnItemClickListener(new DeviceClickListener(this));

        }
    }

    /**
     * Field initialisers run at construction, before onCreate registers the receiver and binds
     * with the connection.
     */
    private final BroadcastReceiver receiver=new ConnectionStateReceiver(this);
    private ServiceConnection serviceConnection = new SearchServiceConnection(this);

    /**
     * Scales rippleIv from 1 to maxScale around its centre while fading it out, both over 1000
     * ms.
     */
    void animateScale(final float maxScale){
        //动画集合（一组动画）为了进行播放
        animationSet = new AnimationSet(true); //true-共享插值器
        // Pivots of 0.5 relative to self keep the centre fixed, so maxScale 2 doubles width and
        // height around it.
        ScaleAnimation sa = new ScaleAnimation(1, maxScale,1,maxScale,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        sa.setDuration(1000);
        animationSet.addAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(1000);
        animationSet.addAnimation(aa);
        // Keeps the final frame, enlarged and fully transparent, after the set ends instead of
        // snapping back.
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new AccelerateInterpolator()); //加速差值器
        // Each call builds a new set, and the listener, given this activity, receives this set's
        // events.
        animationSet.setAnimationListener(new AnimationLoopListener(this));
        rippleIv.startAnimation(animationSet);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted tasks and a running scan hold this activity, so both end with it.
        handler.removeCallbacksAndMessages(null);
        if (scanning)
            stopScanTask.run();
        // The service is bound only when BLE is supported, so only then is it unbound.
        if (BleSupport.isBleSupported(this))
            unbindService(serviceConnection);
        if (receiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Passing false goes through stopScan, which shows the device list at once and, only while
     * scanning is set, delays the actual stop by 8000 ms.
     */
    void setScanning(boolean enable) {
        if (enable) {
            Log.d("lx", "startScan");
            // Schedules a timeout stop after 1000*60*60*24 = 86,400,000 ms, that is 24 hours.
            handler.postDelayed(new ScanTimeoutTask(this), 1000 * 60 * 60 * 24);

            // onDestroy and stopScan read this flag to know a scan is active.
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {

            stopScan();
        }
    }

    Handler handler = new SearchHandler(this);
    List<BleDevice> devices;
    DeviceListAdapter adapter;
    /**
     * One shared instance, so removeCallbacks can cancel an earlier post of it before it is posted
     * again.
     */
    Runnable stopScanTask = new StopScanTask(this);
    boolean pendingScan = false;
    boolean scanning = false;

    /**
     * Stops the ripple, sets viewState to 1, hides the search layout, shows the device layout and
     * attaches the adapter.
     */
    final void stopScan() {
        Log.d("lx", "stopScan");


        rippleIv.clearAnimation();
        viewState = 1;
        searchLayout.setVisibility(View.GONE);
        deviceLayout.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);

        // Each call restarts the delay: calls at 0 ms and at 5000 ms leave one stop due at 13000
        // ms. When no scan runs, nothing is posted.
        if (scanning) {
            handler.removeCallbacks(stopScanTask);
            handler.postDelayed(stopScanTask, 8000);
        }

        if (devices.size() < 1) {
        }

    }


    /**
     * stopLeScan matches a scan by its callback, so this single instance is kept for the
     * activity's life.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new SearchScanCallback(this);

    /**
     * Builds a warning dialog whose only button just dismisses it.
     */
    public void showDialog(String info){
        new AlertDialog.Builder(this)
                .setTitle("警告").setMessage(info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the device list, Back returns to the search layout and is consumed by returning true.
        // Any other key, or Back on the search layout, gets the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && viewState == 1){
            deviceLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            viewState = 0;
        }else{
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
