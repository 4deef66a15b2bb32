/*
 * Reply with Object data, used where only ret and text are read.
 */
package com.rallario.forum.entity.pai;

import com.rallario.forum.entity.BaseResultEntity;

public class PaiFriendChooseEntity extends BaseResultEntity<Object> {
}
