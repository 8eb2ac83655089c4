package com.calranix.joker.service;

import android.content.Context;

import com.calranix.ad.AdEnv;
import com.calranix.joker.JokerApplication;
import com.calranix.joker.util.DebugUtil;
import com.calranix.joker.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the ad dex and core files matching the md5s from the online params. Downloads are
 * asynchronous, so enable returns before the files are ready.
 */
public class AdFileService {
  AdFileService() {
  }

  public void enable(AdFile dex, AdFile core) {
    AdEnv.setEnable(true);

    final Context context = JokerApplication.getApplication();

    // The directory must exist before either download writes into it.
    new File(AdEnv.filePath(context)).mkdirs();

    handleDex(dex);
    handleCore(core);
  }

  public void disable() {
    AdEnv.setEnable(false);

    final Context context = JokerApplication.getApplication();

    new File(AdEnv.dexFullName(context)).delete();
    new File(AdEnv.coreFullName(context)).delete();
  }

  private void handleDex(final AdFile dex) {
    final Context context = JokerApplication.getApplication();

    File dexFile = new File(AdEnv.dexFullName(context));
    // A matching file returns early, so AdEnv.init runs here only after a fresh download. A
    // mismatched file is deleted before downloading again.
    if (dexFile.exists()) {

      if (dex.md5.equalsIgnoreCase(FileUtil.md5(dexFile))) {
        DebugUtil.log("dex exists & md5 same");
        return;
      }

      DebugUtil.log("dex exists but md5 diff, remove");
      dexFile.delete();
    }

    DebugUtil.log("dex download");
    download(dex.url, AdEnv.dexFullName(context), new Runnable() {
      @Override
      public void run() {
        File dexFile = new File(AdEnv.dexFullName(context));
        // The downloaded file is checked again. On a mismatch it is deleted and AdEnv.init is
        // skipped.
        if (dex.md5.equalsIgnoreCase(FileUtil.md5(dexFile))) {
          DebugUtil.log("dex download success");
          AdEnv.init(context, "YOUR_BAIDU_APP_ID");
        } else {
          DebugUtil.log("dex download success, but md5 diff, remove");
          dexFile.delete();
        }
      }
    });
  }

  /**
   * The core lives in two places: the downloaded copy at coreFullName, and the copy in the private
   * "baidu_ad_sdk" dir, which is the one compared. The downloaded copy is always removed once
   * handled.
   */
  private void handleCore(final AdFile core) {
    // If the private copy already matches, nothing is downloaded or copied.
    if (checkRealCoreMd5(core.md5)) {
      DebugUtil.log("core md5 same");
      return;
    }

    final Context context = JokerApplication.getApplication();

    final File coreFile = new File(AdEnv.coreFullName(context));

    if (coreFile.exists()) {
      if (core.md5.equalsIgnoreCase(FileUtil.md5(coreFile))) {
        DebugUtil.log("core external exists & md5 same, copy");
        writeRealCore();
        coreFile.delete();
        return;
      }

      DebugUtil.log("core external exists but md5 diff, remove");
      coreFile.delete();
    }

    DebugUtil.log("core download");
    download(core.url, AdEnv.coreFullName(context), new Runnable() {
      @Override
      public void run() {
        File file = new File(AdEnv.coreFullName(context));
        if (core.md5.equalsIgnoreCase(FileUtil.md5(file))) {
          DebugUtil.log("core download success, copy");
          writeRealCore();
        } else {
          DebugUtil.log("core download success, but md5 diff");
        }
        // Deleted whether or not the md5 matched, so only the private copy remains.
        coreFile.delete();
      }
    });
  }

  /**
   * check whether core md5 is same as the real core file have
   */
  private boolean checkRealCoreMd5(String md5) {
    Context context = JokerApplication.getApplication();
    InputStream in = null;
    try {
      File coreDir = context.getDir("baidu_ad_sdk", Context.MODE_PRIVATE);
      File core = new File(coreDir, AdEnv.coreRealName());

      if (!core.exists()) {
        DebugUtil.log("core real not exist");
        return false;
      }

      in = new FileInputStream(core);

      return md5.equalsIgnoreCase(FileUtil.md5(in));
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // Reached only after an IOException, which counts as a mismatch.
    return false;
  }

  private void writeRealCore() {
    Context context = JokerApplication.getApplication();
    OutputStream out = null;

    try {
      File coreDir = context.getDir("baidu_ad_sdk", Context.MODE_PRIVATE);
      File core = new File(coreDir, AdEnv.coreRealName());

      // Opening the stream truncates any existing private core before the copy.
      out = new FileOutputStream(core);

      FileUtil.save(AdEnv.coreFullName(context), out);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private boolean checkMd5(String fileFullName, String md5) {
    return md5.equalsIgnoreCase(FileUtil.md5(new File(fileFullName)));
  }

  private void download(String url, final String name, final Runnable callback) {
    Request request = new Request.Builder().url(url).build();
    Call call = new OkHttpClient().newCall(request);

    // Callbacks run on an OkHttp background thread. Failure only logs, so the callback never runs
    // and nothing downstream hears of it.
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        DebugUtil.log("下载失败");
        e.printStackTrace();
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // The HTTP status is not checked: whatever body arrives is saved and left to the md5 check
        // in the callback.
        FileUtil.save(response.body().byteStream(), name);
        callback.run();
      }
    });
  }

  public static class AdFile {
    public String url;
    public String md5;

    @Override
    public String toString() {
      return String.format("AdFile{url:%s, md5:%s}", url, md5);
    }
  }
}
