/*
 * Wraps the app's server calls. Each public method posts a form request through the shared Volley
 * queue from MyApplication, parses the JSON reply and reports the outcome to the caller's Handler
 * as a Message whose what value encodes the result, often with the server's msg text as obj. Many
 * replies also write results into shared static state, such as the Costants lists,
 * MyApplication.currentDevice, BindNewDeviceActivity.newBindDevice, MainActivity.advertMid and
 * UpdateManager.updateInfo, or into MySharedPreferences. Results arrive later, so callers learn of
 * them only through the Handler; uploadSubmit is the one call that blocks. The last methods share
 * postForMessage, which sends okWhat with a ReplyParser result on code 0 and okWhat + 1 with text
 * otherwise.
 */
package com.meltavio.cook.business;

import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.mine.BindNewDeviceActivity;
import com.meltavio.cook.activity.upadate.UpdateInfo;
import com.meltavio.cook.activity.upadate.UpdateManager;
import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.bluetooth.util.LogUtils;
import com.meltavio.cook.mode.ApplyArea;
import com.meltavio.cook.mode.ApplyDevice;
import com.meltavio.cook.mode.Cities;
import com.meltavio.cook.mode.Coupons;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.GuanGaoYeMode;
import com.meltavio.cook.mode.LibaoMode;
import com.meltavio.cook.mode.Order;
import com.meltavio.cook.mode.OrderDetail;
import com.meltavio.cook.mode.RecipeSimple;
import com.meltavio.cook.mode.Show;
import com.meltavio.cook.mode.User;
import com.meltavio.cook.mode.UserScore;
import com.meltavio.cook.util.DoubleUtils;
import com.meltavio.cook.util.LogUtil;
import com.meltavio.cook.util.MySharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves every screen, and the static mAccount and mPwd fields are shared by all
 * callers.
 */
public class VolleyManager {

	/**
	 * Created on the first getInstance call and never replaced.
	 */
	private static VolleyManager instance;

	public static final int NET_ERROR = -1;
	public static final int JSON_ERROR = -2;
	/**
	 * Reassigned from MyApplication.getVolleyRequest at the start of each request method and used
	 * only to enqueue the request just built.
	 */
	private RequestQueue requestQueue;
	/**
	 * mAccount and mPwd are read inside getParams, which Volley calls when it sends the request,
	 * not when the method is called. A later call to requestLogin2, requestRegister, foundPwd or
	 * requestVerifyNo made before an earlier request goes out changes what that earlier request
	 * posts.
	 */
	public static String mAccount;
	public static String mPwd;
	
	/**
	 * Returns the same object on every call after the first; no state is reset.
	 */
	public static VolleyManager getInstance() {
		if (instance == null) {
			instance = new VolleyManager();
		}
		return instance;
	}

