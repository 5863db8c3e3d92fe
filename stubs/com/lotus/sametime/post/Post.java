// Stand-in for the Sametime Java toolkit: a post (a notice sent to a list of users) of some type.
package com.lotus.sametime.post;

public class Post {

  public Post (int type, String title, String message) {
    this.type = type;
    this.title = title;
    this.message = message;
  }

  public int getType () {
    return type;
  }

  public String getTitle () {
    return title;
  }

  public String getMessage () {
    return message;
  }

  public String getSender () {
    return sender;
  }

  int type;
  String title;
  String message;
  String sender;
}
