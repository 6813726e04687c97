/*
 * Lets the user type a name, looks it up through the searchBiotope endpoint on a pool thread, and
 * shows the returned name, or a not-found message, in TV_name. Tapping a shown name stores it
 * under default_biotope_name, opens MainActivity and finishes every activity registered in the
 * shared selectActivities list. The view fields are filled by ViewUtils.inject in initView, so
 * initListener, which uses them, has to run after it.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.MainActivity;
import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.CellListBean;
import com.priratix.society.bean.SearchBiotopeBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.SearchBiotopeProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SearchCellActivity extends BaseActivity {

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.et_search)
    private AutoCompleteTextView etSearch;
    @ViewInject(R.id.btn_cancel)
    private Button btnSearch;
    @ViewInject(R.id.tv_name)
    private TextView TV_name;
    private List<CellListBean> mList = new ArrayList<CellListBean>();
    private String pickerNames[];
    private String cellnames[];
    private int requestcode;
    private String[] cellList;


    @Override
    public void init() {
        // Falls back to 1 when the launching intent carries no requestcode extra.
        requestcode = getIntent().getIntExtra("requestcode", 1);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_searchcell);
        // Fills the @ViewInject fields; any use of mBack, mTitle, etSearch, btnSearch or TV_name
        // before this sees null.
        ViewUtils.inject(this);
        // Registering here is what lets selectexit finish this screen along with the other
        // selection screens.
        selectActivities.add(this);
        mTitle.setText("搜索小区");
    }


    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            // Held on the listener, so every click overwrites the same field on a worker thread,
            // and the UI runnables read whichever result was loaded last.
            SearchBiotopeBean searchBiotopeBean = new SearchBiotopeBean();
            @Override
            public void onClick(View v) {
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The search text is read when the task runs, not when the button is
                        // pressed.
                        String name = etSearch.getText().toString();
                        Log.d("searchBiotope", name);
                        String token = Utils.getToken("searchBiotope");
                        // The token is built for the method name and sent in the query string,
                        // while the search name goes in the POST body.
                        String url = "https://api.example/index.php?g=Platform&m=API&a=searchBiotope&token=" + token;
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("name", name);
                        SearchBiotopeProtocol searchBiotopeProtocol = new SearchBiotopeProtocol();
                        // A null result is handled below by showing the not-found text instead of
                        // a name.
                        searchBiotopeBean = searchBiotopeProtocol.load(url, params);
                        // show the result only once the search has finished
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (searchBiotopeBean == null){
                                    TV_name.setText("找不到该小区");
                                }else {
                                    TV_name.setText(searchBiotopeBean.getName());
                                    // Replaced on each successful search; the click reads the bean
                                    // field at tap time, so it stores the most recently loaded
                                    // name.
                                    TV_name.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Utils.putValue("default_biotope_name", searchBiotopeBean.getName());
                                            Intent intent = new Intent(UIUtils.getContext(), MainActivity.class);
                                            startActivity(intent);
                                            // Finishes this and every other registered selection
                                            // screen, leaving MainActivity on top.
                                            selectexit();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });



            }
        });


    }

    /**
     * Static because it walks the shared static list of selection screens and calls finish on
     * each.
     */
    public static void selectexit() {
        for (ActionBarActivity activity : selectActivities) {
            activity.finish();
        }
    }

    /**
     * Message what 0 carries a String[] in obj, which becomes the suggestion list of the
     * auto-complete search box.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cellnames = (String[]) msg.obj;
                    Log.e("PICKER_ONE", "" + pickerNames);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            SearchCellActivity.this, android.R.layout.simple_list_item_1,
                            cellnames);
                    etSearch.setAdapter(adapter);
                    break;

            }

        }

    };
}
