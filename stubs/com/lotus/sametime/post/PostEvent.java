// Stand-in for the Sametime Java toolkit: a post that reached a user.
package com.lotus.sametime.post;

public class PostEvent {

  PostEvent (Post post) {
    this.post = post;
  }

  public Post getPost () {
    return post;
  }

  Post post;
}
