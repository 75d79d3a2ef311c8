/*
 * Keeps one user account and that user's devices in two local SQLite tables, UserInfo and
 * DeviceInfo, linked by DeviceInfo.UserId matching UserInfo.Id. Every public method opens its own
 * DBHelper, runs one query or statement, and closes the helper in finally. Most statements are
 * built by string concatenation, with values passed through escapeSql. Exceptions are printed and
 * swallowed, so callers see null, an empty list, false or "" instead of an error. Saving a user
 * wipes both tables first, so at most one account is stored at a time, and the device update
 * methods read the current user id from GlobalVarUtil.UserBindDevice.
 */
package com.meltavio.cook.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.mode.User;
import com.meltavio.cook.mode.UserBindDevice;
import com.meltavio.cook.util.GlobalVarUtil;

import java.util.ArrayList;
import java.util.List;

public class BusinessDao {
	/**
	 * The join in getUserBindDeviceInfo spells UserInfo and DeviceInfo literally, so renaming
	 * either table means editing that query as well as these fields.
	 */
	public static String Table_Name_UserInfo="UserInfo";
	public static String Table_Name_DeviceInfo="DeviceInfo";
	/**
	 * 用户信息库
	 */
	public static String SQL_Create_Table_UserInfo="CREATE TABLE " + Table_Name_UserInfo + 
    		" (  Id  TEXT,  "
    		+"Name  TEXT,  "
    		+"Password  TEXT,  "
    		+"Phone  TEXT  )";
	/**
	 * 设备信息库
	 */
	public static String SQL_Create_Table_DeviceInfo="CREATE TABLE " + Table_Name_DeviceInfo + 
    		" (  DeviceId  TEXT,  "
    		+"Code  TEXT,  "
    		+"Address  TEXT,  "
    		+"MacAddress  TEXT,  "
    		+"PairCode  TEXT,  "
    		+"CustomName  TEXT,  "
    		+"UserId  TEXT  ) ";

	/**
	 * 转义SQL字符串中的单引号，null 保持原样输出为 "null"
	 */
	private static String escapeSql(String value){
		// Doubling each quote keeps the value inside one SQL literal, so O'Neil becomes O''Neil.
		// Callers wrap the result in quotes, so a null argument matches the stored text 'null',
		// not SQL NULL.
		return value==null ? "null" : value.replace("'", "''");
	}

