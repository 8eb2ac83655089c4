/*
 * Manages app upgrades against the installed version code, which a static block reads once.
 * forceUpgrade opens the forced-upgrade screen when the server's minimum is above the local code.
 * upgrade waits for MainActivity, then shows a dialog whose confirm button starts a
 * DownloadManager download. Downloads records every enqueued id in a static set, and Installations
 * listens for finished downloads and launches the package installer only for a tracked .apk whose
 * package name and signatures match this app. startDownload registers that receiver before
 * enqueuing, and cancelDownload unregisters it and removes the tracked downloads.
 */
package com.calranix.joker.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;

import com.calranix.joker.JokerApplication;
import com.calranix.joker.ui.main.MainActivity;
import com.calranix.joker.ui.setting.ForceUpgradeActivity;
import com.calranix.joker.util.DebugUtil;
import com.calranix.joker.util.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VersionService {
    /**
     * Stays 0 if the package lookup fails, which makes any positive server code count as newer.
     */
    private static int mLocalVersionCode = 0;

    static {
        // Runs at class load, so the application instance must already exist when VersionService
        // is first used.
        Context context = JokerApplication.getApplication();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mLocalVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by the caller: code is compared with the local version code, url is the download
     * address, and content is shown as HTML in the dialog.
     */
    public static class Version {
        public int code;
        public String name;
        public String content;
        public String url;

        public Version() {}

        @Override
        public String toString() {
            return String.format("Version{name:%s, code:%d, content:%s, url:%s}", name, code, content, url);
        }
    }

    private Downloads mDownloads = new Downloads();
    private Installations mInstall = new Installations();

    VersionService() {
    }

    /**
     * 强制升级
     *
     * @param minVersionCode 最低版本号
     * @param newVersion 最新版本
     * @return 是否需要强制升级
     */
    public boolean forceUpgrade(int minVersionCode, Version newVersion) {
        boolean upgraded = false;
        // Example: with local code 10, a minimum of 12 forces the upgrade, while a minimum of 10
        // does not, because equal codes pass.
        if (minVersionCode > mLocalVersionCode) {
            String url = newVersion.url;
            // An empty url means no forced upgrade and a false result, even when the local version
            // is below the minimum.
            if (!StringUtil.isEmpty(url)) {
                JokerApplication app = JokerApplication.getApplication();
                app.isForceUpgrading = true;
                Intent intent = new Intent(app, ForceUpgradeActivity.class);
                // Needed because the activity is started from the application context, not from an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                intent.putExtra("content", StringUtil.isEmpty(newVersion.content) ? "" : newVersion.content);
                app.startActivity(intent);
                upgraded = true;
            }
        }
        return upgraded;
    }

    /**
     * 普通升级
     *
     * @param newVersion 新版本
     * @return 是否有新版本
     */
    public boolean upgrade(Version newVersion) {
        boolean upgrading = false;
        // Example: with local code 10, new code 11 and a url, the dialog is scheduled and true is
        // returned at once, before the user answers; code 10 returns false.
        if (newVersion.code > mLocalVersionCode && !StringUtil.isEmpty(newVersion.url)) {
            // Deferred so the dialog is built on MainActivity rather than on whatever other
            // activity is current.
            waitingMainActivity(new Runnable() {
                @Override
                public void run() {
                    Activity currentActivity = JokerApplication.getApplication().getCurrentActivity();
                    // The dialog is not cancelable, so the back button cannot dismiss it and the
                    // user must press one of the two buttons.
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity)
                            .setTitle(newVersion.name)
                            .setMessage(Html.fromHtml(StringUtil.isEmpty(newVersion.content) ? "" : newVersion.content))
                            .setCancelable(false)
                            .setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download runs through DownloadManager, so the dialog
                                    // closes immediately.
                                    startDownload(newVersion);
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                }
            });
            upgrading = true;
        }
        return upgrading;
    }

    public void startDownload(Version version) {
        DebugUtil.log("start download " + version);
        // The receiver is registered before the enqueue so the completion broadcast has a
        // listener; register does nothing when it is already registered.
        mInstall.register(JokerApplication.getApplication());
        mDownloads.submit(JokerApplication.getApplication(), version);
    }

    public void cancelDownload() {
        mInstall.unregister(JokerApplication.getApplication());
        // Removes every download that this class started, whether still running or finished.
        mDownloads.destroy(JokerApplication.getApplication());
    }

    /**
     * Checks the current activity right away on the calling thread. If it is MainActivity the
     * callback runs; if not, the checker passes itself to the application's runOnUiThread with
     * 1000 and tries again, with no limit on attempts.
     */
    private void waitingMainActivity(final Runnable callback) {
        Runnable checker = new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = JokerApplication.getApplication().getCurrentActivity();
                if (currentActivity instanceof MainActivity) {
                    callback.run();
                } else {
                    JokerApplication.getApplication().runOnUiThread(this, 1000);
                }
            }
        };
        checker.run();
    }

    static class Downloads {
        /**
         * Static so the receiver in Installations can see the ids. Only ids listed here can lead
         * to an install.
         */
        static final Set<Long> KEEPS = new HashSet<Long>();

        public void destroy(Context context) {
            DownloadManager download = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Iterator<Long> iterator = KEEPS.iterator();
            while (iterator.hasNext()) {
                long id = iterator.next();
                download.remove(id);
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // set is emptied.
                iterator.remove();
            }
        }

        public long submit(Context context, Version version) {
            DownloadManager download = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(version.url);
            // Only a title is set; the destination and notification use DownloadManager defaults.
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(version.name);
            long id = download.enqueue(request);
            // Recorded so the completion receiver ignores downloads started elsewhere.
            Downloads.KEEPS.add(id);
            return id;
        }
    }

    static class Installations {
        /**
         * Prevents the same receiver from being registered twice.
         */
        private boolean mRegistered = false;
        private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any id that is not in KEEPS, including the -1 fallback unless it was stored, is
                // ignored.
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (Downloads.KEEPS.contains(reference)) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(reference);

                    DownloadManager download = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor cursor = download.query(query);

                    try {
                        // An empty cursor, for example after the download was removed, leads to no
                        // install.
                        if (cursor.moveToFirst()) {
                            int fileNameIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                            String fileName = cursor.getString(fileNameIdx);

                            // Installs only when a local path exists, ends in .apk, and the
                            // archive is this app signed with the same certificates.
                            if (fileName != null && fileName.endsWith(".apk") && matchesInstalledPackage(context, fileName)) {
                                Intent install = new Intent(Intent.ACTION_VIEW);
                                install.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
                                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(install);
                            }
                        }
                    } finally {
                        // Closed in finally so the cursor is released even if reading a column
                        // throws.
                        cursor.close();
                    }
                }
            }
        };

        /**
         * True only when the archive's package name equals this app's and its signature set equals
         * the installed one. Missing archive info, missing or empty signatures, or a failed lookup
         * all give false. Sets ignore order: {A,B} against {B,A} gives true, while {A,B} against
         * {A} gives false.
         */
        private static boolean matchesInstalledPackage(Context context, String archivePath) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
                if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                    return false;
                }
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] archiveSigs = archive.signatures;
                Signature[] installedSigs = installed.signatures;
                if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(archiveSigs))
                        .equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        public void register(Context context) {
            if (!mRegistered) {
                // Registered on the application context so it outlives the activity that started
                // the download.
                context.getApplicationContext().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                mRegistered = true;
            }
        }

        public void unregister(Context context) {
            try {
                // Cleared before unregistering so that a later register tries again, even when
                // unregisterReceiver throws because the receiver was not registered.
                mRegistered = false;
                context.getApplicationContext().unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
