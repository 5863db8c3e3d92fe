package com.bravirel.messaging;

import com.bravirel.jbuddy.Buddy;
import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IMessage;

import java.io.IOException;
import java.util.Hashtable;

/**
 * 消息客户端接口。
 */
public interface MsgClient extends IClient {

	public final static int STATE_OFFLINE = 0;
	public final static int STATE_ONLINE = 1;
	public final static int MAX_LEVEL = 127;
	public final static int DEFAULT_PORT = 80;
	public final static int DEFAULT_TIMEOUT = 100;
	public final static int MAX_RETRIES = 1000;

	public com.bravirel.config2.ConnectionWrapper getConnection();

	public void handleIncoming(IMessage message);

	public void handleOutgoing(IMessage message);

	public void handleError(IMessage message);

	public void handleStatus(IMessage message);

	public int getLevel();

	public boolean isConnected();

	public AccountProfile getProfile();

	public int getGroupId();

	public String getName();

	public int getUserId();

	public String getHost();

	public String getPassword();

	public String getNickname();

	public String getEmail();

	public String getRegion();

	public int getStatusCode();

	public boolean verifyAccess(String resourceId, int requestedLevel);

	public boolean isBlocked();

	public void setBlocked(boolean v);
	public long getTimestamp();

	public void setTimestamp(long v);

	public boolean containsBuddy(Buddy buddy);

	public boolean addBuddy(Buddy buddy) throws IOException;

	public boolean isOnline();

	public void setOnline(boolean v);

	public Hashtable getBuddyTable();

	public void sendMessage(int type, String text);

	public void setRetryCount(int count);
}
