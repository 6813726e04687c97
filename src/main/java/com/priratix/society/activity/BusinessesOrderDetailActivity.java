/*
 * Shows a booked appointment and lets the user submit a review for it. initView fills every field
 * from intent extras and, when evaluate_content is non-empty, hides the review input and button
 * and shows the saved review instead. The button's listener calls assess, which rejects empty
 * text, then posts uid, merchant rid, appointment id and the review on a pool thread and closes
 * the screen on success.
 */
package com.priratix.society.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/*预约详情界面*/

public class BusinessesOrderDetailActivity extends BaseActivity{

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_pjcontent)
    private TextView mTvpjContent;
    @ViewInject(R.id.btn_submmit)
    private Button mBassess;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    /**
     * Kept in a field so the UI-thread runnable can read err_msg after the pool thread stores it.
     */
    private RequestBean rResponse;
    @ViewInject(R.id.et_content)
    private TextView mEtContent;//意见
    @ViewInject(R.id.et_name)
    private TextView mName;
    @ViewInject(R.id.et_phonenum)
    private TextView mPhone;
    @ViewInject(R.id.tv_timeselect)
    private TextView mTime;
    @ViewInject(R.id.tv_ydlocation)
    private TextView mydLocation;
    @ViewInject(R.id.tv_yddistance)
    private TextView mydDistance;
    @ViewInject(R.id.iv_repair)
    private ImageView mIv;//图片
    @ViewInject(R.id.tv_ydtitile)
    private TextView mydTitle;
    @ViewInject(R.id.tv_ydcontent)
    private TextView mydContent;
    @ViewInject(R.id.et_pjcontent)//评价内容
    private EditText mEtpjContent;
    @ViewInject(R.id.tv_pk)
    private TextView mPk;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_businessdetailorder);
        // Must follow setContentView so the @ViewInject ids can be found in the layout.
        ViewUtils.inject(this);
        mTitle.setText("预约详情");
        mydTitle.setText(getIntent().getStringExtra("restaurant_name"));//标题
        mydDistance.setText(getIntent().getStringExtra("distance"));//距离
        mydContent.setText(getIntent().getStringExtra("summary"));//商家简介
        mEtContent.setText(getIntent().getStringExtra("content"));//意见
        mName.setText(getIntent().getStringExtra("appointmenter_name"));
        mPhone.setText(getIntent().getStringExtra("appointmenter_phone"));
        mTime.setText(getIntent().getStringExtra("hope_time"));
        // Built as biotope_name + "_" + area_num + building_num + room_name, e.g. "A", "1", "2",
        // "301" give "A_12301"; a missing extra is null and concatenates as "null".
        mydLocation.setText(getIntent().getStringExtra("biotope_name")+"_"+getIntent().getStringExtra("area_num")
                +getIntent().getStringExtra("building_num")+getIntent().getStringExtra("room_name"));
        if(!TextUtils.isEmpty(getIntent().getStringExtra("logo"))){
            BitmapHelper.display(mIv,"https://app.example"+getIntent().getStringExtra("logo"));
        }else {
            mIv.setImageResource(R.drawable.default_small);
        }
        // With a saved review the button is gone, so assess cannot be reached from it.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("evaluate_content"))){//如果有评论则显示已评论
            /*判断评论内容是否存在*/
            mBassess.setVisibility(View.GONE);
            mEtpjContent.setVisibility(View.GONE);
            mTvpjContent.setVisibility(View.VISIBLE);
            mTvpjContent.setText(getIntent().getStringExtra("evaluate_content"));
            mPk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBassess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBassess.setFocusable(true);
                // The review is sent only when UIUtils.net() returns false.
                if(!UIUtils.net()){
                    assess();
                }
            }
        });
    }
    /**
     * Extras are read at call time; the empty check comes before the token is made, so blank text
     * sends nothing.
     */
    private void assess(){
        /*评论*/

        String uid = Utils.getValue("uid");//UID
        String rid = getIntent().getStringExtra("rid");//商家ID
        String id = getIntent().getStringExtra("id");
        //进行url的拼接
        String cache_token =  Utils.getValue("cache_token");
        String content = mEtpjContent.getText().toString();
        //非空判断
        if(TextUtils.isEmpty(content)){
            UIUtils.toast("评价内容不能为空！");
        }else{
            // Token derived from the action name "setComments", sent in the query with
            // cache_token.
            String token = Utils.getToken("setComments");
            final String url = "https://app.example/index.php?"+"g=Platform&m=API&a=setComments"+
                    "&token="+token+ "&cache_token="+cache_token;

            final RequestParams params = new RequestParams();
            params.addBodyParameter("uid",uid);
            params.addBodyParameter("rid",rid);
            params.addBodyParameter("content",content);
            params.addBodyParameter("id",id);
            // Network work runs off the UI thread; every view change is posted back with
            // runOnUiThread.
            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    CommonProtocol protocol = new CommonProtocol();
                    rResponse = protocol.load(url, params);
                    // "10000" counts as success: the input is cleared and the screen closes; other
                    // codes show err_msg.
                    if (rResponse.getErr_code().equals("10000")) {
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.toast("评价成功");
                                mEtpjContent.setText("");
                                mTime.setFocusable(true);
                                finish();
                            }
                        });
                    }else {
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.toast(rResponse.getErr_msg());
                            }
                        });

                    }
                }
            });
        }
    }
}
