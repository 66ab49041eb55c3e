/*
 * Base activity for the cocos2d-x game. On creation it records itself as the shared instance,
 * starts a background hook task and runs UI-thread setup: dialogs, update manager, delayed push
 * start, screen-on and trackers. It also runs a portrait-picking flow. A dialog or chooser starts
 * the camera or gallery, onActivityResult routes the picked image into doCrop, which either saves
 * a small square image directly or launches a crop activity, and doSelectImageCallback passes the
 * final PNG path to native code. mSelectedImagePath is the per-pick output file shared by these
 * steps. Other request codes go to registered static listener classes, and the UpdateEnvironment
 * values come from app settings.
 */
package com.cybelix.game.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.mimeren.browser.update.UpdateEnvironment;
import com.mimeren.browser.update.UpdateManager;
import com.mimeren.browser.update.UpdateManagerContext;
import com.mimeren.browser.util.UninstallWatcher;
import com.cybelix.game.android.autoupdate.UpdateChecker;
import com.cybelix.game.android.message.PushNotificationManager;
import com.cybelix.game.android.tracker.BelugaTracker;
import com.cybelix.game.android.ui.DialogHost;
import com.cybelix.game.android.utils.Log;
import com.cybelix.game.android.utils.UIThread;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivityBase extends Cocos2dxActivity implements UpdateEnvironment {
    
    private static final String TAG = GameActivityBase.class.getSimpleName();

    /**
     * onCreate sets this, so it stays null until the first activity is created and then points at
     * the most recently created one.
     */
    private static GameActivityBase sInstance;
    
    public static GameActivityBase getInstance() {
        return sInstance;
    }

    public static void setInstance(GameActivityBase instance) {
        GameActivityBase.sInstance = instance;
    }
    
    /**
     * Holds Class objects, not instances. Each is expected to have a public static
     * onActivityResult(int, int, Intent) returning Boolean, which onActivityResult invokes
     * reflectively with a null receiver. The list is created lazily on the first add.
     */
    private static List mActivityResultListeners;

    public static void addActivityResultListener(Class clazz) {
        if (mActivityResultListeners == null) {
            mActivityResultListeners = new ArrayList();
        }
        // Registering the same class twice is ignored, so each class is invoked at most once per
        // result.
        if (!mActivityResultListeners.contains(clazz)) {
            mActivityResultListeners.add(clazz);
        }
    }
    
    public static void removeActivityResultListener(Class clazz) {
        if (mActivityResultListeners != null) {
            mActivityResultListeners.remove(clazz);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set before any other setup so that static callers of getInstance can reach this activity
        // during the rest of onCreate.
        setInstance(this);

        // onCreate runs on the main thread, so this raises the UI thread's priority.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY); // UI

        // The background hook may run at the same time as onCreateOnUIThread, so overrides of
        // onCreateInBackground must not depend on UI setup being finished.
        new AsyncInitializationTask(this).execute();

        onCreateOnUIThread(this);
    }

    protected void onCreateOnUIThread(final Context context) {
        // Must be set before any image pick, because doCrop shows and dismisses its progress
        // dialog through this host.
        mDialogHost = DialogHost.getDialogHost(context);
        
        // UIThread is initialized here, before the runDelayed calls below and in doCrop use it.
        UIThread.init();
        
        // Init UpdateManager
        UpdateManager.init(this);
        
        AppConfig appConfig = AppConfig.getInstance();
        // Start PushNotificationService
        if (appConfig.getValue("push_notification_enable", true)) {
            // Push startup is not run inline but posted through UIThread with a 30000 delay, and
            // it receives the same context passed to this method.
            UIThread.runDelayed(new Runnable() {
                public void run() {
                    PushNotificationManager.startForceEx(context, false);
                }
                
            }, 30000L);
        }
        
        // KeepScreenOn
        if (appConfig.getValue("KeepScreenOn", true)) {
            AppUtils.keepScreenOn(this, true);
        }

        // init sdk
        TalkingDataGA.sPlatformType = 1;
        TalkingDataGA.DEBUG = false;
        BelugaTracker.initBeluga(this);
        BelugaTracker.onCreat(this);
        BelugaTracker.trackUpdate(this);

        // 检查更新
        new UpdateChecker(this).checkUpdate();
    }

    /**
     * Empty hook for subclasses, called once per onCreate from AsyncInitializationTask's
     * doInBackground, so it runs off the main thread.
     */
    protected void onCreateInBackground() {
    }

    /**
     * Static nested task that holds the activity as an explicit field rather than an implicit
     * outer reference, and only forwards to onCreateInBackground.
     */
    final static class AsyncInitializationTask extends AsyncTask<Void, Void, Void> {

        final GameActivityBase activity;

        AsyncInitializationTask(GameActivityBase activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... dummy) {
            activity.onCreateInBackground();
            return null;
        }
    }

    DialogHost mDialogHost;

    @Override
    protected void onPause() {
        super.onPause();

        // Each tracker's pause here is paired with its resume in onResume, so both see every
        // foreground period.
        BelugaTracker.onPause(this);
        TalkingDataGA.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        BelugaTracker.onResume(this);
        TalkingDataGA.onResume(this);
    }

    /*
     * Select image
     */

    private static final int REQUEST_CODE_CAPTURE_IMAGE = 513, REQUEST_CODE_SELECT_IMAGE = 514,
            REQUEST_CODE_CROP_IMAGE = 515, CROP_DELAY = 500, MAX_PORTRAIT_WIDTH = 256,
            MAX_PORTRAIT_HEIGHT = 256;

    /**
     * The camera output and every saved portrait live in this portraits cache directory. Its path
     * comes from AppConfig, so AppConfig must be initialized before this activity is instantiated.
     */
    private final File TEMP_CAPTURE_CACHE_DIR = new File(AppConfig.getInstance().getCachePath("portraits"));
    /**
     * Fixed capture target: every camera capture writes the same temp.png, which onActivityResult
     * hands to doCrop, so a new capture overwrites the previous one.
     */
    private final Uri TEMP_CAPTURE_PATH = Uri.fromFile(TEMP_CAPTURE_CACHE_DIR).buildUpon()
            .appendPath("temp.png").build();

    public void showSelectImageDialog() {
        // With no camera activity, the choice dialog is skipped and the gallery chooser opens
        // directly. In the dialog, item 0 opens the camera and item 1 the chooser; other indexes
        // do nothing.
        if (hasCamera()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.change_portrait_prompt);
            builder.setItems(R.array.select_image_dialog_items,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                showCamera();
                                break;
                            case 1:
                                showSelectImageChooser();
                                break;
                            default:
                                break;
                            }
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(true);

            builder.create().show();
        } else {
            showSelectImageChooser();
        }
    }

    private File mSelectedImagePath;

    /**
     * Lazily names a fresh output file from the current time as 16 zero-padded hex digits; for
     * example, 255 ms gives 00000000000000ff.png. The name stays fixed until doSelectImageCallback
     * clears it, so crop setup, saving and the callback all use one file.
     */
    private void ensureSelectedImagePath() {
        if (mSelectedImagePath == null) {
            mSelectedImagePath = new File(TEMP_CAPTURE_CACHE_DIR, String.format("%016x.png",
                    System.currentTimeMillis()));
        }
    }

    /**
     * Resolves the same capture intent that showCamera sends; a non-empty list means at least one
     * app can handle it.
     */
    private boolean hasCamera() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, TEMP_CAPTURE_PATH);
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

        return list != null && list.size() > 0;
    }

    protected void showSelectImageChooser() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        // Wrapped in a chooser so the user picks the gallery app; the result arrives in
        // onActivityResult as REQUEST_CODE_SELECT_IMAGE.
        startActivityForResult(Intent.createChooser(intent, getText(R.string.pick_portrait_title)),
                REQUEST_CODE_SELECT_IMAGE);
    }

    protected void showCamera() {
        try {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, TEMP_CAPTURE_PATH);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the capture intent at launch time; the user sees only a
            // toast and no callback is made.
            e.printStackTrace();
            Toast.makeText(getApplication(), R.string.unable_to_use_camara, Toast.LENGTH_LONG)
                    .show();
        }
    }

    protected void showToast(CharSequence text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Writes the bitmap as PNG to mSelectedImagePath, creating the name if needed, and returns
     * that path, or null if opening, compressing or flushing threw. The quality argument 0 is
     * ignored for lossless PNG. The stream is closed in every case, but the bitmap is not recycled
     * here; callers do that.
     */
    private String saveBitmap(Bitmap bitmap) {
        OutputStream out = null;
        String file = null;
        ensureSelectedImagePath();

        Log.d(TAG, "saveBitmap(...) to %s", mSelectedImagePath.toString());
        try {
            out = new FileOutputStream(mSelectedImagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.flush();
            file = mSelectedImagePath.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    private void doCrop(final Uri uri) {
        // Decodes the picked image only to measure it: content URIs are read through the
        // ContentResolver, anything else as a file path. There are three outcomes: an oversized or
        // non-square image goes to the crop activity, a decoded image within limits is saved
        // directly, and a failed decode shows a toast and ends with a null callback.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = getResources().getDisplayMetrics().densityDpi;
        Bitmap bitmap = null;
        if (uri.getScheme().equalsIgnoreCase("content")) {
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            bitmap = BitmapFactory.decodeFile(uri.getPath(), opts);
        }

        ensureSelectedImagePath();
        // The decode fills in outWidth and outHeight. For example, 512x512 exceeds 256 and 200x150
        // is not square, so both are cropped; 256x256 or 100x100 is saved as is.
        if (bitmap != null
                && (opts.outWidth > MAX_PORTRAIT_WIDTH || opts.outHeight > MAX_PORTRAIT_HEIGHT || opts.outWidth != opts.outHeight)) {
            // The crop activity reads the original URI, so the measured bitmap is no longer needed
            // and is released at once.
            bitmap.recycle();
            mDialogHost.showProgressDialog(R.string.processing);
            
            // The crop intent is sent after CROP_DELAY while the progress dialog is shown. If no
            // crop activity exists, the user gets a toast and the pick ends with a null callback.
            UIThread.runDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        mDialogHost.dismissProgressDialog();
                        final Intent intent = createCropIntent();
                        intent.setDataAndType(uri, "image/*");
                        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                    } catch (ActivityNotFoundException e) {
                        showToast(R.string.crop_portrait_failed);
                        doSelectImageCallback(null);
                    }
                    
                }
            }, CROP_DELAY);
        } else if (bitmap != null) {
            // Saved before recycling because saveBitmap reads the pixels. A null return from a
            // failed save means no native callback.
            String file = saveBitmap(bitmap);
            doSelectImageCallback(file);
            bitmap.recycle();
        } else {
            showToast(R.string.load_portrait_failed);
            doSelectImageCallback(null);
        }
    }

    /**
     * Builds a square crop request for a 256 by 256 result returned inline in the data extra,
     * which onActivityResult reads. mSelectedImagePath is fixed here so the output path is logged
     * and then reused when the crop result is saved.
     */
    final Intent createCropIntent() {
        ensureSelectedImagePath();
        Log.d(TAG, "createCropIntent({output=%s, ...})", mSelectedImagePath.toString());
        final Intent intent = new Intent("com.android.camera.action.CROP");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", MAX_PORTRAIT_WIDTH);
        intent.putExtra("outputY", MAX_PORTRAIT_HEIGHT);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);

        return intent;
    }

    /**
     * Ends a pick: a non-empty path is sent to native code, and in every case the output name is
     * cleared so the next pick gets a new timestamped file.
     */
    final void doSelectImageCallback(String file) {
        if (!TextUtils.isEmpty(file)) {
            Log.d(TAG, "doSelectImageCallback(%s)", mSelectedImagePath.toString());
            ClientBaseNativeLib.callbackSelectImageResultSafe(file);
        }
        mSelectedImagePath = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Capture and select results go to doCrop and stop there. Crop results are saved and
        // reported, then fall through to the listeners, as do unknown request codes.
        boolean handled = false;

        switch (requestCode) {
        case REQUEST_CODE_CAPTURE_IMAGE:
            // The image is read from the fixed capture file once a photo was taken.
            if (Activity.RESULT_OK == resultCode) {
                doCrop(TEMP_CAPTURE_PATH);
            }
            break;
        case REQUEST_CODE_SELECT_IMAGE:
            if (data != null && data.getData() != null) {
                // data.getData() is the URI of the chosen image, which doCrop measures and then
                // saves or crops.
                doCrop(data.getData());
            } else if (Activity.RESULT_OK != requestCode) {
                this.showToast("选择头像失败");
                doSelectImageCallback(null);
            }
            break;
        case REQUEST_CODE_CROP_IMAGE:
            // Only a successful crop with a bitmap in the data extra counts as handled; any other
            // crop outcome still ends the pick with a null callback.
            if (Activity.RESULT_OK == resultCode && data != null) {
                Log.d(TAG, "onActivityResult(REQUEST_CODE_CROP_IMAGE, RESULT_OK,...) output = %s",
                        mSelectedImagePath);
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    if (photo != null) {
                        String file = saveBitmap(photo);
                        photo.recycle();
                        doSelectImageCallback(file);
                        handled = true;
                    }
                }
            }
            if (!handled) {
                doSelectImageCallback(null);
            }
            // falls through
        default:
            try {
                if (mActivityResultListeners != null) {
                    // Listeners are tried in registration order, and the first one returning true
                    // stops the loop. The try block wraps the whole loop, so a reflection
                    // exception in one listener also skips the ones after it.
                    for (Iterator i = mActivityResultListeners.iterator(); i.hasNext();) {
                        Class listener = (Class) i.next();
                        Method method = listener.getMethod("onActivityResult", int.class, int.class,
                                Intent.class);
                        boolean ret = (Boolean) method.invoke(null, requestCode, resultCode, data);
                        if (ret)
                            break;
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /*
     * Shortcut
     */

    // 统计
    public void uninstallWatcherStart(String url) {

        // Appends package name, version code, channel, device id, model, first install time, last
        // update time and current time to the given URL as the query parameters pn, v, s, id, m,
        // it, ut and t. It then hands the result to UninstallWatcher and starts it with this
        // activity.
        Context context = AppConfig.getInstance().getAppContext();
        String pn = context.getPackageName();
        int v = AppUtils.getVersionCode(context);
        String s = CommonSettings.getSharedInstance().getChannelId();
        String id = AppUtils.getDeviceId(context);
        String m = AppUtils.getDeviceModel();
        long it = AppUtils.getFirstInstallTime(context);
        long ut = AppUtils.getLastUpdateTime(context);
        long t = System.currentTimeMillis();

        String u = String.format("%s?pn=%s&v=%d&s=%s&id=%s&m=%s&it=%d&ut=%d&t=%d", url, pn, v,
                Uri.encode(s), Uri.encode(id), Uri.encode(m), it, ut, t);
        UninstallWatcher.getInstance().setUrl(u);
        UninstallWatcher.getInstance().start(this);
    }

    public void installShortcut(int iconResId, Class clazz) {
        AppConfig appConfig = AppConfig.getInstance();

        // Runs only on a first launch as reported by AppConfig, so the shortcut broadcast is sent
        // once; duplicate false asks the launcher not to add a second copy.
        if (appConfig.isFirstLaunch()) {

            // The shortcut launches the given class with ACTION_MAIN, labelled with this
            // activity's title and using the given icon resource.
            Intent intent = new Intent(getApplicationContext(), clazz);
            intent.setAction(Intent.ACTION_MAIN);

            Intent shortcutIntent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT")
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
                    .putExtra("duplicate", false)
                    .putExtra(Intent.EXTRA_SHORTCUT_NAME, getTitle())
                    .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                                    iconResId));
            getApplicationContext().sendBroadcast(shortcutIntent);
        }
    }

    /*
     * UpdateEnvironment
     */

    @Override
    public UpdateManagerContext getUpdateManagerContext() {
        // UpdateManager.init in onCreateOnUIThread receives this activity. These methods supply
        // its context, channel, version, download directory and Android id hash by delegating to
        // CommonSettings, AppUtils and AppConfig.
        return new UpdateManagerContext(this, CommonSettings.getSharedInstance().getUpdateServer());
    }

    @Override
    public String getLocale() {
        return AppUtils.getDeviceLanguage();
    }

    @Override
    public String getApkChannelId() {
        return CommonSettings.getSharedInstance().getApkChannelId();
    }

    @Override
    public String getChannelId() {
        return CommonSettings.getSharedInstance().getChannelId();
    }

    public String getVersionName() {
        return AppUtils.getVersionName(this);
    }

    @Override
    public int getVersionCode() {
        return AppUtils.getVersionCode(this);
    }

    @Override
    public File getDownloadDir() {
        return CommonSettings.getSharedInstance().getDownloadDir(this);
    }

    @Override
    public String getAndroidIdHash() {
        return AppConfig.getInstance().getAndroidIdHash();
    }

}
