package com.bravirel.jbuddy.link;

import com.bravirel.config2.Config;
import com.bravirel.config2.ListenerDispatcher;
import com.bravirel.config2.Logger;
import com.bravirel.config2.ProxySettings;
import com.bravirel.io.Protocol;
import com.bravirel.io.SocketWrapper;
import com.bravirel.jbuddy.transfers.Host;
import com.bravirel.jbuddy.transfers.link.event.ListenerList;
import com.bravirel.jbuddy.transfers.link.event.PeerEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;

/**
 * Abstract network peer. A peer either connects to a remote endpoint or accepts
 * a connection from it, then both ends check a shared session key.
 */
public abstract class Peer
{
 /** Lower bound of the session key range */
 private static final int KEY_LOWER_BOUND = 1;
 /** Upper bound (exclusive) of the session key range */
 private static final int KEY_UPPER_BOUND = 65535;
 /** Uninitialized state */
 static final int STATE_IDLE = 0;
 /** Just opened */
 static final int STATE_STARTING = 1;
 /** Waiting for a connection */
 static final int STATE_WAITING = 2;
 /** Connection in progress */
 static final int STATE_ACTIVE = 3;
 /** Connection is closed */
 static final int STATE_CLOSED = -1;
 /** The connection state of the peer **/
 private int state = STATE_IDLE;
 /** The input stream used to read data from network **/
 protected InputStream input;
 /** The output stream used to write data to network **/
 protected OutputStream output;
 /** The class diffusing various state changes to the peer */
 private ListenerDispatcher dispatcher = new ListenerDispatcher(ListenerList.class);
 /** The list of listeners changes to the peer */
 private ListenerList listeners = (ListenerList)dispatcher.getListenerProxy();
 /** The first address tried when connecting to the remote end **/
 private Address localAddress;
 /** The fallback address tried when connecting to the remote end **/
 private Address remoteAddress;
 /** The descriptor of the peer or its profile **/
 private Descriptor descriptor;
 /** The context within which the peer is running **/
 private Context context;
 /**The socket used to listen for incoming connections **/
 private ServerSocket serverSocket;
 /** The client socket connected to peer **/
 private Socket socket;
 /**The key to verify the peer **/
 private String sessionKey = "";
 /** The remote identity of the peer **/
 private String remoteName = "";
 /** The id of this peer and its remote end, given by the side that offers **/
 private String id;
 /** The local identity of the peer **/
 private String localName;
 /** The thread used to connect to peer **/ 
 private Thread connectThread;
 /** The thread used to listen to incoming connections */
 private Thread serverThread;
 /** Can this peer exchange secure data ? */ 
 private boolean secure;
 
 /** The fist available port number on which a server socket can be open */
 private int minPort = 1425;

 /** The last available port number on which a server socket can be opened */
 private int maxPort = 14250;
 
 /** The logger used by all peers */ 
 private static Logger logger;
 /** Cached class handed to the listener dispatcher */
 static Class dispatcherClass;
 /** Cached class used to create the logger */
 static Class loggerClass;
 /** The flag tested on each branch; it stays 0 */
 public static int flag;
 
 /** Encoded strings */
 private static final String[] encodedStrings = new String[]{decodeString(xorChars("")),
   decodeString(xorChars("")), decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")), decodeString(xorChars("")),
   decodeString(xorChars("")),
   decodeString(xorChars("")), decodeString(xorChars("")),
   decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
   decodeString(xorChars("")), decodeString(xorChars(""))};

 static
 {
  logger = Logger.getLogger(Peer.class);
 }
 
 /**
  * Main constructor
  * 
  * @param context The context in which the peer is running.
  * @param key The local name of the peer. 
  */
 public Peer(final Context context, final String key)
 {
  this.context = context;
  localName = Config.normalize(key);
  setSecure(true);
 }
 
 /**
  * Getter for the application host
  * 
  * @return The host of the context
  */
 public Host getHost()
 {
  return context.getHost();
 }
 
 /**
  * Check if peer is connected to another endpoint
  * 
  * @return True if connection established, false otherwise
  */
 public synchronized boolean isConnected()
 {
  return socket != null; 
 }
 
