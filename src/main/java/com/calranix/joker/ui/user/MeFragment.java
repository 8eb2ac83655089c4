/*
 * Shows the user's avatar and nickname, and turns taps on five rows into navigation calls on a
 * MePresenter, which this fragment serves as the view for. The presenter is started by init once
 * the views are bound. It reports back through onInfo and is destroyed when the view is torn down.
 * Failures reaching onFail change nothing on screen.
 */
package com.calranix.joker.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.model.User;
import com.calranix.joker.presenter.user.IMeView;
import com.calranix.joker.presenter.user.MePresenter;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.ui.BaseFragment;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.zhuangbishenqi.R;

public class MeFragment extends BaseFragment implements IMeView {

    private ImageView mHead;
    private TextView mName;

    /**
     * Built once per fragment instance, so after onDestroyView destroys it, the next onCreateView
     * calls init on the same presenter.
     */
    private MePresenter mPresenter = new MePresenter(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_me, container, false);

        mHead = (ImageView) root.findViewById(R.id.img_head);
        mName = (TextView) root.findViewById(R.id.txt_name);

        root.findViewById(R.id.layout_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toInfo();
            }
        });
        root.findViewById(R.id.layout_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toLike();
            }
        });
        root.findViewById(R.id.layout_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toFav();
            }
        });
        root.findViewById(R.id.layout_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toComment();
            }
        });
        root.findViewById(R.id.layout_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toSetting();
            }
        });

        // Runs after mHead and mName are bound, since onInfo writes into them whenever the
        // presenter calls it.
        mPresenter.init();

        return root;
    }

    @Override
    public void onDestroyView() {
        // Called before super tears the view down, while mHead and mName still refer to live
        // views.
        mPresenter.destroy();
        super.onDestroyView();
    }

    @Override
    public void onFail(ErrorMessage error, String action, Object data) {

    }

    @Override
    public Activity activity() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }


    @Override
    public void onInfo(User user) {
        // The host activity must be a BaseActivity or the cast throws, and user must be non-null.
        JokerGlideModule.loadAvatar(JokerGlideModule.GlideContext.create((BaseActivity) getActivity()),
                user.getAvatar(), mHead);

        mName.setText(user.getNickname());
    }
}
