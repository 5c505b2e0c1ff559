/*
 * Keeps conversation rows in the database through DataBaseHelper and tells a registered
 * MsgListActivity listener to refresh after adds, read marks and clears.
 */
package com.welvalix.ggame.helper;

import com.welvalix.ggame.activity.MsgListActivity;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.db.MessageEntity;

import java.util.Date;
import java.util.List;

public class MessageHelper {
	private static String TAG = MessageHelper.class.getSimpleName();

	private static MessageHelper mMHP;
	private MsgListActivity.UiUpdateListener mUpdateUiInterface;

	public static MessageHelper getInstance() {
		if (mMHP == null) {
			synchronized (MessageHelper.class) {
				if (mMHP == null) {
					mMHP = new MessageHelper();
				}
			}
		}
		return mMHP;
	}

	public List<MessageEntity> getMessageForPage(Date lastData, int index){
		Logger.debug(TAG, "=>getMessageForPage");
		// The page size is fixed at 15; lastData and index are passed to the query unchanged.
		return DataBaseHelper.getInstance().loadPageMessageEntity(lastData, 15, index);
	}

	public void deleteDbMsg(MessageEntity mMsg){
		DataBaseHelper.getInstance().deleteMessage(mMsg);
	}

	/**
	 * Merges unread counts. Type 2 rows are matched by type alone, and other rows by uid and
	 * sender. When a row exists, its stored count is added to the incoming count before saving, so
	 * 3 stored plus 1 new saves 4.
	 */
	public void addChatMessageToDBMsg(MessageEntity msg){

		MessageEntity o=null;
		if(msg.getType()==2){
			o= DataBaseHelper.getInstance().haveMessage(msg.getType());
		}else{
			o= DataBaseHelper.getInstance().haveMessage(msg.getUid(), msg.getFromUid().intValue());
		}
		if(o!=null){
			msg.setCount(o.getCount()+msg.getCount());
		}
		DataBaseHelper.getInstance().saveMessage(msg);
		if(mUpdateUiInterface!=null){
			mUpdateUiInterface.onUiUpdate();
		}
	}

	public void setReaded(MessageEntity msg){
		DataBaseHelper.getInstance().setReadMessage(msg);
		if(mUpdateUiInterface!=null){
			mUpdateUiInterface.onUiUpdate();
		}
	}

	/**
	 * Zeroes the count of the row found for the session and saves it, but unlike the other
	 * setReaded it does not notify the listener.
	 */
	public void setReaded(String seesionId){
		MessageEntity msg =DataBaseHelper.getInstance().setReadMessage(seesionId);
		if(msg!=null){
			msg.setCount(0);
			DataBaseHelper.getInstance().updateMessageEntity(msg);
		}
	}

	public void setUpdateUiInterface(MsgListActivity.UiUpdateListener updateUiInterface) {
		mUpdateUiInterface = updateUiInterface;
	}

	/**
	 * Kind 0 deletes by both user ids and kind 1 by the first one only; any other kind deletes
	 * nothing but still refreshes the listener.
	 */
	public void clearUserMessage(int kind,int user1,int user2){
		if(kind==0){
			DataBaseHelper.getInstance().deleteMessage(kind, user1, user2);
		}else if(kind==1){
			DataBaseHelper.getInstance().deleteMessage(kind, user1);
		}

		if(mUpdateUiInterface!=null){
			mUpdateUiInterface.onUiUpdate();
		}

	}
}