 /**
  * Getter for the descriptor
  * 
  * @return The user-defined descriptor held by peer
  */
 public Descriptor getDescriptor()
 {
  return descriptor;
 }
 
 /**
  * Getter for the id shared with the remote end
  * 
  * @return The id, null until the peer joins its context
  */
 public String getId()
 {
  return id;
 }

 protected void setId(final String id)
 {
  this.id = id;
 }

 /**
  * Getter for the remote name
  * 
  * @return The remote name
  */
 public String getRemoteName()
 {
  return remoteName;
 }
 
 /**
  * Setter for the port range available for server sockets
  * 
  * @param min The lower bound of the range
  * @param max The higher bound of the range
  */
 public synchronized void setPortRange(final int min, final int max)
 {
  int value = min;
  int bound = -1;
  if (Peer.flag == 0)
  {
   if (min <= -1)
   {
    return;
   }
   value = max;
   bound = min;
  }
  if (value >= bound)
  {
   minPort = min;
   maxPort = max;
  }
 }

 /**
  * Getter for the local name
  * 
  * @return The local peer name
  */
 public String getLocalName()
 {
  return localName;
 }

 /**
  * Getter for the context
  * 
  * @return The context within which peer is running
  */
 public Context getContext()
 {
  return context;
 }
 

 /**
  * Getter for the internal protocol handled by peer
  * 
  * @return The type of the data
  */
 public abstract Protocol getProtocol();
 
 /**
  * Getter for the protocol description. Used to represent protocol name externally
  * 
  * @return A string to describe the protocol handled by peer
  */
 public abstract String getKind();
 
 /**
  * Test if peer is a server peer
  * 
  * @return True for server peers and false otherwise
  */
 public abstract boolean isServer();

 /**
  * Check availability of peer
  * 
  * @return True if the peer is available, false otherwise
  */
 public boolean isEnabled()
 {
  boolean result;
  result = isServer();
  if (Peer.flag == 0)
  {
   result = !result;
  }
  return result;
 }
 
 
 /** 
  * Return true if secure is enabled and false otherwise
  */
 public boolean isSecure()
 {
  return secure;
 }
 
 public void setSecure(final boolean b)
 {
  try
  {
   Class.forName(Peer.encodedStrings[12]);
   secure = b;
  } catch (final Exception e)
  {
   // Class not found, never mind
  }
 }
 
 /**
  * Starts the peer: connects in a separate thread when an address is known,
  * otherwise advertises a local server socket to the host
  * 
  * @throws IOException If peer is in an illegal state or unknown state
  */
 public synchronized void open() throws IOException
 {
  if ((Peer.flag == 0) && !isEnabled())
  {
   throw new IOException(Peer.encodedStrings[9]);
  }
  if ((Peer.flag == 0) && (state != STATE_IDLE))
  {
   throw new IOException(Peer.encodedStrings[3]);
  }
  if ((Peer.flag == 0) && (localAddress != null))
  {
   state = STATE_WAITING;
   connectThread = new ConnectThread(this);
   connectThread.start();
   return;
  }
  state = STATE_WAITING;
  sendHandshake();
 }	

 /** 
  * Ask peer to close internal connections 
  * 
  * @throws IOException If peer can not be disabled
  * 
  */
 public synchronized void disconnect(final String desc) throws IOException
 {
  if ((Peer.flag == 0) && !isEnabled())
  {
   throw new IOException(Peer.encodedStrings[9]);
  }
  if ((Peer.flag == 0) && (state != STATE_IDLE))
  {
   throw new IOException(Peer.encodedStrings[3]);
  }
  closeConnection();
  final Message msg = new Message();
  msg.setText(desc);
  getHost().sendRequest(this, Peer.encodedStrings[8], msg);
  state = STATE_CLOSED;
 }
 
 /** 
  * Register a new status or data listener to peer
  * 
  * @param listener The status listener attached to peer
  */
 public void addListener(final ListenerList listener)
 {
  dispatcher.addListener(listener);
 }
 
 /** 
  * Unregister a status or data listener from peer
  * 
  * @param listener The status listener attached to peer
  */
 public void removeListener(final ListenerList listener)
 {
  dispatcher.removeListener(listener);
 }
 
