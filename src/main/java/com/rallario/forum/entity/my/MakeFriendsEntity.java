/*
 * Fixes the data type to MakeFriendsData so that Gson can parse the user/jiaoyou_info reply.
 */
package com.rallario.forum.entity.my;

import com.rallario.forum.entity.BaseResultEntity;

public class MakeFriendsEntity extends BaseResultEntity<MakeFriendsData> {
}
