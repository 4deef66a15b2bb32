/*
 * Reply of user/info: PersonHomeActivity shows username and passes left_xin_times on in the like
 * event. The nested entity is Serializable because it is placed in DataListFragment's arguments
 * Bundle.
 */
package com.rallario.forum.entity.my;

import com.rallario.forum.entity.BaseResultEntity;

import java.io.Serializable;

public class ResultUserInformationEntity extends BaseResultEntity<ResultUserInformationEntity.UserInformationEntity> {

    public static class UserInformationEntity implements Serializable {

        private int uid;
        private String username;
        private int left_xin_times;//当前用户今天还能喜欢TA的次数

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public int getLeft_xin_times() {
            return left_xin_times;
        }
    }
}
