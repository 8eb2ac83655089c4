/*
 * Profile screen that shows the user's avatar and nickname and lists the social accounts that can
 * be linked, with the logic held by AccountPresenter behind the IAccountView callbacks. Taps on
 * the avatar, name, logout button and unbound list rows call the presenter, and the avatar row's
 * context menu is built and handled by it as well. onActivityResult and onContextItemSelected
 * forward there too, and the list adapter reads its count and rows from the presenter directly, so
 * onSnsAccountChanged only has to refresh the list.
 */
package com.calranix.joker.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.model.User;
import com.calranix.joker.presenter.model.SnsAccountModel;
import com.calranix.joker.presenter.user.AccountPresenter;
import com.calranix.joker.presenter.user.IAccountView;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.zhuangbishenqi.R;

/**
 * 个人资料
 */
public class AccountActivity extends BaseActivity implements IAccountView{
    private ImageView mImgAvatar;
    private TextView mTxtName;

    /**
     * Owns the social-account rows; the adapter keeps no copy of its own and asks this presenter
     * for each one.
     */
    private AccountPresenter mPresenter = new AccountPresenter(this);
    private Adapter mAdapter = new Adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        mImgAvatar = ImageView.class.cast(findViewById(R.id.img_avatar));
        mTxtName = TextView.class.cast(findViewById(R.id.txt_name));

        final View layoutAvatar = findViewById(R.id.layout_avatar);
        layoutAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row itself is passed along, the same view that gets the context menu
                // listener below.
                mPresenter.toChangeAvatar(layoutAvatar);
            }
        });
        layoutAvatar.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                mPresenter.createAvatarMenu(menu, v);
            }
        });

        findViewById(R.id.layout_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toChangeName();
            }
        });

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled while the presenter works; onFail re-enables it only for the
                // "logout" action.
                v.setEnabled(false);
                mPresenter.logout();
            }
        });

        ListView list = ListView.class.cast(findViewById(R.id.list));
        list.setAdapter(mAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on rows already bound are ignored; an unbound row starts binding with that
                // row's account id.
                if(!mPresenter.get(position).isBinded())
                    mPresenter.toBind(mPresenter.get(position).id);
            }
        });

        mPresenter.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the presenter.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // When the presenter does not handle the item, the default handling runs so other menus
        // keep working.
        return mPresenter.handleAvatarMenu(item) || super.onContextItemSelected(item);
    }

    @Override
    public Activity activity() {
        return this;
    }

    @Override
    public void onInfo(User user) {
        // Avatar and name are reloaded each time the presenter delivers a user.
        JokerGlideModule.loadAvatar(JokerGlideModule.GlideContext.create(this),
                user.getAvatar(), mImgAvatar);

        mTxtName.setText(user.getNickname());
    }

    @Override
    public void onSnsAccountChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(ErrorMessage error, String action, Object data) {
        // Only a failed logout changes the screen, by giving the logout button back.
        if(action.equals("logout"))
            findViewById(R.id.btn_logout).setEnabled(true);
    }

    /**
     * Reads everything from the presenter; getItem and getItemId return null and 0, so row
     * handling here works by position.
     */
    private class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mPresenter.count();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(AccountActivity.this).inflate(R.layout.lvitem_sns_account, null);

            ImageView imageIcon = ImageView.class.cast(view.findViewById(R.id.img_icon));
            TextView txtName = TextView.class.cast(view.findViewById(R.id.txt_name));
            View imageBind = view.findViewById(R.id.img_bind);
            View imageBinded = view.findViewById(R.id.img_binded);

            SnsAccountModel model = mPresenter.get(position);

            imageIcon.setImageResource(model.iconRes);
            // A bound row shows the name followed by the linked nickname, e.g. name "A" and
            // nickname "B" give "A(B)", and shows the bound icon in place of the bind icon.
            if(model.isBinded()){
                txtName.setText(String.format("%s(%s)", model.name, model.snsAccount.getNickname()));
                imageBind.setVisibility(View.GONE);
                imageBinded.setVisibility(View.VISIBLE);
            } else {
                txtName.setText(model.name);
                imageBind.setVisibility(View.VISIBLE);
                imageBinded.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