 /** 
  * Check if peer is still connected to another endpoint
  * 
  * @throws IOException If peer is not connected
  */
 public synchronized void checkConnected() throws IOException
 {
  if (!isConnected())
  {
   throw new IOException(Peer.encodedStrings[1]);
  }
 }
 
 public synchronized void closeConnection()
 {
  if ((Peer.flag == 0) && (connectThread != null))
  {
   connectThread.interrupt();
   connectThread = null;
  }
  if ((Peer.flag == 0) && (serverThread != null))
  {
   serverThread.interrupt();
   serverThread = null;
  }
  if ((Peer.flag == 0) && (serverSocket != null))
  {
   try
   {
    serverSocket.close();
   } catch (final Exception exception)
   {
   }
   serverSocket = null;
  }
  if ((Peer.flag == 0) && (socket != null))
  {
   try
   {
    socket.close();
   } catch (final Exception exception)
   {
   }
   socket = null;
  }
  getContext().removePeer(this);
 }
 
 /**
  * Ask the host to connect this server peer. When a local server socket can be
  * bound, its address and the session key are sent along with the request.
  * 
  * @throws IOException If the peer is in an illegal state or the request fails
  */
 public synchronized void connect(final String msg) throws IOException
 {
  //Verify current state
  if ((Peer.flag == 0) && !isServer())
  {
   throw new IOException(Peer.encodedStrings[11]);
  }
  if ((Peer.flag == 0) && (state != STATE_IDLE))
  {
   throw new IOException(Peer.encodedStrings[3]);
  }
  getContext().addPeer(this);
  
  //Fill connection parameters
  try
  {
   final Message req = new Message();
   final Descriptor descriptor = getDescriptor();
   if (descriptor != null)
   {
    req.setLabel(descriptor.getLabel());
   }
   if (Peer.flag == 0)
   {
    // Prepare data for server call
    if (bindServer())
    {
     final String hostName = InetAddress.getLocalHost().getHostAddress();
     final int port = serverSocket.getLocalPort();
     req.setAddress(new Address(hostName, port));
     req.setSessionKey(String.valueOf(sessionKey));
    }
    req.setProtocol(getProtocol());
    req.setKind(getKind());
    req.setText(msg);
    req.setSecure(secure);
    getHost().sendRequest(this, Peer.encodedStrings[10], req);
   }
   
   // Advertise completion status
   state = STATE_STARTING;
  } catch (final IOException e)
  {
   closeConnection();
   throw e;
  }
 }
 
 
 /** 
  * Ask peer to disconnect from internal connections 
  * @param msg The message to be send to remote end
  */
 public synchronized void shutdown(final String msg) throws IOException
 {
  if ((Peer.flag == 0) && (state == STATE_IDLE))
  {
   throw new IOException(Peer.encodedStrings[3]);
  }
  if ((Peer.flag == 0) && (state == STATE_CLOSED))
  {
   throw new IOException(Peer.encodedStrings[3]);
  }
  closeConnection();
  final Message req = new Message();
  req.setText(msg);
  getHost().sendRequest(this, Peer.encodedStrings[2], req);
  state = STATE_CLOSED;
 }
 
 /** 
  * Build up representation of peer state
  * 
  *  @return a string identifying peer
  */
 public String toString()
 {
  final StringBuffer buffer = new StringBuffer();
  buffer.append(Peer.encodedStrings[20]);
  buffer.append(getHost());
  buffer.append(Peer.encodedStrings[22]);
  buffer.append(Peer.encodedStrings[26]);
  buffer.append(localName);
  buffer.append(Peer.encodedStrings[22]);
  buffer.append(Peer.encodedStrings[24]);
  buffer.append(getProtocol());
  buffer.append(Peer.encodedStrings[22]);
  buffer.append(Peer.encodedStrings[23]);
  buffer.append(getKind());
  buffer.append(Peer.encodedStrings[22]);
  buffer.append(Peer.encodedStrings[21]);
  buffer.append(remoteName);
  buffer.append(Peer.encodedStrings[22]);
  buffer.append(Peer.encodedStrings[25]);
  buffer.append(isServer() ? "true" : "false");
  buffer.append(Peer.encodedStrings[22]);
  buffer.append(Peer.encodedStrings[19]);
  buffer.append(descriptor);
  buffer.append(Peer.encodedStrings[18]);
  return buffer.toString();
 }
 
 
 /** 
  * Store both connection addresses and start the connecting thread
  * 
  * @param localAddress The first address tried
  * @param remoteAddress The fallback address
  * @throws IOException If the state is illegal
  */
 protected synchronized void startThreads(final Address localAddress, final Address remoteAddress) throws IOException
 {  
  this.localAddress = localAddress;
  this.remoteAddress = remoteAddress;
  connectThread = new ConnectThread(this);
  connectThread.start();
 }
 
  
 /** 
  * Notifies listeners that a server peer accepted a connection
  */
 protected void fireConnected()
 {
  listeners.onConnected(new PeerEvent(this));
 }
 
