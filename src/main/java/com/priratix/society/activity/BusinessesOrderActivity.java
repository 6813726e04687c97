/*
 * Lets the user book an appointment with a merchant whose name, summary, distance, logo path and
 * id arrive as intent extras. initView injects the views, fills the header and attaches listeners
 * to the three text fields and the time row. initialAlertDialog builds a date and time picker
 * whose radio listeners write selectDate and selectTime, and its confirm button joins them into
 * the displayed time. The flags sign1 to sign4 are shared between the TextChange watcher and the
 * confirm handler, and the submit button's enabled state is computed from all of them. The submit
 * click listener is attached inside the confirm handler and posts the form on a pool thread,
 * closing the screen on success.
 */
package com.priratix.society.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.DateUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class BusinessesOrderActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.rl_selecttime)
    private RelativeLayout mSelectTime;
    @ViewInject(R.id.tv_timeselect)
    private TextView mtvSelectTime;
    /**
     * Both stay null until a radio button in their group is checked, and the confirm button tests
     * for null to tell whether a choice was made; being fields, they keep their values when the
     * dialog is opened again.
     */
    private String selectDate , selectTime;//选择的时间
    private String strTime;
    @ViewInject(R.id.et_content)
    private EditText mEtContent;//意见
    @ViewInject(R.id.et_name)
    private EditText mEtName;//姓名
    @ViewInject(R.id.et_phonenum)
    private EditText mEtPhone;//电话
    @ViewInject(R.id.btn_submit)
    private Button mSubmmit;
    private RequestBean response;
    /**
     * sign1, sign2 and sign3 mean non-empty note, name and phone and are set by TextChange; sign4
     * means a time has been confirmed and is set by the dialog's confirm button.
     */
    private boolean sign1 , sign2 , sign3 , sign4;
    @ViewInject(R.id.tv_location)
    private TextView mTvLocation;
    @ViewInject(R.id.tv_yydistance)
    private TextView mTvdistance;
    @ViewInject(R.id.iv_repair)
    private ImageView mIvBsRepair;
    /**
     * Merchant id taken from the "rid" extra and sent as the rid body parameter.
     */
    private String bId;
    @ViewInject(R.id.tv_yytitile)
    private TextView mBunTitle;
    @ViewInject(R.id.tv_yycontent)
    private TextView mTvbscontent;

    @Override
    public void initData() {

    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_businessorder);
        // Must run after setContentView, because it resolves the @ViewInject ids in the inflated
        // layout; the annotated fields are null before it.
        ViewUtils.inject(this);
        mSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initialAlertDialog();
            }
        });
        mTitle.setText("预约");
        // Each field gets its own TextChange, but every instance rereads all three fields, so
        // typing in any one recomputes all three flags.
        mEtContent.addTextChangedListener(new TextChange());//意见
        mEtName.addTextChangedListener(new TextChange());//姓名
        mEtPhone.addTextChangedListener(new TextChange());//电话
        // The address comes from the value stored by Utils under "houseOfFix".
        mTvLocation.setText(Utils.getValue("houseOfFix"));//地址
        mTvdistance.setText(getIntent().getStringExtra("distance"));//距离
        bId = getIntent().getStringExtra("rid");//ID
        mBunTitle.setText(getIntent().getStringExtra("restaurantName"));//商户名字
        mTvbscontent.setText(getIntent().getStringExtra("summary"));//内容
        //图片
        if(!TextUtils.isEmpty(getIntent().getStringExtra("logo"))){
            // The logo extra is a path appended to the server base; a missing or empty logo falls
            // back to default_small.
            BitmapHelper.display(mIvBsRepair,"https://app.example"+getIntent().getStringExtra("logo"));
        }else {
            mIvBsRepair.setImageResource(R.drawable.default_small);
        }
    }

    //时间选择
    private void initialAlertDialog() {
        View alertDialogView = View.inflate(BusinessesOrderActivity.this,R.layout.dialog_timeselect,null);
        final Button btNegative = alertDialogView.findViewById(R.id.btn_negative);
        final Button btPositive = alertDialogView.findViewById(R.id.btn_positive);
        final RadioGroup rgAlertDialog = alertDialogView.findViewById(R.id.rgAlertDialog);
        final RadioGroup rgAlertDialog2 = alertDialogView.findViewById(R.id.rgAlertDialog2);
        final RadioButton date1 = alertDialogView.findViewById(R.id.rb_data1);
        final RadioButton date2 = alertDialogView.findViewById(R.id.rb_data2);
        final RadioButton date3 = alertDialogView.findViewById(R.id.rb_data3);
        RadioButton date4 = alertDialogView.findViewById(R.id.rb_data4);
        // The first two buttons show fixed labels while their selected value is read from
        // getSevendate() entries 0 and 1 in the listener; the last two show and send entries 2 and
        // 3, so the list needs at least four entries.
        List<String> dates = DateUtils.getSevendate();
        date1.setText("今天");
        date2.setText("明天");
        date3.setText(dates.get(2));
        date4.setText(dates.get(3));
        // Kept so the date listener can read the text of the third and fourth buttons.
        final List<RadioButton> mList = new ArrayList();
        mList.add(date1);
        mList.add(date2);
        mList.add(date3);
        mList.add(date4);
        // Cancelable, so back or an outside tap closes it without touching the current selection.
        final AlertDialog identifyDialog = new AlertDialog.Builder(BusinessesOrderActivity.this) .setCancelable(true).setView(alertDialogView).create();
        identifyDialog.show();
        setListnerForViewsInAlertDialog(btNegative, btPositive, rgAlertDialog, rgAlertDialog2, identifyDialog,mList);
    }

    /**
     * The two radio groups only record choices in fields; the confirm button checks and applies
     * them, and the cancel button just closes the dialog.
     */
    private void setListnerForViewsInAlertDialog(Button btNegative, Button btPositive, final RadioGroup rgAlertDialog,
                                                 RadioGroup rgAlertDialog2, final AlertDialog identifyDialog, final List<RadioButton> mList) {

        btPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The date is checked first, so with nothing chosen only the date toast appears.
                if (null==selectDate){
                    Toast.makeText(UIUtils.getContext(),"您并没有选择任何日期",Toast.LENGTH_SHORT).show();
                }else
                {
                    if (null==selectTime){
                        Toast.makeText(UIUtils.getContext(),"您并没有选择任何时间",Toast.LENGTH_SHORT).show();
                    }else{
                        // Joined with no separator: a date text D and the slot "14:00-16:00" give
                        // "D14:00-16:00".
                        strTime = selectDate+selectTime;
                        mtvSelectTime.setText(strTime);
                        sign4 = mtvSelectTime.getText().length()>0;
                        // The chosen time is also stored under "expect_time" through Utils.
                        Utils.putValue("expect_time",mtvSelectTime.getText().toString());
                        Log.i("business",""+sign1+sign2+sign3+sign4);
                        if(sign4){//选了时间就设提交监听，四个都符合条件则变按钮
                            // Enabled from the other three flags, which TextChange keeps current
                            // as the user types.
                            mSubmmit.setEnabled(sign1 && sign2 && sign3);
                            // Each confirm replaces the previous listener; the handler reads the
                            // fields when submit is clicked, not when the time was confirmed.
                            mSubmmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The request is built and sent only when UIUtils.net()
                                    // returns false; otherwise the click does nothing here.
                                    if(!UIUtils.net()){
                                        String uid = Utils.getValue("uid");//UID
                                        String rid = bId;//商家ID
                                        String appointmenter_name = mEtName.getText().toString();//姓名
                                        String appointmenter_phone = mEtPhone.getText().toString();//电话
                                        String hope_time = mtvSelectTime.getText().toString();//预约时间
                                        String content = mEtContent.getText().toString();//内容
                                        //进行url的拼接
                                        String cache_token =  Utils.getValue("cache_token");
                                        // The token is derived from the action name
                                        // "setAppointment" and travels in the query string with
                                        // cache_token, while the form values go in the body.
                                        String token = Utils.getToken("setAppointment");
                                        final String url = "https://app.example/index.php?"+"g=Platform&m=API&a=setAppointment"+
                                                "&token="+token+ "&cache_token="+cache_token;

                                        final RequestParams params = new RequestParams();
                                        params.addBodyParameter("uid",uid);
                                        params.addBodyParameter("rid",rid);
                                        params.addBodyParameter("appointmenter_name",appointmenter_name);
                                        params.addBodyParameter("appointmenter_phone",appointmenter_phone);
                                        params.addBodyParameter("hope_time",hope_time);
                                        params.addBodyParameter("content",content);

                                        // The network call runs on a pool thread; views and toasts
                                        // are touched only through UIUtils.runOnUiThread.
                                        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                CommonProtocol protocol = new CommonProtocol();
                                                // Stored in a field so the UI-thread runnable can
                                                // read its message; a null result ends the task with
                                                // no feedback.
                                                response = protocol.load(url, params);
                                                if (response == null) {
                                                    return;
                                                }
                                                // An err_code of "10000" counts as success: toast
                                                // and close; any other code shows the server's
                                                // err_msg.
                                                if (response.getErr_code().equals("10000")) {
                                                    UIUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            UIUtils.toast("预约成功");
                                                            finish();
                                                        }
                                                    });
                                                }else
                                                {
                                                    UIUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                           UIUtils.toast(response.getErr_msg());
                                                        }
                                                    });

                                                }
                                            }
                                        });


                                    }
                                }
                            });

                        }else{//其中有一个以上不符合条件
                            mSubmmit.setEnabled(false);
                        }
                        // Reached only when both a date and a time were chosen, so a missing
                        // choice leaves the dialog open behind its toast.
                        dismissAlertDialog(identifyDialog);
                    }

                }

            }
        });
        //取消按钮的点击事件
        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog(identifyDialog);
            }
        });
        //这里是日期
        rgAlertDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For the third and fourth buttons the value sent is simply the text shown on
                // them.
                if(checkedId==R.id.rb_data1){//今天、明天送出的是日期
                    selectDate = DateUtils.getSevendate().get(0);
                }else if(checkedId==R.id.rb_data2){
                    selectDate = DateUtils.getSevendate().get(1);
                }else if(checkedId==R.id.rb_data3){
                   selectDate = mList.get(2).getText().toString();
                }else if(checkedId==R.id.rb_data4){
                    selectDate = mList.get(3).getText().toString();
                }

            }
        });
        rgAlertDialog2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //这里是时间
                if(checkedId==R.id.rb_time1){
                    // These slot strings become the tail of the appointment time text.
                    selectTime = "12:00-14:00";
                }else if(checkedId==R.id.rb_time2){
                    selectTime = "14:00-16:00";
                }else if(checkedId==R.id.rb_time3){
                    selectTime = "16:00-17:00";
                }else if(checkedId==R.id.rb_time4){
                    selectTime = "17:00-19:00";
                }
            }
        });

    }

    /**
     * Null-guarded so it can be called with any dialog reference.
     */
    private void dismissAlertDialog(AlertDialog identifyDialog){
        if(identifyDialog!=null){
            identifyDialog.dismiss();
        }
    }

    @Override
    public void initListener() {
        //点击返回
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onClick(View v) {
    }
    /*输入框监听*/
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //获取意见长度
            sign1 = mEtContent.getText().length()>0;
            Utils.putValue("theme",mEtContent.getText().toString());
            sign2 = mEtName.getText().length() >0;
            Utils.putValue("theme",mEtName.getText().toString());
            sign3 = mEtPhone.getText().length()>0;
            Utils.putValue("content",mEtPhone.getText().toString());
            // sign4 is included, so filling all three fields before choosing a time still leaves
            // the button disabled.
            mSubmmit.setEnabled(sign1 && sign2 && sign3 && sign4);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