	/**
	 * 获取用户信息
	 * @return
	 */
	public static User getUserInfo(){
		// Every row overwrites u, so if the table holds several rows the last one is returned, and
		// an empty table returns null. The Phone column is read into account.
		DBHelper db=null;
		User u=null;
		try{ 
			String sql="select * from "+Table_Name_UserInfo;
		    db=new DBHelper(MyApplication.myContext);
		    db.open();
		    Cursor rs = db.select(sql); 
		    // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
		    // body never runs.
		    rs.moveToFirst();    
		    while(!rs.isAfterLast()){ 
		    	u=new User();
		    	u.id=rs.getString(rs.getColumnIndex("Id"));
		    	u.name=rs.getString(rs.getColumnIndex("Name"));
		    	u.password=rs.getString(rs.getColumnIndex("Password"));
		    	u.account=rs.getString(rs.getColumnIndex("Phone"));
		    	rs.moveToNext();    
		    }	
		    rs.close();
		}catch(Exception e){ 
		   e.printStackTrace();
		} finally {
			if(db!=null){
				db.closeDb();
			}
		}
		return u;
	}
	/**
	 * 获取用户关联设备信息
	 * @return
	 */
	public static  com.meltavio.cook.mode.UserBindDevice getUserBindDeviceInfo(){
		// The result is null only when an exception occurs; otherwise d is always built, even with
		// no rows.
		DBHelper db=null;
		User u=null;
		com.meltavio.cook.mode.UserBindDevice d=null;
		Device de=null;
		List<Device> deviceList=new ArrayList<Device>();
		try{ 
			// This is an implicit inner join, so a stored user with no device rows produces no
			// rows at all, and the result then has u null and an empty device list.
			String sql="select * from "+Table_Name_UserInfo+","+Table_Name_DeviceInfo+" where UserInfo.Id=DeviceInfo.UserId";
		    db=new DBHelper(MyApplication.myContext);
		    db.open();
		    Cursor rs = db.select(sql); 
		    rs.moveToFirst();    
		    while(!rs.isAfterLast()){ 
		    	de=new Device();
		    	// User columns repeat on every joined row, so they are read from the first row
		    	// only. Both branches read the device columns the same way, and each row adds one
		    	// Device.
		    	if(u==null){
		    		u=new User();
		    		u.id=rs.getString(rs.getColumnIndex("Id"));
			    	u.name=rs.getString(rs.getColumnIndex("Name"));
			    	u.password=rs.getString(rs.getColumnIndex("Password"));
			    	u.account=rs.getString(rs.getColumnIndex("Phone"));
		    		de.id=rs.getString(rs.getColumnIndex("DeviceId"));
		    		de.address=rs.getString(rs.getColumnIndex("Address"));
		    		de.code=rs.getString(rs.getColumnIndex("Code"));
		    		de.customName=rs.getString(rs.getColumnIndex("CustomName"));
		    		de.macAddress=rs.getString(rs.getColumnIndex("MacAddress"));
		    		de.pairCode=rs.getString(rs.getColumnIndex("PairCode"));
		    		deviceList.add(de);
		    	}else{
		    		de.id=rs.getString(rs.getColumnIndex("DeviceId"));
		    		de.address=rs.getString(rs.getColumnIndex("Address"));
		    		de.code=rs.getString(rs.getColumnIndex("Code"));
		    		de.customName=rs.getString(rs.getColumnIndex("CustomName"));
		    		de.macAddress=rs.getString(rs.getColumnIndex("MacAddress"));
		    		de.pairCode=rs.getString(rs.getColumnIndex("PairCode"));
		    		deviceList.add(de);
		    	}
		    	rs.moveToNext();    
		    }	
		    rs.close();
		    d=new com.meltavio.cook.mode.UserBindDevice();
		    d.u=u;
		    d.devices=deviceList;
		}catch(Exception e){ 
		   e.printStackTrace();
		} finally {
			if(db!=null){
				db.closeDb();
			}
		}
		return d;
	}
	/**
	 * 根据用户获取关联设备信息
	 * @return
	 */
	public static  List<Device> getDeviceList(User u){
		// A null user returns the empty list without opening the database.
		DBHelper db=null;
		Device de=null;
		List<Device> deviceList=new ArrayList<Device>();
		try{ 
			if(u!=null){
				String sql="select * from "+Table_Name_DeviceInfo+" where UserId='"+escapeSql(u.id)+"'";
				db=new DBHelper(MyApplication.myContext);
				db.open();
				Cursor rs = db.select(sql); 
				rs.moveToFirst();    
				while(!rs.isAfterLast()){ 
					de=new Device();
					de.id=rs.getString(rs.getColumnIndex("DeviceId"));
					de.address=rs.getString(rs.getColumnIndex("Address"));
					de.code=rs.getString(rs.getColumnIndex("Code"));
					de.customName=rs.getString(rs.getColumnIndex("CustomName"));
					de.macAddress=rs.getString(rs.getColumnIndex("MacAddress"));
					de.pairCode=rs.getString(rs.getColumnIndex("PairCode"));
					deviceList.add(de);
					rs.moveToNext();    
				}	
			}
		}catch(Exception e){ 
		   e.printStackTrace();
		} finally {
			if(db!=null){
				db.closeDb();
			}
		}
		return deviceList;
	}
	
