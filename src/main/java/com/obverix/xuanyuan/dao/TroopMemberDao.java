/*
 * Caches troop members in the troopmember table, keyed by troop id plus member id. saveMembers
 * walks an array or list and, for each member, asks isMemberExists and then calls
 * updateTroopMember or insertTroopMember. The user object is stored as JSON and the status as the
 * text of a boolean. getTroopMembers reads back only rows whose status is "true" and rebuilds
 * Member objects from them. Each method opens and closes its own database connection from the
 * helper.
 */
package com.obverix.xuanyuan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.db.TroopMemberDataHelper;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;

public class TroopMemberDao {
	/**
	 * Set once from the helper's getInstance in the constructor.
	 */
	TroopMemberDataHelper helper;
	
	public TroopMemberDao(Context context) {
		helper = TroopMemberDataHelper.getInstance(context);
	}
	
	private boolean updateTroopMember(Member member) {
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			// The user is stored as JSON text; getTroopMembers parses it back with genEntity.
			values.put("USER", Util.toJson(member.getUser()));
			values.put("ROLE", member.getRole());
			values.put("TEAM_CODE", member.getTeamid());
			values.put("CREATED_DATE", member.getCreatedDate());
			values.put("UPDATED_DATE", member.getUpdated_date());
			// String.valueOf stores "true" or "false"; getTroopMembers filters on the literal
			// "true".
			values.put("STATUS", String.valueOf(member.isStatus()));
			// LASTUPDATE_TIME is written here and on insert but never read back by
			// getTroopMembers.
			values.put("LASTUPDATE_TIME", member.getMaxTime());
			// TROOP_ID and ID act as the match key and are not rewritten by the update.
			final long index = db.update("troopmember", values, " TROOP_ID = ? and ID = ?", new String[]{member.getTroop(), member.getId()});
			if (index == -1) {
				success = false;
			} else
				success = true;
			
		} catch (Exception e) {
			success = false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return success;
	}
	
	private boolean insertTroopMember(Member member) {
		boolean insert;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("ID", member.getId());
			values.put("USER", Util.toJson(member.getUser()));
			values.put("TROOP_ID", member.getTroop());
			values.put("ROLE", member.getRole());
			values.put("TEAM_CODE", member.getTeamid());
			values.put("CREATED_DATE", member.getCreatedDate());
			values.put("UPDATED_DATE", member.getUpdated_date());
			values.put("STATUS", String.valueOf(member.isStatus()));
			values.put("LASTUPDATE_TIME", member.getMaxTime());
			final long index = db.insert("troopmember", null, values);
			if (index == -1) {
				insert = false;
			}else
				insert = true;
		} catch (Exception e) {
			insert = false;
		}finally{
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return insert;
	}
	
	/**
	 * An exception is printed and leaves the result false, which makes saveMembers insert the
	 * member.
	 */
	public boolean isMemberExists(Member member){
		Cursor c= null;
		boolean exists = false;
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			String sql = "select * from troopmember where  TROOP_ID = ? and ID = ?";
			c = db.rawQuery(sql, new String[]{member.getTroop(), member.getId()});
			if (c != null){
				c.moveToFirst();
				int count = c.getCount();
				if (count > 0) {
					String id = c.getString(c.getColumnIndex("ID"));
					if (!StringUtil.isEmptyString(id)) {
						exists = true;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null && !c.isClosed())
				c.close();
			if (db != null  && db.isOpen())
				db.close();
		}
		
		return exists;
	}	
	
	/**
	 * A null array does nothing; each member gets its own existence check and write, so members
	 * saved earlier stay stored if a later one fails.
	 */
	public void saveMembers(Member[] members){
		if (members != null) {
			for (int i = 0; i < members.length; i++) {
				Member m = members[i];
				if (isMemberExists(m)) {
					updateTroopMember(m);
				}else {
					insertTroopMember(m);
				}
			}
		}
	}
	
	public void saveMembers(ArrayList<Member> members){
		if (members != null) {
			for (Member m:members) {
				if (isMemberExists(m)) {
					updateTroopMember(m);
				}else {
					insertTroopMember(m);
				}
			}
		}
	}
	
	public ArrayList getTroopMembers(String troopId){
		Cursor c = null;
		ArrayList members = null;
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			String sql = "select * from troopmember where  TROOP_ID = ? and STATUS = ?";
			// Only active members are selected.
			String[] params = {troopId,String.valueOf(true)};  
			c = db.rawQuery(sql,params);
			if (c != null) {
				// The list exists once a cursor is returned, so no rows gives an empty list; null
				// is returned only after an exception.
				members = new ArrayList();
				int count = c.getCount();
				if (count > 0) {
					while (c.moveToNext()) {
						Member m = new Member();
						String userJson = c.getString(c.getColumnIndex("USER"));
						// Rows whose USER text is empty, or for which genEntity returns null, are
						// skipped and not added.
						if (!StringUtil.isEmptyString(userJson)) {
							User u = Util.genEntity(userJson, User.class);
							if (u!=null) {
								m.setUser(u);
								m.setId(c.getString(c.getColumnIndex("ID")));
								m.setTroop(c.getString(c.getColumnIndex("TROOP_ID")));
								m.setRole(c.getInt(c.getColumnIndex("ROLE")));
								m.setTeamid(c.getInt(c.getColumnIndex("TEAM_CODE")));
								m.setCreated_date(c.getString(c.getColumnIndex("CREATED_DATE")));
								m.setUpdated_date(c.getString(c.getColumnIndex("UPDATED_DATE")));
								String statusStr = c.getString(c.getColumnIndex("STATUS"));
								// Matched case-insensitively, so any other stored text counts as
								// inactive.
								if ("true".equalsIgnoreCase(statusStr))
									m.setStatus(true);
								else
									m.setStatus(false);
								
								members.add(m);
							}
						}
					}
				}
			}
		}catch (Exception e) {
			members = null;
		}finally{
			if (c != null && !c.isClosed())
				c.close();
			if (db != null && db.isOpen())
				db.close();
		}
		
		return members;
	}
}
