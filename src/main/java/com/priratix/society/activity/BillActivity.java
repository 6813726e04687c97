/*
 * Shows the user's unpaid property bills and pays them through the Alipay SDK. initView starts
 * getBill, which loads the bills on a pool thread and then, on the UI thread, fills the list,
 * stores the bill ids under "order_id" and calls getPayOrder. getPayOrder posts those ids to the
 * payOrder endpoint and stores the returned pay data under "key". When the user reveals the
 * payment panel, picks Alipay and confirms the dialog, the code reads "key" and runs PayTask on a
 * new thread. The result map goes to mHandler, which updates the screen on the main thread. The
 * steps pass data to each other through Utils values rather than through fields.
 */
package com.priratix.society.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.AlipayBean;
import com.priratix.society.bean.BillBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.holder.BillHolder;
import com.priratix.society.protocol.AlipayProtocol;
import com.priratix.society.protocol.BillProtocol;
import com.priratix.society.utils.AuthResult;
import com.priratix.society.utils.PayResult;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;

    @ViewInject(R.id.tv_title)
    private TextView mTitle;

    @ViewInject(R.id.btn_Bill)
    private Button mBill;

    @ViewInject(R.id.lv_bill)
    private ListView mListView;

    @ViewInject(R.id.btn_paynow)
    private Button mPayNow;

    @ViewInject(R.id.ll_pay)
    private LinearLayout llPay;

    @ViewInject(R.id.rl_pay)
    private RelativeLayout rlPay;

    @ViewInject(R.id.pay_ali_select)
    private ImageButton pay_ali_select;

    @ViewInject(R.id.pay_ali_unselect)
    private ImageButton pay_ali_unselect;

    @ViewInject(R.id.btn_pay)
    private Button mPay;

    @ViewInject(R.id.tv_total2)
    private TextView mTvtotal2;

    @ViewInject(R.id.tv_fee)
    private TextView mTvFee;

    @ViewInject(R.id.sl_bill)
    private ScrollView mSlBill;


    /**
     * Adapter over mList, so adding to mList and then calling notifyDataSetChanged shows new rows.
     */
    private BillAdapter mBillAdapter;
    /**
     * Message for the confirm dialog; it is set only when the Alipay option is chosen.
     */
    private String dialogText;
    /**
     * True only while the selected Alipay icon is showing; btn_paynow opens the dialog only when
     * it is true.
     */
    private boolean paychekcked = false;
    /**
     * Checked once, when the activity instance is built; initView uses it to decide whether to
     * load bills at all.
     */
    boolean hasNetWorld = UIUtils.isNetworkAvailable(UIUtils.getContext());
    /**
     * Filled from a single load in getBill; item 0 carries the total and, in getResult, the bill
     * entries whose ids are paid for.
     */
    private List<BillBean> mList = new ArrayList<>();
    /**
     * Appended on a pool thread by getPayOrder; only its first element's pay data is stored.
     */
    private ArrayList<AlipayBean> mAliList = new ArrayList();
    /**
     * Order string handed to payV2, copied from the "key" value.
     */
    private String orderInfo;
    private boolean click = false;

    @Override
    public void initView() {
        setContentView(R.layout.activity_billlist);
        ViewUtils.inject(this);
        mTitle.setText("物业缴费");

        mBill.setVisibility(View.VISIBLE);

        // The adapter holds mList itself, so later changes to the list only need a notify to show
        // up.
        mBillAdapter = new BillAdapter(mListView, mList);
        mListView.setAdapter(mBillAdapter);

        // getBill asks for the pay order once it has stored the ids of the bills shown.
        if (hasNetWorld) {
            getBill();
        } else {
            // With no network no request is made, so the list stays empty.
            UIUtils.toast("请检查您的网络");
        }
    }

    @Override
    public void initListener() {

        mBack.setOnClickListener(this);
        mBill.setOnClickListener(this);
        mPay.setOnClickListener(this);
        mPayNow.setOnClickListener(this);
        pay_ali_select.setOnClickListener(this);
        pay_ali_unselect.setOnClickListener(this);


    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The two Alipay buttons act as one toggle, with exactly one of them visible; tapping
            // the selected one clears the choice.
            case R.id.pay_ali_select:
                pay_ali_select.setVisibility(View.GONE);
                pay_ali_unselect.setVisibility(View.VISIBLE);
                paychekcked = false;
                break;
            case R.id.pay_ali_unselect:
                pay_ali_unselect.setVisibility(View.GONE);
                pay_ali_select.setVisibility(View.VISIBLE);
                dialogText = "社区app想要打开支付宝";
                paychekcked = true;
                break;
            // Hides the pay and records buttons and reveals the payment-method panels that hold
            // btn_paynow.
            case R.id.btn_pay:
                mPay.setVisibility(View.GONE);
                mBill.setVisibility(View.GONE);
                llPay.setVisibility(View.VISIBLE);
                rlPay.setVisibility(View.VISIBLE);

                break;
            case R.id.btn_paynow:
                // Without a chosen method no dialog opens, so no payment can start.
                if (paychekcked) {
                    showDialog();
                } else {
                    UIUtils.toast("请选择支付方式");
                }

                break;
            case R.id.iv_backout:
                finish();
                break;
            case R.id.btn_Bill:
                startActivity(new Intent(this, BillRecordActivity.class));
                break;
            default:
                break;

        }
    }

    // 物业缴费
    private LoadingPager.LoadedResult getBill() {

        // uid goes in the POST body, while the per-action token and cache_token go in the query
        // string.
        final String uid = Utils.getValue("uid");
        final String token = Utils.getToken("payment");
        final String cache_token = Utils.getValue("cache_token");
        final String url = "https://backend.example/index.php?g=Platform&m=API&a=payment&token=" + token + "&cache_token=" + cache_token;

        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);

        // The network load runs on the shared pool, and every view and list change is posted back
        // to the UI thread.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {

                BillProtocol mBillProtocol = new BillProtocol();
                List<BillBean> list = mBillProtocol.load(url, params);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is kept only when its first bean has at least one bill entry;
                        // otherwise mList stays empty and the empty state below is shown.
                        if (list != null && !list.isEmpty() && list.get(0).getResult() != null && list.get(0).getResult().size() > 0) {
                            mList.addAll(list);
                        }

                        if (mList.size() > 0) {
                            mPay.setVisibility(View.VISIBLE);

                            // The header total comes from the first bean's unpaid_expenses, not
                            // from adding up the rows.
                            mTvtotal2.setText(mList.get(0).getUnpaid_expenses());
                            StringBuffer sb = new StringBuffer(256);
                            if (mList.get(0).getResult().size() > 0) {
                                // For example, ids 12 and 15 build "12,15,", and the substring
                                // drops the last comma to give "12,15".
                                for (int i = 0; i < mList.get(0).getResult().size(); i++) {
                                    sb.append(mList.get(0).getResult().get(i).getId() + ",");
                                }
                                String orderIds = sb.toString().substring(0, sb.length() - 1);
                                Log.i("substring",orderIds);

                                // Read back by getPayOrder as the order_id body parameter.
                                Utils.putValue("order_id", orderIds);
                                getPayOrder();
                            }
                        } else {
                            // When there are no bills, the fee notice replaces the bill scroll
                            // view.
                            mTvFee.setVisibility(View.VISIBLE);
                            mSlBill.setVisibility(View.GONE);
                        }
                        mBillAdapter.notifyDataSetChanged();

                    }
                });

            }
        });
        // Returns SUCCESS at once, before the pool task has run, so the value does not report
        // whether the load worked.
        return LoadingPager.LoadedResult.SUCCESS;
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BillActivity.this)
                .setMessage(dialogText)

                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty stored "key" leaves orderInfo with its earlier value.
                        if (!TextUtils.isEmpty(Utils.getValue("key"))) {

                            orderInfo = Utils.getValue("key");
                        }
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 waits for the Alipay flow to finish, which is why it runs
                                // on its own thread instead of the UI thread.
                                PayTask alipay = new PayTask(BillActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                // The result map travels to mHandler, tagged SDK_PAY_FLAG, so the
                                // UI is updated on the main thread.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        // 在子线程中发起支付
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    }
                })
                .setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Message codes that tell mHandler whether msg.obj holds a payment result or an authorization
     * result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.i("result", resultInfo + "resultInfo");
                    Log.i("result", resultStatus + "resultStatus");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        UIUtils.toast("支付成功");
                        // removeAll with the list itself empties mList; the screen then shows the
                        // same empty state getBill uses when there are no bills.
                        mList.removeAll(mList);
                        mBillAdapter.notifyDataSetChanged();
                        mTvFee.setVisibility(View.VISIBLE);
                        mSlBill.setVisibility(View.GONE);

                    } else {

                        UIUtils.toast("支付失败");
                    }
                    break;
                }
                // Authorization counts as a success only when the status is "9000" and the result
                // code is also "200"; either the toast shows the auth code.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(BillActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(BillActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
            }
        }
    };

    /**
     * Supplies a BillHolder for each row, and SuperBaseAdapter binds each BillBean in the data
     * source to it.
     */
    private class BillAdapter extends SuperBaseAdapter<BillBean> {

        public BillAdapter(AbsListView absListView, List<BillBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<BillBean> getSpecialHolder() {
            return new BillHolder();
        }
    }

    /**
     * Asks the server for the Alipay pay data that covers the bill ids getBill stored.
     */
    private void getPayOrder() {

        final String uid = Utils.getValue("uid");
        // Read when the request is built, so it holds the ids getBill has just saved.
        final String order_id = Utils.getValue("order_id");
        final String token = Utils.getToken("payOrder");
        final String cache_token = Utils.getValue("cache_token");
        final String url = "https://backend.example/index.php?g=Platform&m=API&a=payOrder&token=" + token + "&cache_token=" + cache_token;

        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("order_id", order_id);
        // pay_type is sent as the fixed value "1".
        params.addBodyParameter("pay_type", "1");

        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {

                AlipayProtocol mAlipay = new AlipayProtocol();
                List<AlipayBean> list = mAlipay.load(url, params);
                // A null load is treated as an empty result, so nothing is stored and "key" keeps
                // any earlier value.
                if (list == null) {
                    list = new ArrayList<>();
                }

                mAliList.addAll(list);
                if (mAliList.size() > 0) {

                    // Stored under "key" for the dialog's confirm button, which reads it when the
                    // payment starts.
                    Utils.putValue("key", mAliList.get(0).getPay_data());

                }

            }
        });

    }
}
