/*
 * Builds the profile tab: it inflates the profile layout, fills the user name, avatar and
 * community label from values read through Utils.getValue, and sends taps on its entries to other
 * activities. Both initSuccessView and onResume post a what=0 message to the shared handler, which
 * sets the name text and picks either the default avatar or one loaded by BitmapHelper. A stored
 * uid equal to the literal string "null" marks a guest throughout. For a guest, isGuest shows a
 * toast and blocks most entries, while the settings button and the location picker stay open.
 * initData loads nothing and always reports SUCCESS.
 */
package com.priratix.society.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.activity.BillActivity;
import com.priratix.society.activity.LoginActivity;
import com.priratix.society.activity.MessageCenterActivity;
import com.priratix.society.activity.MyCarActivity;
import com.priratix.society.activity.MyHouseActivity;
import com.priratix.society.activity.MyOrderActivity;
import com.priratix.society.activity.MydataActivity;
import com.priratix.society.activity.SelectCityActivity;
import com.priratix.society.activity.SettingActivity;
import com.priratix.society.activity.SwitchActivity;
import com.priratix.society.adapter.LazyFragmentPagerAdapter;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.CircleImageView;

public class MyFragment extends BaseFragment implements View.OnClickListener, LazyFragmentPagerAdapter.Laziable {

