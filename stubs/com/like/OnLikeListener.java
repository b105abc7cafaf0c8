// Stand-in for LikeButton's listener (com.github.jd-alexander:LikeButton, not served here).
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