	/**
	 * Posts account and pwd to the login endpoint. On code 0 it saves the reply, installs the User
	 * and its devices, may pick a current device, then sends 10043 with the raw reply. Code 1
	 * sends 10044; every other code, a parse failure or a network error sends 100441.
	 */
	public void requestLogin2(final Handler myHandler, String account,
			final String pwd) {
		requestQueue = MyApplication.getInstance().getVolleyRequest();
		// Stored in the static fields because getParams below reads those fields, not these
		// parameters.
		mAccount = account;
		mPwd = pwd;
		StringRequest stringRequest = new StringRequest(
				Method.POST,
				"https://api.kitchen.example:8070/cookapp/user/login",
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// A reply without a code key sends no message at all; only the log
							// line after the switch runs.
							JSONObject object = new JSONObject(response);
							if (object.has("code")) {
								int code = object.getInt("code");
								switch (code) {
								case 0:
									// the stored reply keeps no password
									JSONObject stored = new JSONObject(response);
									// getJSONObject throws if userInfo is missing, which jumps to
									// the catch and sends 100441 before anything is saved.
									stored.getJSONObject("userInfo").remove("password");
									MySharedPreferences.setString(MyApplication.myContext, "LoginResult",
											stored.toString());
									// The User is built from the unstripped reply string. The
									// password was removed only from the separate copy, so object
									// still holds the full userInfo for the devList read below.
									User user = new User(response.toString());
									MyApplication.setUserInfo(user);
									// Each device needs id, code, address, macAddress, pairCode
									// and customName. A missing key throws mid-loop, and the catch
									// then sends 100441 with the raw reply, while the preference
									// write and setUserInfo above stay in place.
									JSONArray devArray = object.getJSONObject("userInfo").getJSONArray("devList");
									ArrayList<Device> list=new ArrayList<Device>();
									Device device2=null;
									for (int i = 0; i < devArray.length(); i++) {
										JSONObject valueObject=devArray.getJSONObject(i);
										device2=new Device();
										device2.setId(valueObject.getString("id"));
										device2.setCode(valueObject.getString("code"));
										device2.setAddress(valueObject.getString("address"));
										device2.setMacAddress(valueObject.getString("macAddress"));
										device2.setPairCode(valueObject.getString("pairCode"));
										if (valueObject.getString("customName")!=null) {
											device2.setCustomName(valueObject.getString("customName"));
										}
										list.add(device2);
									}
									user.setDevList(list);
									// An empty devList leaves Costants.deviceList as it was, so
									// devices from an earlier session stay listed.
									if (list.size()>0) {
										Costants.deviceList=list;
									}   
									// A current device is chosen only when none exists yet.
									// Example: two devices come back and no current device is set,
									// so the first becomes current in both MyApplication and
									// Costants, and its id, address and custom name are saved
									// under CurDeviceId, CurDeviceAdress and CurDeviceCusName.
									if (list.size()>0&&Costants.currentDevice==null) {
										MyApplication.currentDevice=list.get(0);
										Costants.currentDevice=list.get(0);
										
										MySharedPreferences.setString(MyApplication.myContext, "CurDeviceId",Costants.currentDevice.getId());
										MySharedPreferences.setString(MyApplication.myContext, "CurDeviceAdress",Costants.currentDevice.getAddress());
										MySharedPreferences.setString(MyApplication.myContext, "CurDeviceCusName",Costants.currentDevice.getCustomName());
									}
									// Sent after the device fields are set, so a handler reading
									// Costants.currentDevice sees the value chosen above.
									myHandler.obtainMessage(10043,
											response.toString()).sendToTarget();
									LogUtil.d("ming.li","requestLogin2=======>Costants.currentDevice="+Costants.currentDevice);
									break;
								case 1:
									myHandler.obtainMessage(10044,
											object.get("msg")).sendToTarget();
									break;
								// Code 4, the default case, the catch and the network error all
								// use 100441, so the handler cannot tell them apart by what alone;
								// here obj carries the server msg.
								case 4:
									myHandler.obtainMessage(100441,
											object.get("msg")).sendToTarget();
									break;
								default:
									myHandler.obtainMessage(100441,
											object.get("msg")).sendToTarget();
									break;
								}
							}
							LogUtil.d("ming.li", response.toString());
						} catch (Exception e) {
							e.printStackTrace();
							myHandler.obtainMessage(100441,
									response.toString()).sendToTarget();
						}
					}
				}, new ErrorListener() {
					// error.getMessage can be null, in which case obj is null.
					@Override
					public void onErrorResponse(VolleyError error) {
						myHandler.obtainMessage(100441,
								error.getMessage()).sendToTarget();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("account", mAccount);
				map.put("pwd", mPwd);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	// 注册
		public void requestRegister(final Handler myHandler, String account,
				final String pwd,final String verify_no,final String input_nick_name) {
			// Posts account, pwd, valicode and name for registration. Code 0 installs the new
			// User, sends 100440 with msg, then saves the reply and the devices. Codes 1, 4, 7, 8,
			// 10 and 11 send 100442, 100441, 1004410, 1004412, 201502094 and 201502095; any other
			// code sends 100441.
			requestQueue = MyApplication.getInstance().getVolleyRequest();
			// Only the account goes through the static field; pwd and the other values are
			// captured finals, fixed at call time.
			mAccount = account;
			StringRequest stringRequest = new StringRequest(
					Method.POST,
					"https://api.kitchen.example:8070/cookapp/user/registered",
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// Unlike login, a parse failure here is only printed, and the
								// handler gets no message.
								JSONObject object = new JSONObject(response);

								if (object.has("code")) {
									int code = object.getInt("code");
									switch (code) {
									case 0:
										User user = new User(response.toString());
										MyApplication.setUserInfo(user);
										// The success message goes out before the reply is stored
										// and the devices are parsed, so if a later step throws,
										// the handler has already been told of success and gets no
										// follow-up message.
										myHandler.obtainMessage(100440,
												object.get("msg").toString()).sendToTarget();
										JSONObject stored = new JSONObject(response);
										stored.getJSONObject("userInfo").remove("password");
										MySharedPreferences.setString(
												MyApplication.myContext, "LoginResult",
												stored.toString());
										
										JSONArray devArray = object.getJSONObject("userInfo").getJSONArray("devList");
										ArrayList<Device> deviceList=new ArrayList<Device>();
										// An empty devList skips setDevList, leaving the User's
										// device list as its constructor left it.
										if (devArray.length()>0) {
											for (int i = 0; i < devArray.length(); i++) {
												JSONObject valueObject=devArray.getJSONObject(i);
												Device device=new Device();
												device.setId(valueObject.getString("id"));
												device.setCode(valueObject.getString("code"));
												device.setAddress(valueObject.getString("address"));
												device.setMacAddress(valueObject.getString("macAddress"));
												device.setPairCode(valueObject.getString("pairCode"));
												device.setCustomName(valueObject.getString("customName"));
												deviceList.add(device);
											}
											user.setDevList(deviceList);
											if (deviceList.size()>0) {
												Costants.deviceList=deviceList;
												
												// As in login, an existing current device is kept;
												// unlike login, the choice is not written to the
												// CurDevice preferences.
												if (Costants.currentDevice==null) {
													MyApplication.currentDevice=deviceList.get(0);
													Costants.currentDevice=deviceList.get(0);
												}
												
											}
										}
										break;
									case 1:
										myHandler.obtainMessage(100442,
												object.get("msg").toString()).sendToTarget();
										break;
									case 4:
										myHandler.obtainMessage(100441,
												object.get("msg").toString()).sendToTarget();
										break;
									case 7:
										myHandler.obtainMessage(1004410,
												object.get("msg").toString()).sendToTarget();
										break;
									case 8:
										myHandler.obtainMessage(1004412,
												object.get("msg").toString()).sendToTarget();
										break;
									case 10:
										myHandler.obtainMessage(201502094,
												object.get("msg").toString()).sendToTarget();
										break;
									case 11:
										myHandler.obtainMessage(201502095,
												object.get("msg").toString()).sendToTarget();
										break;
									default:
										myHandler.obtainMessage(100441,
												object.get("msg").toString()).sendToTarget();
										break;
									}
								} 
								LogUtil.d("ming.li", response.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							myHandler.obtainMessage(100441,
									error.getMessage()).sendToTarget();
							LogUtil.d("TAG", error.getMessage());
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("account", mAccount);
					map.put("pwd", pwd);
					map.put("valicode", verify_no);
					map.put("name", input_nick_name);
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
		
		// 查找设备
		public void requestSearchDevice(final Handler myHandler, final String deviceName) {
			// Looks up a device by the given code, posted as deviceCode. On code 0 the found
			// device is stored in the static BindNewDeviceActivity.newBindDevice before 10049 is
			// sent, so the receiver reads the device from that field rather than from the message.
			// Code 1 sends 10050 and then 100501; other codes send 100501.
			requestQueue = MyApplication.getInstance().getVolleyRequest();
			StringRequest stringRequest = new StringRequest(
					Method.POST,
					"http://api.kitchen.example:8070/cookapp/user/founddevice",
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject object = new JSONObject(response);

								if (object.has("code")) {
									int code = object.getInt("code");
									switch (code) {
									case 0:
										// All six keys are required. A missing one throws before
										// newBindDevice is replaced, so the field keeps the
										// previous search result and no message is sent.
										JSONObject data=object.getJSONObject("device");
										Device newBindDevice=new Device();
										newBindDevice.setAddress(data.getString("address"));
										newBindDevice.setCode(data.getString("code"));
										newBindDevice.setCustomName(data.getString("customName"));
										newBindDevice.setId(data.getString("id"));
										newBindDevice.setMacAddress(data.getString("macAddress"));
										newBindDevice.setPairCode(data.getString("pairCode"));
										BindNewDeviceActivity.newBindDevice=newBindDevice;
										myHandler.obtainMessage(10049,
												object.get("msg")).sendToTarget();
										break;
									// Code 1 sends two messages in order: 10050, then the general
									// failure 100501 carrying the same msg.
									case 1:
										myHandler.obtainMessage(10050,
												object.get("msg")).sendToTarget();
										myHandler.obtainMessage(100501,
												object.get("msg")).sendToTarget();
										break;
									default:
										myHandler.obtainMessage(100501,
												object.get("msg")).sendToTarget();
										break;
									}
								} 
								LogUtil.d("ming.li", response.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A null error message gets a bare 100501 with no obj, so the handler
							// must cope with a null obj.
							if (error.getMessage()!=null) {
								myHandler.obtainMessage(100501,
										error.getMessage()).sendToTarget();
								LogUtil.d("TAG", error.getMessage());
							}else {
								myHandler.obtainMessage(100501).sendToTarget();
							}
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("deviceCode", deviceName);
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
		
		// 绑定新设备
		public void requestBindDevice(final Handler myHandler, final String userId,final String deviceId) {
			// Asks the server to bind deviceId to userId. Code 0 sends 10047 and code 9 sends
			// 100471. Any other code or a network error sends 10048; replies that cannot be parsed
			// or have no code send nothing.
			requestQueue = MyApplication.getInstance().getVolleyRequest();
			StringRequest stringRequest = new StringRequest(
					Method.POST,
					"http://api.kitchen.example:8070/cookapp/user/adddevice",
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject object = new JSONObject(response);

								if (object.has("code")) {
									int code = object.getInt("code");
									switch (code) {
									case 0:
										myHandler.obtainMessage(10047,
												object.get("msg")).sendToTarget();
										break;
									case 9:
										myHandler.obtainMessage(100471,
												object.get("msg")).sendToTarget();
										break;
									default:
										myHandler.obtainMessage(10048,
												object.get("msg")).sendToTarget();
										break;
									}
								} 
								LogUtil.d("ming.li", response.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							myHandler.obtainMessage(10048,
									error.getMessage()).sendToTarget();
							LogUtil.d("TAG", error.getMessage());
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", userId);
					map.put("deviceId", deviceId);
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
		
		// 解绑设备
		public void begin_unBindDevice(final Handler myHandler, final String userId,final String deviceId) {
			// Posts userId and deviceId to the remove endpoint. Code 0 sends 10070, code 1 sends
			// 10071, and other codes and network errors send 100710. No local device list or
			// current device is changed here.
			requestQueue = MyApplication.getInstance().getVolleyRequest();
			StringRequest stringRequest = new StringRequest(
					Method.POST,
					"http://api.kitchen.example:8070/cookapp/user/removedevice",
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject object = new JSONObject(response);

								if (object.has("code")) {
									int code = object.getInt("code");
									switch (code) {
									case 0:
										myHandler.obtainMessage(10070,
												object.get("msg")).sendToTarget();
										break;
									case 1:
										myHandler.obtainMessage(10071,
												object.get("msg")).sendToTarget();
										break;
									default:
										myHandler.obtainMessage(100710,
												object.get("msg")).sendToTarget();
										break;
									}
								} 
								LogUtil.d("ming.li", response.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							myHandler.obtainMessage(100710,
									error.getMessage()).sendToTarget();
							LogUtil.d("TAG", error.getMessage());
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", userId);
					map.put("deviceId", deviceId);
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
	   public void foundPwd(final Handler myHandler, final String account) {
			// Posts the account to the password recovery endpoint. Codes 0, 1, 6 and 16 send
			// 100711, 100712, 100714 and 110714; any other code sends nothing, and a network error
			// sends 100713.
			requestQueue = MyApplication.getInstance().getVolleyRequest();
			mAccount = account;
			StringRequest stringRequest = new StringRequest(
					Method.POST,
					"https://api.kitchen.example:8070/cookapp/user/backpwd",
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject object = new JSONObject(response);

								if (object.has("code")) {
									int code = object.getInt("code");
									switch (code) {
									case 0:
									
										myHandler.obtainMessage(100711,
												object.get("msg")).sendToTarget();
									
										
										break;
									case 1:
										
										myHandler.obtainMessage(100712,
												object.get("msg")).sendToTarget();
										
										break;
									case 6:
										
										myHandler.obtainMessage(100714,
												object.get("msg")).sendToTarget();
										
										break;
									case 16:
										
										myHandler.obtainMessage(110714,
												object.get("msg")).sendToTarget();
										
										break;
									default:
										
										break;
									}
								}
								LogUtil.d("ming.li", response.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							myHandler.obtainMessage(100713,
									error.getMessage()).sendToTarget();
							LogUtil.d("TAG", error.getMessage());
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("account", mAccount);
					// Logs the endpoint with the account as a query string for tracing only; the
					// request itself still posts the account as a form field.
					LogUtils.i(getUrl() + "?account="+mAccount);
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
	   //上传头像
	   public static String uploadSubmit(Handler myHandler,String actionUrl,File imgFile) throws Exception {
			// The upload runs synchronously on the calling thread through Apache HttpClient rather
			// than Volley, so it blocks until the server answers and must be called off the
			// Android main thread. The user id comes from the UserId preference, not from a
			// parameter.
			String userId= MySharedPreferences.getStringValue(MyApplication.myContext, "UserId");
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);

			HttpPost post = new HttpPost(actionUrl);
			MultipartEntity entity = null;
			entity = new MultipartEntity();

			// The map always holds one entry here. A null or whitespace-only value is skipped, so
			// an empty UserId sends no userId part at all.
			if (map != null && !map.isEmpty()) {
				for (Entry<String, String> entry : map.entrySet()) {
					if (entry.getValue() != null && entry.getValue().trim().length() > 0) {
						entity.addPart(entry.getKey(), new StringBody(entry.getValue()));
					}
				}
			}
			// A null or non-existent file sends the form without an image part; otherwise the file
			// goes under the part name heard.
			if (imgFile != null && imgFile.exists()) {
					entity.addPart("heard", new FileBody(imgFile));
			}
			post.setEntity(entity);

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(post);
			int stateCode = response.getStatusLine().getStatusCode();
			StringBuffer sb = new StringBuffer();
			// Only status 200 with a body sends 1. A non-200 status sends 0, and a 200 with no
			// entity sends nothing but still returns an empty string.
			if (stateCode == HttpStatus.SC_OK) {
				HttpEntity result = response.getEntity();
				if (result != null) {
					InputStream is = result.getContent();
					// Lines are joined without separators, so a multi-line reply comes back as one
					// line.
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String Line = "";
					while ((Line = br.readLine()) != null) {
						sb.append(Line);
					}
					myHandler.obtainMessage(1).sendToTarget();
				}
			} else {
				myHandler.obtainMessage(0).sendToTarget();
			}
			// Reached only when execute and the reads succeed. An exception from either skips
			// abort, propagates to the caller and sends no message.
			post.abort();
			LogUtil.d("ming.Li", "==========上传头像图片地址================"+sb.toString());
			// The server reply text is returned to the caller; the handler messages carry no obj.
			return sb.toString();
		}
	   
	 //获取用户信息
	   public void getUserInfo(final Handler myHandler,final String user_id) {
				// Loads the user's profile. On code 0 it sends 1100091, then builds a User into
				// Costants.user and saves its header image URL under HeaderImageUrl. Code 1 sends
				// 100712, code 4 sends 1100093, other codes send nothing, and a network error
				// sends 11001.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/user/loaduser",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject object = new JSONObject(response);
								    LogUtil.d("ming.li", response.toString());
									if (object.has("code")) {
										int code = object.getInt("code");
										switch (code) {
										case 0:
										
											// Sent before the User is built, so a parse failure
											// afterwards leaves Costants.user unchanged with
											// success already reported.
											myHandler.obtainMessage(1100091,
													object.get("msg")).sendToTarget();
											 // Throws if userInfo is missing, ending the case
											 // before Costants.user is replaced.
											 object.getJSONObject("userInfo");
											 User currentUser =new User(response);
											 LogUtil.d("ming.li", currentUser.toString());
											 Costants.user=currentUser;
											 
										    MySharedPreferences.getInstance();
										    MySharedPreferences.setString(MyApplication.myContext, "HeaderImageUrl", currentUser.getHeaderImageUrl());
											
											break;
										case 1:
											
											// Code 1 reuses 100712, the same what that foundPwd
											// sends for its code 1.
											myHandler.obtainMessage(100712,
													object.get("msg")).sendToTarget();
											
											break;
										case 4:
											
											myHandler.obtainMessage(1100093,
													object.get("msg")).sendToTarget();
											
											break;
										default:
											
											break;
										}
									}
									LogUtil.d("ming.li", response.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(11001,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", user_id);
						return map;
					}
				};
				requestQueue.add(stringRequest);
			}
	   //个人信息修改
	   public void uploadUserInfo(final Handler myHandler,final String userId,final String pwd,final String nickName) {
			// Posts userId, pwd and name to the profile edit endpoint. Codes 0, 1 and 4 send
			// 201502090, 201502091 and 1100093, and other codes send nothing. A network error also
			// sends 1100093. No local user state is updated from the reply.
			requestQueue = MyApplication.getInstance().getVolleyRequest();
			StringRequest stringRequest = new StringRequest(
					Method.POST,
					"https://api.kitchen.example:8070/cookapp/user/edit",
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject object = new JSONObject(response);

								if (object.has("code")) {
									int code = object.getInt("code");
									switch (code) {
									case 0:
										
										myHandler.obtainMessage(201502090,
												object.get("msg")).sendToTarget();
									
										
										break;
									case 1:
										
										myHandler.obtainMessage(201502091,
												object.get("msg")).sendToTarget();
										
										break;
									case 4:
										
										myHandler.obtainMessage(1100093,
												object.get("msg")).sendToTarget();
										
										break;
									default:
										
										break;
									}
								}
								LogUtil.d("ming.li", response.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							myHandler.obtainMessage(1100093,
									error.getMessage()).sendToTarget();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", userId);
					map.put("pwd", pwd);
					map.put("name", nickName);
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
		 public void requestVerifyNo(final Handler myHandler, String account) {
				// Posts the account as the tel field. Codes 0, 1, 4, 5 and 8 send 201502092,
				// 201502093, 100441, 201502096 and 201502098. Other codes send nothing, and a
				// network error sends 100441.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				// Goes through the shared static mAccount, so it overwrites the value that a login
				// or registration not yet sent would post.
				mAccount = account;
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/user/valitel",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject object = new JSONObject(response);

									if (object.has("code")) {
										int code = object.getInt("code");
										switch (code) {
										case 0:
											myHandler.obtainMessage(201502092,
													object.get("msg")).sendToTarget();
											break;
										case 1:
											myHandler.obtainMessage(201502093,
													object.get("msg")).sendToTarget();
											break;
										case 4:
											myHandler.obtainMessage(100441,
													object.get("msg")).sendToTarget();
											break;
										case 5:
											myHandler.obtainMessage(201502096,
													object.get("msg")).sendToTarget();
											break;
										case 8:
											myHandler.obtainMessage(201502098,
													object.get("msg")).sendToTarget();
											break;
										default:
											
											break;
										}
									}
									LogUtil.d("ming.li", response.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(100441,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("tel", mAccount);
						return map;
					}
				};
				requestQueue.add(stringRequest);
			}
		 
		 
		 public void getDeviceList(final Handler myHandler,final String userId) {
				// Reloads the user's bound devices. Code 0 replaces Costants.deviceList with the
				// parsed list and sends 2015022680 with msg. Codes 1, 4, 5 and 6 send 2015022682,
				// 100441, 2015022684 and 201502098. Costants.currentDevice is not touched.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/user/loaddevice",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								LogUtil.d("ming.li", response.toString());
								
								try {
									JSONObject object = new JSONObject(response);
								
									if (object.has("code")) {
										int code = object.getInt("code");
										switch (code) {
										case 0:
											// deviceList must be present. An empty array yields an
											// empty list, which still replaces the shared one.
											JSONArray devArray = object.getJSONArray("deviceList");
											List<Device> list=new ArrayList<Device>();
											Device device=null;
											for (int i = 0; i < devArray.length(); i++) {
												JSONObject valueObject=devArray.getJSONObject(i);
												device=new Device();
												device.setAddress(valueObject.getString("address"));
												device.setId(valueObject.getString("id"));
												device.setCode(valueObject.getString("code"));
												device.setMacAddress(valueObject.getString("macAddress"));
												device.setPairCode(valueObject.getString("pairCode"));
												if (valueObject.getString("customName")!=null) {
													device.setCustomName(valueObject.getString("customName"));
												}
												list.add(device);
											}
											// clear empties the old list object before the
											// reference moves, so any holder of that object sees
											// it empty afterwards.
											Costants.deviceList.clear();
											Costants.deviceList=list;
											
											myHandler.obtainMessage(2015022680,
													object.get("msg")).sendToTarget();
											 
											break;
										case 1:
											myHandler.obtainMessage(2015022682,
													object.get("msg")).sendToTarget();
											break;
										case 4:
											myHandler.obtainMessage(100441,
													object.get("msg")).sendToTarget();
											break;
										case 5:
											myHandler.obtainMessage(2015022684,
													object.get("msg")).sendToTarget();
											break;
										case 6:
											myHandler.obtainMessage(201502098,
													object.get("msg")).sendToTarget();
											break;
										default:
											
											break;
										}
									}
									LogUtil.d("ming.li", response.toString());
								} catch (Exception e) {
									e.printStackTrace();
									// A parse failure sends 2015022682, the same what as server
									// code 1, with Integer 0 as obj instead of a msg text.
									myHandler.obtainMessage(2015022682,0)
									.sendToTarget();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(100441,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", userId);
						return map;
					}
				};
				requestQueue.add(stringRequest);
			}
	   
		 public void querryOrderList(final Handler myHandler,final String userId,final String orderDate,final String pageNumber) {
				// Loads one page of orders for a period. orderDate picks both the shared list that
				// is replaced and the what that is sent: today gives todayOrderList and 1502267,
				// week gives weekOrderList and 1502268, month gives allOrderList and 1502269, each
				// with the list as obj. Any other orderDate parses the page but stores and sends
				// nothing.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/order/list",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								LogUtil.d("ming.li", response.toString());
								
								try {
									JSONObject object = new JSONObject(response);
								
									if (object.has("code")) {
										int code = object.getInt("code");
										switch (code) {
										case 0:
											List<Order> list=new ArrayList<Order>();
											// JSON null for orderList comes back from getString as
											// the text null. This check treats that as an empty
											// page, so the period's list becomes empty.
											String valueObject1=object.getString("orderList");
										    if (!"null".equals(valueObject1)) {
										    	JSONArray orderArray = object.getJSONArray("orderList");
										    	for (int i = 0; i < orderArray.length(); i++) {
													JSONObject valueObject=orderArray.getJSONObject(i);
													Order order=new Order();
													 order.setId(valueObject.getString("id"));
													 if (valueObject.getString("status")!=null) {
														 order.setStatus(valueObject.getString("status"));	
													}
													 order.setOrderDt(valueObject.getString("orderDt"));
													 order.setOrderNo(valueObject.getString("orderNo"));
													 // optLong gives 0 when remindTime is absent; the
													 // other fields here, and the recipeList array, throw
													 // when missing.
													 order.setRemindTime(valueObject.optLong("remindTime"));
													 List<RecipeSimple> recipeList=new ArrayList<RecipeSimple>();
													 RecipeSimple recipe=null;
													 JSONArray orderRecipeArray=valueObject.getJSONArray("recipeList");
													 for (int j = 0; j < orderRecipeArray.length(); j++) {
														 JSONObject orderRecipeObject=orderRecipeArray.getJSONObject(j);
														 recipe=new RecipeSimple();
														 recipe.setId(orderRecipeObject.getString("id"));
														 recipe.setCover(orderRecipeObject.getString("cover"));
														 recipe.setPrice(orderRecipeObject.getDouble("price"));
														 recipe.setQuantity(orderRecipeObject.getInt("quantity"));
														 recipe.setRecipeName(orderRecipeObject.getString("recipeName"));
														 recipeList.add(recipe);
													}
													 order.setRecipeList(recipeList);
													 list.add(order);
												}
										    	
											}
										    // Each reply replaces the whole period list rather
										    // than appending, so loading a later page replaces the
										    // earlier page's orders in Costants.
										    if (orderDate.equals("today")) {
												Costants.todayOrderList.clear();
												Costants.todayOrderList = list;
												// The same list object goes into Costants and into
												// obj, so changes the handler makes to obj also show
												// in Costants.
												myHandler.obtainMessage(1502267,0,0,list).sendToTarget();
											} else if (orderDate.equals("week")) {
												Costants.weekOrderList.clear();
												Costants.weekOrderList = list;
												myHandler.obtainMessage(1502268,0,0,list).sendToTarget();
											} else if (orderDate.equals("month")) {
												Costants.allOrderList.clear();
												Costants.allOrderList = list;
												myHandler.obtainMessage(1502269,0,0,list).sendToTarget();
											}
										    
										   
										    
											break;
										case 1:
											myHandler.obtainMessage(2015022687,
													object.get("msg")).sendToTarget();
											break;
										case 4:
											myHandler.obtainMessage(1100093,
													object.get("msg")).sendToTarget();
											break;
										case 5:
											myHandler.obtainMessage(201502096,
													object.get("msg")).sendToTarget();
											break;
										case 6:
											myHandler.obtainMessage(2015022688,
													object.get("msg")).sendToTarget();
											break;
										default:
											
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(2015022687,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", userId);
						map.put("orderDate", orderDate);
						map.put("start", pageNumber);
						LogUtils.i(getUrl() + "?" + "userId="+ userId+"&orderDate="+orderDate+"&start="+ pageNumber);
						return map;
					}
				};
				requestQueue.add(stringRequest);
			}
		 
		 
		 public void querryOrderDetail(final Handler myHandler,final String orderId) {
				// Loads one order's details into an OrderDetail. On code 0 it sends 20152270 with
				// the server msg as obj, not the OrderDetail. Codes 1, 4 and 5 send 20152271,
				// 1100093 and 201502096, and a network error sends 1100093.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/order/orderdetail",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								
								try {
									LogUtil.d("ming.li", response.toString());
									JSONObject object = new JSONObject(response);
								
									if (object.has("code")) {
										int code = object.getInt("code");
										switch (code) {
										case 0:
											JSONObject data=object.getJSONObject("orderDetail");
											OrderDetail orderDetail=new OrderDetail();
											orderDetail.setAddress(data.getString("address"));
											orderDetail.setId(data.getString("id"));
											orderDetail.setOrderNo(data.getString("orderNo"));
											// deliverName, deliverTel and deliverTime come back as
											// the text null when the server sends JSON null, and
											// each such value becomes an empty string. A missing
											// key still throws.
											if (data.getString("deliverName")!=null&&!"null".equals(data.getString("deliverName").toString())) {
												orderDetail.setDeliverName(data.getString("deliverName"));	
											}else {
												orderDetail.setDeliverName("");
											}
											if (data.getString("deliverTel")!=null&&!"null".equals(data.getString("deliverTel").toString())) {
												orderDetail.setDeliverTel(data.getString("deliverTel"));
											}else {
												orderDetail.setDeliverTel("");
											}
											if (data.getString("deliverTime")!=null&&!"null".equals(data.getString("deliverTime").toString())) {
												orderDetail.setDeliverTime(data.getString("deliverTime"));
											}else {
												orderDetail.setDeliverTime("");
											}
											// deliverDt must be numeric. A JSON null here throws,
											// and the reply is dropped without a message.
											orderDetail.setDeliverDt(data.getLong("deliverDt"));
											orderDetail.setRemark(data.getString("remark"));
											orderDetail.setPayPrice(data.getDouble("payPrice"));
											orderDetail.setTotalPrice(data.getDouble("totalPrice"));
											orderDetail.setOrderStatus(data.getString("orderStatus"));
											orderDetail.setOrderDate(data.getString("orderDate"));
											orderDetail.setDeviceId(data.getString("deviceId"));
											orderDetail.setDeviceName(data.getString("deviceName"));
											orderDetail.setNeedPay(data.getDouble("needPay"));
											orderDetail.setPayType(data.getInt("payType"));
											orderDetail.setTotalFree(data.getDouble("totalFree"));
											orderDetail.setPaystatus(data.getString("paystatus"));
											JSONArray recipArray=data.getJSONArray("recipeList");
											List<RecipeSimple> list=new ArrayList<RecipeSimple>();
											for (int i = 0; i < recipArray.length(); i++) {
												JSONObject valueObject=recipArray.getJSONObject(i);
												RecipeSimple recipe=new RecipeSimple();
												recipe.setId(valueObject.getString("id"));
												recipe.setCover(valueObject.getString("cover"));
												recipe.setPrice(valueObject.getDouble("price"));
												recipe.setQuantity(valueObject.getInt("quantity"));
												recipe.setRecipeName(valueObject.getString("recipeName"));
												list.add(recipe);
											}
											orderDetail.setRecipeList(list);
											myHandler.obtainMessage(20152270,
													object.get("msg")).sendToTarget();
											break;
										case 1:
											myHandler.obtainMessage(20152271,
													object.get("msg")).sendToTarget();
											break;
										case 4:
											myHandler.obtainMessage(1100093,
													object.get("msg")).sendToTarget();
											break;
										case 5:
											myHandler.obtainMessage(201502096,
													object.get("msg")).sendToTarget();
											break;
										default:
											
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(1100093,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("orderId", orderId);
						LogUtils.i(getUrl() + "?orderId="+orderId);
						return map;
					}
				};
				requestQueue.add(stringRequest);
			}
		 
		 
		 public void applicationDevice(final Handler myHandler,final String userId,final String tel,final String address,final String company,final String customer) {
				// Posts userId, tel, address, company and customer to the application endpoint.
				// Codes 0, 1, 4 and 5 send 201503020, 201503021, 1100093 and 201502096 with msg.
				// Other codes and parse failures send nothing, and a network error sends 1100093.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/applydevice/add",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								LogUtil.d("ming.li", response.toString());
								try {
									JSONObject object = new JSONObject(response);
								
									if (object.has("code")) {
										int code = object.getInt("code");
										switch (code) {
										case 0:
											myHandler.obtainMessage(201503020,
													object.get("msg")).sendToTarget();
											break;
										case 1:
											myHandler.obtainMessage(201503021,
													object.get("msg")).sendToTarget();
											break;
										case 4:
											myHandler.obtainMessage(1100093,
													object.get("msg")).sendToTarget();
											break;
										case 5:
											myHandler.obtainMessage(201502096,
													object.get("msg")).sendToTarget();
											break;
										default:
											
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(1100093,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", userId);
						map.put("tel", tel);
						map.put("address", address);
						map.put("company", company);
						map.put("customer", customer);
						return map;
					}
				};
				requestQueue.add(stringRequest);
			}
		 
		 public List<ApplyArea> querryArea(final Handler myHandler) {
				// The returned list is still empty when the method returns. It is filled in place
				// when the reply arrives, and 201503022 with no obj signals that it is ready, so
				// the caller must keep this reference and read it only after that message.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				final List<ApplyArea> result=new ArrayList<ApplyArea>();
				
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/address/list",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								LogUtil.d("ming.li", response.toString());
								try {
									// This endpoint replies with a bare JSON array of provinces,
									// not the code wrapper the other methods read.
									JSONArray areaArray=new JSONArray(response);
									// Cleared first so the list holds only this reply. A parse
									// failure part way through leaves it holding the provinces
									// read so far and sends no message.
									result.clear();
									for (int i = 0; i < areaArray.length(); i++) {
										JSONObject valueObject=areaArray.getJSONObject(i);
										ApplyArea area=new ApplyArea();
										area.setProvince(valueObject.getString("province"));
										
										JSONArray citiesArray=valueObject.getJSONArray("cities");
										// each province gets its own list of cities
										List<Cities> resultCities=new ArrayList<Cities>();
										for (int j = 0; j < citiesArray.length(); j++) {
											JSONObject citiesObject=citiesArray.getJSONObject(j);
											Cities cities=new Cities();
											cities.setCity(citiesObject.getString("city"));
											
											JSONArray strArray=citiesObject.getJSONArray("county");
											List<String> result3=new ArrayList<String>();
											for (int k = 0; k < strArray.length(); k++) {
												JSONObject townObject=strArray.getJSONObject(k);
												// Each county entry is an object keyed by its
												// one-based position: the first entry is read by key
												// 1, the third by key 3. An entry whose key does not
												// match its position throws.
												result3.add(townObject.getString(k+1+""));
											}
											cities.setCounty(result3);
											resultCities.add(cities);
										}
										area.setCities(resultCities);
										
										result.add(area);
									}
									
									// Sent only after every province is parsed; it carries no obj,
									// since the data lives in the returned list.
									myHandler.obtainMessage(201503022).sendToTarget();
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(1100093,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						LogUtils.i(getUrl());
						return map;
					}
				};
				requestQueue.add(stringRequest);
				
				return result;
				
			}
		 
		 public void querryWBLGetJl(final Handler myHandler,final String userId) {
				// Loads the user's device applications into Costants.sqJiluList and sends
				// 201503030 with msg. Codes 1, 4 and 5 send 201503031, 1100093 and 201502096, and
				// a network error sends 1100093.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/applydevice/applylist",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								
								try {
									LogUtil.d("ming.li", response.toString());
									JSONObject object = new JSONObject(response);
								
									if (object.has("code")) {
										int code = object.getInt("code");
										switch (code) {
										case 0:
											JSONArray applyArray=object.getJSONArray("apply");
											List<ApplyDevice> list=new ArrayList<ApplyDevice>();
											ApplyDevice applyInfo=null;
											for (int i = 0; i < applyArray.length(); i++) {
												JSONObject valueObject=applyArray.getJSONObject(i);
												applyInfo=new ApplyDevice();
												applyInfo.setAddress(valueObject.getString("address"));
												applyInfo.setId(valueObject.getString("id"));
												applyInfo.setStatus(valueObject.getInt("status"));
												applyInfo.setCustomerName(valueObject.getString("customerName"));
												applyInfo.setTel(valueObject.getString("tel"));
												applyInfo.setCompanyName(valueObject.getString("companyName"));
												applyInfo.setCode(valueObject.getString("code")==null?"":valueObject.getString("code"));
												if (valueObject.getString("failReason")!=null) {
													applyInfo.setFailReason(valueObject.getString("failReason"));
											      }
												// applyDate and updateDate are epoch milliseconds
												// turned into Date. If either is missing or null,
												// the parse throws and the reply is dropped without
												// a message.
												applyInfo.setApplyDate(new Date(valueObject.getLong("applyDate")));
												applyInfo.setUpdateDate(new Date(valueObject.getLong("updateDate")));
												applyInfo.setUserId(valueObject.getString("userId"));
												list.add(applyInfo);
											}
											// Replaced by reference without clearing the previous
											// list, unlike getDeviceList and querryOrderList.
											Costants.sqJiluList = list;
											myHandler.obtainMessage(201503030,
													object.get("msg")).sendToTarget();
											break;
										case 1:
											myHandler.obtainMessage(201503031,
													object.get("msg")).sendToTarget();
											break;
										case 4:
											myHandler.obtainMessage(1100093,
													object.get("msg")).sendToTarget();
											break;
										case 5:
											myHandler.obtainMessage(201502096,
													object.get("msg")).sendToTarget();
											break;
										default:
											
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(1100093,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", userId);
						return map;
					}
				};
				requestQueue.add(stringRequest);
			}
		 
		 /**
		  * 上传加入抽奖的用户id
		  */
		 public void postUserId(final Handler myHandler,final String userId) {
				// Posts the user id and only logs the reply; a network error is the only outcome
				// that reaches the handler, as 1100093.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/user/checkluckyDraw",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								
									LogUtil.d("ming.li", response.toString());
								}
							}
						, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(1100093,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", userId);
						return map;
					}
				};
				requestQueue.add(stringRequest);
			}
		 
		 public void querryCouponslist(final Handler myHandler,final String userId) {
				// Loads the user's coupons and sends 201503090 with the list as obj. Codes 1, 4
				// and 5 send 201503091, 1100093 and 201502096, and a network error sends 11001.
				// Nothing is stored in shared state.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/user/couponslist",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								LogUtil.d("ming.li", response.toString());
								
								try {
									JSONObject object = new JSONObject(response);
								
									if (object.has("code")) {
										int code = object.getInt("code");
										switch (code) {
										case 0:
											// getJSONArray throws if couponslist is missing or not
											// an array, which ends in the catch with no message.
											JSONArray applyArray=object.getJSONArray("couponslist");
											List<Coupons> couponsList=new ArrayList<Coupons>();
											Coupons coupons=null;
											if (applyArray!=null) {
												for (int i = 0; i < applyArray.length(); i++) {
													JSONObject valueObject=applyArray.getJSONObject(i);
													coupons=new Coupons();
													coupons.setId(valueObject.getString("id"));
													coupons.setName(valueObject.getString("name"));
													coupons.setBatchNo(valueObject.getString("batchNo"));
													// The three timestamps are epoch milliseconds; every
													// key read in this loop is required.
													coupons.setToObtain(new Date(valueObject.getLong("toObtain")));
													coupons.setEffectiveStartTime(new Date(valueObject.getLong("effectiveStartTime")));
													coupons.setEffectiveEndTime(new Date(valueObject.getLong("effectiveEndTime")));
													coupons.setType(valueObject.getInt("type"));
													coupons.setFreeMoney(valueObject.getDouble("freeMoney"));
													coupons.setConditionsOfUse(valueObject.getString("conditionsOfUse"));
													coupons.setDesc(valueObject.getString("desc"));
													coupons.setStatus(valueObject.getInt("status"));
													coupons.setCouType(valueObject.getInt("couType"));
													coupons.setRecipeName(valueObject.getString("recipeName"));
													couponsList.add(coupons);
												}
											}
											// arg1 and arg2 are set to zero; the handler gets the
											// list from obj.
											myHandler.obtainMessage(201503090,0,0,couponsList).sendToTarget();
											break;
										case 1:
											myHandler.obtainMessage(201503091,
													object.get("msg")).sendToTarget();
											break;
										case 4:
											myHandler.obtainMessage(1100093,
													object.get("msg")).sendToTarget();
											break;
										case 5:
											myHandler.obtainMessage(201502096,
													object.get("msg")).sendToTarget();
											break;
										default:
											
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(11001,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", userId);
						LogUtils.i(getUrl() + "?"
								+ "userId="+userId);
						return map;
					}
				};
				requestQueue.add(stringRequest);
		}
		 
	     public void querryJiFenlist(final Handler myHandler,final String userId) {
			// Same shape as the coupon call, for the score list. It sends 201503092 with the list;
			// code 1 and a network error both send 201503093, and codes 4 and 5 send 1100093 and
			// 201502096.
			requestQueue = MyApplication.getInstance().getVolleyRequest();
			StringRequest stringRequest = new StringRequest(
					Method.POST,
					"http://api.kitchen.example:8070/cookapp/user/scorelist",
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.d("ming.li", response.toString());
							
							try {
								JSONObject object = new JSONObject(response);
							
								if (object.has("code")) {
									int code = object.getInt("code");
									switch (code) {
									case 0:
										JSONArray applyArray=object.getJSONArray("scorelist");
										List<UserScore> scoreList=new ArrayList<UserScore>();
										UserScore coupons=null;
										if (applyArray!=null) {
											for (int i = 0; i < applyArray.length(); i++) {
												JSONObject valueObject=applyArray.getJSONObject(i);
												coupons=new UserScore();
												coupons.setId(valueObject.getString("id"));
												coupons.setScore(valueObject.getInt("score"));
												coupons.setScoreOrigin(valueObject.getString("scoreOrigin"));
												coupons.setToObtain(new Date(valueObject.getLong("toObtain")));
												coupons.setAddAndSubtract(valueObject.getString("addAndSubtract"));
												coupons.setUserId(valueObject.getString("userId"));
												
												scoreList.add(coupons);
											}
										}
										myHandler.obtainMessage(201503092,0,0,scoreList).sendToTarget();
										break;
									case 1:
										myHandler.obtainMessage(201503093,
												object.get("msg")).sendToTarget();
										break;
									case 4:
										myHandler.obtainMessage(1100093,
												object.get("msg")).sendToTarget();
										break;
									case 5:
										myHandler.obtainMessage(201502096,
												object.get("msg")).sendToTarget();
										break;
									default:
										
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							myHandler.obtainMessage(201503093,
									error.getMessage()).sendToTarget();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", userId);
					return map;
				}
			};
			requestQueue.add(stringRequest);
	    }
	     
	     public void getJifen(final Handler myHandler,final String userId) {
				// Posts userId to the sharesuc endpoint. Codes 0, 1 and 9 send 201503120,
				// 201503121 and 201603121 with msg, and other codes send nothing. A network error
				// sends 1100093.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/user/sharesuc",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								LogUtil.d("ming.li", response.toString());
								
								try {
									JSONObject object = new JSONObject(response);
								
									if (object.has("code")) {
										int code = object.getInt("code");
										switch (code) {
										case 0:
											myHandler.obtainMessage(201503120,
													object.get("msg")).sendToTarget();
											break;
										case 1:
											myHandler.obtainMessage(201503121,
													object.get("msg")).sendToTarget();
											break;
										case 9:
											myHandler.obtainMessage(201603121,
													object.get("msg")).sendToTarget();
											break;
										default:
											
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(1100093,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", userId);
						return map;
					}
				};
				requestQueue.add(stringRequest);
		    }
	     
	     public void getShareContent(final Handler myHandler) {
				// Fetches share text and stores title, content, url and cover under shareTitle,
				// shareContent, shareUrl and shareImageUrl. The reply has no code field. Success
				// sends 201505210 with the text success, and any parse or network failure sends
				// 201505211 with the exception or error message.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/wxshare/wxlist",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {	
									LogUtil.d("ming.li", response.toString());
									JSONObject object = new JSONObject(response);
									// getString throws when a key is missing, so earlier keys are
									// already saved when the catch sends 201505211. Example: title
									// and content present and url missing, so shareTitle and
									// shareContent are updated while shareUrl and shareImageUrl
									// keep their old values.
									if (object.getString("title")!=null) {
										MySharedPreferences.setString(MyApplication.myContext,"shareTitle",object.getString("title"));
									}
									if (object.getString("content")!=null) {
										MySharedPreferences.setString(MyApplication.myContext,"shareContent",object.getString("content"));
									}
									if (object.getString("url")!=null) {
										MySharedPreferences.setString(MyApplication.myContext,"shareUrl",object.getString("url"));
									}
									if (object.getString("cover")!=null) {
										MySharedPreferences.setString(MyApplication.myContext,"shareImageUrl",object.getString("cover"));
									}
									myHandler.obtainMessage(201505210,"success").sendToTarget();
								} catch (Exception e) {
									myHandler.obtainMessage(201505211,e.getMessage()).sendToTarget();
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(201505211,error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						return map;
					}
				};
				requestQueue.add(stringRequest);
		    }
	     
	     public void getInviteCode(final Handler myHandler,final String userId) {
				// Stores the invite code in the InviteCode preference and then sends 201503122.
				// Code 1 sends 201503123, any other code sends 201503124, and a network error
				// sends 1100093.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/user/inviteCode",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								LogUtil.d("ming.li邀请码", response.toString());
								
								try {
									JSONObject object = new JSONObject(response);
								
									if (object.has("code")) {
										int code = object.getInt("code");
										switch (code) {
										case 0:
											// A missing inviteCode throws, so neither the
											// preference nor the message is written.
											String inviteCo=object.getString("inviteCode");
											if (inviteCo!=null) {
												MySharedPreferences.setString(MyApplication.myContext, "InviteCode",
														inviteCo);
												myHandler.obtainMessage(201503122,
														object.get("msg")).sendToTarget();
											}
											break;
										case 1:
											myHandler.obtainMessage(201503123,
													object.get("msg")).sendToTarget();
											break;
										default:
											myHandler.obtainMessage(201503124,
													object.get("msg")).sendToTarget();
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(1100093,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", userId);
						return map;
					}
				};
				requestQueue.add(stringRequest);
		  }
	     
	     public void querryTodaySpecialGoods(final Handler myHandler,final String deviceId) {
				// Loads the special goods for a device, adjusts each price and sends 201503160
				// with the list as obj; an empty array sends an empty list. Codes 1, 4 and 5 send
				// 201503161, 1100093 and 201502096.
				requestQueue = MyApplication.getInstance().getVolleyRequest();
				StringRequest stringRequest = new StringRequest(
						Method.POST,
						"http://api.kitchen.example:8070/cookapp/goods/specialgoods",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								LogUtil.d("ming.li", response.toString());
								
								try {
									JSONObject object = new JSONObject(response);
								
									if (object.has("code")) {
										int code = object.getInt("code");
										switch (code) {
										case 0:
											JSONArray specialArray=object.getJSONArray("list");
											List<Goods> specialList=new ArrayList<Goods>();
											Goods goods=null;
											if (specialArray!=null&&specialArray.length()>0) {
												for (int i = 0; i < specialArray.length(); i++) {
													JSONObject valueObject=specialArray.getJSONObject(i);
													goods=new Goods();
													goods.setId(valueObject.getString("id"));
													goods.setName(valueObject.getString("name"));
													goods.setDesc(valueObject.getString("desc"));
													goods.setFree(valueObject.getDouble("free"));
													goods.setInventory(valueObject.getInt("inventory"));
													// affix and single must be JSON booleans or the
													// strings true and false; anything else throws.
													goods.setAffix(valueObject.getBoolean("affix"));
													goods.setBuyLimit(valueObject.getInt("buyLimit"));
													if (valueObject.getString("cover")!=null) {
														goods.setCover(valueObject.getString("cover"));
													}
													goods.setPrice(valueObject.getDouble("price"));
													goods.setSingle(valueObject.getBoolean("single"));
													if (valueObject.getString("soup")!=null) {
														goods.setSoup(valueObject.getString("soup").toString());
													}
													goods.setIsPreferential(valueObject.getInt("isPreferential"));
													goods.setQuantity(valueObject.getInt("quantity"));
													goods.setFee(valueObject.getDouble("fee"));
													// isTimeLimit can come back as JSON null, read as
													// the text null. Only that case falls back to 0, so
													// the price step below treats the goods as not
													// time-limited; a missing key still throws.
													if (valueObject.getString("isTimeLimit")!=null&&!"null".equals(valueObject.getString("isTimeLimit"))) {
														goods.setIsTimeLimit(valueObject.getInt("isTimeLimit"));
													}else {
														goods.setIsTimeLimit(0);
													}
													List<Show> showList=new ArrayList<Show>();
													JSONArray showArray=valueObject.getJSONArray("showList");
													if (showArray!=null&&showArray.length()>0) {
														for (int j = 0; j < showArray.length(); j++) {
															JSONObject showObject=showArray.getJSONObject(j);
															Show show=new Show();
															show.setShowID(showObject.getString("showID").toString());
															show.setShowName(showObject.getString("showName").toString());
															showList.add(show);
														}
													}
													goods.setShowList(showList);
													specialList.add(goods);
												}
												//这里，先要将商品信息计算一轮
												if (specialList!=null&&specialList.size()>0) {
													for (Goods go : specialList) {
														double price=go.getPrice();
														if(go.isPreferential==1){
															price=DoubleUtils.sub(price, go.free);
														}else if(go.isTimeLimit==1){
															price=DoubleUtils.sub(price, go.fee);
														}
														// setPrice overwrites the original price, so the
														// list carries only the adjusted value; running this
														// step again on the same objects would apply the
														// adjustment a second time.
														go.setPrice(price);
													}
												}
											}
											myHandler.obtainMessage(201503160,0,0,specialList).sendToTarget();
											break;
										case 1:
											myHandler.obtainMessage(201503161,
													object.get("msg")).sendToTarget();
											break;
										case 4:
											myHandler.obtainMessage(1100093,
													object.get("msg")).sendToTarget();
											break;
										case 5:
											myHandler.obtainMessage(201502096,
													object.get("msg")).sendToTarget();
											break;
										default:
											
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								myHandler.obtainMessage(1100093,
										error.getMessage()).sendToTarget();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("deviceId", deviceId);
						LogUtils.i(getUrl() + "?deviceId="+deviceId);
						return map;
					}
				};
				requestQueue.add(stringRequest);
		    }
	     
	     public void getShouYeImageUrl(final Handler myHandler) {
 			// Loads the ads list. Enabled type 1 entries form the top list, sent as obj with
 			// 201503063, and the type 2 entry is stored in MainActivity.advertMid. No code field
 			// is read, and a network error sends 201503064.
 			requestQueue = MyApplication.getInstance().getVolleyRequest();
 			StringRequest stringRequest = new StringRequest(
 					Method.POST,
 					"http://api.kitchen.example:8070/cookapp/ad/adlist",
 					new Listener<String>() {
 						@Override
 						public void onResponse(String response) {
 							LogUtil.d("ming.li", response.toString());
 							try {
 								JSONObject object = new JSONObject(response);
								
								JSONArray advertArray=object.getJSONArray("list");
								List<GuanGaoYeMode> advertTop=new ArrayList<GuanGaoYeMode>();
								// Starts as an empty GuanGaoYeMode rather than null, so
								// MainActivity.advertMid is never null after a successful parse,
								// even when no type 2 ad exists.
								GuanGaoYeMode advertMid = new GuanGaoYeMode();
								GuanGaoYeMode advert=null;
								if (advertArray!=null) {
									for (int i = 0; i < advertArray.length(); i++) { 
										JSONObject valueObject=advertArray.getJSONObject(i);
										advert=new GuanGaoYeMode();
										advert.setCover(valueObject.getString("cover"));
										advert.setTitle(valueObject.getString("title"));
										int type = valueObject.getInt("type");
										advert.setType(type);
										advert.setUrl(valueObject.getString("url"));
										advert.setIsEnable(valueObject.getString("isEnable"));
										advert.setIsLogin(valueObject.getInt("isLogin"));
										
										// Example: a type 1 entry with isEnable 1, a type 1 entry
										// with isEnable 0 and two type 2 entries give one top ad
										// and the later type 2 entry as the middle ad, since each
										// type 2 overwrites the one before. Type 2 entries are
										// kept whether enabled or not.
										if (type == 1 && "1".equals(advert.isEnable)) {
											advertTop.add(advert);
										} else if (type == 2) {
											advertMid = advert;
										}
									}
								}
								// Set before the message, so the handler can read the middle ad
								// from MainActivity when it handles 201503063.
								MainActivity.advertMid = advertMid;
								myHandler.obtainMessage(201503063,0,0,advertTop).sendToTarget();
 							} catch (Exception e) {
 								e.printStackTrace();
 							}
 						}
 					}, new ErrorListener() {
 						@Override
 						public void onErrorResponse(VolleyError error) {
 							LogUtil.d("ming.li", error.toString());
 							myHandler.obtainMessage(201503064,
 									error.getMessage()).sendToTarget();
 						}
 					}) {
 				@Override
 				protected Map<String, String> getParams() throws AuthFailureError {
 					Map<String, String> map = new HashMap<String, String>();
 					LogUtils.i(getUrl());
 					return map;
 				}
 			};
 			requestQueue.add(stringRequest);
 	    }

	     /**
	      * 订单列表，按页查询：成功发 20160310(List<Order>)，失败发 20160311(提示文字)
	      */
	     public void querryOrderList2(final Handler myHandler,final String userId,final String pageNumber) {
	    	 // Unlike querryOrderList, this stores nothing in Costants and maps each order whole
	    	 // with Gson, which fills the Order fields whose names match JSON keys and skips other
	    	 // keys.
	    	 Map<String, String> map = new HashMap<String, String>();
	    	 map.put("userId", userId);
	    	 map.put("start", pageNumber);
	    	 postForMessage(UrlManager.QUERRY_ORDER_LIST, map, myHandler, 20160310, new ReplyParser() {
	    		 public Object parse(JSONObject object) throws Exception {
	    			 List<Order> list = new ArrayList<Order>();
	    			 JSONArray orderArray = object.optJSONArray("orderList");
	    			 // optJSONArray gives null for a missing or null orderList, and the loop
	    			 // condition turns that into an empty list.
	    			 for (int i = 0; orderArray != null && i < orderArray.length(); i++) {
	    				 // Any element that does not fit Order throws, which postForMessage turns
	    				 // into 20160311 with its fixed data-error text.
	    				 list.add(new Gson().fromJson(orderArray.getJSONObject(i).toString(), Order.class));
	    			 }
	    			 return list;
	    		 }
	    	 });
		 }

	     /**
	      * 订单详情（url 为订单详情或支付结果接口）：成功发 20160320(OrderDetail)，失败发 20160321(提示文字)
	      */
	     public void getPayResultCon(final String orderId,final Handler myHandler,String url) {
	    	 // The URL comes from the caller. On code 0 the reply must carry an orderDetail
	    	 // object, or the parse throws and 20160321 is sent.
	    	 Map<String, String> map = new HashMap<String, String>();
	    	 map.put("orderId", orderId);
	    	 postForMessage(url, map, myHandler, 20160320, new ReplyParser() {
	    		 public Object parse(JSONObject object) throws Exception {
	    			 return new Gson().fromJson(object.getJSONObject("orderDetail").toString(), OrderDetail.class);
	    		 }
	    	 });
		 }

	     /**
	      * 礼包列表：成功发 20160330(List<LibaoMode>)，失败发 20160331(提示文字)
	      */
	     public void querryLibaolist(final Handler myHandler,final String userId) {
	    	 // The URL is UrlManager.URL_Business plus a fixed path, and each list element is
	    	 // handed to the LibaoMode constructor as a JSONObject.
	    	 Map<String, String> map = new HashMap<String, String>();
	    	 map.put("userId", userId);
	    	 postForMessage(UrlManager.URL_Business + "/bsfapp/user/giftlist", map, myHandler, 20160330, new ReplyParser() {
	    		 public Object parse(JSONObject object) throws Exception {
	    			 List<LibaoMode> list = new ArrayList<LibaoMode>();
	    			 JSONArray libaoArray = object.optJSONArray("list");
	    			 for (int i = 0; libaoArray != null && i < libaoArray.length(); i++) {
	    				 list.add(new LibaoMode(libaoArray.getJSONObject(i)));
	    			 }
	    			 return list;
	    		 }
	    	 });
		 }

	     /**
	      * 版本检查：有新版本时存入 UpdateManager.updateInfo 并发 20160340(UpdateInfo)，否则发 20160341(提示文字)
	      */
	     public void checkUpdate(final String versionName,final Handler myHandler,final String userId,final String brand,final String model) {
	    	 // UpdateManager.updateInfo is written inside the parser, so it changes only on code
	    	 // 0. The whole reply, code and msg included, is mapped onto UpdateInfo.
	    	 Map<String, String> map = new HashMap<String, String>();
	    	 map.put("version", versionName);
	    	 map.put("userId", userId);
	    	 map.put("brand", brand);
	    	 map.put("model", model);
	    	 postForMessage(UrlManager.URL_Business + "/bsfapp/version/check", map, myHandler, 20160340, new ReplyParser() {
	    		 public Object parse(JSONObject object) throws Exception {
	    			 UpdateManager.updateInfo = new Gson().fromJson(object.toString(), UpdateInfo.class);
	    			 return UpdateManager.updateInfo;
	    		 }
	    	 });
		 }

	     /**
	      * Turns a code 0 reply into the obj of the success message; any exception it throws makes
	      * postForMessage send the failure what instead.
	      */
	     interface ReplyParser {
	    	 Object parse(JSONObject object) throws Exception;
	     }

	     /**
	      * 表单请求：code 为 0 时发 okWhat(解析结果)，否则发 okWhat + 1(提示文字)
	      */
	     private void postForMessage(String url, final Map<String, String> params, final Handler myHandler,
	    		 final int okWhat, final ReplyParser parser) {
	    	 // Example with okWhat 20160340: code 0 sends 20160340 with the parser's result, and
	    	 // code 3 sends 20160341 with msg, or with an empty string if msg is absent. A reply
	    	 // without a numeric code or a parser exception sends 20160341 with the data-error
	    	 // text, and a network failure sends 20160341 with the retry text. Callers must keep
	    	 // okWhat + 1 free for failures.
	    	 requestQueue = MyApplication.getInstance().getVolleyRequest();
	    	 requestQueue.add(new StringRequest(Method.POST, url, new Listener<String>() {
	    		 @Override
	    		 public void onResponse(String response) {
	    			 LogUtil.d("ming.li", response);
	    			 try {
	    				 JSONObject object = new JSONObject(response);
	    				 // getInt throws when code is missing or not a number, so such replies go
	    				 // to the catch rather than to the else.
	    				 if (object.getInt("code") == 0) {
	    					 myHandler.obtainMessage(okWhat, parser.parse(object)).sendToTarget();
	    				 } else {
	    					 myHandler.obtainMessage(okWhat + 1, object.optString("msg")).sendToTarget();
	    				 }
	    			 } catch (Exception e) {
	    				 e.printStackTrace();
	    				 myHandler.obtainMessage(okWhat + 1, "数据错误").sendToTarget();
	    			 }
	    		 }
	    	 }, new ErrorListener() {
	    		 @Override
	    		 public void onErrorResponse(VolleyError error) {
	    			 myHandler.obtainMessage(okWhat + 1, "网络不给力，请重试").sendToTarget();
	    		 }
	    	 }) {
	    		 @Override
	    		 protected Map<String, String> getParams() throws AuthFailureError {
	    			 // Returns the caller's map itself, read when Volley builds the body, so
	    			 // changing that map after this call changes what is sent.
	    			 return params;
	    		 }
	    	 });
	     }
}