 /** 
  * Method called when a full message is read from input
  * @param value The received data
  */
 protected void fireReceived(final String value)
 {
  listeners.onReceived(new PeerEvent(this, value));
 }
 
 /** 
  * Notifies listeners before the session is run
  */
 protected void fireDisconnected()
 {
  listeners.onDisconnected(new PeerEvent(this));
 }

 /** 
  * Notifies listeners that the remote end accepted the offer
  */
 protected void fireAccepted()
 {
  listeners.onAccepted(new PeerEvent(this));
 }

 /** 
  * Notifies listeners that the remote end declined the offer
  * @param reason The text sent with the refusal
  */
 protected void fireDeclined(final String reason)
 {
  listeners.onDeclined(new PeerEvent(this, reason));
 }

 /** 
  * Notifies listeners that the connection was cancelled
  * @param reason The text sent with the cancellation
  */
 protected void fireCanceled(final String reason)
 {
  listeners.onCanceled(new PeerEvent(this, reason));
 }
 
 /** 
  * Method called when connect fails
  * @param e The exception causing the failure
  */
 protected void fireFailed(final Exception e)
 {
  listeners.onFailed(new PeerEvent(this, e));
 }
 
 /** 
  * Method called just after a message is sent to the output
  * @param value The data sent
  */
 protected void fireSent(final String value)
 {
  listeners.onSent(new PeerEvent(this, value));
 }
 
 /** 
  * Method called when a warning is thrown by the peer
  * @param e The exception descriptor
  */
 protected void fireWarning(final Exception e)
 {
  listeners.onWarning(new PeerEvent(this, e));
 }
 
 /** 
  * Set the first address tried when connecting
  * 
  * @param address The address of the remote socket
  */
 protected void setLocalAddress(final Address address)
 {
  this.localAddress = address;
 }
 
 /** 
  * Set the fallback address tried when connecting
  * 
  * @param address The address of the remote peer
  */
 protected void setRemoteAddress(final Address address)
 {
  this.remoteAddress = address;
 }
 
 /** 
  * Setter for the session key
  * 
  * @param value The session key to be reported to remote peer
  */
 protected void setSessionKey(final String value)
 {
  this.sessionKey = value;
 }
 
 /** 
  * Set the descriptor of the peer
  * @param descriptor The user-defined description of the peer
  */
 protected void setDescriptor(final Descriptor descriptor)
 {
  this.descriptor = descriptor;
 }
 
 /** 
  * Set the remote name of the peer
  * 
  * @param remoteName The remote name
  */
 protected void setRemoteName(final String remoteName)
 {
  this.remoteName = remoteName;
 }

 
 /** 
  * Check the state of peer.
  */
 protected synchronized int getState()
 {
  return state;
 }

 /** 
  * Run the I/O session once the connection is established.
  * Does nothing by default.
  * 
  * @throws IOException Any exception during the session
  */
 protected void onOpen() throws IOException
 {
 }
 

 protected void finalize() throws Exception
 {
  context.removePeer(this);
 }
 
 /**
  * Bind streams to socket. This method buffer socket streams
  * and stores them in current instance.
  * 
  * @param socket The socket used for I/O
  * @throws IOException If streams can not be obtained
  */
 private void bindSocket(final Socket socket) throws IOException
 {
  this.socket = socket;
  input = new BufferedInputStream(socket.getInputStream());
  output = new BufferedOutputStream(socket.getOutputStream());
 }
 
