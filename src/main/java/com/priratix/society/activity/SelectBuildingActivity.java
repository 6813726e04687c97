/*
 * Picks an area, then a building, then a room, and returns the chosen path to the caller. Area
 * names come from key-value entries areaListSize and areaList0..n read in init; picking an area
 * looks up its id under "Area"+name and fetches buildings, whose names and ids are written back as
 * buidListSize, buidList<i> and name-to-id entries, then read again on the UI thread to fill the
 * right pane. Picking a building fetches rooms and shows a single-choice dialog; confirming sends
 * area+building+room as rpString with result code 123. Both back paths copy cell2 into cell before
 * finishing.
 */
package com.priratix.society.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratix.society.R;
import com.priratix.society.adapter.SelectCityOneAdapter;
import com.priratix.society.adapter.SelectCityTwoAdapter;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.AreasBean;
import com.priratix.society.bean.BuildingBean;
import com.priratix.society.bean.RegionModel;
import com.priratix.society.bean.RoomBean;
import com.priratix.society.db.RegionDao;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.BuildProtocol;
import com.priratix.society.protocol.RoomProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SelectBuildingActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    private List<Map<String,Object>> mainList;
    private int requestcode;
    private RegionDao mRegionDao;
    SelectCityOneAdapter mainAdapter;
    SelectCityTwoAdapter moreAdapter;
    private String rpString;
    private String mArea;
    private String mBuilding;
    private String mHouse;
    private List<RegionModel> mProvinceList;
    private List<RegionModel> mCityList;
    private String[] roomList;
    /**
     * Starts as an empty array and is rebuilt from stored room entries each time a room list
     * loads.
     */
    private String[] housenames = new String[0];

    private String[] areanames;
    
    private AreasBean sResponse;
    private String areaId;
    private String buidId;
    private BuildingBean bResponse;
    private String[] buildingnames = new String[0];
    private int buildingCount;
    private int roomCount;
    /**
     * Read once when the activity is constructed and appended to both request URLs.
     */
    private String cache_token = Utils.getValue("cache_token");

	private AlertDialog.Builder builder;
	private ListView mSearch_more_morelist;
	private ListView mSearch_more_mainlist;
	List<String> buildingList;
	List<String> areaList;
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		
    		// A message with what 3 carries a String[] of room names in obj.
    		case 3:
                roomList = (String[]) msg.obj;
                break;
    		}
    		}
    };
    private boolean flag = false;
    
    @Override
    public void init() {
    	// Defaults to 1 when the intent has no requestcode extra.
    	requestcode = getIntent().getIntExtra("requestcode",1);
        mRegionDao = new RegionDao(this);
        areaList= new ArrayList<String>();
        mProvinceList = mRegionDao.loadProvinceList();
		// Integer.parseInt throws on a non-numeric size; e.g. areaListSize "2" makes a two-slot
		// array filled from areaList0 and areaList1, in that order.
		if (Utils.getValue("areaListSize")!=null && !Utils.getValue("areaListSize").equals("")) {
			areanames = new String[Integer.parseInt(Utils.getValue("areaListSize"))];
			for (int j = 0; j < Integer.parseInt(Utils.getValue("areaListSize")); j++) {
				areanames[j]=Utils.getValue("areaList"+j);
				areaList.add(areanames[j]);
				Log.e("getBuildingList", areaList.toString());
			}
		}
    }
    @Override
    public void initView() {
    	setContentView(R.layout.activity_selectbuilding);
        ViewUtils.inject(this);
        // Registered so SearchCellActivity.selectexit can finish this screen as well.
        selectActivities.add(this);
        mTitle.setText("楼栋选择");
        mSearch_more_mainlist=(ListView) findViewById(R.id.Search_more_mainlist);
        mSearch_more_morelist=(ListView) findViewById(R.id.Search_more_morelist);
        mainAdapter = new SelectCityOneAdapter(SelectBuildingActivity.this, areaList);
		if (Utils.getValue("areaListSize")!=null && !Utils.getValue("areaListSize").equals("")) {
		}
        mSearch_more_mainlist.setAdapter(mainAdapter);
        
        MainOnItemClick mainclick = new MainOnItemClick();
        SecondOnItemClick secondclick = new SecondOnItemClick();
        mSearch_more_mainlist.setOnItemClickListener(mainclick);
        // Runs the area click for row 0 by hand so the building pane is filled for the first area
        // on open; the handler ignores it when areaList is empty.
        mainclick.onItemClick(mSearch_more_mainlist, null, 0, 0);
        mSearch_more_morelist.setOnItemClickListener(secondclick);
    }



	@Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores cell from cell2 before leaving, the same step onBackPressed takes.
                Utils.putValue("cell", Utils.getValue("cell2"));
                finish();
            }
        });
    }

    private void initAdapter(List<String> list){
        // A fresh adapter is built on each load instead of updating the old one's data.
        moreAdapter = new SelectCityTwoAdapter(SelectBuildingActivity.this, list);
        mSearch_more_morelist.setAdapter(moreAdapter);
        moreAdapter.notifyDataSetChanged();
    }
    @Override
    public void onBackPressed() {
        Utils.putValue("cell", Utils.getValue("cell2"));
        finish();
    }

    private class MainOnItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
    		// Guards the forced row-0 click in initView against an empty area list.
    		if (areaList.size() != 0) {
                mArea = areaList.get(pos);
                Utils.putValue("area", mArea);
                // The area id is looked up under "Area" plus the area name.
                areaId = Utils.getValue("Area"+mArea);
                Utils.putValue("areaId", Utils.getValue("Area"+mArea));
                Log.e("getBuildingList areaId", areaId);
                getBuil();
                mainAdapter.setSelectItem(pos);
			}
        }
    }

    private class SecondOnItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        	// buildingList is the same list backing the right pane, so pos maps straight to a
        	// building name.
        	mBuilding = buildingList.get(pos);
        	// getBuil stored each building's id under its name, so this copies the chosen id to
        	// buidId, where getRoom reads it.
        	Utils.putValue("buidId", Utils.getValue(mBuilding));
        	Utils.putValue("building", mBuilding);
            Utils.putValue("buidId", Utils.getValue(buildingList.get(pos)));
            
            getRoom();
        }
    }
    
    private void getBuil() {
		// The request is only sent when UIUtils.net() returns false; when it returns true nothing
		// happens.
		if (UIUtils.net()) {
		}else{
			Log.e("getBuildingList areaId1", areaId);
			final String token = Utils.getToken("getBuildingList");
			final String uid = Utils.getValue("uid");
			final String url = "https://api.example/index.php?g=Platform&m=API&a=getBuildingList&token=" + token+"&cache_token="+cache_token;
			final RequestParams params = new RequestParams();
			
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("id",areaId);
			ThreadPoolFactory.getNormalPool().execute(new Runnable() {
							@Override
							public void run() {
								try {
									BuildProtocol sProtocol = new BuildProtocol();
									BuildingBean sBean = new BuildingBean();

									UIUtils.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
										}
									});
									// Replaces the placeholder bean; a null bean or result list
									// throws here and falls into the catch below, which shows a
									// toast.
									sBean=sProtocol.load(url, params);
									
									// Stores the list before err_code is checked, e.g. results A
									// (id 5) and B (id 7) give buidListSize "2", buidList0 "A",
									// buidList1 "B", A→5 and B→7; a repeated name keeps the id of
									// its last occurrence.
									int count=sBean.getResult().size();
									Utils.putValue("buidListSize", ""+count);
									Utils.putValue("t", "t");
									for (int i = 0; i < count; i++) {
										Utils.putValue("buidList"+i, sBean.getResult().get(i).getBuilding_name());
										Utils.putValue(sBean.getResult().get(i).getBuilding_name(), sBean.getResult().get(i).getId());
									}
									// The building pane is only refreshed when err_code equals
									// this value; any other code leaves the pane as it was with no
									// message.
									if (sBean.getErr_code().equals("10000")) {
										
											UIUtils.runOnUiThread(new Runnable() {
												@Override
												public void run() {

													if (!Utils.getValue("buidListSize").equals("")) {
														buildingCount=Integer.parseInt(Utils.getValue("buidListSize"));
													}
													// Sized from the count just stored, so the array
													// matches the number of buidList entries read below.
													buildingnames = new String[buildingCount];
													if (!Utils.getValue("buidListSize").equals("")) {
														for (int i = 0; i < Integer.parseInt(Utils.getValue("buidListSize")); i++) {
															buildingnames[i] = Utils.getValue("buidList"+i);
														}
														
														// Arrays.asList gives a fixed-size view over
														// buildingnames, which SecondOnItemClick indexes by
														// position.
														buildingList = Arrays.asList(buildingnames);
														initAdapter(Arrays.asList(buildingnames));
														mainAdapter.notifyDataSetChanged();
													}
													
													UIUtils.runOnUiThread(new Runnable() {
														
														@Override
														public void run() {
															
														}
													});
												}
											});
									}

								} catch (Exception e) {
									// Any failure in loading or parsing ends up here and is
									// reported as the area having no buildings.
									e.printStackTrace();
									Log.e("getBuildingList", e.toString());
									UIUtils.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											UIUtils.toast("该区域还没有楼栋");
										}
									});
								}
							}
						});
		}
	}
    
    private void getRoom(){
    	if (UIUtils.net()) {
    	}else{
    		// A one-slot array so the dialog callbacks can set the chosen room id from inside
    		// anonymous classes.
    		final String[] room_id = new String[1];
    		buidId = Utils.getValue("buidId");
    		final String uid = Utils.getValue("uid");
    		// Room ids are kept in the same order as the stored room names, so the dialog index
    		// which picks both.
    		final List<String> idList = new ArrayList<String>();
    		final String token = Utils.getToken("getRoomList");
    		final String url = "https://api.example/index.php?g=Platform&m=API&a=getRoomList&token=" + token+"&cache_token="+cache_token;
    		final RequestParams params = new RequestParams();
    		
			params.addBodyParameter("id", buidId);
			Log.d("IdentityProtocol", buidId);
			params.addBodyParameter("uid", uid);
			Log.d("IdentityProtocol", uid);
			ThreadPoolFactory.getNormalPool().execute(new Runnable() {
							// Kept on the runnable so the UI-thread runnables below can read the
							// loaded bean.
							private RoomBean rBean;

							@Override
							public void run() {
								try {
									RoomProtocol rProtocol = new RoomProtocol();
									rBean = new RoomBean();
									UIUtils.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											
										}
									});
									// A null bean or result list throws and reaches the catch,
									// which reports the building as having no rooms.
									rBean=rProtocol.load(url, params);
									Log.d("IdentityProtocol", rBean.toString());
									int count=rBean.getResult().size();
									Utils.putValue("roomListSize", ""+count);
									Utils.putValue("v", "v");
									for (int i = 0; i < count; i++) {
										String roomname = rBean.getResult().get(i).getRoom_name();
										String id = rBean.getResult().get(i).getId();
										idList.add(id);
										Utils.putValue("roomList"+i, roomname);
									}
									// On any other err_code the server's err_msg is shown instead
									// of the room dialog.
									if (rBean.getErr_code().equals("10000")) {
										UIUtils.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Utils.putValue("q", "q");
												if (!Utils.getValue("roomListSize").equals("")) {
													roomCount=Integer.parseInt(Utils.getValue("roomListSize"));
													// Rebuilt from the stored roomList<i> entries rather
													// than from rBean directly.
													housenames = new String[roomCount];
													if (!Utils.getValue("roomListSize").equals("")) {
														for (int i = 0; i < Integer.parseInt(Utils.getValue("roomListSize")); i++) {
															housenames[i] = Utils.getValue("roomList"+i);
														}
													}
												}
												
												UIUtils.runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														
													}
												});
												builder = new AlertDialog.Builder(SelectBuildingActivity.this);
				        						builder.setIcon(R.drawable.ic_launcher);
				        						builder.setTitle("    请选择房间");
				        						final String[] room = new String[1];
				        						// -1 means no row starts checked; each tap stores
				        						// the room name and id at once, before OK is
				        						// pressed.
				        						builder.setSingleChoiceItems(housenames, -1, new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														room[0] = housenames[which];
														mHouse = room[0];
														room_id[0] = idList.get(which);
														Utils.putValue("room_id", room_id[0]);
														Utils.putValue("house", mHouse);
													}
												});
				        						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														// rpString is only rebuilt when all three parts are
														// set, e.g. "East", "3" and "101" give "East3101";
														// otherwise the previous value, null at first, is
														// returned.
														if (mArea != null && (mBuilding != null) && room[0] != null) {
															Utils.putValue("house", room[0]);
					                                        rpString = mArea + mBuilding + mHouse;
					                                    }
					                                    Intent intent = new Intent();
					                                    intent.putExtra("rpString",rpString);
					                                    // Result code 123 is sent whether or not a room was
					                                    // chosen.
					                                    setResult(123,intent);
					                                    finish();
													}
												});
				        						// Does nothing beyond the dialog closing; any room
				        						// tapped before cancelling stays stored.
				        						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														
												
													}
												});
				        						builder.show();
												
											}
										});
									} else {
										UIUtils.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												UIUtils.toast(rBean.getErr_msg());
											}
										});
									}
								} catch (Exception e) {
									UIUtils.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(SelectBuildingActivity.this, "该楼栋还没有房间", Toast.LENGTH_SHORT).show();
										}
									});
									
									// Clears q after a failure; q is set when a room list loads
									// successfully.
									Utils.putValue("q", "");
								}
							}
						});
		}
	
    	
    }

}