    private TextView mLocation;
    private ImageButton mSetting;
    private CircleImageView mHeadView;
    private TextView mNotice;
    private TextView mFee;
    private TextView mMyHouse;
    private TextView mCar;
    private TextView mMyOrder;
    private TextView username;
    /**
     * Sent to SelectCityActivity as the "requestcode" extra. The activity is opened with
     * startActivity, so the value only travels inside the intent.
     */
    public static final int PICKER_ONE = 0;
    private String uid;
    private String imageUrl;
    private RelativeLayout mMyData;
    private RelativeLayout mSwitch;
    /**
     * No empty-state view is supplied; initData in this class only ever returns SUCCESS.
     */
    @Override
    protected View initEmptyView() {
        return null;
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * what=0 messages carry the text to show as the user name in obj.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    String status=(String) msg.obj;
                    // The name view is null-checked so a message handled before initSuccessView
                    // has looked up the views does not throw.
                    if(username!=null)
                    username.setText(status);
                    // A guest gets the bundled default avatar. Otherwise the path stored under
                    // "avatar" is appended to the API host and BitmapHelper loads it into the head
                    // view.
                    if(Utils.getValue("uid").equals("null")){
                        if(mHeadView!=null)
                        mHeadView.setImageResource(R.drawable.client_img);
                    }else{
                         BitmapHelper.display(mHeadView,"https://api.community.example" + Utils.getValue("avatar"));
                    }

                    break;
            }
        }
    };

    @Override
    public View initSuccessView() {
        // Inflated with no parent, so the caller decides where the returned view is attached.
        View view = View.inflate(getContext(), R.layout.fragment_my, null);
        mLocation = view.findViewById(R.id.tv_location);
        mSetting = view.findViewById(R.id.ibtn_setting);
        mHeadView = view.findViewById(R.id.civ_headview);
        uid = Utils.getValue("uid");
        mNotice = view.findViewById(R.id.tv_noticeceter);
        mFee = view.findViewById(R.id.tv_fee);
        mMyHouse = view.findViewById(R.id.tv_myhouse);
        mCar = view.findViewById(R.id.tv_mycar);
        mMyOrder = view.findViewById(R.id.tv_myorder);
        username = view.findViewById(R.id.tv_fragment_username);
        // Shows the stored nickname at once; the handler message posted below overwrites it on a
        // later turn of the message loop.
        username.setText(Utils.getValue("nickname"));
        mMyData = view.findViewById(R.id.rl_mydata);
        mSwitch = view.findViewById(R.id.rl_myswitch);
        // Location label precedence: with a biotopeId, show "cell" only if it is non-empty,
        // otherwise leave the layout's own text. Without a biotopeId, show default_biotope_name,
        // or the not-selected text when that is empty too. For example, biotopeId "12" with an
        // empty cell leaves the label untouched.
        if (mLocation!=null){

            if (!TextUtils.isEmpty(Utils.getValue("biotopeId"))) {
                if (!TextUtils.isEmpty(Utils.getValue("cell"))) {
                    mLocation.setText(Utils.getValue("cell"));
                }
            } else {
                if(!TextUtils.isEmpty(Utils.getValue("default_biotope_name"))) {
                    mLocation.setText(Utils.getValue("default_biotope_name"));
                } else {
                    mLocation.setText("未选择");
                }
            }
            // A guest always sees the not-selected text, overriding whatever the branches above
            // set.
            if (Utils.getValue("uid").equals("null")) {
                mLocation.setText("未选择");
            }
        }
        // A guest gets the login/register prompt as the name, not the plain guest label that
        // onResume uses. The text is applied when the handler processes the message, after this
        // method has returned the view.
        Message message=new Message();
        message.what=0;
        if (Utils.getValue("uid").equals("null")){
             message.obj="点击登录/注册";
        }else {
             message.obj=Utils.getValue("nickname");
        }

        handler.sendMessage(message);
        // Must run after every findViewById above; a view missing from the layout would make
        // initListener throw.
        initListener();
        return view;
    }

    /**
     * All tappable entries share this fragment's onClick, which tells them apart by view id.
     */
    private void initListener() {
        mLocation.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mHeadView.setOnClickListener(this);
        mNotice.setOnClickListener(this);
        mFee.setOnClickListener(this);
        mMyHouse.setOnClickListener(this);
        mCar.setOnClickListener(this);
        mMyOrder.setOnClickListener(this);
        mMyData.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        mHeadView.setOnClickListener(this);
    }

    @Override
    protected LoadingPager.LoadedResult initData() {

        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fee:
                if (!isGuest()) {
                    startActivity(new Intent(getContext(), BillActivity.class));
                }
                break;
            case R.id.rl_mydata:
                if (!isGuest()) {
                    startActivity(new Intent(getContext(), MydataActivity.class));
                }
                break;
            case R.id.rl_myswitch:
                if (!isGuest()) {
                    startActivity(new Intent(getContext(), SwitchActivity.class));
                }
                break;
            case R.id.tv_location:
                // The location picker opens for guests as well. Before it opens, the current cell
                // is copied into "celocation", but only if it is non-empty, so an older celocation
                // survives otherwise.
                Intent intent = new Intent(getContext(), SelectCityActivity.class);
                intent.putExtra("requestcode", PICKER_ONE);
                if (!TextUtils.isEmpty(Utils.getValue("cell"))){
                    Utils.putValue("celocation",Utils.getValue("cell"));
                }
                startActivity(intent);
                break;
            case R.id.civ_headview:
                // The head view is the one entry with a guest path: guests go to LoginActivity and
                // logged-in users go to MydataActivity.
                if(isGuest()){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else {
                    startActivity(new Intent(getContext(),MydataActivity.class));
                }
                break;
            case R.id.tv_myhouse:
                if (!isGuest()) {
                    startActivity(new Intent(getContext(), MyHouseActivity.class));
                }
                break;
            case R.id.tv_mycar:
                if (!isGuest()) {
                    startActivity(new Intent(getContext(), MyCarActivity.class));
                }
                break;
            case R.id.tv_myorder:
                if (!isGuest()) {
                    startActivity(new Intent(getContext(), MyOrderActivity.class));
                }
                break;
            case R.id.ibtn_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.tv_noticeceter:
                if (!isGuest()) {
                    startActivity(new Intent(getContext(), MessageCenterActivity.class));
                }
                break;
        }

    }

    /**
     * Besides returning true for a guest, it shows the guest toast as a side effect. Each call on
     * a guest therefore shows one toast, so callers check it once per click.
     */
    private boolean isGuest() {
        boolean isGuest=false;
        if(Utils.getValue("uid").equals("null")){
            UIUtils.toast("游客不能访问,请登录！");
            isGuest=true;
        }
        return isGuest;
    }

    @Override
    public void onResume() {
        // Refreshes the name on every resume, so a login or logout done in another activity shows
        // up here. A guest gets the plain guest label at this point.
        Message message=new Message();
        message.what=0;
        if (Utils.getValue("uid").equals("null")){
            message.obj="游客";
        }else {
            message.obj=Utils.getValue("nickname");
        }

        handler.sendMessage(message);
        // Repeats the location precedence from initSuccessView. mLocation is null-checked because
        // it is still unset if initSuccessView has not run yet.
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLocation != null) {

                    if (!TextUtils.isEmpty(Utils.getValue("biotopeId"))) {
                        if (!TextUtils.isEmpty(Utils.getValue("cell"))) {
                            mLocation.setText(Utils.getValue("cell"));
                        }
                    } else {
                        if(!TextUtils.isEmpty(Utils.getValue("default_biotope_name"))) {
                            mLocation.setText(Utils.getValue("default_biotope_name"));
                        } else {
                            mLocation.setText("未选择");
                        }
                    }
                    if (Utils.getValue("uid").equals("null")) {
                        mLocation.setText("未选择");
                    }
                }
            }
        });
        // The parent's onResume is called only after the refresh work has been queued.
        super.onResume();
    }
}
