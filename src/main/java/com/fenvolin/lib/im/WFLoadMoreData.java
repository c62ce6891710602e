/*
 * Loads older messages for a conversation: first a page from the local database, and for chat type
 * 0, history from the server when that page comes up short. loadMoreData runs on a background
 * thread and either hands the DB page to the conversation and listener or passes it on to
 * loadMoreDataFromServer. The server path merges those local rows, the parsed history and some
 * send-failed messages. It then drops in-memory duplicates, sorts by server id, shows the result
 * and saves rows the DB lacks. Roaming points kept by IMMsgRoaming are updated on success, and the
 * conversation's failure flag and error point are set on failure.
 */
package com.fenvolin.lib.im;

import com.fenvolin.android.kdnetworkadapter.HttpManager;
import com.fenvolin.lib.im.body.MsgBodyFactory;
import com.fenvolin.lib.im.db.IMMsgRoaming;
import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.request.http.ThorHttpRequestTask;
import com.fenvolin.lib.im.request.http.bean.HistoryMessageBean;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.weishop.network.Callback;
import com.fenvolin.weishop.network.api.IRequestError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WFLoadMoreData {
	/**
	 * Receives load results. onLoadComplete can get null or an empty list. onLoadPullAll comes
	 * before onLoadComplete on most paths, but alone when the merged server result is empty.
	 */
	public interface ILoadMoreMsgListener{
		void onLoadComplete(List<IMMessage> data);
		/**
		 * called when there are no more messages to pull
		 */
		void onLoadPullAll();
	}

	/**
	 * pageCount is both the DB page size and, for chat type 0, the threshold below which the
	 * server is asked for more.
	 */
	public static void loadMoreData(final IMConversation conversation, final int pageCount,final boolean isNotifyAdapter,final ILoadMoreMsgListener listener){
		AppUtils.asynExecute(new Runnable() {

			@Override
			public void run() {
				List<IMMessage> localMsgList=conversation.getAllMessage();
				// A conversation with nothing in memory has no anchor message, so the listener
				// gets null and nothing is read.
				if(localMsgList.isEmpty()){
					if(listener != null){
						listener.onLoadComplete(null);
					}
				}else{
					int chatType=conversation.mChatType;
					IMContact contact=conversation.getParticipant();
					// Both anchor values come from the same message: the last one when the
					// participant id is 100, otherwise the first one.
					long currentServerMsgID =  contact.mId == 100 ? conversation.getLastMsg().mServerMsgID :  conversation.getFirstMsg().mServerMsgID;
					long mDBIndexID = contact.mId == 100 ? conversation.getLastMsg().mDBIndexID :  conversation.getFirstMsg().mDBIndexID;
					List<IMMessage> localMsgList2 = IMDBCreator.loadChatIMMsgList(contact.mId, chatType,currentServerMsgID ,mDBIndexID, pageCount);
					List<IMMessage> sendErrorMessage = new ArrayList<IMMessage>();
					// The roaming filter runs only for chat type 0, and only when auto-load is on
					// or no earlier server load has failed. getSendErrorMessage can return the DB
					// page itself instead of a filtered list.
					if(chatType == 0 && (conversation.isLoadAuto() || !conversation.isLoadServerFail())){
						sendErrorMessage = getSendErrorMessage(contact.mId, localMsgList2);
						IMLogger.roaming("getSendErrorMessage() and size is:" + sendErrorMessage.size());
						localMsgList2 = IMMsgRoaming.getInstance().filterMessage(contact.mId, localMsgList2,chatType);
					}
					
					    if(chatType == 0){
							// Example: pageCount 20 and 12 rows left after filtering, so those 12
							// go to the server path as the local prefix with isLimitTag true. A
							// null page also goes there.
							if(localMsgList2 == null ||  localMsgList2.size() < pageCount){
								loadMoreDataFromServer(conversation, listener, localMsgList2, true,sendErrorMessage);
							}else {
								// A page of pageCount or more rows is empty only when pageCount is
								// zero or less. In that case neither the conversation nor the
								// listener is told anything.
								if (!localMsgList2.isEmpty()) {
									conversation.addMsgInUIThread(localMsgList2, true,isNotifyAdapter);
									if(listener != null){
										listener.onLoadComplete(localMsgList2);
									}
								}
							}
							
						}else{
							// Other chat types never reach the server, so an empty DB page ends
							// paging.
							if(localMsgList2 == null ||  localMsgList2.isEmpty() ){
								if(listener != null){
									listener.onLoadPullAll();
									listener.onLoadComplete(localMsgList2);
								}
							}else{
								conversation.addMsgInUIThread(localMsgList2, true,isNotifyAdapter);
								if(listener != null){
									listener.onLoadComplete(localMsgList2);
								}
							}
					   }
					
				}

			}
		});
	}
    /**
     * load more data from server
     */
    public static void loadMoreDataFromServer(final IMConversation conversation, final ILoadMoreMsgListener listener,final List<IMMessage> localMsgList,final boolean isLimitTag,final List<IMMessage> sendFailMesage){
    	IMLogger.roaming("begin to loadMoreDataFromServer");
    	// The server request anchors on the first message, even for participant 100. With no first
    	// message there is no request and the listener gets the local list as is.
    	final IMMessage firstMsg = conversation.getFirstMsg();
		if(firstMsg == null){
			if(listener != null){
				listener.onLoadComplete(localMsgList);
			}
		}else{
			long fromUid = IMSessionManager.getInstance().getCurrentUid();
			final long toUid = conversation.mParticipant.mId;
			long mFirstMessageId = firstMsg == null ? Long.MAX_VALUE : firstMsg.mServerMsgID;
			// The server page size is fixed at 20, whatever pageCount the caller used.
			final int limit=20;
			IMLogger.roaming("begin to loadMoreDataFromServer msgId:" + mFirstMessageId);
			
			// Captured for the callbacks: on success it clears the old roaming load point, and on
			// failure it becomes the conversation's error point.
			final long startMsgId = mFirstMessageId;
			getHistoryMessageFromServer(fromUid, toUid, mFirstMessageId, limit, isLimitTag,new NetworkCallbackFactory.AbsRespDefaultCallback() {
				@Override
				public void onSuccess(Object bean) {
					// A null response is treated as no more history.
					if (bean == null) {
						if (listener != null) {
							listener.onLoadPullAll();
							listener.onLoadComplete(localMsgList);
						}
					} else {

						List<IMMessage> allMsgList= new ArrayList<IMMessage>();
						if(localMsgList != null){
							allMsgList.addAll(localMsgList);
						}
						
						List<IMMessage> dataList = parseHistoryMessage((HistoryMessageBean) bean);
						if(dataList != null){
							// Send-failed local messages newer than the first history message are
							// merged into the server page.
							dataList = insertMessageWithSendFail(conversation,dataList, sendFailMesage);
							allMsgList.addAll(dataList);
						}
						
						// For one-to-one chats with a non-empty server page, the load point at
						// startMsgId is removed and error points are recomputed from the received
						// messages.
						if (conversation.mChatType == 0 && !dataList.isEmpty()) {
							IMMsgRoaming.getInstance().removeOldPointLoadHistory(toUid, startMsgId);
							IMMsgRoaming.getInstance().updateErrorPointFromMessage(toUid,dataList);
						}

						
						if (!allMsgList.isEmpty()) {
							// Messages already in memory are removed. The rest are sorted
							// ascending by mServerMsgID, oldest first, and Collections.sort keeps
							// equal ids in their current order.
							allMsgList = conversation.removeRepeatMessageInMemory(allMsgList);
							Collections.sort(allMsgList, new Comparator<IMMessage>() {
								@Override
								public int compare(IMMessage o1, IMMessage o2) {
									return o1.mServerMsgID > o2.mServerMsgID ? 1 :
										(o1.mServerMsgID < o2.mServerMsgID ? -1 : 0);
								}
							});
							
							conversation.addMsgInUIThread(allMsgList, true);
							if(listener != null){
								// Duplicate removal can empty the list. Then onLoadPullAll comes
								// first and onLoadComplete still gets the empty list.
								if(allMsgList.size() == 0){
									listener.onLoadPullAll();
								}
								listener.onLoadComplete(allMsgList);
							}
							// Saving happens after the list is shown, and only messages the DB
							// does not already hold are written.
							addLoadMoreHistoryMessages(conversation, allMsgList);
						}else{
							// With neither local nor server messages, only onLoadPullAll is
							// raised.
							if(listener != null){
								listener.onLoadPullAll();
							}
						}
					}
				}

				@Override
				public void onError(int errorCode, String errorDesc) {
					IMLogger.i("请求历史记录失败: " + errorCode+ ", " + errorDesc);
					
					// The DB rows are still shown, so a failed request does not drop the local
					// page.
					if (localMsgList != null && !localMsgList.isEmpty()) {
						conversation.addMsgInUIThread(localMsgList, true);
					}
					
					// The failure flag makes the next loadMoreData skip the roaming filter unless
					// auto-load is on. The error point records where loading stopped.
					if (conversation.mChatType == 0 
							&& !conversation.isLoadAuto()) {
						conversation.setLoadServerFail(true);
						conversation.setLoadErrorPointMsgId(startMsgId);
					}
					
					if(listener != null)
						listener.onLoadComplete(localMsgList);
				}
			});
			
		}
    }
    
	
	private static int addLoadMoreHistoryMessages(IMConversation conversation,List<IMMessage> historyMsgList){
		int newleinserNum=0;
		// Returns the number of rows saved, or 0 when the list is empty or every message is
		// already stored.
		if(historyMsgList!=null && !historyMsgList.isEmpty()){
			//only insert new messages
			List<IMMessage> shouldInsertMsgs = IMDBCreator.findOutNewMsgs(conversation.mChatType,conversation.mParticipant.mId,historyMsgList);
			if(shouldInsertMsgs != null && !shouldInsertMsgs.isEmpty()){
				newleinserNum = IMDBCreator.saveChatMsgs(conversation.mParticipant.mId, conversation.mChatType, shouldInsertMsgs);
			}else{
				IMLogger.d("insert repeat(DB) messages ignored");
			}
		}
		return newleinserNum;
	}
	
   //找出本地失败消息
   private static List<IMMessage> getSendErrorMessage(long participantID,List<IMMessage> localMessageList){
	   // Keeps messages with status 2 whose server id is below the participant's roaming max
	   // point. Example: max point 500 and messages (480, status 2), (510, status 2), (490, status
	   // 1) leave only 480.
	   List<IMMessage> sendErrorMessageList = new ArrayList<IMMessage>();
	   // On a null or empty list, or a max point of zero or less, the input list itself is
	   // returned, not the empty result list.
	   if(localMessageList == null || localMessageList.isEmpty())
		   return localMessageList;
	   
	   long maxPoint = IMMsgRoaming.getInstance().getMaxPoint(participantID);
	   if(maxPoint <= 0)
		   return localMessageList;
	   
	  
		   for(IMMessage message :localMessageList){
			   if(message.mMsgStatus == 2 && message.mServerMsgID < maxPoint){
				   sendErrorMessageList.add(message);
			   }
		   }
		   
		   localMessageList = sendErrorMessageList;
       
	   
	   return localMessageList;
   }
	
   // merges send-failed local messages newer than the first server message into the list
   private static   List<IMMessage> insertMessageWithSendFail(IMConversation conversation,List<IMMessage> localMessageList, List<IMMessage> sendFailMesage){
	   if(localMessageList == null || localMessageList.isEmpty())
		   return localMessageList;
	   
	  
		   // The threshold is the server id of the list's first element. Example: a first id of
		   // 300 with failed ids 250 and 320 keeps only 320.
		   IMMessage fristMsg = localMessageList.get(0);
		   long maxMessageID = fristMsg.mServerMsgID;
		   
		   List<IMMessage> newLocalMessagesFilter = new ArrayList<IMMessage>();
		   for(IMMessage message : sendFailMesage){
			   if(message.mServerMsgID > maxMessageID){
				   newLocalMessagesFilter.add(message);
			   }
		   }
		   // The merge changes the given list in place: after duplicate removal, the candidates
		   // are appended and the list is re-sorted by server id.
		   if(!newLocalMessagesFilter.isEmpty()){
			   newLocalMessagesFilter = conversation.removeRepeatMessageInMemory(newLocalMessagesFilter);
			   if(!newLocalMessagesFilter.isEmpty()){
				   IMLogger.roaming("insertMessageWithSendFail() and fail Message size is :" + newLocalMessagesFilter.size());
				   localMessageList.addAll(newLocalMessagesFilter);
				   Collections.sort(localMessageList, new Comparator<IMMessage>() {
						@Override
						public int compare(IMMessage lhs, IMMessage rhs) {
							return lhs.mServerMsgID > rhs.mServerMsgID ? 1 : 
								  (lhs.mServerMsgID < rhs.mServerMsgID ? -1 : 0);
						}});
			   }
		   }
		   
	   
		return localMessageList;
	}
    /**
     * load historymessage
     * @param conversation    conversation
     * @param listener        listener
     */
    public static void loadMoreDataFromServerOnlyInMemory(final IMConversation conversation,final ILoadMoreMsgListener listener){
    	// Uses the server only, with no DB read or write. Without a first message the anchor is
    	// Long.MAX_VALUE.
    	final IMMessage firstMsg = conversation.getFirstMsg();

		long fromUid = IMSessionManager.getInstance().getCurrentUid();
		long toUid = conversation.mParticipant.mId;
		long mFirstMessageId = firstMsg == null ? Long.MAX_VALUE : firstMsg.mServerMsgID;
		int limit=20;
		// isLimitTag is false here, while the DB-backed path sends true.
		boolean isLimitTag=false;
		getHistoryMessageFromServer(fromUid, toUid, mFirstMessageId, limit, isLimitTag,
				new NetworkCallbackFactory.AbsRespDefaultCallback() {
					@Override
					public void onSuccess(Object bean) {
						if (bean == null) {
							if (listener != null) {
								listener.onLoadPullAll();
							}
						} else {
							List<IMMessage> dataList = parseHistoryMessage((HistoryMessageBean) bean);
							IMLogger.i("请求历史记录成功: "  + dataList.size());
							if(dataList != null){
								// Duplicates are dropped and the rest sorted and shown, but an
								// empty page raises no onLoadPullAll here.
								List<IMMessage> filterList = conversation.removeRepeatMessageInMemory(dataList);
								Collections.sort(filterList, new Comparator<IMMessage>() {
									@Override
									public int compare(IMMessage o1, IMMessage o2) {
										return o1.mServerMsgID > o2.mServerMsgID ? 1 :
												(o1.mServerMsgID < o2.mServerMsgID ? -1 : 0);
									}
								});
								conversation.addMsgInUIThread(filterList, true);
								if(listener != null)
									listener.onLoadComplete(filterList);
							}
						}
					}

					@Override
					public void onError(int errorCode, String errorDesc) {
						// Errors are only logged, so on failure the listener is never called.
						IMLogger.i("请求历史记录失败: " + errorCode + ", " + errorDesc);
					}
				});
    }
    
    public static void loadMoreDataWithGroup(){
    	
    }

    /**
     * Builds the history request with the app's source type and posts it asynchronously. Success
     * and failure are adapted to the AbsRespDefaultCallback, while finish and cancel report
     * nothing.
     */
    private static void getHistoryMessageFromServer(long fromUid, long toUid, long mFirstMessageId, int limit, boolean isLimitTag, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
		HttpRequestProxy requestProxy = HttpRequestFactory.getHistoryMessage(fromUid, toUid, mFirstMessageId, limit,
																			 isLimitTag, IMUtils.getSourceTypeValue(IMHelper.getInstance().getAppContext()));
		HttpManager.getInstance().commonAsyncPost(ThorHttpRequestTask.toRealRequest(requestProxy),
				new Callback.CommonCallback<HistoryMessageBean>() {
					@Override
					public void onSuccess(HistoryMessageBean bean) {
						if (callback != null) {
							callback.onSuccess(bean);
						}
					}

					public void onFail(IRequestError requestError) {
						if (callback != null) {
							callback.onError(requestError.getApiErrorCode(), requestError.getErrorMsg());
						}
					}

					public void onFinished() {
					}

					public void onCancel() {
					}
				});
	}

    private static List<IMMessage> parseHistoryMessage(HistoryMessageBean bean) {
		List<IMMessage> list = new ArrayList<>();
		// Each history entry becomes one IMMessage, in the order the server sent them.
		for (int i = 0; i < bean.msgs.size(); i++) {
			com.fenvolin.lib.im.request.http.bean.IMMessageJsonBean messageBean = bean.msgs.get(i);
			IMMessage message = null;
			long fromUid = IMUtils.convertLong(messageBean.fromUid);

			// Direction is chosen by sender: a child customer-service session treats messages from
			// the child service shop id as sent, and other sessions treat messages from the
			// current uid as sent.
			if (IMSessionManager.getInstance().isChildCustomService()) {
				if (fromUid == IMSessionManager.getInstance().getChildServiceShopId()) {
					message = IMMessage.createSendMessage(IMUtils.convertInteger(messageBean.msgMediaType));
				} else {
					message = IMMessage.createReceiveMessage(IMUtils.convertInteger(messageBean.msgMediaType));
				}
			} else {
				if (fromUid == IMSessionManager.getInstance().getCurrentUid()) {
					message = IMMessage.createSendMessage(IMUtils.convertInteger(messageBean.msgMediaType));
				} else {
					message = IMMessage.createReceiveMessage(IMUtils.convertInteger(messageBean.msgMediaType));
				}
			}

			message.mFromContact = new IMContact(IMUtils.convertLong(messageBean.fromUid));
			message.mToContact = new IMContact(IMUtils.convertLong(messageBean.toUid));
			// Every parsed message is marked with status 1 and chat type 0, whatever the
			// conversation's own chat type.
			message.mMsgStatus = 1;
			message.mMsgID = IMUtils.convertLong(messageBean.msgid);
			message.mMsgType = IMUtils.convertInteger(messageBean.msgType);
			message.mMsgShowType = IMUtils.convertInteger(messageBean.msgMediaType);
			message.mChatType = 0;
			// A time that converts to 0 is replaced with the current time, and any other value is
			// parsed with Long.valueOf.
			message.mMsgTime = IMUtils.convertLong(messageBean.time) == 0 ? System.currentTimeMillis() :
					Long.valueOf(messageBean.time);
			message.mStrongWeakNotify = messageBean.strongWeakNotify;
			message.mMsgContent = MsgBodyFactory.createMsgBody(message.mMsgType, message.mMsgShowType, messageBean.msgData,
					IMUtils.parseAttributes(messageBean.detail));
			// Marked as history with notifications ignored, so loading old messages raises no
			// alerts.
			message.mIgnoreNotifiaction = true;
			message.mIsHistoryMsg = true;
			message.mServerMsgID = IMUtils.convertLong(messageBean.servMsgid);
			message.mInnerUid = IMUtils.convertLong(messageBean.innerUid);
			message.mUserData = messageBean.userData;
			if(IMUtils.isMsgLog()){
				IMLogger.d("child:HistoryMsgHandler:message direct is:" + message.mMsgDirect);
				IMLogger.d("child:HistoryMsgHandler:fromd_uid:" + message.mFromContact.mId + "-to_uid:" + message.mToContact.mId
						+ "-inner_uid:" + message.mInnerUid);
			}
			
			list.add(message);
		}

		return list;
	}
}
