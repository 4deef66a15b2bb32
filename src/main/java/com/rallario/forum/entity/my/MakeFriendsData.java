/*
 * Gson model of the data in the user/jiaoyou_info reply: status codes, counts and text for one
 * user, plus nested likers, photos, tags, an audio clip and the profile details held in list.
 * MyLikeActiivty reads liker_list from it, and the nested Liker and UserInfo classes are filled
 * the same way.
 */
package com.rallario.forum.entity.my;

import java.util.List;

/**
 * 用户的交友信息，各状态由服务器按当前用户(viewer)计算
 */
public class MakeFriendsData {

    private int join_status;//TA是否加入交友，1加入
    private int join_status_me;//自己是否加入交友
    private int is_friend;//1好友，2拉黑，其余0
    private int privacy_status;//0所有人可见，1仅好友，2仅自己
    /**
     * once_like counts past likes, while left_xin_times in ResultUserInformationEntity gives the
     * likes left today; the two come from different endpoints.
     */
    private int once_like;//自己之前喜欢TA的次数
    private int photos_num;
    /**
     * Kept as a String, so it is shown as received and must be parsed before any arithmetic.
     */
    private String liker_count;
    private String declaration;
    private String distance;
    private List<Liker> liker_list;
    /**
     * photos and photos_num are separate fields, and nothing here keeps them in step.
     */
    private List<PhotoInfoEntity> photos;
    private AudioInfoEntity audio;
    private List<TagsData> tags;
    /**
     * A single UserInfo object holding the profile fields, parsed from the JSON key list.
     */
    private UserInfo list;

    public int getJoin_status() {
        return join_status;
    }

    public int getJoin_status_me() {
        return join_status_me;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public int getPrivacy_status() {
        return privacy_status;
    }

    public int getOnce_like() {
        return once_like;
    }

    public int getPhotos_num() {
        return photos_num;
    }

    public String getLiker_count() {
        return liker_count;
    }

    public String getDeclaration() {
        return declaration;
    }

    public String getDistance() {
        return distance;
    }

    public List<Liker> getLiker_list() {
        return liker_list;
    }

    public List<PhotoInfoEntity> getPhotos() {
        return photos;
    }

    public AudioInfoEntity getAudio() {
        return audio;
    }

    public List<TagsData> getTags() {
        return tags;
    }

    public UserInfo getList() {
        return list;
    }

    /**
     * One user who liked this user, as displayed by LikerAdapter; from MyLikeActiivty, user_id
     * opens that user's PersonHomeActivity.
     */
    public static class Liker {

        private int user_id;
        private String user_name;
        private String avatar;
        /**
         * LikerAdapter shows this value as-is, so it stays text.
         */
        private String liked_times;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getLiked_times() {
            return liked_times;
        }

        public void setLiked_times(String liked_times) {
            this.liked_times = liked_times;
        }
    }

    /**
     * Every profile detail is held as a String, so values such as age and height come as the
     * server formats them, with no unit or range check here.
     */
    public static class UserInfo {

        private String gender;
        private String age;
        private String constellation;
        private String height;
        private String weight;
        private String education;
        private String job;
        private String income;
        private String house;
        private String car;
        private String marital_status;

        public String getGender() {
            return gender;
        }

        public String getAge() {
            return age;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getEducation() {
            return education;
        }

        public String getJob() {
            return job;
        }

        public String getIncome() {
            return income;
        }

        public String getHouse() {
            return house;
        }

        public String getCar() {
            return car;
        }

        public String getMarital_status() {
            return marital_status;
        }
    }
}
