package com.calranix.joker.service;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.model.SnsAccount;
import com.calranix.joker.util.DebugUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Every call uses a new BindProcedure, so no account data carries over between bind and rebuild.
 */
public class SnsBindService {
  SnsBindService() {
  }

  public void bind(SnsPlatform platform, Activity activity, OnBindListener listener) {
    BindProcedure p = new BindProcedure();
    p.bind(platform, activity, listener);
  }

  /**
   * Used when the activity was killed during auth. The procedure is new, so the account starts
   * empty and is filled only from the callbacks that follow.
   */
  public void onAuthRebuild(Activity activity, OnBindListener listener, int code) {
    BindProcedure p = new BindProcedure();
    p.onRebuild(activity, listener, code);
  }

  public void onAuthRebuild(Activity activity, OnBindListener listener) {
    BindProcedure p = new BindProcedure();
    p.onRebuild(activity, listener);
  }

  private static class BindProcedure {
    private Activity mActivity = null;
    private OnBindListener mListener = null;
    private SnsAccount mSnsAccount = new SnsAccount();
    private Map<String, String> mExtra = new HashMap<>();

    void bind(SnsPlatform platform, Activity activity, OnBindListener listener) {
      // clear account and extra
      mSnsAccount.clear();
      mExtra.clear();
      mActivity = activity;
      mListener = listener;

      setAccountPlatform(platform);

      DebugUtil.log("请求绑定第三方 "+mSnsAccount.getPlatform());

      UMShareAPI.get(mActivity).doOauthVerify(activity, SnsTools.convert(mSnsAccount.getPlatform()), mAuthListener);
    }

    void onRebuild(Activity activity, OnBindListener listener, int code) {
      mActivity = activity;
      mListener = listener;

      DebugUtil.log("处理 return killed 的情况");

      UMShareAPI.get(activity).HandleQQError(activity, code, mAuthListener);
    }

    void onRebuild(Activity activity, OnBindListener listener) {
      mActivity = activity;
      mListener = listener;

      DebugUtil.log("处理 return wx killed 的情况");

      UMWXHandler wxHandler = (UMWXHandler) UMShareAPI.get(activity).getHandler(SHARE_MEDIA.WEIXIN);
      wxHandler.setAuthListener(mAuthListener);
    }

    /**
     * Shared by auth and the user-info fetch, so both results arrive here and action picks the
     * branch. Other action values are ignored.
     */
    private UMAuthListener mAuthListener = new UMAuthListener() {
      /**
       * @desc 授权成功的回调
       * @param platform 平台名称
       * @param action 0 为授权，2 为获得用户信息
       * @param data 用户资料返回
       */
      @Override
      public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        if (action == 0) {
          SnsPlatform snsPlatform = SnsTools.convert(platform);
          DebugUtil.log("授权成功 "+snsPlatform+" "+ DebugUtil.dumpMap(data));
          setAccountPlatform(snsPlatform);
          fillSnsAccount(action, data);

          // fillWeiBo already reads the profile at action 0, so Weibo gets onSuccess at once.
          // Other platforms get onSuccess only when the info fetch returns with action 2.
          if (mSnsAccount.getPlatform() != SnsPlatform.Weibo) {
            // The fetch is only started here; its result comes back later through this same
            // listener, after onAuthSuccess.
            fetchSnsAccountInfo();
            safeListener().onAuthSuccess(snsPlatform);
          } else {
            // 微博不需要拉取用户信息
            safeListener().onAuthSuccess(snsPlatform);
            safeListener().onSuccess(mSnsAccount, mExtra);
          }
        }

        if (action == 2) {
          setAccountPlatform(SnsTools.convert(platform));
          DebugUtil.log("获得用户信息成功 "+DebugUtil.dumpMap(data));
          fillSnsAccount(action, data);
          safeListener().onSuccess(mSnsAccount, mExtra);
        }
      }

      /**
       * @desc 授权失败的回调
       * @param platform 平台名称
       * @param t 错误原因
       */
      @Override
      public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        DebugUtil.log("授权或者获得用户信息错误 platform:"+SnsTools.convert(platform)+" action:"+action+" message:"+ t.getMessage());
        // Used for both auth and info failures; the listener cannot tell which phase failed.
        safeListener().onFail(SnsTools.convert(platform));
      }

