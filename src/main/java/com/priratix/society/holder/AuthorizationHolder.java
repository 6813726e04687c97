/*
 * Renders one room authorization request in a list and lets the user approve or refuse it.
 * refreshHolderView fills in the applicant's details and attaches the pass and refuse handlers for
 * that row's request id. Each handler posts the id to its endpoint on a pool thread. The "10000"
 * code is the only one treated as success: it shows a toast and invokes the matching registered
 * callback on the UI thread. Callbacks must be registered through the setters before a successful
 * reply arrives, since they are invoked without a null check.
 */
package com.priratix.society.holder;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.AuthorizationListBean;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.CircleImageView;
import com.lidroid.xutils.http.RequestParams;

/**
 *授权申请
 * */
public class AuthorizationHolder extends BaseHolder<AuthorizationListBean> {
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_phone_num;
    private TextView tv_time;
    private TextView tv_plot_name;
    private TextView tv_room_number;
    private TextView tv_pass;
    private TextView tv_refuse;
    /**
     * Last reply from either button; both background tasks write to it.
     */
    private RequestBean response;
    private CircleImageView iv_head_portrait;
    private TextView tv_type_relation;
    private OnClickPass mOnClickPass;
    private OnClickrefuse mOnClickrefuse;

    /**
     * Invokes the pass callback directly; it must have been set.
     */
    public void OnClickPass() {
        mOnClickPass.OnClick();
    }
    public void OnClickrefuse() {
        mOnClickrefuse.OnClick();
    }
    public interface OnClickPass{
        void OnClick();
    }
    public interface OnClickrefuse{
        void OnClick();
    }
    public void setOnClickPass(OnClickPass listener) {
        mOnClickPass=listener;
    }
    public void setOnClickrefuse(OnClickrefuse listener) {
        mOnClickrefuse=listener;
    }

    @Override
    public View initHolderView() {
            View view = View.inflate(UIUtils.getContext(), R.layout.item_authorization, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            tv_name = view.findViewById(R.id.tv_name);
            tv_type = view.findViewById(R.id.tv_type);
            tv_type_relation = view.findViewById(R.id.tv_type_relation);
            tv_phone_num = view.findViewById(R.id.tv_phone_num);
            tv_time = view.findViewById(R.id.tv_time);
            tv_plot_name = view.findViewById(R.id.tv_plot_name);
            tv_room_number = view.findViewById(R.id.tv_room_number);
            iv_head_portrait = view.findViewById(R.id.iv_head_portrait);
            tv_refuse = view.findViewById(R.id.tv_refuse);
            tv_pass = view.findViewById(R.id.tv_pass);
        view.setFocusable(false);
            return view;
    }

    @Override
    public void refreshHolderView(final AuthorizationListBean data) {
            super.refreshHolderView(data);
            final String id = data.getId();
            // The avatar field is a relative path, appended to the server host.
            BitmapHelper.display(iv_head_portrait,"https://community.example"+data.getAvatar()); //头像
            String uid = data.getMid(); //uid
            tv_name.setText(data.getName());//姓名
            tv_phone_num.setText(data.getPhone());
            // City and district are joined directly, then two spaces, then the area name.
            tv_plot_name.setText(data.getCity() + data.getDistrict() + "  " + data.getBiotope_name());
            tv_time.setText(data.getAdd_time());
            // Produces building + "栋" + room + "单元".
            tv_room_number.setText(data.getBuilding_name() + "栋" + data.getRoom_name() + "单元");
            // Identity "1" shows tv_type, "2" shows tv_type_relation, and any other value hides
            // both. A null identity would throw here.
            if (data.getIdentity().equals("1")) {
                tv_type.setVisibility(View.VISIBLE);
                tv_type_relation.setVisibility(View.GONE);
            } else if (data.getIdentity().equals("2")) {
                tv_type.setVisibility(View.GONE);
                tv_type_relation.setVisibility(View.VISIBLE);
            } else {
                tv_type.setVisibility(View.GONE);
                tv_type_relation.setVisibility(View.GONE);
            }
            tv_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String room_id = Utils.getValue("room_id");
                    String token = Utils.getToken("RoomAuthorizeRefuse");
                    final String cache_token = Utils.getValue("cache_token");
                    final String url = "https://community.example/index.php?g=Platform&m=API&a=RoomAuthorizeRefuse&token=" + token + "&cache_token=" + cache_token;
                    final RequestParams params = new RequestParams();
                    params.addBodyParameter("id", id);

                    // Network work runs on the normal pool; UI feedback is posted back with
                    // runOnUiThread.
                    ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            CommonProtocol protocol = new CommonProtocol();
                            try {
                                response = protocol.load(url, params);
                                // Replies with any other code, or with no code, end silently
                                // without a toast.
                                if(response.getErr_code()!=null&&response.getErr_code().equals("10000")) {
                                    UIUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UIUtils.toast("提交成功");
                                            mOnClickrefuse.OnClick();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Any exception, including a null reply, ends in the failure
                                // toast.
                                UIUtils.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        UIUtils.toast("返回空，提交失败");
                                    }
                                });
                            }
                        }
                    });
                }
            });
            tv_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String room_id = Utils.getValue("room_id");
                    String token = Utils.getToken("RoomAuthorizePass");
                    final String cache_token = Utils.getValue("cache_token");
                    final String url = "https://community.example/index.php?g=Platform&m=API&a=RoomAuthorizePass&token=" + token + "&cache_token=" + cache_token;
                    final RequestParams params = new RequestParams();
                    params.addBodyParameter("id", id);
                    ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            CommonProtocol protocol = new CommonProtocol();
                            try {
                                response = protocol.load(url, params);
                                // Logging a null reply throws here, which also leads to the
                                // failure toast.
                                Log.d("提交失败",response.toString());
                                if(response.getErr_code()!=null&&response.getErr_code().equals("10000")) {
                                    UIUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UIUtils.toast("提交成功");
                                            mOnClickPass.OnClick();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                UIUtils.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        UIUtils.toast("返回空，提交失败");
                                    }
                                });
                            }
                        }
                    });

                }
            });
    }

}
