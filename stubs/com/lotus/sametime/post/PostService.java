// Stand-in for the Sametime Java toolkit's post service. There is no Sametime server: posts go to the
// services of the named users in this process.
package com.lotus.sametime.post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostService {

  public PostService (String userName) {
    this.userName = userName;
    synchronized (PostService.class) {
      users.put (userName.toLowerCase (), this);
    }
  }

  public void close () {
    synchronized (PostService.class) {
      users.remove (userName.toLowerCase ());
    }
  }

  public synchronized void addPostServiceListener (PostServiceListener listener) {
    listeners.add (listener);
  }

  /** Sends the post to each user that is online. */
  public void sendPost (Post post, String [] userNames) {
    post.sender = userName;
    for (int i = 0; i < userNames.length; i++) {
      PostService service;
      synchronized (PostService.class) {
        service = (PostService) users.get (userNames [i].toLowerCase ());
      }
      if (service != null) {
        List copy;
        synchronized (service) {
          copy = new ArrayList (service.listeners);
        }
        for (Object o : copy) {
          ((PostServiceListener) o).posted (new PostEvent (post));
        }
      }
    }
  }

  static Map users = new HashMap ();
  String userName;
  List listeners = new ArrayList ();
}
