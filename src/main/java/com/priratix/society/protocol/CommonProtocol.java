/*
 * Groups several blocking POST requests to the community service, each paired with its own parser.
 * They cover a generic submission result, area data, the user's houses, cars, household members
 * and parking space counts. Every load method follows the same path: send synchronously, read the
 * body into the shared mJsonString, parse it, store the result in a per-kind field and return that
 * field. Gson maps the RequestBean and AreasBean replies directly, while houses, cars and members
 * are read by hand from a "result" array. Two parsers also write to persistent storage through
 * Utils.putValue, so calling them has effects beyond their return value.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.google.gson.Gson;
import com.priratix.society.bean.AreasBean;
import com.priratix.society.bean.BuildingBean;
import com.priratix.society.bean.HouseUserBean;
import com.priratix.society.bean.MyCarBean;
import com.priratix.society.bean.MyHouseBean;
import com.priratix.society.bean.ParkingBean;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonProtocol {
	/**
	 * Holds the raw body of whichever load method ran last; every load method writes to it.
	 */
	private String mJsonString;
	private RequestBean mRequest;
	private List<HouseUserBean> mHouseUsers;
	private AreasBean mAreas;
	private String s;
	private List<MyCarBean> mCars;
	private List<MyHouseBean> mHouses;
	private ParkingBean mParkingBean;

	/**
	 * Returns the Gson-mapped RequestBean. Parse errors are caught and logged here, because parse
	 * itself does not catch them.
	 */
	public RequestBean load(String url, RequestParams params) {
		HttpUtils http = new HttpUtils();
		try {
			// sendSync returns only after the full exchange, so this blocks the calling thread.
			ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
			if (responseStream != null) {
				mJsonString = responseStream.readString();
			} else {
				Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
			}
			LogUtils.e("提交:" + mJsonString);
			mRequest = parse(mJsonString);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ParkLeftActivity:", e.toString());
		}
		return mRequest;
	}
	/**
	 * Unlike the hand-written parsers, this lets Gson's exceptions escape to load's catch.
	 */
	private RequestBean parse(String result) {
		Gson gson=new Gson();
		return gson.fromJson(result, RequestBean.class);
	}
	/**
	 * Follows the same request path as load, but maps the body onto AreasBean.
	 */
	public AreasBean loadStrings(String url, RequestParams params) {
		HttpUtils http = new HttpUtils();
		try {
			ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
			if (responseStream != null) {
				mJsonString = responseStream.readString();
			} else {
				Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
			}
			LogUtils.e(mJsonString);
			mAreas = parseString(mJsonString);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("yesy",e.getMessage());
		}
		return mAreas;
	}
	/**
	 * Returns houses parsed from the "result" array. As a side effect, parsing also records the
	 * default community's name.
	 */
	public List<MyHouseBean> loadMyHouse(String url, RequestParams params) {
		HttpUtils http = new HttpUtils();
		try {
			ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
			if (responseStream != null) {
				mJsonString = responseStream.readString();
			} else {
				Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
			}
			LogUtils.e(mJsonString);
			mHouses = parseMyBuild(mJsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHouses;
	}
	/**
	 * Returns cars from the "result" array. An empty array gives an empty list, and any entry
	 * missing one of its eight keys gives null.
	 */
	public List<MyCarBean> loadMyCar(String url, RequestParams params) {
		HttpUtils http = new HttpUtils();
		try {
			ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
			if (responseStream != null) {
				mJsonString = responseStream.readString();
			} else {
				Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
			}
			LogUtils.e(mJsonString);
			mCars = parseMyCar(mJsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCars;
	}
	/**
	 * Besides returning household members, parsing writes each entry's room_id to storage.
	 */
	public List<HouseUserBean> loadUser(String url, RequestParams params) {
		HttpUtils http = new HttpUtils();
		try {
			LogUtils.e(url);
			ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
			if (responseStream != null) {
				mJsonString = responseStream.readString();
			} else {
				Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
			}
			LogUtils.e(mJsonString);
			mHouseUsers = parseMyUser(mJsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHouseUsers;
	}


	/**
	 * Gson mapping with no try block; its exceptions go to loadStrings' catch.
	 */
	private AreasBean parseString(String result) {
		Gson gson=new Gson();
		return gson.fromJson(result, AreasBean.class);
	}
	private BuildingBean parseBuliding(String result) {
		Gson gson=new Gson();
		return gson.fromJson(result, BuildingBean.class);
	}
	/**
	 * Each entry must carry all twelve keys read below; one missing key makes the whole list null.
	 */
	private List<MyHouseBean> parseMyBuild(String result) {
		List<MyHouseBean> list = null;
		try {
			JSONObject object = new JSONObject(result);
			// The list is created before the "result" lookup, so a body with an empty array
			// returns an empty list.
			list = new ArrayList<>();
			JSONArray jsonArray= object.getJSONArray("result");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MyHouseBean report = new MyHouseBean();

				report.setArea_num(jsonObject.getString("area_num"));
				report.setBiotope_name(jsonObject.getString("biotope_name"));
				report.setBuilding_name(jsonObject.getString("building_name"));
				report.setRoom_name(jsonObject.getString("room_name"));
				report.setCity(jsonObject.getString("city"));
				report.setDistrict(jsonObject.getString("district"));
				report.setIs_default(jsonObject.getString("is_default"));
				report.setBuilding_id(jsonObject.getString("building_id"));
				report.setRoom_id(jsonObject.getString("room_id"));
				report.setId(jsonObject.getString("id"));
				report.setBiotope_id(jsonObject.getString("biotope_id"));
				report.setStatus(jsonObject.getString("status"));
				LogUtils.e(report.toString());
				list.add(report);
				// Each entry whose is_default is the string "1" calls putValue again with the same
				// key. With two such entries, the later one's biotope_name is written last.
				if(report.getIs_default().equals("1")){
					Utils.putValue("default_biotope_name", jsonObject.getString("biotope_name"));
				}
				Log.d("MyHouseBean1", list.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	private List<MyCarBean> parseMyCar(String result) {
		List<MyCarBean> list = null;
		try {
			JSONObject object = new JSONObject(result);
			list = new ArrayList<>();
			JSONArray jsonArray= object.getJSONArray("result");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MyCarBean report = new MyCarBean();
				report.setPlate_number(jsonObject.getString("plate_number"));
				report.setArea_num(jsonObject.getString("area_num"));
				report.setBiotope_name(jsonObject.getString("biotope_name"));
				report.setBuilding_name(jsonObject.getString("building_name"));
				report.setRoom_name(jsonObject.getString("room_name"));
				report.setName(jsonObject.getString("name"));
				report.setPhone(jsonObject.getString("phone"));
				report.setId(jsonObject.getString("id"));
				LogUtils.e(report.toString());
				list.add(report);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	private List<HouseUserBean> parseMyUser(String result) {
		List<HouseUserBean> list = null;
		try {
			Log.e("HouseUserBean", result);
			JSONObject object = new JSONObject(result);
			list = new ArrayList<>();
			JSONArray jsonArray= object.getJSONArray("result");
			Log.e("HouseUserBean", result);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HouseUserBean report = new HouseUserBean();
				report.setName(jsonObject.getString("name"));
				report.setArea_num(jsonObject.getString("area_num"));
				report.setBiotope_name(jsonObject.getString("biotope_name"));
				report.setBuilding_name(jsonObject.getString("building_name"));
				report.setRoom_name(jsonObject.getString("room_name"));
				report.setRoom_id(jsonObject.getString("room_id"));
				// This runs once per entry with the same key, so the last member processed is the
				// last room_id written.
				Utils.putValue("room_id", jsonObject.getString("room_id"));
				report.setId(jsonObject.getString("id"));
				// Identity codes map to display labels. "0" becomes owner (业主), "1" becomes family
				// member (家属), and every other value becomes tenant (租客); for example, both "2"
				// and "9" become 租客.
				String identit=jsonObject.getString("identity");
				if(identit.equals("0")){
					report.setIdentity("业主");
				}else if(identit.equals("1")){
					report.setIdentity("家属");
				}else{
					report.setIdentity("租客");
				}
				LogUtils.e(report.toString());
				list.add(report);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("HouseUserBean",e.toString());
			list = null;
		}
		return list;
	}

	/**
	 * Parkingparse catches its own errors and returns null for them, so the catch here only sees
	 * request or read failures. The step logs all share one tag.
	 */
	public ParkingBean Parkingload(String url, RequestParams params) {
		HttpUtils http = new HttpUtils();
		LogUtils.e("ParkLeftActivity:", "c1");
		try {
			LogUtils.e("ParkLeftActivity:", "c2");
			LogUtils.e("ParkLeftActivity:", url);
			ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url,params);
			LogUtils.e("ParkLeftActivity:", "c3");
			if (responseStream != null) {
				mJsonString = responseStream.readString();
			}else{
				Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
				LogUtils.e("ParkLeftActivity","网路连接失败");
			}
			LogUtils.e("ParkLeftActivity", mJsonString);
			mParkingBean = Parkingparse(mJsonString);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ParkLeftActivity:", e.toString());
		}
		return mParkingBean;
	}

	/**
	 * Succeeds only when err_code is the string "10000" and a "parkMsg" object is present. In that
	 * case its biotope_id, remainspace and totalspace are copied as strings into a new
	 * ParkingBean. Any other code, or any missing key, returns null.
	 */
	private ParkingBean Parkingparse(String result) {
		RequestBean requestBean = new RequestBean();
		try {
			JSONObject rootObject = new JSONObject(result);
			String err_code = rootObject.getString("err_code");
			requestBean.setErr_code(err_code);
			Log.d("getParkingSpaceMsg", result
					.toString());
			if (err_code.equals("10000") && rootObject.getJSONObject("parkMsg") != null) {
				JSONObject parkObject = rootObject.getJSONObject("parkMsg");
				ParkingBean bean = new ParkingBean();
				bean.setBiotope_id(parkObject.getString("biotope_id"));
				bean.setRemainspace(parkObject.getString("remainspace"));
				bean.setTotalspace(parkObject.getString("totalspace"));
				return bean;
			}
		} catch (Exception e) {
			LogUtils.e("ParkLeftActivity", e.toString());
		}
		return null;
	}

}