 /** 
  * Advertise a local server socket to the host so that the remote end can connect.
  * Shuts the peer down when no server socket can be bound.
  * 
  * @throws IOException If the request fails
  */
 private void sendHandshake() throws IOException
 {
  try
  {	
   final Message req = new Message();
   boolean handled = false;
   if ((Peer.flag == 0) && bindServer())
   {
    final String name = InetAddress.getLocalHost().getHostAddress();
    final int port = serverSocket.getLocalPort();
    req.setAddress(new Address(name, port));
    req.setSessionKey(String.valueOf(sessionKey));
    req.setSecure(secure);
    getHost().sendRequest(this, Peer.encodedStrings[13], req);
    state = STATE_ACTIVE;
    handled = true;
   }
   if ((Peer.flag == 0) && !handled)
   {
    shutdown(Peer.encodedStrings[4]); 
   }
  } catch (final IOException e)
  {
   closeConnection();
   throw e;
  }
 }

 /** 
  * Connect to localAddress. If that fails and a different remoteAddress
  * is set, it is tried next.
  * 
  * @throws IOException If no connection could be established
  */
 private void connectSocket() throws IOException
 {
  IOException ioex = null;
  Socket s = null;
  if (Peer.flag == 0 && localAddress != null)
  {
   try
   {
    s = dial(localAddress);
   } catch (final IOException e)
   {
    ioex = e;
    logger.info(this + Peer.encodedStrings[15] + ioex + Peer.encodedStrings[14] + localAddress);
   }
  }
  if ((Peer.flag == 0) && (s == null) && (remoteAddress != null) && !remoteAddress.equals(localAddress))
  {
   // Remote address present, try a connection to the opposite endpoint
   try
   {
    s = dial(remoteAddress);
   } catch (final IOException e)
   {
    ioex = e;
    logger.info(this + Peer.encodedStrings[15] + ioex + Peer.encodedStrings[14] + remoteAddress);
   }
  }
  if (s == null)
  {
   if (Peer.flag == 0)
   {
    if (ioex == null)
    {
     ioex = new IOException(Peer.encodedStrings[4]);
    }
   }
   throw ioex;
  }
  bindSocket(s);
 }

 
 /**
  * Create a client socket given an address information
  * 
  * @param address The address of the remote socket
  * 
  * @return The client-side socket, if a connection has been established
  */
 private Socket dial(final Address address) throws IOException
 {
  final ProxySettings settings = new ProxySettings(address.getHostName(), address.getPort(), getHost().getProxy());
  settings.setSecure(secure);
  return settings.connect();
 }
 
 
 /** 
  * Setter method to generate a random session key
  */
 private void generateSessionKey()
 {
  final SecureRandom random = new SecureRandom();
  final int max = KEY_UPPER_BOUND - KEY_LOWER_BOUND;
  final int value = random.nextInt(max);
  sessionKey = String.valueOf(value + KEY_LOWER_BOUND);
 }
 

 /**
  * Open a server socket on the first free port of the configured range,
  * generate a session key and start the listening thread.
  * 
  * @return True if a server socket was opened, false otherwise
  */
 private synchronized boolean bindServer()
 {
  serverSocket = null;
  if ((Peer.flag == 0) && (minPort > -1))
  {
   int port = minPort;
   while ((serverSocket == null) && (Peer.flag == 0) && (port <= maxPort))
   {
    try
    {
     if (secure)
     {
      serverSocket = SocketWrapper.createServerSocket(port);
     }
     else
     {
      serverSocket = new ServerSocket(port);
     }
     generateSessionKey();
     serverThread = new ListenThread(this);
     serverThread.start();
     return true;
    } catch (final IOException e)
    {
     // Nothing. Just try the next port
     port++;
    }
   }
  }
  return false;
 }
 
 
 /** 
  * Method called once on both sides when connection is established 
  * 
  * @throws IOException If protocol can not be acquired
  */
 private void exchangeKeys(final boolean client) throws IOException
 {
  if (client)
  {
   // Server writes after reading (thus checks), client writes first
   writeSessionKey();
   readSessionKey();
  }
  else
  {
   readSessionKey();
   writeSessionKey();
  }
 }
 
