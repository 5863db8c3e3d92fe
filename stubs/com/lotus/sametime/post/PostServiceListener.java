// Stand-in for the Sametime Java toolkit: receives the posts sent to a user.
package com.lotus.sametime.post;

public interface PostServiceListener {

  void posted (PostEvent event);
}
