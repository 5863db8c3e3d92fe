/*
 * Listens to the Sametime post service. While ConnectionManager.controlFlag is 0, it passes posts
 * of type 25 to the connection's post handler and ignores every other post.
 */
package com.bravirel.jbuddy.sametime;

import com.lotus.sametime.post.Post;
import com.lotus.sametime.post.PostEvent;
import com.lotus.sametime.post.PostServiceListener;

class PostCallback implements PostServiceListener {

    private final ConnectionManager session;

    private PostCallback(ConnectionManager session) {
        this.session = session;
    }

    public void posted(PostEvent event) {
        Post post = event.getPost();
        if (ConnectionManager.controlFlag == 0 && post.getType() == 25) {
            try {
                ConnectionManager.postHandler(session).handlePost(post);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    PostCallback(ConnectionManager session, EmptyGroupHolder tag) {
        this(session);
    }
}