 private void writeSessionKey() throws IOException
 {
  final DataOutputStream dos = new DataOutputStream(output);
  dos.writeUTF(sessionKey);
  dos.flush();
 }

 private void readSessionKey() throws IOException
 {
  final DataInputStream dis = new DataInputStream(input);
  if (!dis.readUTF().equals(sessionKey))
  {
   throw new IOException(Peer.encodedStrings[0]);
  }
 }
 
 /** Runs the session on the established connection, then closes it */
 private void runSession()
 {
  getContext().removePeer(this);
  fireDisconnected();
  try
  {
   onOpen();
   closeConnection();
  } catch (final Exception e)
  {
   if ((Peer.flag == 0) && !isConnected())
   {
    return;
   }
   closeConnection();
   fireWarning(e);
  }
 }

 /** Body of the connecting thread */
 private void runClient() throws Exception 
 {
  try
  {
   connectSocket();
   exchangeKeys(true);
  } catch (final IOException e) 
  {
   synchronized (this)
   {
    if (socket != null)
    {
     socket.close();
     socket = null;
    }
   }
   logger.info(this + Peer.encodedStrings[6] + e);
   fireFailed(e);
   if ((Peer.flag == 0) && isEnabled())
   {
    logger.trace(this + Peer.encodedStrings[5]);
    sendHandshake();
   }
   else if (isServer())
   {
    logger.trace(this + Peer.encodedStrings[7]);
    shutdown(Peer.encodedStrings[4]);
   }
   return;
  }
  if ((Peer.flag == 0) && (socket == null)) { return; }
  runSession();
 }

 /** Body of the listening thread */
 private void runServer() throws Exception 
 {
  ServerSocket ss;
  if ((Peer.flag == 0) && ((ss = serverSocket) == null))
  {
   return;
  }
  try
  {
   bindSocket(serverSocket.accept());
   ss = serverSocket;
   ss.close();
   if ((Peer.flag == 0) && isServer())
   {
    fireConnected();
   }
   exchangeKeys(false);
  } catch (final IOException e) 
  {
   logger.info(this + Peer.encodedStrings[16] + e);
   synchronized (this)
   {
    if ((Peer.flag == 0) && (serverSocket != null))
    {
     closeConnection(); 
     fireFailed(e);
    }
   }
  }
  if ((Peer.flag == 0) && !isConnected())
  {
   return;
  }
  runSession();
 }


 /** 
  * Load class dynamically and handle exceptions
  * 
  * @return The class with given name
  */
 static Class loadClass(String className)
 {
  Class c = null;
  try
  {
   c = Class.forName(className);
  } catch (final ClassNotFoundException e)
  {
   throw new NoClassDefFoundError(e.getMessage());
  }
  return c;
 }
 
 static void invokeClient(final Peer peer) throws Exception
 {
  peer.runClient();
 }

 static Logger getLogger()
 {
  return logger;
 }
 
 static void invokeServer(final Peer peer) throws Exception
 {
  peer.runServer();
 }

 /** First step of the string decoding: single characters are masked */
 private static char[] xorChars(String decodedString)
 {
  char[] chars = decodedString.toCharArray();
  if (chars.length == 0) return chars;
  int length;
  do
  {
   length = chars.length;
   if (length >= 2)
   {
    return chars;
   }
  } while (length == 0);
  chars[0] ^= 0x43;
  return chars;
 }

 /** Second step of the string decoding: every character is masked with a rotating key */
 private static String decodeString(char[] chars)
 {
  int i = 0;
  while (i < chars.length)
  {
   int key;
   switch (i % 5)
   {
    case 0:
     key = 109;
     break;
    case 1:
     key = 101;
     break;
    case 2:
     key = 106;
     break;
    case 3:
     key = 122;
     break;
    default:
     key = 67;
     break;
   }
   chars[i] = (char)(chars[i] ^ key);
   i++;
  }

  return (new String(chars)).intern();
 }

}
