/*
 * Models the paged circle feed: result holds one ResultBean per post, carrying the poster, text,
 * images, like data and comments. Post fields are read-only apart from like and userLikeList,
 * while every field of the liker and comment beans has a setter. Callers can therefore change a
 * post's like state and liker names in place, and build comment or liker entries on the client,
 * without touching the rest of the loaded page.
 */
package com.garronor.app.bean;

import java.util.List;

/**
 * 圈子分页数据
 */
public class FriendsVO extends ApiResponse {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private int userId;
        private String createdDate;
        private String face;
        private String nickName;
        private String content;
        /**
         * Like flag, false when the response omits it, since that is the boolean default.
         */
        private boolean like;
        /**
         * Likers as userId and nickname pairs, kept apart from userLikeList, which holds plain
         * strings; either list is null when the response has no such field.
         */
        private List<UserThumbBean> listLikeUser;
        private List<CommentListBean> commentList;
        private List<ImageListBean> imageList;
        /**
         * Liker strings with a setter, so the list can be replaced locally; this class does
         * nothing to keep it in step with listLikeUser.
         */
        private List<String> userLikeList;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getFace() {
            return face;
        }

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }

        public boolean isLike() {
            return like;
        }

        /**
         * Changes only this object; no request is sent from here.
         */
        public void setLike(boolean like) {
            this.like = like;
        }

        public List<UserThumbBean> getListLikeUser() {
            return listLikeUser;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        public List<ImageListBean> getImageList() {
            return imageList;
        }

        public List<String> getUserLikeList() {
            return userLikeList;
        }

        public void setUserLikeList(List<String> userLikeList) {
            this.userLikeList = userLikeList;
        }

        /**
         * One liker entry; both fields are settable, so an entry can be made on the client and
         * added to listLikeUser.
         */
        public static class UserThumbBean {
            private int userId;
            private String nickname;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }

        /**
         * Comment on a post; every field has a setter, so a comment can be built locally and
         * appended to commentList.
         */
        public static class CommentListBean {
            private int id;
            private int ringid;
            private String nickName;
            private String content;
            /**
             * Reply target and author are kept as strings, unlike the int ids elsewhere in this
             * file, so compare them as text or parse them first; each is null when absent.
             */
            private String toUserId;
            private String toNickName;
            private String createdBy;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getRingid() {
                return ringid;
            }

            public void setRingid(int ringid) {
                this.ringid = ringid;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getToUserId() {
                return toUserId;
            }

            public void setToUserId(String toUserId) {
                this.toUserId = toUserId;
            }

            public String getToNickName() {
                return toNickName;
            }

            public void setToNickName(String toNickName) {
                this.toNickName = toNickName;
            }

            public String getCreatedBy() {
                return createdBy;
            }

            public void setCreatedBy(String createdBy) {
                this.createdBy = createdBy;
            }
        }

        /**
         * Image attached to a post; read-only, with ringImgType and createdBy as plain ints that
         * are 0 when missing.
         */
        public static class ImageListBean {
            private String imageUrl;
            private int ringImgType;
            private int createdBy;

            public String getImageUrl() {
                return imageUrl;
            }

            public int getRingImgType() {
                return ringImgType;
            }

            public int getCreatedBy() {
                return createdBy;
            }
        }
    }
}
