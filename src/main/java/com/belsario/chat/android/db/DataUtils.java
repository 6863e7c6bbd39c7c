/*
 * Stores the chat client's local state as Java-serialized objects in the app's external Documents
 * folder. That state covers the conversation list, per-chat message histories, pinned and
 * do-not-disturb chat-key lists, the "show2" list, local users, contacts, friends and email or
 * notice lists, plus plain UTF-8 text files. Typical updates read a whole list, change it in
 * memory and serialize the whole list back, overwriting the file. Per-account file names end with
 * the username read through SpTools, so switching accounts switches files. Helpers without a
 * Context parameter use the static mContext, which public entry points set first, so an earlier
 * call must have stored a Context before those helpers run.
 */
package com.belsario.chat.android.db;

import android.content.Context;
import android.os.Environment;

import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.contact.model.AdressCompanyListBean;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataUtils {
	/**
	 * Context used by the helpers that take none; most public methods overwrite it on entry, so it
	 * holds whichever Context the last such caller passed.
	 */
	private static Context mContext;
	/**
	 * In-memory copy of localUsers.txt used by the local-user lookups; it can become null when
	 * readLocalUsersFromFile finds no file, so the code checks it for null before use.
	 */
	private static ArrayList<LocalUser> tempLocalUsers = new ArrayList<>();

	/**
	 * 读取本地联系人列表
	 *
	 * @param mContext 上下文对象
	 * @return 读取的联系人列表
	 */
	public static ArrayList<AdressCompanyListBean> readContactListFromFile(Context mContext) {
		// Returns null when storage is not mounted or when the Documents folder or companylist.txt
		// is absent. It also returns null when deserialization fails, because contactList keeps
		// its null start value.
		if (!isExternalStorageWritable()) {
			return null;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			return null;
		}
		// companylist.txt carries no username suffix, so every account on the device reads and
		// writes the same contact list file.
		File targetFile = new File(file, "companylist.txt");
		if (!targetFile.exists()) {
			return null;
		}
		FileInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		ArrayList<AdressCompanyListBean> contactList = null;
		try {
			inputStream = new FileInputStream(targetFile);
			objectInputStream = new ObjectInputStream(inputStream);
			contactList = (ArrayList<AdressCompanyListBean>) objectInputStream.readObject();
			// The streams are closed here and again in finally; the finally block releases them
			// when readObject throws, and closing an already closed FileInputStream or
			// ObjectInputStream has no effect.
			objectInputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return contactList;
	}

	/**
	 * 读取本地好友列表
	 *
	 * @param mContext 上下文对象
	 * @return 读取的好友列表
	 */
	public static ArrayList<UserEntity> readContactFriendsFromFile(Context mContext) {
		// Starts as an empty list, so a deserialization failure caught below returns an empty list
		// rather than null; the early exits before reading still return null, and callers must
		// handle both.
		ArrayList<UserEntity> friendsList = new ArrayList<>();
		if (!isExternalStorageWritable()) {
			return null;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			return null;
		}
		File targetFile = new File(file, "friends.txt");
		if (!targetFile.exists()) {
			return null;
		}
		FileInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			inputStream = new FileInputStream(targetFile);
			objectInputStream = new ObjectInputStream(inputStream);
			friendsList = (ArrayList<UserEntity>) objectInputStream.readObject();
			objectInputStream.close();
			inputStream.close();
		} catch (Exception e) {
			// Catching Exception here also covers ClassNotFoundException and a ClassCastException
			// from the unchecked cast.
			e.printStackTrace();
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return friendsList;
	}

	/**
	 * 写入本地好友列表
	 *
	 * @param userEntities 需要写入的列表
	 * @param mContext     上下文对象
	 */
	public static void writeContactFriendsToFile(ArrayList<UserEntity> userEntities, Context mContext) {
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			// The folder is created on demand so the first write can succeed on a fresh install,
			// whereas the reader simply returns null when it is missing.
			file.mkdirs();
		}
		File targetFile = new File(file, "friends.txt");
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			// createNewFile does nothing when the file exists; opening the FileOutputStream
			// without append truncates it, so a successful write leaves the file holding only the
			// list written here.
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			// writeObject serializes the whole ArrayList graph, so UserEntity and everything it
			// references must be Serializable, or the write fails with NotSerializableException,
			// an IOException that is only printed.
			objectOutputStream.writeObject(userEntities);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 写入本地联系人列表
	 *
	 * @param writeList 需要写入的列表
	 * @param mContext  上下文对象
	 */
	public static void writeContactListToFile(ArrayList<AdressCompanyListBean> writeList, Context mContext) {
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Same file the contact reader opens, written with the same truncate-and-serialize steps
		// as the friends writer.
		File targetFile = new File(file, "companylist.txt");
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(writeList);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据消息列表中的合法消息撤回消息列表中对应的过期撤回消息
	 *
	 * @param backId     消息id
	 * @param key        类型key
	 * @param mContext   上下文对象
	 * @param withId     聊天对象id
	 * @param nickName   聊天对象昵称
	 * @param isMyDelete 是否是本人撤回
	 * @param content    提示内容
	 * @return 消息列表中撤回的消息对象
	 */
	public static Message backMessageInList(String backId, String key, Context mContext, String withId,
											String nickName, boolean isMyDelete, String content) {
		// Stores the Context for the helpers, then loads the history saved under key plus
		// username, the same prefix scheme putChatData uses with a message's chat key.
		DataUtils.mContext = mContext;
		ArrayList<Message> messageArrayList = readSingleChatList(mContext, key);
		if (messageArrayList == null) {
			return null;
		} else if (messageArrayList.size() == 0) {
			return null;
		}
		// Only the first message whose id equals backId is changed; getId() must be non-null for
		// every entry checked before the match.
		for (int i=0; i < messageArrayList.size(); i++) {
			if (messageArrayList.get(i).getId().equals(backId)) {
				Message message = messageArrayList.get(i);
				// Rewrites the stored message in place into a recall notice: unread count cleared,
				// method "8" and format "3" as modifyBackMessageList also sets, the caller's
				// content kept in extra, and the visible text chosen by who recalled it.
				message.setUnreadCount(0);
				message.setMethod("8");
				message.setFormat("3");
				message.setExtra(content);
				if (!isMyDelete) {
					// For another user's recall the text embeds nickname and id: nickName "A" with
					// withId "7" gives "A(7)撤回了一条消息".
					message.setContent(nickName + "(" + withId + ")撤回了一条消息");
				} else {
					message.setContent("您撤回了一条消息");
				}
				messageArrayList.set(i, message);
				// The whole history is rewritten only when a match was found; with no match
				// nothing is written and null is returned.
				writeSingleListToFile(messageArrayList, key);
				return message;
			}
		}
		return null;
	}


	/**
	 * 根据消息列表中的合法消息撤回消息列表中对应的过期撤回消息
	 *
	 * @param backId        消息id
	 * @param key           类型key
	 * @param mContext      上下文对象
	 * @param withId        聊天对象id
	 * @param nickName      聊天对象昵称
	 * @param isMyDelete    是否是本人撤回
	 * @param content       提示内容
	 * @param messageArrays  消息列表
	 * @return 消息列表中撤回的消息对象
	 */
	public static Message backMessageInList(String backId, String key, Context mContext, String withId,
											String nickName, boolean isMyDelete, String content, ArrayList<Message> messageArrays) {
		// Same edit as the overload above but applied to the caller's list: nothing is read or
		// written here, so the caller must persist messageArrays itself.
		DataUtils.mContext = mContext;
		if (messageArrays == null) {
			return null;
		} else if (messageArrays.size() == 0) {
			return null;
		}
		for (int i=0; i < messageArrays.size(); i++) {
			if (messageArrays.get(i).getId().equals(backId)) {
				Message message = messageArrays.get(i);
				message.setUnreadCount(0);
				message.setMethod("8");
				message.setFormat("3");
				message.setExtra(content);
				if (!isMyDelete) {
					message.setContent(nickName + "(" + withId + ")撤回了一条消息");
				} else {
					message.setContent("您撤回了一条消息");
				}
				messageArrays.set(i, message);
				// The returned object is the same instance held in messageArrays, so later changes
				// to it also show in that list.
				return message;
			}
		}
		return null;
	}

	/**
	 * 发送短信或撤回后修改对应的消息列表
	 *
	 * @param chatKey  聊天key
	 * @param mContext 上下文
	 */
	public static void modifyMessageList(String chatKey, Context mContext) {
		// Finds the first conversation entry with this chat key and blanks its preview content and
		// format; entries checked before the match must have a non-null chat key because equals is
		// called on them.
		DataUtils.mContext = mContext;
		ArrayList<Message> messageList = readListFromFile();
		if (messageList == null) {
			return;
		} else if (messageList.size() == 0) {
			return;
		}
		boolean update = false;
		for (int i = 0; i < messageList.size(); i++) {
			if (messageList.get(i).getChatKey().equals(chatKey)) {
				update = true;
				Message message = messageList.get(i);
				message.setContent("");
				message.setFormat(null);
				messageList.set(i, message);
				break;
			}
		}
		// Writing only on a match avoids rewriting the conversation file when the chat is not
		// listed.
		if (update) {
			writeListToFile(messageList);
		}
	}

	/**
	 * 撤回后修改对应的消息列表
	 *
	 * @param chatKey  聊天key
	 * @param nickName 本用户昵称
	 * @param userId   用户id
	 * @param mContext 上下文
	 */
	public static void modifyBackMessageList(String chatKey, String backId, Context mContext, String userId,
											 String nickName, boolean isMyDelete, boolean onlyRes) {
		// Unlike the first-match methods, this loop has no break, so every conversation entry
		// carrying the chat key is updated.
		DataUtils.mContext = mContext;
		ArrayList<Message> messageList = readListFromFile();
		if (messageList == null) {
			return;
		} else if (messageList.size() == 0) {
			return;
		}
		for (int i=0; i < messageList.size(); i++) {
			if (messageList.get(i).getChatKey().equals(chatKey)) {
				Message message = messageList.get(i);
				// With onlyRes true the unread count is left alone and only the preview may
				// change.
				if (!onlyRes) {
					// Decrement clamped at zero: a count of 3 becomes 2, while 0 would give -1 and
					// is stored as 0.
					int unreadCount = message.getUnreadCount() - 1;
					unreadCount = unreadCount > 0 ? unreadCount : 0;
					message.setUnreadCount(unreadCount);
				}
				// backId must be non-null; the preview becomes a recall notice only when the
				// entry's stored message id is backId, otherwise only the count changes.
				if (backId.equals(message.getId())) {
					message.setFormat("3");
					message.setMethod("8");
					if (!isMyDelete) {
						message.setContent(nickName + "(" + userId + ")撤回了一条消息");
					} else {
						message.setContent("您撤回了一条消息");
					}
				}
				messageList.set(i, message);
			}
		}
		// The list is written back even when no entry matched.
		writeListToFile(messageList);
	}

	/**
	 * 撤回后修改对应的消息列表
	 *
	 * @param chatKey  聊天key
	 * @param nickName 本用户昵称
	 * @param userId   用户id
	 * @param mContext 上下文
	 */
	public static void modifyBackMessageList(String chatKey, String backId, Context mContext, String userId,
											 String nickName, boolean isMyDelete) {
		// Behaves as the overload with onlyRes false: the unread count of each matching entry
		// drops by one, clamped at zero, before the recall check.
		DataUtils.mContext = mContext;
		ArrayList<Message> messageList = readListFromFile();
		if (messageList == null) {
			return;
		} else if (messageList.size() == 0) {
			return;
		}
		for (int i=0; i < messageList.size(); i++) {
			if (messageList.get(i).getChatKey().equals(chatKey)) {
				Message message = messageList.get(i);
				int unreadCount = message.getUnreadCount() - 1;
				unreadCount = unreadCount > 0 ? unreadCount : 0;
				message.setUnreadCount(unreadCount);
				if (backId.equals(message.getId())) {
					message.setFormat("3");
					message.setMethod("8");
					if (!isMyDelete) {
						message.setContent(nickName + "(" + userId + ")撤回了一条消息");
					} else {
						message.setContent("您撤回了一条消息");
					}
				}
				messageList.set(i, message);
			}
		}
		writeListToFile(messageList);
	}

	/**
	 * 修改群备注后修改对应的消息列表
	 *
	 * @param chatKey  聊天key
	 * @param mContext 上下文
	 * @param comment  备注内容
	 */
	public static void modifyGroupNameInMessageList(String chatKey, Context mContext, String comment) {
		// Sets the group name on the first entry with the chat key only; any later entry with the
		// same key keeps its old name.
		DataUtils.mContext = mContext;
		ArrayList<Message> messageList = readListFromFile();
		if (messageList == null) {
			return;
		} else if (messageList.size() == 0) {
			return;
		}
		//  标记是否成功修改
		boolean update = false;
		for (int i=0; i<messageList.size(); i++) {
			if (messageList.get(i).getChatKey().equals(chatKey)) {
				update = true;
				Message message = messageList.get(i);
				message.setGroupName(comment);
				messageList.set(i, message);
				break;
			}
		}
		if (update) {
			writeListToFile(messageList);
		}
	}

	/**
	 * 取消对当前会话免打扰
	 *
	 * @param chatKey  聊天key
	 * @param mContext 上下文
	 */
	public static void cancelDisturbMessageList(String chatKey, Context mContext) {
		// ArrayList.remove(Object) drops only the first equal key; disturbMessageList never adds a
		// key already present, so one removal clears a key added that way.
		DataUtils.mContext = mContext;
		ArrayList<String> messageList = readDisturbListFromFile();
		if (messageList != null && messageList.size() > 0) {
			messageList.remove(chatKey);
		}
		// The write happens even when no list was read; null is then serialized, which reads back
		// as null, so disturbInDisturbList still reports false.
		writeDisturbListToFile(messageList);
	}

	/**
	 * 设置对当前会话免打扰
	 *
	 * @param chatKey  聊天key
	 * @param mContext 上下文
	 */
	public static void disturbMessageList(String chatKey, Context mContext) {
		DataUtils.mContext = mContext;
		ArrayList<String> messageList = readDisturbListFromFile();
		// A missing or empty list is replaced by a fresh one holding only this key; otherwise the
		// key is appended only when absent, so this method never duplicates a key.
		if (messageList == null || messageList.size() <= 0) {
			messageList = new ArrayList<>();
			messageList.add(chatKey);
		} else {
			if (!messageList.contains(chatKey)) {
				messageList.add(chatKey);
			}
		}
		writeDisturbListToFile(messageList);
	}

	/**
	 * 取消当前会话置顶
	 *
	 * @param chatKey  聊天key
	 * @param mContext 上下文
	 */
	public static void cancelTopUnreadMessageList(String chatKey, Context mContext) {
		// Unpins a chat in two steps: its key leaves the pin file, which is written first, then
		// its conversation entry is moved out of the pinned block.
		DataUtils.mContext = mContext;
		ArrayList<String> messageList = readTopListFromFile();
		if (messageList != null && messageList.size() > 0) {
			messageList.remove(chatKey);
		}
		writeTopListToFile(messageList);
		ArrayList<Message> realList = readListFromFile();
		if (realList == null) {
			return;
		} else if (realList.size() == 0) {
			return;
		}
		boolean update = false;
		for (int i=0; i<realList.size(); i++) {
			Message message = realList.get(i);
			if (!message.getChatKey().equals(chatKey)) {
				continue;
			}
			// The entry is taken out and re-inserted after all pinned entries, among the unpinned
			// ones in descending timestamp order.
			realList.remove(i);
			message.setNeedTop(false);
			if (realList.size() != 0) {
				// k counts the positions passed and so equals j at each insertion; the entry goes
				// before the first unpinned entry that is older than it, or at the end when none
				// is.
				for (int j=0,k=0; j<realList.size(); j++) {
					Message realMessage = realList.get(j);
					if (!realMessage.isNeedTop()) {
						// Trace: after removal [P pinned t=9, A t=7, B t=3] with the entry at t=5:
						// j=0 is pinned so k=1; A is not older so k=2; B is older, so the entry is
						// inserted at 2, giving [P, A, entry, B].
						if (realMessage.getTimestamp() >= message.getTimestamp()) {
							// An unpinned entry at the last index that is equal or newer means
							// nothing older follows, so the entry is appended.
							if (j == realList.size()-1) {
								update = true;
								realList.add(message);
								break;
							}
							k++;
							continue;
						}
						update = true;
						realList.add(k, message);
						break;
					} else {
						k++;
						// Reaching the end having passed only pinned entries appends the entry
						// after them.
						if (k == realList.size()) {
							update = true;
							realList.add(message);
							break;
						}
					}
				}
			} else {
				// An empty list after removal means this was the only entry, so it simply goes
				// back in.
				update = true;
				realList.add(message);
			}
			// Only the first entry with the chat key is handled; the outer loop stops after it.
			break;
		}
		// Nothing is written to the conversation file when the chat key has no entry, though the
		// pin file change is already saved.
		if (update) {
			writeListToFile(realList);
		}
	}

	/**
	 * 判断对应会话是否置顶过，未必在顶部
	 *
	 * @param chatKey  聊天key
	 * @param mContext 上下文
	 * @return 是否在置顶列表中存在聊天key
	 */
	public static boolean topInTopList(String chatKey, Context mContext) {
		// Consults only the pin file; the conversation entry's needTop flag and position play no
		// part.
		DataUtils.mContext = mContext;
		ArrayList<String> messageList = readTopListFromFile();
		return messageList != null && messageList.size() > 0 && messageList.contains(chatKey);
	}

	/**
	 * 设置置顶时将对应的置顶消息置顶
	 *
	 * @param chatKey  聊天key
	 * @param mContext 上下文
	 */
	public static void topUnreadMessageList(String chatKey, Context mContext) {
		// Records the pin first, adding the key only when absent, then moves the conversation
		// entry to its pinned position.
		DataUtils.mContext = mContext;
		ArrayList<String> messageList = readTopListFromFile();
		if (messageList == null || messageList.size() <= 0) {
			messageList = new ArrayList<>();
			messageList.add(chatKey);
		} else {
			if (!messageList.contains(chatKey)) {
				messageList.add(chatKey);
			}
		}
		writeTopListToFile(messageList);
		ArrayList<Message> realList = readListFromFile();
		if (realList == null) {
			return;
		} else if (realList.size() == 0) {
			return;
		}
		boolean update = false;
		for (int i=0; i<realList.size(); i++) {
			Message message = realList.get(i);
			if (!message.getChatKey().equals(chatKey)) {
				continue;
			}
			// The entry is pulled out and re-inserted at the first index holding either an
			// unpinned entry or a pinned entry older than it, so pinned entries stay newest first
			// ahead of unpinned ones.
			realList.remove(i);
			message.setNeedTop(true);
			if (realList.size() > 0) {
				for (int j=0; j<realList.size(); j++) {
					// Trace: [P1 pinned t=8, P2 pinned t=4, A t=9] with the entry at t=6: P1 is
					// pinned and newer, P2 is pinned and older, so the entry goes to index 1,
					// giving [P1, entry, P2, A].
					if (!realList.get(j).isNeedTop()) {
						update = true;
						realList.add(j, message);
						break;
					}
					if (realList.get(j).getTimestamp() < message.getTimestamp()) {
						update = true;
						realList.add(j, message);
						break;
					}
				}
				// 其余会话均为置顶且更新时放到末尾
				if (!update) {
					update = true;
					realList.add(message);
				}
			} else {
				update = true;
				realList.add(message);
			}
			break;
		}
		if (update) {
			writeListToFile(realList);
		}
	}

	/**
	 * 修改阅读状态
	 *
	 * @param chatKey  聊天key
	 * @param mContext 上下文
	 */
	public static boolean modifyReadStateInMessageList(String chatKey, Context mContext) {
		// chatKey must be non-null since equals is called on it, while stored entries with a null
		// chat key simply do not match; returns true when an entry was found and marked read.
		DataUtils.mContext = mContext;
		boolean isExist = false;
		ArrayList<Message> messageList = readListFromFile();
		if (messageList == null || messageList.size() <= 0) {
			return isExist;
		}
		for (int i=0; i<messageList.size(); i++) {
			if (chatKey.equals(messageList.get(i).getChatKey())) {
				isExist = true;
				Message message = messageList.get(i);
				message.setHasRead(true);
				// The write sits inside the loop right before the break, so it runs at most once
				// per call.
				writeListToFile(messageList);
				break;
			}
		}
		return isExist;
	}

	/**
	 * 修改ass消息(ass消息在消息列表和消息界面不展示内容)
	 *
	 * @param mContext 上下文
	 */
	public static void modifyMessageListWithAss(Context mContext) {
		// Literal-first equals keeps null message types or methods from throwing; every entry with
		// type "6" and method "61" has its content blanked, not just the first.
		DataUtils.mContext = mContext;
		ArrayList<Message> messageList = readListFromFile();
		if (messageList == null) {
			return;
		} else if (messageList.size() == 0) {
			return;
		}
		boolean update = false;
		for (int i = 0; i < messageList.size(); i++) {
			Message message = messageList.get(i);
			if ("6".equals(message.getMessageType())
					&& "61".equals(message.getMethod())) {
				messageList.get(i).setContent("");
				update = true;
			}
		}
		if (update) {
			writeListToFile(messageList);
		}
	}

	/**
	 * 修改消息列表中对应聊天key的未读数量为0
	 *
	 * @param chatKey  聊天key
	 * @param mContext 上下文
	 * @return 是否修改成功
	 */
	public static int modifyUnreadCountInMessageList(String chatKey, Context mContext) {
		// Returns 1 only when the first entry with the chat key had unread messages and was reset
		// and saved; -1 covers a missing or empty list, no such entry, and an entry already at
		// zero.
		DataUtils.mContext = mContext;
		boolean update = false;
		ArrayList<Message> messageList = readListFromFile();
		if (messageList == null) {
			return -1;
		} else if (messageList.size() == 0) {
			return -1;
		}
		for (int i=0; i < messageList.size(); i++) {
			if (messageList.get(i).getChatKey().equals(chatKey)) {
				Message message = messageList.get(i);
				// An entry already at zero ends the search at once with -1, so a later entry with
				// the same key is never reached.
				if (message.getUnreadCount() > 0) {
					update = true;
					message.setUnreadCount(0);
					messageList.set(i, message);
					break;
				} else {
					return -1;
				}
			}
		}
		if (update) {
			writeListToFile(messageList);
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * 登录成功后重新添加之前设置消息免打扰标记的聊天到本地存储
	 *
	 * @param mContext      上下文
	 * @param disturbList 免打扰列表
	 */
	public static void addDisturbList(Context mContext, ArrayList<String> disturbList) {
		// Overwrites the disturb file with the given list as it is, duplicates included; a null or
		// empty list leaves the existing file untouched.
		DataUtils.mContext = mContext;
		if (disturbList != null && disturbList.size() > 0) {
			writeDisturbListToFile(disturbList);
		}
	}

	/**
	 * 登录成功后重新添加之前设置置顶标记的聊天到本地存储
	 *
	 * @param mContext 上下文
	 * @param topList  置顶列表
	 */
	public static void orderTopMessageList(Context mContext, ArrayList<String> topList) {
		// A null or empty topList changes nothing, not even the pin file.
		DataUtils.mContext = mContext;
		if (topList != null && topList.size() > 0) {
			writeTopListToFile(topList);
			ArrayList<Message> messageList = readListFromFile();
			if (messageList != null && messageList.size() > 0) {
				// Every entry first loses its pin flag and regains it only when its chat key
				// appears in topList, so pins missing from the new list are dropped.
				for (int j = 0; j < messageList.size(); j++) {
					Message message = messageList.get(j);
					messageList.get(j).setNeedTop(false);
					for (int i = 0; i < topList.size(); i++) {
						if (topList.get(i).equals(message.getChatKey())) {
							messageList.get(j).setNeedTop(true);
							break;
						}
					}
				}
				// 新建一个消息列表用于存放
				ArrayList<Message> resultList = new ArrayList<>();
				// 循环向新建的消息列表中加置顶的数据
				for (int j = 0; j < messageList.size(); j++) {
					Message msg = messageList.get(j);
					if (msg.isNeedTop()) {
						resultList.add(msg);
					}
				}
				// 向新建的消息列表中加未置顶的数据
				for (int j = 0; j < messageList.size(); j++) {
					// The two passes form a stable partition: [A, B pinned, C, D pinned] becomes
					// [B, D, A, C], keeping the earlier relative order inside each group.
					Message msg = messageList.get(j);
					if (!msg.isNeedTop()) {
						resultList.add(msg);
					}
				}
				// 写文件
				writeListToFile(resultList);
			}
		}
	}

	/**
	 * 已读和发送消息后将消息添加到对应消息列表
	 *
	 * @param message       消息对象
	 * @param unreadCount 默认未读数量
	 * @param mContext      上下文对象
	 * @param hasPosition 未使用
	 * @return 消息插入位置的索引
	 */
	public static int storeMessageList(Message message, Context mContext, int unreadCount, boolean hasPosition) {
		// Puts a chat's newest message into the conversation list: any old entry for the chat key
		// is replaced, and the message is placed among pinned or unpinned entries. The return
		// value is the index used for an unpinned placement and 0 otherwise.
		DataUtils.mContext = mContext;
		boolean storeResult = false;
		int position = 0;
		ArrayList<Message> messageList = readListFromFile();
		// Pin status comes from the pin file, so a message for a pinned chat is flagged before
		// placement even if the caller did not set it.
		ArrayList<String> topList = readTopListFromFile();
		if (topList != null && topList.size() > 0) {
			if (topList.contains(message.getChatKey())) {
				message.setNeedTop(true);
			}
		}
		if (messageList == null) {
			messageList = new ArrayList<>();
			messageList.add(message);
			storeResult = true;
		} else {
			if (messageList.size() != 0) {
				// site counts pinned entries seen so far; at a match it holds the pinned entries
				// up to and including the match, and after a full pass it holds all of them.
				int site = 0;
				for (int i=0; i<messageList.size(); i++){
					Message historyMessage = messageList.get(i);
					if (historyMessage.isNeedTop()) {
						site++;
					}
					if (!historyMessage.getChatKey().equals(message.getChatKey())) {
						continue;
					}
					// The unread count argument is applied only when the chat already had an
					// entry; a new chat keeps whatever count the message carries.
					message.setUnreadCount(unreadCount);
					messageList.remove(i);
					storeResult = true;
					if (messageList.size() > 0){
						// Placement follows the old entry's pin flag, not the new message's: a
						// previously unpinned chat goes right after the pinned entries seen before
						// it, a pinned one goes to index 0.
						if (!historyMessage.isNeedTop()) {
							// Trace: [P1 pinned, P2 pinned, A, B] with a message for B: site
							// reaches 2, B is removed, the message is inserted at 2 giving [P1,
							// P2, message, A], and 2 is returned. The size check falls back to 0
							// whenever site exceeds the list size, which add would reject.
							int mi = messageList.size() >= site ? site : 0;
							position = mi;
							messageList.add(mi, message);
						} else {
							messageList.add(0, message);
						}
					} else {
						messageList.add(message);
					}
					break;
				}
				if (!storeResult) {
					storeResult = true;

					// A chat without an entry goes to index 0 when pinned, otherwise right after
					// all pinned entries at index site.
					if (message.isNeedTop()) {
						messageList.add(0, message);
					} else {
						int mi = messageList.size() >= site ? site : 0;
						position = mi;
						messageList.add(mi, message);
					}
				}
			} else {
				// An existing but empty list just receives the message.
				messageList.add(message);
				storeResult = true;
			}
		}
		if (storeResult) {
			writeListToFile(messageList);
		}
		// position stays 0 for pinned placements, a first entry, or an empty list.
		return position;
	}

	/**
	 * 已读和发送消息后将消息添加到对应消息列表
	 *
	 * @param msgArrays    消息对象
	 * @param context      上下文对象
	 */
	public static void storeMessageLists(List<Message> msgArrays, Context context) {
		// Replaces the whole conversation list with a copy of msgArrays, without reading the old
		// list or reapplying pin order.
		ArrayList<Message> messageList = new ArrayList<>(msgArrays);
		DataUtils.mContext = context;
		writeListToFile(messageList);
	}

	/**
	 * 已读和发送消息后将消息添加到指定位置的消息列表
	 *
	 * @param message     消息对象
	 * @param unreadCount 默认未读数量
	 * @param mContext    上下文对象
	 */
	public static void storeMessageList(Message message, Context mContext, int unreadCount) {
		// Same placement as the overload that returns a position, except that a matched unpinned
		// entry is re-inserted at site without the size check, and nothing is returned.
		DataUtils.mContext = mContext;
		boolean storeResult = false;
		ArrayList<Message> messageList = readListFromFile();
		ArrayList<String> topList = readTopListFromFile();
		if (topList != null && topList.size() > 0) {
			if (topList.contains(message.getChatKey())) {
				message.setNeedTop(true);
			}
		}
		if (messageList == null) {
			messageList = new ArrayList<>();
			messageList.add(message);
			storeResult = true;
		} else {
			if (messageList.size() != 0) {
				int site = 0;
				for (int i=0; i<messageList.size(); i++){
					Message historyMessage = messageList.get(i);
					if (historyMessage.isNeedTop()) {
						site++;
					}
					if (!historyMessage.getChatKey().equals(message.getChatKey())) {
						continue;
					}
					message.setUnreadCount(unreadCount);
					messageList.remove(i);
					storeResult = true;
					if (messageList.size() > 0){
						if (historyMessage.isNeedTop()) {
							messageList.add(0, message);
						} else {
							messageList.add(site, message);
						}
					} else {
						messageList.add(message);
					}
					break;
				}
				if (!storeResult) {
					storeResult = true;
					if (message.isNeedTop()) {
						messageList.add(0, message);
					} else {
						int mi = messageList.size() >= site ? site : 0;
						messageList.add(mi, message);
					}
				}
			} else {
				messageList.add(message);
				storeResult = true;
			}
		}
		if (storeResult) {
			writeListToFile(messageList);
		}
	}

	/**
	 * 读取消息列表
	 *
	 * @param mContext 上下文
	 * @return 消息列表
	 */
	public static ArrayList<Message> getChatList(Context mContext) {
		// Public entry to the conversation list; returns null when the file is missing or
		// unreadable, and an unreadable file has by then been renamed with a .bak suffix.
		DataUtils.mContext = mContext;
		return readListFromFile();
	}

	/**
	 * 删除消息列表和详情列表中某会话（会话列表上划删除所用）
	 *
	 * @param mContext  上下文
	 * @param chatKey   聊天key
	 * @return 删除聊天记录成功/失败
	 */
	public static boolean deleteTargetConversation(Context mContext, String chatKey) {
		// Removes only the first entry with the chat key and writes the list, returning true; the
		// per-chat history file is left alone, as removeMessages deletes that. No match means no
		// write and false.
		DataUtils.mContext = mContext;
		ArrayList<Message> messageList = readListFromFile();
		if (messageList != null && messageList.size() > 0) {
			for (int i=0; i<messageList.size(); i++) {
				if (chatKey.equals(messageList.get(i).getChatKey())) {
					messageList.remove(i);
					writeListToFile(messageList);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断当前会话是否设置消息免打扰状态
	 *
	 * @param chatKey   该会话的消息key
	 * @param mContext  上下文对象
	 * @return 会话是消息免打扰状态/会话非消息免打扰状态
	 */
	public static boolean disturbInDisturbList(String chatKey, Context mContext) {
		DataUtils.mContext = mContext;
		ArrayList<String> messageList = readDisturbListFromFile();
		return messageList != null && messageList.size() > 0 && messageList.contains(chatKey);
	}

	/**
	 * 获取免打扰列表用于登录后更新免打扰信息
	 *
	 * @param mContext 上下文
	 * @return 免打扰列表
	 */
	public static ArrayList<String> getDisturbList(Context mContext) {
		// May return null when no disturb file exists; changes to the returned list are not saved
		// unless written back through writeDisturbListToFile.
		DataUtils.mContext = mContext;
		return readDisturbListFromFile();
	}

	/**
	 * 读取聊天免打扰列表到app
	 *
	 * @return 免打扰列表
	 */
	public static ArrayList<String> readDisturbListFromFile() {
		// Takes no Context and reads the static mContext, so some earlier call must have stored
		// one.
		if (!isExternalStorageWritable()) {
			return null;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			return null;
		}
		// The file name is "chatdisturblist" followed by the current username, so each account
		// keeps its own do-not-disturb list.
		File targetFile = new File(file, "chatdisturblist" + SpTools.getString(mContext, SpKey.USERNAME) + ".txt");
		if (!targetFile.exists()) {
			return null;
		}
		FileInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		ArrayList<String> chatList = null;
		try {
			inputStream = new FileInputStream(targetFile);
			objectInputStream = new ObjectInputStream(inputStream);
			chatList = (ArrayList<String>) objectInputStream.readObject();
			objectInputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chatList;
	}

	/**
	 * 更新聊天列表写入本地设备(清除)
	 *
	 * @param listArrayList 需要写入的聊天列表
	 * @param mContext      上下文对象
	 */
	public static void writeDisturbListToFile(Context mContext, ArrayList<String> listArrayList) {
		// Public variant that stores the given Context first; the list fully replaces the file's
		// previous contents.
		DataUtils.mContext = mContext;
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = DataUtils.mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		File targetFile = new File(file, "chatdisturblist" + SpTools.getString(DataUtils.mContext, SpKey.USERNAME) + ".txt");
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(listArrayList);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新消息免打扰列表写入本地设备
	 *
	 * @param listArrayList 需要写入的会话列表
	 */
	private static void writeDisturbListToFile(ArrayList<String> listArrayList) {
		// Private variant for callers that have already set mContext.
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		File targetFile = new File(file, "chatdisturblist" + SpTools.getString(mContext, SpKey.USERNAME) + ".txt");
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(listArrayList);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取会话置顶列表到app
	 *
	 * @return 置顶列表
	 */
	public static ArrayList<String> readTopListFromFile() {
		// Same read path as the disturb list, for the per-account pin file; it also needs mContext
		// set beforehand.
		if (!isExternalStorageWritable()) {
			return null;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			return null;
		}
		File targetFile = new File(file, "chattoplist" + SpTools.getString(mContext, SpKey.USERNAME) + ".txt");
		if (!targetFile.exists()) {
			return null;
		}
		FileInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		ArrayList<String> chatList = null;
		try {
			inputStream = new FileInputStream(targetFile);
			objectInputStream = new ObjectInputStream(inputStream);
			chatList = (ArrayList<String>) objectInputStream.readObject();
			objectInputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chatList;
	}

	/**
	 * 更新置顶会话列表并写入本地设备(清除)
	 *
	 * @param listArrayList 需要写入的会话列表
	 * @param mContext      上下文对象
	 */
	public static void writeTopListToFile(Context mContext, ArrayList<String> listArrayList) {
		// Public pin-list writer that stores the Context first; the given list replaces the file,
		// just as orderTopMessageList writes a whole list.
		DataUtils.mContext = mContext;
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = DataUtils.mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		File targetFile = new File(file, "chattoplist" + SpTools.getString(DataUtils.mContext, SpKey.USERNAME) + ".txt");
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(listArrayList);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新置顶会话列表并写入本地设备
	 *
	 * @param listArrayList 需要写入的会话列表
	 */
	private static void writeTopListToFile(ArrayList<String> listArrayList) {
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		File targetFile = new File(file, "chattoplist" + SpTools.getString(mContext, SpKey.USERNAME) + ".txt");
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(listArrayList);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取消息列表到app
	 *
	 * @return 消息列表
	 */
	private static ArrayList<Message> readListFromFile() {
		// Reads the per-account conversation list that all the list-editing methods above rewrite.
		if (!isExternalStorageWritable()) {
			return null;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			return null;
		}
		File targetFile = new File(file, "chatlist" + SpTools.getString(mContext, SpKey.USERNAME) + ".txt");
		if (!targetFile.exists()) {
			return null;
		}
		FileInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		ArrayList<Message> chatList = null;
		// readDone is set straight after readObject returns, so a failure only while closing does
		// not mark the file unreadable.
		boolean readDone = false;
		try {
			inputStream = new FileInputStream(targetFile);
			objectInputStream = new ObjectInputStream(inputStream);
			chatList = (ArrayList<Message>) objectInputStream.readObject();
			readDone = true;
			objectInputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// After the rename the conversation file no longer exists, so this call and later reads
		// return null and the next write starts a new file.
		if (!readDone) {
			// Keeps an unreadable list aside so a later write does not replace its contents.
			targetFile.renameTo(new File(targetFile.getPath() + ".bak"));
		}
		return chatList;
	}

	/**
	 * 改变消息列表(注意只改变文件并未删除和改变详情列表，删除消息列表中某会话以及改变阅读状态等使用改方法)
	 *
	 * @param listArrayList 需要写入的消息列表
	 * @param mContext      上下文对象
	 */
	public static void writeListToMessageList(Context mContext, ArrayList<Message> listArrayList) {
		// Public way to overwrite the conversation list with a caller-built list; only the file
		// changes.
		DataUtils.mContext = mContext;
		writeListToFile(listArrayList);
	}

	/**
	 * 将日志写入本地文件(覆盖)
	 *
	 * @param log 日志内容
	 */
	public static void writeLogToFile(String log) {
		// Reads mContext without setting it. ObjectOutputStream stores the string as a serialized
		// object, so workmanager.txt must be read back with ObjectInputStream rather than as plain
		// text.
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		File targetFile = new File(file, "workmanager.txt");
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(log + "\n");
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 改变消息列表(注意只改变文件并未删除和改变详情列表，删除消息列表中某会话以及改变阅读状态等使用改方法)
	 *
	 * @param listArrayList 需要写入的消息列表
	 */
	private static void writeListToFile(ArrayList<Message> listArrayList) {
		// Every conversation-list change goes through here; the file name must stay in step with
		// readListFromFile's, chatlist plus username.
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		File targetFile = new File(file, "chatlist" + SpTools.getString(mContext, SpKey.USERNAME) + ".txt");
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(listArrayList);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 对某一聊天的聊天记录清除
	 *
	 * @param context  上下文对象
	 * @param fileName 聊天记录标识(chatkey)
	 * @return 删除记录是否成功
	 */
	public static boolean removeMessages(Context context, String fileName) {
		// Deletes one chat's history file, fileName plus username plus ".txt". The && chain runs
		// in order, so a name whose canonical path falls outside the Documents folder is never
		// checked or deleted and gives false; false also covers a missing file or a failed delete.
		if (!isExternalStorageWritable()) {
			return false;
		}
		File file = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			return false;
		}
		File targetFile = new File(file, fileName + SpTools.getString(context, SpKey.USERNAME) + ".txt");
		return isInsideFolder(file, targetFile) && targetFile.exists() && targetFile.delete();
	}

	/**
	 * 已读/未读同步用户时读取本地用该用户同步赋予的本地UserId(用于拼凑同步状态的聊天只用本地数据进行拼凑)
	 *
	 * @param mContext 上下文对象
	 * @return 用户的本地id
	 */
	public static LocalUser getLocalUserByChatKey(Context mContext, String chatKey) {
		// Looks up by chat key in the cache, refilling it from localUsers.txt first when it is
		// null or empty; chatKey must be non-null. When the file is absent too, the cache stays
		// null and is read again on the next call.
		DataUtils.mContext = mContext;
		if (tempLocalUsers == null || tempLocalUsers.size() <= 0) {
			tempLocalUsers = readLocalUsersFromFile(mContext);
			if (tempLocalUsers != null && tempLocalUsers.size() > 0) {
				for (int i=0; i<tempLocalUsers.size(); i++) {
					LocalUser localUser = tempLocalUsers.get(i);
					if (chatKey.equals(localUser.getChatKey())) {
						return localUser;
					}
				}
			}
		} else {
			for (int i=0; i<tempLocalUsers.size(); i++) {
				LocalUser localUser = tempLocalUsers.get(i);
				if (chatKey.equals(localUser.getChatKey())) {
					return localUser;
				}
			}
		}
		return null;
	}

	/**
	 * 启动app初始化本地用户列表(若不为空会在下次登录中更新数据，为空会在下次登录中重新增长)
	 *
	 * @param mContext 上下文对象
	 */
	public static void initLocalUsers(Context mContext) {
		// Loads the cache at startup and leaves it non-null; it uses the passed Context directly
		// and does not change mContext.
		tempLocalUsers = readLocalUsersFromFile(mContext);
		if (tempLocalUsers == null) {
			tempLocalUsers = new ArrayList<>();
		}
	}

	/**
	 * 依据userId获取本地储存
	 *
	 * @param mContext  上下文对象
	 * @param userId    用户id
	 * @return 本地用户对象
	 */
	public static LocalUser getTargetLocalUser(Context mContext, String userId) {
		// Same cache-refill lookup keyed by user id; a null stored id never matches, and a null
		// userId always yields null.
		DataUtils.mContext = mContext;
		if (tempLocalUsers == null || tempLocalUsers.size() <= 0) {
			tempLocalUsers = readLocalUsersFromFile(mContext);
			if (tempLocalUsers != null && tempLocalUsers.size() > 0) {
				for (int i=0; i<tempLocalUsers.size(); i++) {
					LocalUser localUser = tempLocalUsers.get(i);
					if (localUser.getUserId() != null && userId != null && userId.equals(localUser.getUserId())) {
						return localUser;
					}
				}
			}
		} else {
			for (int i=0; i<tempLocalUsers.size(); i++) {
				LocalUser localUser = tempLocalUsers.get(i);
				if (localUser.getUserId() != null && userId != null && userId.equals(localUser.getUserId())) {
					return localUser;
				}
			}
		}
		return null;
	}

	/**
	 * 同步某一未读/已读本地用户
	 *
	 * @param mContext  上下文对象
	 * @param localUser 本地用户
	 */
	public static void updateLocalUser(Context mContext, LocalUser localUser) {
		// Merges one user into the file contents rather than the cache: every stored entry with
		// the same user id is replaced, since the loop has no break, and the user is appended when
		// none matched. The cache is then reset to the merged list before the file is written;
		// localUser.getUserId() must be non-null.
		DataUtils.mContext = mContext;
		ArrayList<LocalUser> localUsers = readLocalUsersFromFile(mContext);
		if (localUsers != null && localUsers.size() > 0) {
			boolean isUpdate = false;
			for (int i=0; i<localUsers.size(); i++) {
				LocalUser tempLocalUser = localUsers.get(i);
				if (tempLocalUser != null && tempLocalUser.getUserId() != null && localUser.getUserId().equals(tempLocalUser.getUserId())) {
					isUpdate = true;
					localUsers.set(i, localUser);
				}
			}
			if (!isUpdate) {
				localUsers.add(localUser);
			}
		} else {
			localUsers = new ArrayList<>();
			localUsers.add(localUser);
		}
		if (tempLocalUsers == null) {
			tempLocalUsers = new ArrayList<>();
		}
		tempLocalUsers.clear();
		tempLocalUsers.addAll(localUsers);
		writeLocalUserToFile(localUsers);
	}

	/**
	 * 同步所有未读/已读本地用户
	 *
	 * @param mContext  上下文对象
	 * @param localUsers 用来写入的本地用户们
	 */
	public static boolean updateLocalUserList(Context mContext, List<LocalUser> localUsers) {
		// Merge example: stored [u1 id a, u2 id b] with incoming [u2' id b, u3 id c] gives [u1,
		// u2', u3]; each incoming user replaces the first stored one with its id or is appended.
		// The cache is updated either way, and the return value is the write result.
		DataUtils.mContext = mContext;
		ArrayList<LocalUser> newLocalUsers = readLocalUsersFromFile(mContext);
		if (newLocalUsers != null && newLocalUsers.size() > 0) {
			for (int i=0; i<localUsers.size(); i++) {
				LocalUser localUser = localUsers.get(i);
				boolean isUpdate = false;
				for (int j=0; j<newLocalUsers.size(); j++) {
					LocalUser tempLocalUser = newLocalUsers.get(j);
					if (tempLocalUser != null && tempLocalUser.getUserId() != null && localUser.getUserId().equals(tempLocalUser.getUserId())) {
						isUpdate = true;
						newLocalUsers.set(j, localUser);
						break;
					}
				}
				if (!isUpdate) {
					newLocalUsers.add(localUser);
				}
			}
		} else {
			newLocalUsers = new ArrayList<>();
			newLocalUsers.addAll(localUsers);
		}
		if (tempLocalUsers == null) {
			tempLocalUsers = new ArrayList<>();
		}
		tempLocalUsers.clear();
		tempLocalUsers.addAll(newLocalUsers);
		return writeLocalUserToFileForResult(newLocalUsers);
	}

	/**
	 * 全量更新本地用户
	 *
	 * @param mContext  上下文对象
	 * @param localUsers 本地用户列表
	 */
	public static boolean updateLocalUserListAll(Context mContext, List<LocalUser> localUsers) {
		// Replaces cache and file wholesale with localUsers; a null or empty list returns false
		// and changes neither.
		DataUtils.mContext = mContext;
		if (localUsers != null && localUsers.size() > 0) {
			if (tempLocalUsers == null) {
				tempLocalUsers = new ArrayList<>();
			}
			tempLocalUsers.clear();
			tempLocalUsers.addAll(localUsers);
			return writeLocalUserToFileForResult(tempLocalUsers);
		}
		return false;
	}

	/**
	 * 存储新的同步用户
	 *
	 * @param mContext  上下文对象
	 * @param localUser 本地用户
	 */
	public static void storeLocalUser(Context mContext, LocalUser localUser) {
		// Adds the user only when its id is not yet stored. When existLocalUser hands back the
		// cache itself, the add updates the cache too; a fresh list comes back only when no users
		// were stored, so the file then holds just this user and the cache is unchanged.
		DataUtils.mContext = mContext;
		ArrayList<LocalUser> localUsers = existLocalUser(mContext, localUser);
		if (localUsers != null) {
			localUsers.add(localUser);
			writeLocalUserToFile(localUsers);
		}
	}

	/**
	 * 检测用户是否存在
	 *
	 * @param mContext  上下文对象
	 * @param localUser 本地用户
	 * @return 该用户数据
	 */
	private static ArrayList<LocalUser> existLocalUser(Context mContext, LocalUser localUser) {
		// Returns null when the user id is already present, the cache list when it is not, and a
		// new empty list when no users are stored at all; localUser.getUserId() must be non-null.
		if (tempLocalUsers == null || tempLocalUsers.size() <= 0) {
			tempLocalUsers = readLocalUsersFromFile(mContext);
		}
		if (tempLocalUsers != null && tempLocalUsers.size() > 0) {
			for (int i=0; i<tempLocalUsers.size(); i++) {
				LocalUser users = tempLocalUsers.get(i);
				if (localUser.getUserId().equals(users.getUserId())) {
					return null;
				}
			}
			return tempLocalUsers;
		}
		return new ArrayList<>();
	}

	/**
	 * 写入本地用户及id信息(用于未读状态也读时避免同名错乱)
	 *
	 * @param localUsers 需要写入的用户列表
	 */
	private static void writeLocalUserToFile(ArrayList<LocalUser> localUsers) {
		// localUsers.txt has no username suffix, so it is shared across accounts; clearLocalUser
		// deletes this same file.
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		File targetFile = new File(file, "localUsers.txt");
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(localUsers);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清空本地用户
	 *
	 * @param context 上下文对象
	 * @return 是否删除成功
	 */
	public static boolean clearLocalUser(Context context) {
		// Returns true when the Documents folder does not exist, since nothing is left to clear;
		// otherwise the result of delete, which is false when the file is already absent. The
		// in-memory cache is not cleared here.
		if (!isExternalStorageWritable()) {
			return false;
		}
		File file = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			return true;
		}
		File targetFile = new File(file, "localUsers.txt");
		return targetFile.delete();
	}

	/**
	 * 写入本地用户及id信息(用于未读状态也读时避免同名错乱)
	 *
	 * @param localUsers 写入的用户列表
	 */
	private static boolean writeLocalUserToFileForResult(ArrayList<LocalUser> localUsers) {
		// Same write as writeLocalUserToFile, but reports whether it succeeded.
		if (!isExternalStorageWritable()) {
			return false;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		File targetFile = new File(file, "localUsers.txt");
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		boolean result = false;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(localUsers);
			objectOutputStream.close();
			fileOutputStream.close();
			// result becomes true only after both closes in the try succeed; an IOException from
			// the extra closes in finally sets it back to false.
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * 读取本地用户及id信息(用于未读状态也读时避免同名错乱)
	 *
	 * @param mContext 上下文对象
	 * @return 读取的用户列表
	 */
	private static ArrayList<LocalUser> readLocalUsersFromFile(Context mContext) {
		// Broad catch: any failure, including a bad cast, yields null, which callers treat the
		// same as a missing file.
		if (!isExternalStorageWritable()) {
			return null;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			return null;
		}
		File targetFile = new File(file, "localUsers.txt");
		if (!targetFile.exists()) {
			return null;
		}
		FileInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		ArrayList<LocalUser> localUsers = null;
		try {
			inputStream = new FileInputStream(targetFile);
			objectInputStream = new ObjectInputStream(inputStream);
			localUsers = (ArrayList<LocalUser>) objectInputStream.readObject();
			objectInputStream.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return localUsers;
	}

	/**
	 * 移除展示会话
	 *
	 * @param mContext  上下文对象
	 * @param from  发送方
	 */
	public static void removeShow2InList(Context mContext, String from) {
		// Removes the first entry equal to from and saves; when from is absent nothing is written.
		// Stored entries must be non-null since equals is called on them.
		DataUtils.mContext = mContext;
		ArrayList<String> list = getShow2List(mContext);
		if (list != null && list.size() != 0) {
			for (int i=0; i<list.size(); i++) {
				if (list.get(i).equals(from)) {
					list.remove(i);
					writeShow2toList(list);
					return;
				}
			}
		}
	}

	/**
	 * 添加展示会话
	 *
	 * @param mContext  上下文对象
	 * @param from  发送方
	 */
	public static void addShow2toList(Context mContext, String from) {
		// Appends from only when absent, creating the list file when none exists; an existing
		// entry leads to no write.
		DataUtils.mContext = mContext;
		boolean update = false;
		ArrayList<String> list = getShow2List(mContext);
		if (list != null) {
			if (list.size() != 0) {
				for (int i=0; i<list.size(); i++) {
					if (list.get(i).equals(from)) {
						update = true;
						break;
					}
				}
				if (!update) {
					list.add(from);
					writeShow2toList(list);
				}
			} else {
				list.add(from);
				writeShow2toList(list);
			}
		} else {
			list = new ArrayList<>();
			list.add(from);
			writeShow2toList(list);
		}
	}

	/**
	 * Writes the per-account "show2" file, the one getShow2List reads.
	 */
	private static void writeShow2toList(ArrayList<String> list) {
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		File targetFile = new File(file, "show2" + SpTools.getString(mContext, SpKey.USERNAME) + ".txt");
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(list);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否在展示会话
	 *
	 * @param mContext  上下文对象
	 * @param from  发送方
	 */
	public static boolean inShow2List(Context mContext, String from) {
		// True only when the list exists and holds an entry equal to from.
		DataUtils.mContext = mContext;
		ArrayList<String> list = getShow2List(mContext);
		if (list != null) {
			if (list.size() == 0) {
				return false;
			}
			for (int i=0; i<list.size(); i++) {
				if (list.get(i).equals(from)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns null when storage, folder or file is missing, but an empty list when deserialization
	 * fails, because chatList starts empty.
	 */
	public static ArrayList<String> getShow2List(Context mContext) {
		DataUtils.mContext = mContext;
		ArrayList<String> chatList = new ArrayList<>();
		if (!isExternalStorageWritable()) {
			return null;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			return null;
		}
		File targetFile = new File(file, "show2" + SpTools.getString(DataUtils.mContext, SpKey.USERNAME) + ".txt");
		if (!targetFile.exists()) {
			return null;
		}
		FileInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			inputStream = new FileInputStream(targetFile);
			objectInputStream = new ObjectInputStream(inputStream);
			chatList = (ArrayList<String>) objectInputStream.readObject();
			objectInputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chatList;
	}

	/**
	 * 写入聊天记录并写入文件
	 *
	 * @param message   消息对象
	 * @param mContext  上下文对象
	 */
	public static void putChatData(Context mContext, Message message, boolean hasWrite) {
		// Appends without checking for a stored message with the same id and without setting a
		// show time; hasWrite is not read.
		DataUtils.mContext = mContext;
		String mFileName = message.getChatKey();
		ArrayList<Message> chatDataList = readSingleChatList(mContext, mFileName);
		if (chatDataList == null) {
			chatDataList = new ArrayList<>();
		}
		chatDataList.add(message);
		writeSingleListToFile(chatDataList, mFileName);
	}

	/**
	 * 写入聊天记录并写入文件
	 *
	 * @param messageList 消息对象
	 * @param mContext  上下文对象
	 */
	public static void putChatDataWithList(Context mContext, List<Message> messageList, String mFileName) {
		// Appends the whole batch to the history named mFileName, which is taken as given rather
		// than derived from the messages' chat keys.
		DataUtils.mContext = mContext;
		ArrayList<Message> chatDataList = readSingleChatList(mContext, mFileName);
		if (chatDataList == null) {
			chatDataList = new ArrayList<>();
		}
		chatDataList.addAll(messageList);
		writeSingleListToFile(chatDataList, mFileName);
	}

	/**
	 * 覆盖聊天记录并写入文件
	 *
	 * @param messageList 消息对象
	 * @param mContext  上下文对象
	 */
	public static void resetChatList(Context mContext, List<Message> messageList, String mFileName) {
		// Overwrites the named history with a copy of messageList.
		DataUtils.mContext = mContext;
		ArrayList<Message> chatDataList = new ArrayList<>(messageList);
		writeSingleListToFile(chatDataList, mFileName);
	}

	/**
	 * 写入聊天记录并写入文件
	 *
	 * @param message   消息对象
	 * @param mContext  上下文对象
	 */
	public static void putChatData(Context mContext, Message message) {
		// Appends a message to its chat's history, deciding whether it carries a visible timestamp
		// and replacing any stored message with the same id.
		DataUtils.mContext = mContext;
		String mFileName = message.getChatKey();
		ArrayList<Message> chatDataList = readSingleChatList(mContext, mFileName);
		if (chatDataList == null) {
			chatDataList = new ArrayList<>();
		}
		// The show time is set when the message is more than three minutes, 180000 ms, after the
		// newest stored message not flagged as not received. Trace: such a message at 1000000 ms
		// and this one at 1200000 gives 200000 > 180000, so the time is shown; a gap of exactly
		// 180000 is not.
		if (chatDataList.size() > 1) {
			for (int i = chatDataList.size() - 1; i >= 0; i--) {
				Message msg = chatDataList.get(i);
				// Scans from the end for the newest received message; when two or more messages
				// are stored and every one is flagged not received, no show time is set.
				if (!msg.isNotReceived()) {
					long d_value = message.getTimestamp() - msg.getTimestamp();
					if (d_value > 3 * 60 * 1000) {
						// SimpleDateFormat formats in the device's default time zone.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						message.setShowTime(format.format(new Date(message.getTimestamp())));
					}
					break;
				}
			}
		} else if (chatDataList.size() == 1) {
			// With a single stored message that is flagged not received, the time is shown
			// unconditionally, unlike the multi-message scan.
			if (!chatDataList.get(0).isNotReceived()) {
				long d_value = message.getTimestamp() - chatDataList.get(0).getTimestamp();
				if (d_value > 3 * 60 * 1000) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					message.setShowTime(format.format(new Date(message.getTimestamp())));
				}
			} else {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				message.setShowTime(format.format(new Date(message.getTimestamp())));
			}
		} else {
			// An empty history always shows the time on its first message.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			message.setShowTime(format.format(new Date(message.getTimestamp())));
		}
		boolean present = false;
		// Messages are matched by id from the newest end; a match is replaced and marked received,
		// so storing the same id twice keeps a single entry. message.getId() must be non-null.
		for (int i=chatDataList.size()-1; i>=0; i--) {
			Message messageTemp = chatDataList.get(i);
			if (message.getId().equals(messageTemp.getId())) {
				present = true;
				message.setNotReceived(false);
				chatDataList.set(i, message);
				break;
			}
		}
		if (!present) {
			chatDataList.add(message);
		}
		writeSingleListToFile(chatDataList, mFileName);
	}

	/**
	 * 聊天界面一键已读
	 *
	 * @param mContext  上下文对象
	 * @param singleKey   用户id
	 */
	public static void oneKeyReadMessage(Context mContext, String singleKey) {
		// Marks every stored message read and writes the history back; nothing happens when the
		// history file is missing.
		DataUtils.mContext = mContext;
		ArrayList<Message> messageList = readSingleChatList(mContext, singleKey);
		if (messageList != null) {
			for (int i=0; i<messageList.size(); i++) {
				messageList.get(i).setHasRead(true);
			}
			writeSingleListToFile(messageList, singleKey);
		}
	}

	/**
	 * 删除某个消息
	 *
	 * @param mContext  上下文对象
	 * @param singleKey   用户id
	 * @param msgId 消息id
	 */
	public static void deleteLocalMessage(Context mContext, String msgId, String singleKey) {
		// Walks the history, removing an entry when its id at the current index equals msgId, then
		// writes the list back even when nothing was removed; msgId must be non-null, while null
		// stored ids just fail to match.
		DataUtils.mContext = mContext;
		ArrayList<Message> messageList = readSingleChatList(mContext, singleKey);
		if (messageList != null) {
			for (int i=0; i<messageList.size(); i++) {
				String temp = messageList.get(i).getId();
				if (msgId.equals(temp)) {
					messageList.remove(i);
				}
			}
			writeSingleListToFile(messageList, singleKey);
		}
	}

	/**
	 * 失败修改后将聊天记录写入某一对方文件
	 *
	 * @param message   消息对象
	 * @param mContext  上下文对象
	 */
	public static void modifyLocalFailure(Context mContext, Message message) {
		// Replaces the first stored message with the same id by the given one; nothing is written
		// when the history is empty, missing, or has no such id.
		DataUtils.mContext = mContext;
		String mFileName = message.getChatKey();
		ArrayList<Message> chatDataList = readSingleChatList(mContext, mFileName);
		if (chatDataList == null || chatDataList.size() == 0) {
			return;
		}
		boolean present = false;
		for (int i=0; i<chatDataList.size(); i++) {
			Message messageTemp = chatDataList.get(i);
			if (messageTemp.getId() != null && messageTemp.getId().equals(message.getId())) {
				present = true;
				chatDataList.set(i, message);
				break;
			}
		}
		if (present) {
			// 重新写入
			writeSingleListToFile(chatDataList, mFileName);
		}
	}

	/**
	 * uri修改后保存该条内容
	 *
	 * @param message   消息对象
	 * @param mContext  上下文对象
	 */
	public static void modifyLocalUri(Context mContext, Message message) {
		// Matches by content, not id: the first stored message whose content equals the new
		// message's content is replaced. Stored content must be non-null for every entry checked.
		DataUtils.mContext = mContext;
		String mFileName = message.getChatKey();
		ArrayList<Message> chatDataList = readSingleChatList(mContext, mFileName);
		if (chatDataList == null || chatDataList.size() == 0) {
			return;
		}
		boolean present = false;
		for (int i=0; i<chatDataList.size(); i++) {
			Message messageTemp = chatDataList.get(i);
			if (messageTemp.getContent().equals(message.getContent())) {
				present = true;
				chatDataList.set(i, message);
				break;
			}
		}
		if (present) {
			// 重新写入
			writeSingleListToFile(chatDataList, mFileName);
		}
	}

	/**
	 * Shared writer for per-chat history files, named singleName plus username plus ".txt".
	 */
	private static void writeSingleListToFile(ArrayList<Message> listArrayList, String singleName) {
		// 同步写入（阻塞时很消耗时间，注意异步问题）
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		File targetFile =new File(file, singleName + SpTools.getString(mContext, SpKey.USERNAME) + ".txt");
		// A name whose canonical path leaves the Documents folder is refused silently, so nothing
		// is written.
		if (!isInsideFolder(file, targetFile)) {
			return;
		}
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(listArrayList);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the passed Context, not mContext. Returns null for missing storage, folder or file and
	 * for a name resolving outside the folder, but an empty list when deserialization fails.
	 */
	public static ArrayList<Message> readSingleChatList(Context context, String singleName) {
		ArrayList<Message> chatList = new ArrayList<>();
		if (!isExternalStorageWritable()) {
			return null;
		}
		File file = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			return null;
		}
		File targetFile = new File(file, singleName + SpTools.getString(context, SpKey.USERNAME) + ".txt");
		if (!isInsideFolder(file, targetFile)) {
			return null;
		}
		if (!targetFile.exists()) {
			return null;
		}
		FileInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			inputStream = new FileInputStream(targetFile);
			objectInputStream = new ObjectInputStream(inputStream);
			chatList = (ArrayList<Message>) objectInputStream.readObject();
			objectInputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chatList;
	}

	/**
	 * 写入邮件和通知并写入文件
	 *
	 * @param message   消息对象
	 * @param mContext  上下文对象
	 */
	public static void putEmailOrNoticeData(Context mContext, Message message, String type) {
		// New entries go to index 0, so the stored list runs newest first.
		DataUtils.mContext = mContext;
		ArrayList<Message> chatDataList = readEmailOrNoticeList(mContext, type);
		if (chatDataList == null) {
			chatDataList = new ArrayList<>();
		}
		chatDataList.add(0, message);
		writeEmailOrNoticeListToFile(chatDataList, type);
	}

	/**
	 * type "1" selects email.txt and "2" selects notice.txt; callers must pass one of these two,
	 * and neither file carries a username suffix.
	 */
	private static void writeEmailOrNoticeListToFile(ArrayList<Message> listArrayList, String type) {
		// 同步写入（阻塞时很消耗时间，注意异步问题）
		if (!isExternalStorageWritable()) {
			return;
		}
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			file.mkdirs();
		}
		File targetFile = null;
		if ("1".equals(type)) {
			targetFile = new File(file, "email.txt");
		} else if ("2".equals(type)) {
			targetFile = new File(file, "notice.txt");
		}
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(listArrayList);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses the file by type exactly as the writer does; a failed deserialization returns the
	 * empty list created at the start.
	 */
	public static ArrayList<Message> readEmailOrNoticeList(Context context, String type) {
		ArrayList<Message> chatList = new ArrayList<>();
		if (!isExternalStorageWritable()) {
			return null;
		}
		File file = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if (!file.exists()) {
			return null;
		}
		File targetFile = null;
		if ("1".equals(type)) {
			targetFile = new File(file, "email.txt");
		} else if ("2".equals(type)) {
			targetFile = new File(file, "notice.txt");
		}
		if (!targetFile.exists()) {
			return null;
		}
		FileInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			inputStream = new FileInputStream(targetFile);
			objectInputStream = new ObjectInputStream(inputStream);
			chatList = (ArrayList<Message>) objectInputStream.readObject();
			objectInputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chatList;
	}

	/**
	 * Unlike the other writers this stores plain UTF-8 text, not a serialized object, in fileName
	 * plus ".txt" with no username suffix, replacing any previous contents.
	 */
	public static void changeLongTextToTxt(Context mContext, String txt, String fileName) {
		DataUtils.mContext = mContext;
		if (!isExternalStorageWritable()) {
			return;
		}
		try {
			File file = DataUtils.mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
			if (!file.exists()) {
				file.mkdirs();
			}
			File targetFile =new File(file, fileName + ".txt");
			// Names that resolve outside the Documents folder are skipped silently.
			if (!isInsideFolder(file, targetFile)) {
				return;
			}
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(targetFile), StandardCharsets.UTF_8);
			BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
			bufferedWriter.write(txt);
			bufferedWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* Checks that a file lies within the given folder */
	private static boolean isInsideFolder(File folder, File target) {
		// Canonical paths resolve ".." segments and symbolic links before comparing. Trace: folder
		// /d/Documents and name "../x.txt" give /d/x.txt, which lacks the prefix "/d/Documents/",
		// so false. Appending the separator keeps a sibling such as /d/Documents2 from matching;
		// an IOException while resolving also gives false.
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageWritable() {
		// Only MEDIA_MOUNTED passes; MEDIA_MOUNTED_READ_ONLY fails, so the readers here also
		// return null or false when storage is read-only.
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}
}
