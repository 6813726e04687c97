/*
 * Collects a free-text feedback message and posts it with the user's uid. A TextChange watcher
 * enables the submit button only while the field has text. The button calls submit when
 * UIUtils.net() returns false, which sends the request on a pool thread, toasts the result through
 * the UI thread and closes the screen on success.
 */
package com.priratix.society.activity;

import android.text.Editable;
import android.text.TextWatcher;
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
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/*意见反馈*/
public class FeedbackActivity extends BaseActivity {
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.et_content)
    private EditText mContent;
    @ViewInject(R.id.btn_submmit)
    private Button mSubmit;
    private RequestBean response;
    private RequestParams params;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_feedback);
        // Runs after setContentView so the annotated fields are filled from the inflated layout.
        ViewUtils.inject(this);
        mTitle.setText("意见反馈");
        mContent.addTextChangedListener(new TextChange());
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit runs only when UIUtils.net() returns false.
                if(!UIUtils.net()){
                    submit();
                }
            }
        });

    }

    /**
     * Has no empty-text check of its own; it depends on the watcher disabling the button while the
     * field is empty.
     */
    private void submit(){

        /*反馈意见*/
        String uid = Utils.getValue("uid");//UID
        String content = mContent.getText().toString();//内容
        //进行url的拼接
        String cache_token =  Utils.getValue("cache_token");
        // Token derived from the action name "setFeedBack" and sent in the query with cache_token;
        // uid and content go in the body.
        String token = Utils.getToken("setFeedBack");
        final String url = "https://app.example/index.php?"+"g=Platform&m=API&a=setFeedBack"+
                "&token="+token+ "&cache_token="+cache_token;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("content",content);

        // The request runs on a pool thread so the UI thread is not blocked while waiting.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                response = protocol.load(url, params);
                // "10000" counts as success and the screen closes; any other code shows the
                // server's err_msg.
                if (response.getErr_code().equals("10000")) {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast("提交成功");
                        }
                    });
                    finish();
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
    /*输入框监听*/
    class  TextChange implements  TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recomputed on every edit, so clearing the field disables the button again.
            boolean Sign1 = mContent.getText().length()>0;

            if(Sign1){
               mSubmit.setEnabled(true);
            }else{
                mSubmit.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