      /**
       * @desc 授权取消的回调
       * @param platform 平台名称
       */
      @Override
      public void onCancel(SHARE_MEDIA platform, int action) {

        DebugUtil.log("授权取消 platform:"+SnsTools.convert(platform)+" action:"+action);
        safeListener().onCancel(SnsTools.convert(platform));
      }
    };

    /**
     * 设置 SnsAccount 的 platform 值
     */
    private void setAccountPlatform(SnsPlatform platform) {
      // The platform is set only once, from Unknown. Later calls with a different platform do not
      // overwrite it.
      if (mSnsAccount.getPlatform() == SnsPlatform.Unknown
          && platform != SnsPlatform.Unknown) {
        mSnsAccount.setPlatform(platform);
      }
    }

    /**
     * 拉取第三方用户信息
     */
    private void fetchSnsAccountInfo() {
      DebugUtil.log("请求拉取第三方用户信息 "+mSnsAccount.getPlatform()+" "+mSnsAccount.getUid());

      UMShareAPI.get(mActivity).getPlatformInfo(mActivity,
          SnsTools.convert(mSnsAccount.getPlatform()), mAuthListener);
    }

    private void fillSnsAccount(int action, Map<String, String> data) {
      // Other platforms leave the account unfilled.
      switch (mSnsAccount.getPlatform()) {
        case Weixin:
          fillWeiXin(action, data);
          break;
        case QQ:
          fillQQ(action, data);
          break;
        case Weibo:
          fillWeiBo(action, data);
          break;
      }
    }

    private void fillWeiXin(int action, Map<String, String> data) {
      if (action == 0) {
        mSnsAccount.setAccessToken(safeGetMap(data, "access_token"));
        mSnsAccount.setUid(safeGetMap(data, "openid"));
      }

      if (action == 2) {
        mSnsAccount.setNickname(safeGetMap(data, "nickname"));
        mSnsAccount.setAvatar(safeGetMap(data, "headimgurl"));

        // "1" maps to 1 and "2" to 0. Anything else, including an absent key (read as ""), gives
        // null.
        switch (safeGetMap(data, "data")) {
          case "1":
            mSnsAccount.setGender(1);
            break;
          case "2":
            mSnsAccount.setGender(0);
            break;
          default:
            mSnsAccount.setGender(null);
        }
      }
    }

    private void fillQQ(int action, Map<String, String> data) {
      if (action == 0) {
        mSnsAccount.setAccessToken(safeGetMap(data, "access_token"));
        mSnsAccount.setUid(safeGetMap(data, "uid"));
        // "pf" travels to the listener in extra with onSuccess, and is "" if absent.
        mExtra.put("pf", safeGetMap(data, "pf"));
      }

      if (action == 2) {
        mSnsAccount.setNickname(safeGetMap(data, "screen_name"));
        mSnsAccount.setAvatar(safeGetMap(data, "profile_image_url"));

        switch (safeGetMap(data, "gender")) {
          case "男":
            mSnsAccount.setGender(1);
            break;
          case "女":
            mSnsAccount.setGender(0);
            break;
          case "未知":
          default:
            mSnsAccount.setGender(null);
        }
      }
    }

    private void fillWeiBo(int action, Map<String, String> data) {
      if (action == 0) {
        mSnsAccount.setAccessToken(safeGetMap(data, "access_token"));
        mSnsAccount.setUid(safeGetMap(data, "uid"));
        mSnsAccount.setNickname(safeGetMap(data, "screen_name"));
        mSnsAccount.setAvatar(safeGetMap(data, "profile_image_url"));

        switch (safeGetMap(data, "data")) {
          case "1":
            mSnsAccount.setGender(1);
            break;
          case "2":
            mSnsAccount.setGender(0);
            break;
          default:
            mSnsAccount.setGender(null);
        }
      }
    }

    /**
     * Substitutes a no-op listener when none was given, so callbacks never need null checks.
     */
    private OnBindListener safeListener() {
      if (mListener == null) {
        mListener = new OnBindListener() {
          @Override
          public void onAuthSuccess(SnsPlatform platform) {

          }

          @Override
          public void onSuccess(SnsAccount account, Map<String, String> extra) {

          }

          @Override
          public void onFail(SnsPlatform platform) {

          }

          @Override
          public void onCancel(SnsPlatform platform) {

          }
        };
      }

      return mListener;
    }

    private static String safeGetMap(Map<String, String> data, String key) {
      // A missing key yields "" rather than null, so the switches on the result always have a
      // value to compare.
      return data.containsKey(key) ? data.get(key) : "";
    }
  }

  /**
   * For every platform, onAuthSuccess fires before onSuccess.
   */
  public interface OnBindListener {
    /**
     * 处理授权成功的回调，用来处理授权成功后弹出绑定框
     */
    void onAuthSuccess(SnsPlatform platform);

    void onSuccess(SnsAccount account, Map<String, String> extra);

    void onFail(SnsPlatform platform);

    void onCancel(SnsPlatform platform);
  }
}