	/**
	 * 查询用户是否已有该设备
	 * @param userId
	 * @param deviceMac
	 */
	public static  boolean getDeviceInfo(String userId, String deviceMac){
		DBHelper db=null;
		// True when at least one row matches this user and MAC address. Extra matching rows only
		// keep it true.
		boolean iret = false;
		try {
			String sql="select * from "+Table_Name_DeviceInfo+" where UserId='"+escapeSql(userId)+"' and MacAddress='"+escapeSql(deviceMac)+"'";
		    db=new DBHelper(MyApplication.myContext);
		    db.open();
		    Cursor rs = db.select(sql); 
		    rs.moveToFirst();    
		    while(!rs.isAfterLast()){
		    	iret = true;
		    	rs.moveToNext();    
		    }
		    rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.closeDb();
			}
		}
		return iret;
	}
	
	/**
	 * 获取设备自定义名称
	 * @param userId
	 * @param deviceMac
	 */
	public static  String getDeviceCustomName(String userId, String deviceMac){
		DBHelper db=null;
		// Stays "" when nothing matches. With several matches the last row's CustomName wins, and
		// a stored NULL name is returned as null.
		String iret = "";
		try {
			String sql="select * from "+Table_Name_DeviceInfo+" where UserId='"+escapeSql(userId)+"' and MacAddress='"+escapeSql(deviceMac)+"'";
		    db=new DBHelper(MyApplication.myContext);
		    db.open();
		    Cursor rs = db.select(sql); 
		    rs.moveToFirst();    
		    while(!rs.isAfterLast()){
		    	iret = rs.getString(rs.getColumnIndex("CustomName"));
		    	rs.moveToNext();    
		    }
		    rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.closeDb();
			}
		}
		return iret;
	}

	/**
	 * 更新用户信息
	 * @param m
	 */
	public static void updateUserInfo(User m){
		// Only Name and Password change, and Phone is left as stored. A null m throws inside the
		// try, so the error is printed and nothing is updated.
		DBHelper db=null;
		
		try{
			db=new DBHelper(MyApplication.myContext);
			db.open();
			String sql="update "+Table_Name_UserInfo+" set Name='"+escapeSql(m.name)+"' ,Password='"+escapeSql(m.password)+"' where Id='"+escapeSql(m.id)+"'";
			db.execSQL(sql);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.closeDb();
			}
		}
	}
	/**
	 * 更新设别信息
	 * @param d
	 */
	public static void updateDeviceInfo(Device d){
		DBHelper db=null;
		try{
			db=new DBHelper(MyApplication.myContext);
			db.open();
			// Rows are matched by MacAddress and the current global user. If
			// GlobalVarUtil.UserBindDevice or its u is null, the exception is caught and no row
			// changes.
			String sql="update "+Table_Name_DeviceInfo+" set CustomName='"+escapeSql(d.customName)+"' where MacAddress='"+escapeSql(d.macAddress)+"' and UserId='"+escapeSql(GlobalVarUtil.UserBindDevice.u.id)+"'";
			db.execSQL(sql);	
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.closeDb();
			}
		}
	}
	/**
	 * 更新设别信息
	 * @param d
	 */
	public static void upDateDevice(Device d){
		DBHelper db=null;
		try{
			db=new DBHelper(MyApplication.myContext);
			db.open();
			// Rows are matched by DeviceId rather than MacAddress, so this method can rewrite
			// MacAddress itself. All five columns are overwritten, including with 'null' text for
			// null fields.
			String sql="update "+Table_Name_DeviceInfo+" set CustomName='"+escapeSql(d.customName)+"',Code='"+escapeSql(d.code)+"' ,Address ='"+escapeSql(d.address)+"' ,MacAddress='"+escapeSql(d.macAddress)+"' ,PairCode='"+escapeSql(d.pairCode)+"'where DeviceId='"+escapeSql(d.id)+"' and UserId='"+escapeSql(GlobalVarUtil.UserBindDevice.u.id)+"'";
			db.execSQL(sql);	
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.closeDb();
			}
		}
	}
	/**
	 * 删除用户信息
	 */
	public static void deleteUserInfo(){
		String deleteSQL = "";
		DBHelper dbHelper = null;
		try {
			dbHelper = new DBHelper(MyApplication.myContext);
			dbHelper.open();
			//true表示存在该表
			boolean iret = dbHelper.isTableExist(Table_Name_UserInfo);
			if(iret){
				deleteSQL = "delete from " + Table_Name_UserInfo;
				dbHelper.execSQL(deleteSQL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dbHelper!=null){
				dbHelper.closeDb();
			}
		}
	}
	/**
	 * 删除所有设备信息
	 */
	public static void deleteAllDeviceInfo(){
		String deleteSQL = "";
		DBHelper dbHelper = null;
		try {
			dbHelper = new DBHelper(MyApplication.myContext);
			dbHelper.open();
			// Unlike the other deletes, there is no table-existence check, so a missing table
			// throws here and the error is only printed.
			deleteSQL = "delete from " + Table_Name_DeviceInfo;
			dbHelper.execSQL(deleteSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dbHelper!=null){
				dbHelper.closeDb();
			}
		}
	}
	/**
	 * 删除设备信息
	 */
	public static void deleteDeviceInfo(String userId, String deviceId){
		String deleteSQL = "";
		DBHelper dbHelper = null;
		try {
			dbHelper = new DBHelper(MyApplication.myContext);
			dbHelper.open();
			//true表示存在该表
			boolean iret = dbHelper.isTableExist(Table_Name_DeviceInfo);
			// A null userId skips the delete. A null deviceId still runs it, matching the text
			// 'null'.
			if(iret && userId!=null){
				deleteSQL = "delete from " + Table_Name_DeviceInfo + " where UserId='"+escapeSql(userId)+"' and DeviceId='"+escapeSql(deviceId)+"'";
				dbHelper.execSQL(deleteSQL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dbHelper!=null){
				dbHelper.closeDb();
			}
		}
	}
	/**
	 * 保存用户信息
	 * @param m
	 */
	public static void saveUserInfo(User m){
		//删除设备信息
		deleteAllDeviceInfo();
		// 删除用户信息
		deleteUserInfo();
		// The two deletes run in their own connections before this insert, and the steps are not
		// grouped. If the insert fails, both tables are left empty.
		DBHelper db=null;
		try{
			db=new DBHelper(MyApplication.myContext);
			db.open();
			ContentValues values=setUserInfoContentValues(m);
			CommonDao.insert(Table_Name_UserInfo, values);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.closeDb();
			}
		}
	}
	/**
	 * 保存设备信息
	 * @param dev
	 * @param userId
	 */
	public static void saveDeviceInfo(Device dev,String userId){
		// Appends a row without clearing the table or checking for duplicates. getDeviceInfo can
		// be called first to find an existing user and MAC pair.
		DBHelper db=null;
		try{
			db=new DBHelper(MyApplication.myContext);
			db.open();
			ContentValues values=setDeviceInfoContentValues(dev,userId);
			CommonDao.insert(Table_Name_DeviceInfo, values);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.closeDb();
			}
		}
	}
	/**
	 * 保存用户关联设备信息
	 * @param ud
	 */
	public static void saveUserBindDeviceInfo(com.meltavio.cook.mode.UserBindDevice ud){
		// 删除设备信息
		deleteAllDeviceInfo();
		// 删除用户信息
		deleteUserInfo();
		// As in saveUserInfo, both tables are cleared first. Each device row is stamped with
		// ud.u.id so the join in getUserBindDeviceInfo finds it again. A null ud.u throws only
		// after the tables are already emptied.
		DBHelper db=null;
		try{
			db=new DBHelper(MyApplication.myContext);
			db.open();
			ContentValues values=setUserInfoContentValues(ud.u);
			CommonDao.insert(Table_Name_UserInfo, values);
			List<ContentValues> list=setsetDeviceListContentValues(ud.devices,ud.u.id);
			CommonDao.insert(Table_Name_DeviceInfo, list);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.closeDb();
			}
		}
	}
	/**
	 * Keys must match the UserInfo column names, and account is stored in Phone, mirroring the
	 * read in getUserInfo.
	 */
	public static ContentValues setUserInfoContentValues(User m){
		ContentValues values=new ContentValues();
		values.put("Id", m.id);
		values.put("Phone", m.account);
		values.put("Password", m.password);
		values.put("Name", m.name);
		return values;
	}
	
	/**
	 * userId is passed in separately rather than taken from the Device, so the same device can be
	 * stored under whichever user the caller chooses.
	 */
	public static ContentValues setDeviceInfoContentValues(Device d, String userId){
		ContentValues values=new ContentValues();
		values.put("UserId", userId);
		values.put("DeviceId", d.id);
		values.put("Code", d.code);
		values.put("Address", d.address);
		values.put("MacAddress", d.macAddress);
		values.put("PairCode", d.pairCode);
		values.put("CustomName", d.customName);
		return values;
	}
	/**
	 * A null userId returns an empty list, so no device rows are inserted. A null device list
	 * throws, which the caller catches. The columns written here match those in
	 * setDeviceInfoContentValues.
	 */
	public static List<ContentValues> setsetDeviceListContentValues(List<Device> device,String userId){
		List<ContentValues> list=new ArrayList<ContentValues>();
		if(userId != null){
			for(int i=0;i<device.size();i++){
				ContentValues values=new ContentValues();
				values.put("UserId", userId);
				values.put("DeviceId", device.get(i).id);
				values.put("Code", device.get(i).code);
				values.put("Address", device.get(i).address);
				values.put("MacAddress", device.get(i).macAddress);
				values.put("PairCode", device.get(i).pairCode);
				values.put("CustomName", device.get(i).customName);
				list.add(values);
			}
		}
		return list;
	}
}
